/*
 * Runs the app's exit sequence. A goodbye layout, hidden at first, slides in, plays a Lottie clip,
 * fades up the two texts one after the other and then finishes the activity. The constructor finds
 * and styles the views and prepares an ad through AdController, but only when the network is
 * connected and ads are enabled. handleExit either shows that ad, so the exit goes on in
 * onAdClosed without the slide-in, or plays the sequence right away.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdSettings;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

class ExitScreenView {

    private Activity activity;

    private AdController adPresenter;

    private RelativeLayout exitLayout;

    private TextView goodbyeTitle;
    private TextView goodbyeContent;
    private AdSettings adSettings;
    private LottieAnimationView byeAnimation;
    private String placementName = "SC_ViewExitScreen";

    ExitScreenView(Activity activity, AdSettings adSettings, TextStyler textStyler) {
        this.activity = activity;
        this.adSettings = adSettings;
        exitLayout = activity.findViewById(R.id.sub_view_exit_screen);
        // Stays hidden until playExitAnimation makes it visible.
        exitLayout.setVisibility(View.GONE);

        goodbyeTitle = activity.findViewById(R.id.tv_goodbye);
        goodbyeContent = activity.findViewById(R.id.tv_goodbye_content);
        byeAnimation = activity.findViewById(R.id.lottie_bye);
        textStyler.setRegular(goodbyeTitle);
        textStyler.setRegular(goodbyeContent);

        // Loading at construction gives the ad time to become ready before handleExit runs.
        loadAds();
    }

    /**
     * After an ad closes, needPlayEnterAnimation is false and the layout appears without sliding
     * in. Timing from the call: at 300 ms the clip starts and the content text fades up; when that
     * fade ends, the title fades up; at 2300 ms the activity finishes, whether or not the fades
     * are done.
     */
    private void playExitAnimation(boolean needPlayEnterAnimation) {
        Animation animationInRight = AnimationUtils
                .loadAnimation(activity, R.anim.slide_in_left);
        exitLayout.setVisibility(View.VISIBLE);

        if (needPlayEnterAnimation) {
            exitLayout.startAnimation(animationInRight);
        }

        // Two separate instances, so each text view runs its own animation; the title's fade
        // starts from the end callback of the content's fade.
        final Animation animationMoveUpFadeIn1 = AnimationUtils
                .loadAnimation(activity, R.anim.anim_move_up_fade_in);

        final Animation animationMoveUpFadeIn2 =
                AnimationUtils.loadAnimation(activity, R.anim.anim_move_up_fade_in);

        animationMoveUpFadeIn2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goodbyeTitle.setVisibility(View.VISIBLE);
                goodbyeTitle.startAnimation(animationMoveUpFadeIn1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Handler() binds to the calling thread's looper, so this must run on the main thread for
        // the delayed view updates to work.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                byeAnimation.setSpeed(0.85f);
                byeAnimation.playAnimation();
                goodbyeContent.setVisibility(View.VISIBLE);
                goodbyeContent.startAnimation(animationMoveUpFadeIn2);
            }
        }, 300);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 2300);
    }

    private void loadAds() {
        try {
            // With no network or ads disabled, adPresenter stays null and handleExit plays the
            // sequence directly.
            if (SystemUtils.isNetworkConnected(activity) && AdChecker.AdGate.isAdEnabled(activity)) {
                adPresenter = new AdController(activity, adSettings, false, false, placementName);
                adPresenter.setAdListener(new AdController.AdListener() {

                    @Override
                    public void onAdClosed() {
                        playExitAnimation(false);
                    }

                    @Override
                    public void onAdFailed() {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (VerifyError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When an ad is allowed, ready and shown, the exit continues through onAdClosed.
     */
    void handleExit() {
        try {
            // The checks short-circuit from left to right, so showAd is called only when ads are
            // enabled and the controller exists and is ready. If showAd returns false, the
            // sequence plays at once with the slide-in.
            if (!AdChecker.AdGate.isAdEnabled(activity) || adPresenter == null || !adPresenter.isReady() || !adPresenter.showAd()) {
                playExitAnimation(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any exception the activity finishes at once, without the exit sequence.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
