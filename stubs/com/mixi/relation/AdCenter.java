package com.mixi.relation;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad mediation SDK (not rebuilt): a network with no ad to give. Every load
 * reports failure through the listener, and no ad ids are known.
 */
public class AdCenter {
    public static String getID(String type, String key, Activity activity) {
        return "{\"ads\":[]}";
    }

    public static void showBanner(String key, Activity activity, RelativeLayout container, NTBNListener listener) {
        listener.onFinish(false, "no ad");
    }

    public static void showNative(String key, Activity activity, String containerName, NTBNListener listener) {
        listener.onFinish(false, "no ad");
    }

    public static void showNativeBanner(Activity activity, String key, NTBNListener listener) {
        listener.onFinish(false, "no ad");
    }
}
