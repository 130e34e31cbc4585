package com.lorvono.phone.clean.free.master.speedbooster.appclean.timo;

import android.content.Context;

/**
 * Stand-in for the ad SDK's gate (not rebuilt): ads are never enabled, as with a network that has
 * no ad to give. No purchase is ever owned, so the upgrade offer shows.
 */
public class AdChecker {
    public static class AdGate {
        public static boolean isAdEnabled(Context context) {
            return false;
        }

        public static boolean shouldShowUpgrade(Context context) {
            return true;
        }
    }
}
