package com.lorvono.phone.clean.free.master.speedbooster.appclean.timo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's native ad card (not rebuilt): a network with no ad to give, so the
 * card stays empty and the callback never fires.
 */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdLayouts(int facebookLayout, int admobLayout) {
    }

    public void setMyAdsManagerCallback(AdsManagerCallback callback) {
    }

    public void loadAd(String placement, boolean big, boolean autoShow) {
    }

    public void destroy() {
    }

    public interface AdsManagerCallback {
        void onAdLoaded();

        void onAdClicked();
    }
}
