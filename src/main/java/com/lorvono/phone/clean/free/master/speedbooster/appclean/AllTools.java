package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Resource ids looked up by name, and the store helpers of the more-apps, rate and update dialogs.
 */
public class AllTools {
    /**
     * getIdentifier returns 0 when this package has no resource of that name and type, so a
     * missing name gives 0 and no exception. The same holds for the id and style lookups below.
     */
    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getIdStyle(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * Flags 0 asks for no extra package details. The answer comes only from whether getPackageInfo
     * throws NameNotFoundException.
     */
    public static boolean checkInstalled(String pkg, Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store app on the package's page, or the store web page when no store app exists.
     */
    public static void openStorePage(Activity activity, String pkg) {
        try {
            // pkg is appended without encoding, so it must already be a plain package name.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
