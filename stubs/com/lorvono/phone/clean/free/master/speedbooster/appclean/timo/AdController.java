package com.lorvono.phone.clean.free.master.speedbooster.appclean.timo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's interstitial (not rebuilt): a network with no ad to give. The load
 * fails through the listener; nothing is ever ready or shown.
 */
public class AdController {
    public AdController(Activity activity, AdSettings settings, boolean autoShow, boolean showOnLoad, String placement) {
    }

    public void setAdListener(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed();
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }

    public void destroy() {
    }

    public interface AdListener {
        void onAdFailed();

        void onAdClosed();
    }
}
