package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's native banner helper (not rebuilt): a network with no ad to give, so
 * the named container stays empty.
 */
public class Ultilities {
    public static void initNativeBannerAdMob(Activity activity, String containerName, String id) {
    }
}
