package com.lorvono.phone.clean.free.master.speedbooster.appclean.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtil {
    /**
     * Opens the given store url; NEW_TASK because the context may be no activity.
     */
    public static void openUrl(Context context, String url) {
        // The url is parsed as given. If nothing can handle it, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
