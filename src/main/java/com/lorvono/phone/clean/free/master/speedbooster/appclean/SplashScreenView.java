/*
 * Shows the splash overlay: the app name fades in, then the description, and after a wait the
 * splash either shows an ad or hides itself with a zoom and fade. The constructor first decides
 * whether an ad controller exists, which also sets the wait to 1000 ms or, with an ad, 4000 ms. It
 * then binds the views and starts the text animations. The dismissed flag is shared by the timer,
 * the ad listener and the delayed hide, so a path that runs after the splash is hidden skips
 * hiding again. A gift button fades in a Lottie animation and then asks the same controller to
 * show its ad.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdSettings;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

/**
 * View created when splashing
 */

class SplashScreenView {
    private Activity activity;
    private RelativeLayout splashLayout;
    private TextView appNameText;
    private TextView descriptionText;
    private FrameLayout giftButton;
    private View contentView;
    private SplashCallback callback;
    private String logTag = "SC_ViewSplashScreen";
    /**
     * Set only at the end of hideSplash; every hiding path checks it first.
     */
    private boolean dismissed;
    private AdSettings adConfig;
    /**
     * Stays null when there is no network, ads are disabled or creation threw, so each use outside
     * its own listener checks for null.
     */
    private AdController adLoader;
    /**
     * Wait after the description fades in, before the splash tries an ad or hides; loadAd raises
     * it to 4000 ms when it creates a controller.
     */
    private long delayMillis = 1000L;
    private LottieAnimationView giftAnimation;
    private RelativeLayout giftLayout;

    /**
     * loadAd runs before playWelcomeAnimation so that delayMillis and adLoader are set before the
     * timer reads them.
     */
    SplashScreenView(Activity activity, AdSettings adConfig, TextStyler textStyler) {
        this.activity = activity;
        this.adConfig = adConfig;
        loadAd();
        initViews(textStyler);
        playWelcomeAnimation();
    }

    private void initViews(TextStyler textStyler) {
        splashLayout = activity.findViewById(R.id.sub_view_splash);
        contentView = activity.findViewById(R.id.view_splash_content);
        // The overlay stays visible until hideSplash or hideContentDelayed sets it GONE.
        splashLayout.setVisibility(View.VISIBLE);
        appNameText = activity.findViewById(R.id.tv_app_name);
        descriptionText = activity.findViewById(R.id.tv_app_content);
        textStyler.setRegular(appNameText);
        textStyler.setRegular(descriptionText);
        giftButton = activity.findViewById(R.id.btn_gift);
        giftLayout = activity.findViewById(R.id.view_gift_main);
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftAd();
            }
        });
    }

    /**
     * The callback is told before the views change. The timer path passes true, so the content
     * zooms out and the overlay fades out; the ad paths pass false and hide at once.
     */
    private void hideSplash(boolean zoomOut) {
        if (callback != null) callback.onSplashHidden();
        splashLayout.setVisibility(View.GONE);
        splashLayout.setClickable(false);
        if (zoomOut) {
            Animation zoomOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_out);
            contentView.startAnimation(zoomOutAnim);
            Animation fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out);
            splashLayout.startAnimation(fadeOutAnim);
        }
        dismissed = true;
    }

    /**
     * Creates the splash ad controller when the network is connected and ads are allowed.
     */
    private void loadAd() {
        try {
            if (SystemUtils.isNetworkConnected(activity)
                    && AdChecker.AdGate.isAdEnabled(activity)) {
                // The longer wait gives the ad time to load before the timer calls showAd.
                delayMillis = 4000L;
                adLoader = new AdController(activity, adConfig, false, false, logTag);
                adLoader.setAdListener(new AdController.AdListener() {
                    @Override
                    public void onAdFailed() {
                        // If the timer or a close has already hidden the splash, a failed ad
                        // changes nothing.
                        if (!dismissed) {
                            hideContentDelayed();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (!dismissed) {
                            hideSplash(false);
                        }
                        // Runs whether or not the splash was still up when the ad closed.
                        adLoader.destroy();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides content and splash 300 ms later, then hands on to hideSplash unless it already ran.
     */
    private void hideContentDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The content is hidden without animation here, unlike on the timer's zoom path.
                contentView.setVisibility(View.GONE);
                splashLayout.setVisibility(View.GONE);
                if (!dismissed) hideSplash(false);
            }
        }, 300L);
    }

    /**
     * Fades the gift layer in, plays the Lottie gift animation, and when it ends hides the layer
     * and asks adLoader to show the ad. The splash is not hidden here; the ad listener does that
     * when the ad closes.
     */
    private void showGiftAd() {
        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detached so the fade listener does not fire again.
                animation.setAnimationListener(null);
                giftLayout.clearAnimation();
                giftAnimation = activity.findViewById(R.id.view_anim_gift_main);
                giftAnimation.setVisibility(View.VISIBLE);
                giftAnimation.playAnimation();
                giftAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // giftAnimation is nulled below, so this body runs at most once for each
                        // gift tap.
                        if (giftAnimation != null) {
                            giftLayout.setVisibility(View.GONE);
                            giftAnimation.setVisibility(View.GONE);
                            giftAnimation.clearAnimation();
                            giftAnimation = null;
                            Log.i(logTag, "showGiftAds");
                            if (adLoader != null) adLoader.showAd();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        giftLayout.setVisibility(View.VISIBLE);
        giftLayout.startAnimation(fadeIn);
    }

    private void playWelcomeAnimation() {
        // Two separate instances, because each one carries its own listener.
        final Animation appNameAnim = AnimationUtils.loadAnimation(activity, R.anim.welcome_fade_in);
        final Animation descriptionAnim = AnimationUtils.loadAnimation(activity, R.anim.welcome_fade_in);
        appNameAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                appNameText.setVisibility(View.VISIBLE);
                // Chains the texts: the description starts only after the app name has finished.
                descriptionText.startAnimation(descriptionAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        descriptionAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setCallback must have been called before the description animation ends.
                callback.onContentShown();
                descriptionText.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If showAd returns false, no ad is up and the splash hides itself. If it
                        // returns true, hiding is left to the ad listener.
                        // Skipped when an ad listener has already hidden the splash.
                        if (!dismissed && (adLoader == null || !adLoader.showAd())) {
                            hideSplash(true);
                        }
                    }
                }, delayMillis);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        appNameText.startAnimation(appNameAnim);
    }

    /**
     * Hides the gift button only when ads are disabled; with ads enabled it stays even if no
     * controller was created for lack of network.
     */
    public void hideGiftIfNoAd() {
        if (!AdChecker.AdGate.isAdEnabled(activity) && giftButton != null) {
            giftButton.setVisibility(View.GONE);
        }
    }

    void setCallback(SplashCallback callback) {
        this.callback = callback;
    }

    /**
     * onContentShown fires after both texts have faded in; onSplashHidden fires each time
     * hideSplash runs.
     */
    public interface SplashCallback {
        void onContentShown();

        void onSplashHidden();
    }

}
