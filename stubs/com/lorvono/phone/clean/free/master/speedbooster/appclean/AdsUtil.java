package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's starter and interstitial call (not rebuilt): a network with no ad to
 * give, so nothing starts and nothing is shown.
 */
public class AdsUtil {
    public static void start(Activity activity, String key) {
    }

    public static void loadAndRunads(Activity activity, String placement) {
    }
}
