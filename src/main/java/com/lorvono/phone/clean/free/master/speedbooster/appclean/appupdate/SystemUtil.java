package com.lorvono.phone.clean.free.master.speedbooster.appclean.appupdate;

import android.app.Activity;
import android.content.pm.PackageManager;

public class SystemUtil {
    /**
     * The installed version code of this app, 0 when it cannot be read.
     */
    public static int getVersionCode(Activity activity) {
        try {
            // This reads the app's own package. If that lookup throws, 0 is returned, which is
            // below any positive version code.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
