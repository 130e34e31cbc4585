/*
 * Builds and animates a results panel inside an activity's layout after a task has finished. The
 * constructor looks up every view and hides the panel. It also gives all five suggestion buttons
 * one shared click listener, which opens another screen. A caller may run loadAd and applyFonts,
 * then showResults. showResults fades the panel in, slides the congratulations block up, shows the
 * ad after 150 ms and reveals the suggestion buttons in 150 ms steps, in an order chosen by
 * resultType. releaseAd destroys the ad view once the panel is no longer needed.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.results;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.ActivityBigFiles;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.ActivityAppsManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityMemoryBoost;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityPhoneCooler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.NativeAdView;

public class MessageHelper {
    /**
     * Passed to the ad view as its tag and used as the Log tag, so output from both can be
     * filtered together.
     */
    private String logTag = "SC_ViewResults";

    // Decides which suggestion buttons are shown and in which order
    private int resultType = 0;

    private Context context;

    /**
     * Parent of the panel. Most lookups search only below it, but the flash alerts button and the
     * congratulations block are found from the whole activity.
     */
    private RelativeLayout root;

    // AdView
    private NativeAdView adView;

    // Congratulations information
    private RelativeLayout congratsAnim;
    private TextView congratsInfo;

    /**
     * Suggestion rows. Each is made visible with a slide-up animation by its own show method,
     * called from the delayed steps of showResults.
     */
    private LinearLayout appsManageButton;
    private LinearLayout cleanRamButton;
    private LinearLayout phoneCoolerButton;
    private LinearLayout cleanerButton;
    private LinearLayout flashAlertsButton;

    /**
     * context is cast to AppCompatActivity, so it must be that activity type, and its layout must contain every id
     * looked up here or the constructor throws. The panel starts hidden and only showResults makes
     * it visible.
     */
    public MessageHelper(Context context, int resultType) {
        this.context = context;
        this.resultType = resultType;
        this.root = (RelativeLayout) ((AppCompatActivity) context).findViewById(R.id.view_results_information);
        this.root.setVisibility(View.GONE);

        this.congratsInfo = this.root.findViewById(R.id.tv_congratulations_info);

        // Init view
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts null, but every case assigns it and any other view id returns at the
                // default branch, so startActivity never receives null.
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.btn_results_more_apps_manage:
                        intent = new Intent(context, ActivityAppsManager.class);
                        break;
                    case R.id.btn_results_more_clean_ram:
                        intent = new Intent(context, ActivityMemoryBoost.class);
                        break;
                    case R.id.btn_results_more_phone_cooler:
                        intent = new Intent(context, ActivityPhoneCooler.class);
                        break;
                    case R.id.btn_results_cleaner:
                        intent = new Intent(context, ActivityBigFiles.class);
                        break;
                    case R.id.btn_results_flash_alerts:
                        // Unlike the other cases this is an implicit ACTION_VIEW intent, so the
                        // system picks the app that handles the URI, and startActivity throws
                        // ActivityNotFoundException if none can.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="));
                        break;
                    default:
                        return;
                }

                context.startActivity(intent);
            }
        };

        // The single listener is shared by all five buttons and tells them apart by view id.
        this.cleanRamButton = this.root.findViewById(R.id.btn_results_more_clean_ram);
        this.cleanRamButton.setOnClickListener(clickListener);

        this.appsManageButton = this.root.findViewById(R.id.btn_results_more_apps_manage);
        this.appsManageButton.setOnClickListener(clickListener);

        this.phoneCoolerButton = this.root.findViewById(R.id.btn_results_more_phone_cooler);
        this.phoneCoolerButton.setOnClickListener(clickListener);

        this.cleanerButton = this.root.findViewById(R.id.btn_results_cleaner);
        this.cleanerButton.setOnClickListener(clickListener);

        // Looked up from the whole activity rather than root, so this button may sit outside the
        // panel and would then not be hidden along with root.
        this.flashAlertsButton = ((AppCompatActivity) this.context).findViewById(R.id.btn_results_flash_alerts);
        this.flashAlertsButton.setOnClickListener(clickListener);

        // Also searched from the activity. showCongratulations slides this block up and then finds
        // the Lottie view inside root.
        this.congratsAnim = ((AppCompatActivity) this.context).findViewById(R.id.view_anim_congratulations);

        ((ImageView) this.root.findViewById(R.id.ic_rocket)).setColorFilter(context.getResources().getColor(R.color.color_white));
        ((ImageView) this.root.findViewById(R.id.ic_widgets)).setColorFilter(context.getResources().getColor(R.color.color_white));
        ((ImageView) this.root.findViewById(R.id.ic_cooler)).setColorFilter(context.getResources().getColor(R.color.color_white));
        ((ImageView) this.root.findViewById(R.id.ic_flash)).setColorFilter(context.getResources().getColor(R.color.color_white));
        ((ImageView) this.root.findViewById(R.id.img_clean)).setColorFilter(context.getResources().getColor(R.color.color_white));
    }

    // Show BUTTONS ////////////////////////////////////////////////////////////////////////////////

    private void showAppsManageButton() {
        // The view is made visible before its animation starts, so the slide-up is drawn.
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.anim_move_up_long);
        this.appsManageButton.setVisibility(View.VISIBLE);
        this.appsManageButton.startAnimation(upAnim);
    }

    private void showPhoneCoolerButton() {
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.anim_move_up_long);
        this.phoneCoolerButton.setVisibility(View.VISIBLE);
        this.phoneCoolerButton.startAnimation(upAnim);
    }

    private void showCleanRamButton() {
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.anim_move_up_long);
        this.cleanRamButton.setVisibility(View.VISIBLE);
        this.cleanRamButton.startAnimation(upAnim);
    }

    private void showCleanerButton() {
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.anim_move_up_long);
        this.cleanerButton.setVisibility(View.VISIBLE);
        this.cleanerButton.startAnimation(upAnim);
    }

    /**
     * In showResults this button is the last to appear for every type from 1 to 5.
     */
    private void showFlashAlertsButton() {
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.anim_move_up_long);
        this.flashAlertsButton.setVisibility(View.VISIBLE);
        this.flashAlertsButton.startAnimation(upAnim);
    }

    // Show AD ////////////////////////////////////////////////////////////////////////////////

    private void showAdView() {
        // adView stays null unless loadAd ran with ads enabled, and then nothing is shown.
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.anim_move_up_long);

        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.startAnimation(upAnim);
        }
    }

    // Show CONGRATULATIONS ////////////////////////////////////////////////////////////////////////

    private void showCongratulations() {
        // The listener links the two stages: the Lottie animation starts only after this slide-up
        // ends.
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.anim_move_up_long);
        upAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Looked up from root when the slide-up ends, so the view must exist under root by
                // then.
                LottieAnimationView anim = root.findViewById(R.id.lottie_anim_congratulations);
                anim.setVisibility(View.VISIBLE);
                anim.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        this.congratsAnim.setVisibility(View.VISIBLE);
        this.congratsAnim.startAnimation(upAnim);
    }

    // Ads /////////////////////////////////////////////////////////////////////////////////////////

    public void loadAd() {
        // Once adView is set, repeat calls do nothing. It is set before loadAd runs, so a load
        // that throws is not retried by later calls.
        if (adView == null && AdChecker.AdGate.isAdEnabled(context)) {
            // Any exception from the lookup or the load is logged at info level, and the panel
            // still works without an ad.
            try {
                adView = root.findViewById(R.id.card_native_ad);
                adView.loadAd(logTag, true, true);
            } catch (Exception ex) {
                Log.i(logTag, "Exception = " + ex.getMessage());
            }
        }
    }

    /**
     * Destroys the ad but leaves the field set, so a later loadAd call will not load a new one.
     */
    public void releaseAd() {
        if (adView != null) {
            adView.destroy();
        }
    }

    // Results /////////////////////////////////////////////////////////////////////////////////////

    public void applyFonts(TextStyler textStyler) {
        // Every TextView named here must exist under root; otherwise findViewById returns null and
        // setRegular or setBold throws. Titles and descriptions get the regular face, and each
        // action label gets the bold face.
        textStyler.setRegular(congratsInfo);

        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_clean_ram_title));
        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_clean_ram_des));
        textStyler.setBold((TextView) this.root.findViewById(R.id.tv_clean_ram_action));

        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_apps_manage_title));
        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_apps_manage_des));
        textStyler.setBold((TextView) this.root.findViewById(R.id.tv_apps_manage_action));

        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_phone_cooler_title));
        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_phone_cooler_des));
        textStyler.setBold((TextView) this.root.findViewById(R.id.tv_phone_cooler_action));

        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_cleaner_title));
        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_cleaner_des));
        textStyler.setBold((TextView) this.root.findViewById(R.id.tv_cleaner_action));

        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_flash_alerts_title));
        textStyler.setRegular((TextView) this.root.findViewById(R.id.tv_flash_alerts_des));
        textStyler.setBold((TextView) this.root.findViewById(R.id.tv_flash_alerts_action));
    }

    /**
     * banner is set synchronously, before any delayed step runs. Every delay counts from this
     * call: congratulations at once, the ad at 150 ms, then one button every 150 ms from 300 ms.
     * For resultType 2, clean RAM appears at 300, apps manage at 450, cleaner at 600 and flash
     * alerts at 750. A resultType outside 1 to 5 matches no case, so no button step shows
     * anything.
     */
    public void showResults(String banner) {
        // Show results holder
        Animation fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
        this.root.setVisibility(View.VISIBLE);
        this.root.startAnimation(fadeInAnim);

        // Show Congratulations
        showCongratulations();

        // delay - show ad
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so showResults must run on a thread
        // that has one, normally the main thread, where these steps then run.
        handler.postDelayed(new Runnable() {
            public void run() {
                showAdView();
            }
        }, 150);

        // delays - reveal the suggestion buttons one by one, the order depends on resultType
        handler.postDelayed(new Runnable() {
            public void run() {
                // First button: apps manage for type 1, clean RAM for types 2 to 5.
                switch (resultType) {
                    case 1:
                        showAppsManageButton();
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        showCleanRamButton();
                        break;
                }
            }
        }, 300);

        handler.postDelayed(new Runnable() {
            public void run() {
                // Second button: phone cooler for type 1, apps manage for types 2 to 5.
                switch (resultType) {
                    case 1:
                        showPhoneCoolerButton();
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        showAppsManageButton();
                        break;
                }
            }
        }, 450);

        handler.postDelayed(new Runnable() {
            public void run() {
                // Third button: cleaner for types 1, 2 and 5, phone cooler for types 3 and 4.
                switch (resultType) {
                    case 1:
                    case 2:
                        showCleanerButton();
                        break;
                    case 3:
                    case 4:
                        showPhoneCoolerButton();
                        break;
                    case 5:
                        showCleanerButton();
                        break;
                }
            }
        }, 600);

        handler.postDelayed(new Runnable() {
            public void run() {
                // Fourth button: flash alerts for types 1 to 3, cleaner for type 4 and phone
                // cooler for type 5. Across all steps, type 1 never shows clean RAM, type 2 never
                // shows phone cooler and type 3 never shows cleaner, while types 4 and 5 show all
                // five buttons.
                switch (resultType) {
                    case 1:
                    case 2:
                    case 3:
                        showFlashAlertsButton();
                        break;
                    case 4:
                        showCleanerButton();
                        break;
                    case 5:
                        showPhoneCoolerButton();
                        break;
                }
            }
        }, 750);

        // Only types 4 and 5 have a step at 900 ms; types 1, 2 and 3 end at 750 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                switch (resultType) {
                    case 4:
                    case 5:
                        showFlashAlertsButton();
                        break;
                }
            }
        }, 900);

        // Show congrats info
        this.congratsInfo.setText(banner);
    }
}
