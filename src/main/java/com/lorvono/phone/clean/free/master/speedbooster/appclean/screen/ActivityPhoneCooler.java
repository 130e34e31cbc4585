/*
 * Runs a phone-cooling screen: it reads the battery temperature from system broadcasts, picks
 * about half of the installed user apps at random into a list the user can tick, then plays a
 * cooling sequence that animates each ticked app's icon and ends on a result screen. Control runs
 * onCreate → InstalledAppScanTask → showScanDone → (cool-down button) startCoolDown →
 * startCoolingAnimation → IconAnimationTask → showCoolDownDone → showCompletionMessage, with most
 * steps started from an animation-end callback or a Handler delay. The heatingApps list is shared
 * by the scan task, the adapter, the select-all check box and the icon task, and backEnabled
 * blocks the back key while a task runs. A finish time stored through the settings helper sets a
 * five-minute window during which the screen skips straight to the results.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.TipAction;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.adapter.HeatingAppAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.results.MessageHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdSettings;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ActivityPhoneCooler extends AppCompatActivity {
    /**
     * Filled only by InstalledAppScanTask on a worker thread, then read by the adapter, the check
     * box logic and IconAnimationTask; onDestroy clears it and sets it to null, after which
     * iterating it throws a NullPointerException.
     */
    private ArrayList<AppInfo> heatingApps = new ArrayList<>();
    private ImageView checkBox;
    private TextView scanningInfo;
    private TextView tempValueText;
    private FrameLayout bottomLayout;
    private HeatingAppAdapter adapter;
    private LottieAnimationView tempAnimation;
    private RecyclerView heatingAppsList;

    private CardView heatingAppsLayout;

    /**
     * Set by showScanDone; once true, updateTemperatureDisplay returns at once, so the readout
     * keeps the value shown when scanning ended.
     */
    private boolean coolDownStopped = false;

    private FrameLayout stoppedAppIcons;

    private TextView coolDownInfo;

    /**
     * Last battery reading in degrees Celsius, written by batteryReceiver; stays 0.0 until the
     * first broadcast arrives.
     */
    private float batteryTemperature = 0.0F;

    /**
     * Incremented once per finished icon animation in showClosingAppIcon and written to
     * stoppedCount; a null icon never gets that animation, so it is not counted.
     */
    private int closedAppCount = 0;

    private MessageHelper toaster;

    private RelativeLayout doneLayout;

    private ImageView shadowImage;

    private LottieAnimationView lottieAnim;


    /**
     * Shows the banner through TipAction with the same string passed for both arguments; onCreate
     * calls it right after setContentView.
     */
    private void onShowBanner() {
        TipAction.showBanner(ActivityPhoneCooler.this, "ln_banner", "ln_banner");
    }


    /**
     * Started from startCoolDown once the cooling layout has slid in. The two background rings
     * restart their own animation in onAnimationEnd, so they keep looping; no code here stops
     * them. The closing-icon task is launched last.
     */
    private void startCoolingAnimation() {
        ImageView imageView = findViewById(R.id.bg_progress_cpu_cool_down);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom);
        imageView.startAnimation(anim);

        final ImageView bgCoolDown1 = findViewById(R.id.bg_cpu_cool_down_1);
        final Animation animZoomBg1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_bg);
        animZoomBg1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                bgCoolDown1.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                // Hiding the view before restarting lets each cycle show it again from
                // onAnimationStart.
                bgCoolDown1.setVisibility(View.GONE);
                bgCoolDown1.startAnimation(animZoomBg1);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bgCoolDown1.startAnimation(animZoomBg1);

        final ImageView bgCoolDown2 = findViewById(R.id.bg_cpu_cool_down_2);
        final Animation animZoomBg2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_bg_2);
        animZoomBg2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                bgCoolDown2.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                bgCoolDown2.setVisibility(View.GONE);
                bgCoolDown2.startAnimation(animZoomBg2);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bgCoolDown2.startAnimation(animZoomBg2);

        // Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so it is not
        // queued behind another AsyncTask such as InstalledAppScanTask.
        new IconAnimationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same ring pattern as startCoolingAnimation, but on the scanning views; onCreate starts it
     * together with InstalledAppScanTask.
     */
    private void startScanningAnimation() {
        ImageView imageView = findViewById(R.id.bg_progress_cpu_scanning);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom);
        imageView.startAnimation(anim);

        final ImageView bgScanning1 = findViewById(R.id.bg_cpu_scanning_1);
        final Animation animZoomBg1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_bg);
        animZoomBg1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                bgScanning1.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                bgScanning1.setVisibility(View.GONE);
                bgScanning1.startAnimation(animZoomBg1);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bgScanning1.startAnimation(animZoomBg1);

        final ImageView bgScanning2 = findViewById(R.id.bg_cpu_scanning_2);
        final Animation animZoomBg2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_bg_2);
        animZoomBg2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                bgScanning2.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                bgScanning2.setVisibility(View.GONE);
                bgScanning2.startAnimation(animZoomBg2);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bgScanning2.startAnimation(animZoomBg2);
    }

    /**
     * Shows the temperature returned by SystemUtils.getTemperatureValue, which is given the raw
     * battery reading and whether a cool-down finished within the last 5 * 60 * 1000 = 300000 ms.
     * The result is kept in the static BatteryInfo.temperature. Any exception is printed and the
     * previous text stays on screen.
     */
    private void updateTemperatureDisplay() {
        if (coolDownStopped) {
            return;
        }
        try {
            // Example: a finish time stored 120000 ms ago gives 120000 < 300000, so
            // isRecentCoolDown is true.
            boolean isRecentCoolDown = (System.currentTimeMillis() - settings.getStaticLong("COLUMN_TIME_COOL_DOWN")) < (5 * 60 * 1000.0F);
            BatteryInfo.temperature = SystemUtils.getTemperatureValue(isRecentCoolDown, batteryTemperature);
            if (settings.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS")) {
                tempValueText.setText(String.format(Locale.getDefault(), "%.1f", BatteryInfo.temperature));
                tempUnitText.setText(getString(R.string.temperature_c_unit));
            } else {
                // Fahrenheit from Celsius: 34.5 °C gives 34.5 * 1.8 + 32 = 94.1.
                double fTemp = (BatteryInfo.temperature * 1.8F) + 32.0F;
                tempValueText.setText(String.format(Locale.getDefault(), "%.1f", fTemp));
                tempUnitText.setText(getString(R.string.temperature_f_unit));
            }
            // The 60-degree threshold is tested on the Celsius value whichever unit is shown, so
            // 61.0 °C, displayed as 141.8 °F, picks the hot animation and warning.
            if (BatteryInfo.temperature > 60.0F) {
                tempAnimation.setAnimation(R.raw.anim_temp_hot);
                tempNoticeText.setText(R.string.cpu_temp_too_high);
            } else {
                tempAnimation.setAnimation(R.raw.anim_temp);
                tempNoticeText.setText(R.string.cpu_temp_is_normal);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Adds a fresh ImageView centred in stoppedAppIcons and plays the close-app animation on it; a
     * null icon returns before any view is added. When the animation ends the view is set GONE but
     * stays in the layout, and the stopped count goes up by one.
     */
    private void showClosingAppIcon(Drawable icon) {
        if (icon == null) {
            return;
        }
        // Both sides read the same dimension, so the icon is square.
        int iconSize = (int) getResources().getDimension(R.dimen.icon_closing_apps_width);
        int height = (int) getResources().getDimension(R.dimen.icon_closing_apps_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.height = height;
        lp.width = iconSize;
        lp.gravity = Gravity.CENTER;

        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_close_app);
        final ImageView appIcon = new ImageView(this);

        stoppedAppIcons.addView(appIcon, lp);
        appIcon.setImageDrawable(icon);

        appIcon.startAnimation(anim);
        // Setting the listener right after startAnimation still catches onAnimationEnd, because
        // the animation only begins running on the next drawn frame.
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                appIcon.setVisibility(View.GONE);
                closedAppCount++;
                // Example: with three ticked apps whose icons are all non-null, the text reads 1,
                // then 2, then 3.
                stoppedCount.setText(String.format(Locale.getDefault(), "%d", closedAppCount));
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reloads the list entry animation, notifies the adapter so rows are rebound and laid out
     * again, then schedules the animation so those rows play it; it also asks the toaster to load
     * its ad. Only showScanDone calls it, after the list is made visible.
     */
    private void scheduleListAnimation(RecyclerView recyclerView) {
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(),
                R.anim.layout_animation);
        recyclerView.setLayoutAnimation(controller);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        recyclerView.scheduleLayoutAnimation();
        toaster.loadAd();
    }

    /**
     * Reads the saved night mode and applies it app-wide; onCreate calls it before setContentView
     * so the layout inflates with the chosen theme. An equal value is skipped, leaving the current
     * default untouched, and a read failure is printed while the current mode is kept.
     */
    private void applyDarkMode() {
        try {
            final int mode = settings.getStaticInt("KEY_DARK_MODE");
            if (mode != AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.setDefaultNightMode(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays null when there is no network, the ad gate is off or initAds fails;
     * showCompletionMessage checks for null before calling isReady.
     */
    private AdController coolDownAd;

    /**
     * One handler class for the back, cool-down and select-all buttons, chosen by view id;
     * bindViews attaches a new instance to each.
     */
    class ButtonClickListener implements View.OnClickListener {

        public void onClick(final View view) {
            switch (view.getId()) {
                // Select-all toggles on the first app's state alone: [checked, unchecked] becomes
                // all unchecked, and [unchecked, checked] becomes all checked. An empty or null
                // list only sets the unchecked icon.
                case R.id.btn_check_box: {
                    if (heatingApps == null || heatingApps.size() <= 0) {
                        checkBox.setImageResource(R.drawable.ic_uncheck);
                    } else {
                        if (heatingApps.get(0).checked) {
                            checkBox.setImageResource(R.drawable.ic_uncheck);
                            for (AppInfo app : heatingApps) {
                                app.checked = false;
                            }
                        } else {
                            checkBox.setImageResource(R.drawable.ic_checked);
                            for (AppInfo app : heatingApps) {
                                app.checked = true;
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }

                case R.id.btn_back: {
                    onBackPressed();
                    break;
                }

                // With no app ticked, the icon task publishes nothing and moves straight on to
                // showCoolDownDone.
                case R.id.btn_cool_down_now: {
                    startCoolDown();
                    break;
                }
            }
        }
    }

    /**
     * Registered in onStart and removed in onStop. ACTION_BATTERY_CHANGED is a sticky broadcast,
     * so registering delivers the latest battery intent right away and a reading appears without
     * waiting for a change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored, so such an intent never resets
            // batteryTemperature to 0.
            if (context == null || getApplicationContext() == null || intent.getExtras() == null) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius: 345 becomes 34.5. A missing
                // extra gives 0.
                batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F;
            }
            // Runs for every intent that passes the guard, not only battery changes; with the one
            // filter used here, those are the same.
            updateTemperatureDisplay();
        }
    };

    /**
     * Passed to AdController as its tag.
     */
    private String tag = "PC_CoolDownActivity";

    /**
     * Builds the ad controller only when there is a network and the ad gate is on.
     * NoClassDefFoundError and VerifyError are caught as well as Exception, so a missing or
     * mismatched ad library leaves coolDownAd null instead of crashing onCreate.
     */
    private void initAds() {
        try {
            if (SystemUtils.isNetworkConnected(this)) {
                if (AdChecker.AdGate.isAdEnabled(this)) {
                    final AdSettings adSettings = new AdSettings(this);
                    // The controller is created here, but the activity never shows the ad. It only
                    // queries isReady later.
                    coolDownAd = new AdController(this, adSettings, true, true, tag);
                    coolDownAd.setAdListener(new AdController.AdListener() {

                        @Override
                        public void onAdClosed() {
                            // Once the ad is dismissed, shows the same result text that
                            // showCompletionMessage shows when there is no ad.
                            toaster.showResults(getString(R.string.excellent_successfully_cooled_down));
                        }

                        @Override
                        public void onAdFailed() {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e1) {
            e1.printStackTrace();
        } catch (VerifyError verifyError) {
            verifyError.printStackTrace();
        }
    }

    /**
     * Final step, reached 3000 ms after the congratulations animation starts. coolingLayout is
     * hidden at once while its fade-out plays; 200 ms after the fade ends, the done card is hidden
     * and the results may be shown through the toaster.
     */
    private void showCompletionMessage() {
        coolingLayout.setVisibility(View.GONE);
        Animation fadOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out_300);
        coolingLayout.startAnimation(fadOut);
        fadOut.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    scanDoneCard.setVisibility(View.GONE);
                                                    // Results are shown only in the else branch; when
                                                    // the ad is enabled, created and ready, this
                                                    // runnable does nothing more.
                                                    if (AdChecker.AdGate.isAdEnabled(getApplicationContext()) && coolDownAd != null && coolDownAd.isReady()) {
                                                    } else {
                                                        toaster.showResults(getString(R.string.excellent_successfully_cooled_down));
                                                    }
                                                }
                                            }, 200);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    }
        );
    }

    /**
     * Called by the cool-down button. Back stays blocked until showCoolDownDone re-enables it. The
     * cooling layout is made visible and slides in from the right, and the bottom bar and
     * scan-result view are hidden only after the slide ends.
     */
    private void startCoolDown() {
        backEnabled = false;
        Animation animation_in_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_from_right);
        animation_in_right.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                startCoolingAnimation();
                bottomLayout.setVisibility(View.GONE);
                scanDoneLayout.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        coolingLayout.setVisibility(View.VISIBLE);
        coolingLayout.startAnimation(animation_in_right);
    }

    /**
     * Called 300 ms after the scan task finishes. It freezes the temperature readout and
     * re-enables back, then chains the stages. First the scanning view zooms out, and then the
     * info and result views zoom in. When the info view lands, the heating-app card slides in, the
     * temperature animation plays, the bottom bar appears and the check box is synced, and 100 ms
     * later the list is shown with its entry animation.
     */
    private void showScanDone() {
        coolDownStopped = true;
        backEnabled = true;

        Animation animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_out);
        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                Animation animZoomInMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_in_move);
                final Animation animZoomInMove2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_in_move);
                animZoomInMove.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        Animation animZoomInMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_from_right);
                        heatingAppsLayout.setVisibility(View.VISIBLE);
                        heatingAppsLayout.startAnimation(animZoomInMove);
                        tempAnimation.playAnimation();
                        // Caps the Lottie playback at 0.7 of its length.
                        tempAnimation.setMaxProgress(0.7F);

                        Animation animZoomInMove2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_in_move);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(animZoomInMove2);

                        // The list is fully built by now; every app starts ticked and an empty
                        // list also counts as all ticked, so this sets the checked icon.
                        updateCheckBox();
                        // show heating app list
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                heatingAppsList.setVisibility(View.VISIBLE);
                                scheduleListAnimation(heatingAppsList);
                            }
                        }, 100);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                scanDoneInfoLayout.setVisibility(View.VISIBLE);
                scanDoneInfoLayout.startAnimation(animZoomInMove);
                scanDoneLayout.setVisibility(View.VISIBLE);
                scanDoneLayout.startAnimation(animZoomInMove2);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        scanningLayout.setVisibility(View.GONE);
        scanningLayout.startAnimation(animZoomOut);

        Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out);
        bgScanningLayout.setVisibility(View.GONE);
        bgScanningLayout.startAnimation(animFadeOut);
    }

    /**
     * False while a scan or cool-down is running; onBackPressed ignores the key then.
     */
    private boolean backEnabled = true;

    @Override
    public void onBackPressed() {
        if (!backEnabled) {
            return;
        }
        super.onBackPressed();
        // anim_nothing applies to the screen being returned to and anim_activity_exit to this one
        // as it leaves.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    /**
     * Order matters: settings is needed by applyDarkMode, the layout must exist before bindViews,
     * and toaster must exist before applyTextStyles and initAds use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SuperCleanerDbHelper(this);
        applyDarkMode();
        setContentView(R.layout.activity_cpu_cooler);
        onShowBanner();
        toaster = new MessageHelper(this, 2);
        bindViews();
        setupStatusBar();
        applyTextStyles();
        initAds();

        // Example: a finish time 400000 ms ago gives 400000 > 300000, so a new scan runs; one
        // 120000 ms ago skips the scan and shows the results straight away.
        boolean coolDownExpired = (System.currentTimeMillis() -
                settings.getStaticLong("COLUMN_TIME_COOL_DOWN")) > (5 * 60 * 1000.0F);
        if (coolDownExpired) {
            bgScanningLayout.setVisibility(View.VISIBLE);
            scanDoneLayout.setVisibility(View.INVISIBLE);
            coolingLayout.setVisibility(View.GONE);
            startScanningAnimation();
            new InstalledAppScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // On the scan path the ad is loaded later by scheduleListAnimation; this path skips
            // the scan, so it loads the ad here.
            toaster.loadAd();
            bgScanningLayout.setVisibility(View.GONE);
            scanDoneLayout.setVisibility(View.GONE);
            coolingLayout.setVisibility(View.GONE);
            toaster.showResults(getString(R.string.excellent_successfully_cooled_down));
        }
    }

    /**
     * Clears and drops the list; a task still running will then hit a null list, which its
     * catch-all block absorbs.
     */
    @Override
    public void onDestroy() {
        if (heatingApps != null) {
            heatingApps.clear();
            heatingApps = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here rather than in onCreate, so readings only arrive while the activity is
        // started.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws if the receiver is not registered; the catch keeps onStop from
        // failing.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the checked icon only when every app is ticked; the first unticked app sets the
     * unchecked icon and returns. An empty list falls through to the checked icon.
     */
    public void updateCheckBox() {
        for (final AppInfo app : heatingApps) {
            if (!app.checked) {
                checkBox.setImageResource(R.drawable.ic_uncheck);
                return;
            }
        }
        checkBox.setImageResource(R.drawable.ic_checked);
    }

    /**
     * Plays the closing-icon sequence: for each ticked app it posts the icon to the UI thread and
     * waits 600 ms. Three ticked apps take about 1.8 s before onPostExecute calls
     * showCoolDownDone.
     */
    @SuppressLint("StaticFieldLeak")
    public class IconAnimationTask extends AsyncTask<Void, Drawable, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private void publishIcon(Drawable icon) {
            publishProgress(new Drawable[]{icon});
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception while iterating, including a null list after onDestroy, ends the loop;
            // the method still returns normally, so onPostExecute runs.
            try {
                for (AppInfo app : heatingApps) {
                    if (!app.checked)
                        continue;
                    publishIcon(app.icon);
                    // Passes no values; onProgressUpdate receives an empty array, which its length
                    // check ignores.
                    publishProgress();
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showCoolDownDone();
        }

        /**
         * Runs on the UI thread and uses only the first value.
         */
        @Override
        protected void onProgressUpdate(Drawable... values) {
            if (values != null && values.length > 0) {
                showClosingAppIcon(values[0]);
            }
        }
    }

    /**
     * Ends the cooling run. It re-enables back, fades out the icon area and info text, and zooms
     * out the animation layout. When the zoom ends, the done layout and thermometer animate in.
     * anim3 keeps its end state through setFillAfter, and when it ends the congratulations
     * animation plays and showCompletionMessage follows 3000 ms later.
     */
    public void showCoolDownDone() {
        backEnabled = true;
        // Stores the finish time, which onCreate and updateTemperatureDisplay compare against the
        // five-minute window.
        settings.updateStaticValueLong("COLUMN_TIME_COOL_DOWN", System.currentTimeMillis());

        Animation animZoomOut = AnimationUtils.loadAnimation(this, R.anim.anim_zoom_out);
        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                coolDownAnimLayout.setVisibility(View.INVISIBLE);
                doneLayout.setVisibility(View.VISIBLE);
                coolDownInfo.setVisibility(View.GONE);
                Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_test_4);
                Animation anim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_test_5);
                thermometerView.setVisibility(View.VISIBLE);
                thermometerView.startAnimation(anim2);
                anim3.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lottieAnim.setVisibility(View.VISIBLE);
                        lottieAnim.playAnimation();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showCompletionMessage();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                anim3.setFillAfter(true);
                thermometerImage.startAnimation(anim3);
                // The same Animation object is started on both shadowImage and coolDownInfo.
                Animation shadowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_test_3);
                shadowImage.setVisibility(View.VISIBLE);
                shadowImage.startAnimation(shadowAnimation);
                coolDownInfo.setText(getString(R.string.excellent_successfully_cooled_down));
                coolDownInfo.setVisibility(View.VISIBLE);
                coolDownInfo.startAnimation(shadowAnimation);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        coolDownAnimLayout.setVisibility(View.INVISIBLE);
        coolDownAnimLayout.startAnimation(animZoomOut);

        Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out_300);
        stoppedAppIcons.setVisibility(View.INVISIBLE);
        stoppedAppIcons.startAnimation(animFadeOut);
        // animFadeOut is likewise started on both stoppedAppIcons and coolDownInfo; coolDownInfo
        // is made visible again, with new text, when the zoom-out ends.
        coolDownInfo.setVisibility(View.INVISIBLE);
        coolDownInfo.startAnimation(animFadeOut);
    }

    /**
     * Builds heatingApps from the installed packages. Each user app other than this one is added
     * with even odds, since nextInt(20) gives 0 to 19 and ten of those values are even. Every
     * package, added or not, is shown in the scanning text with a 10 ms pause, so 200 packages
     * take at least 2 s.
     */
    @SuppressLint("StaticFieldLeak")
    public class InstalledAppScanTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the worker thread and read in onProgressUpdate on the UI thread.
         */
        String currentPackage;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        private void setCurrentPackage(String text) {
            currentPackage = text;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Set from the worker thread as the scan begins; showScanDone sets it back to
                // true.
                backEnabled = false;
                List<PackageInfo> apps = getPackageManager().getInstalledPackages(0);
                AppInfo heatApp;
                PackageInfo packageInfo;
                Random random = new Random();
                for (int i = 0; i < apps.size(); i++) {
                    packageInfo = apps.get(i);
                    // FLAG_SYSTEM marks apps on the system image; those are skipped, as is this
                    // app's own package.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        if (!packageInfo.packageName.equalsIgnoreCase(getPackageName())) {
                            if (random.nextInt(20) % 2 == 0) {
                                heatApp = new AppInfo();
                                heatApp.icon = SystemUtils.getAppIconSafe(packageInfo.packageName, getApplicationContext());
                                heatApp.appName = SystemUtils.getAppLabelSafe(packageInfo.packageName, getApplicationContext());
                                // New entries start ticked, which is why select-all and
                                // updateCheckBox begin in the checked state.
                                heatApp.checked = true;
                                heatApp.packageName = packageInfo.packageName;
                                heatingApps.add(heatApp);
                            }
                        }
                    }
                    setCurrentPackage(packageInfo.packageName);
                    publishProgress();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Waits 300 ms after the scan before switching to the result views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScanDone();
                }
            }, 300);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // currentPackage holds the most recent package set in the background, so fast scans may
            // skip showing some names.
            scanningInfo.setText(currentPackage);
        }

    }


    /**
     * Looks up every view field, wires the three buttons to ButtonClickListener, and attaches the
     * adapter over heatingApps with a vertical LinearLayoutManager. It must run after
     * setContentView, because the later setup steps and all animations rely on these fields.
     */
    public void bindViews() {
        scanDoneCard = findViewById(R.id.card_view_cpu_scan_done);
        FrameLayout btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new ButtonClickListener());

        FrameLayout btnCool = findViewById(R.id.btn_cool_down_now);
        btnCool.setOnClickListener(new ButtonClickListener());

        bgScanningLayout = findViewById(R.id.view_bg_cpu_scanning);
        scanningLayout = findViewById(R.id.view_cpu_scanning);
        scanDoneLayout = findViewById(R.id.view_cpu_scan_done);
        scanningInfo = findViewById(R.id.tv_scanning_cpu_info);
        scanDoneInfoLayout = findViewById(R.id.view_cpu_scan_done_info);

        heatingAppsLayout = findViewById(R.id.view_cpu_heating_apps);
        bottomLayout = findViewById(R.id.layout_bottom);
        tempAnimation = findViewById(R.id.lottie_anim_temp);
        FrameLayout checkBoxFrame = findViewById(R.id.btn_check_box);
        checkBoxFrame.setOnClickListener(new ButtonClickListener());

        checkBox = findViewById(R.id.img_check_box);

        tempValueText = findViewById(R.id.tv_cpu_temp_scan_value);
        tempUnitText = findViewById(R.id.tv_cpu_temp_scan_unit);
        tempNoticeText = findViewById(R.id.tv_cpu_temp_notice);

        heatingAppsList = findViewById(R.id.recycler_view_heating_app);
        LinearLayoutManager appListManager = new LinearLayoutManager(heatingAppsList.getContext());
        adapter = new HeatingAppAdapter(this, heatingApps);
        heatingAppsList.setLayoutManager(appListManager);
        heatingAppsList.setAdapter(adapter);

        // cooling layout
        coolingLayout = findViewById(R.id.view_cpu_cooling);
        stoppedAppIcons = findViewById(R.id.img_icon_app_stop);
        stoppedCount = findViewById(R.id.tv_app_stopped_count);
        coolDownAnimLayout = findViewById(R.id.view_anim_cpu_cool_down);

        coolDownInfo = findViewById(R.id.tv_cpu_cool_down_info);
        doneLayout = findViewById(R.id.view_done_animation);
        thermometerImage = findViewById(R.id.img_thermometer_position);
        thermometerView = findViewById(R.id.view_thermometer);
        shadowImage = findViewById(R.id.img_shadow);
        lottieAnim = findViewById(R.id.anim_congratulations);
    }

    /**
     * View fields filled by bindViews; they are null until it runs.
     */
    TextView tempUnitText, tempNoticeText;

    RelativeLayout scanningLayout;

    TextView stoppedCount;

    FrameLayout coolDownAnimLayout;

    RelativeLayout scanDoneLayout, scanDoneInfoLayout;

    FrameLayout coolingLayout;

    RelativeLayout bgScanningLayout, thermometerView;

    ImageView thermometerImage;

    CardView scanDoneCard;

    /**
     * Applies the regular or bold typeface to the screen's text views and passes the styler to the
     * toaster for its own views; scanningInfo, tempValueText, tempUnitText and tempNoticeText must
     * already be bound.
     */
    public void applyTextStyles() {
        TextStyler styler = new TextStyler(getApplicationContext());
        styler.setRegular((TextView) findViewById(R.id.title_name));
        styler.setRegular((TextView) findViewById(R.id.tv_clean_cpu_complete_info));
        styler.setRegular(scanningInfo);
        styler.setBold((TextView) findViewById(R.id.tv_title_cpu_heating_app));
        styler.setBold((TextView) findViewById(R.id.tv_cool_down));
        styler.setRegular(tempValueText);
        styler.setRegular(tempUnitText);
        styler.setRegular(tempNoticeText);
        styler.setRegular((TextView) findViewById(R.id.tv_cpu_cool_down_info));
        styler.setRegular((TextView) findViewById(R.id.tv_app_stopped_count));
        styler.setRegular((TextView) findViewById(R.id.tv_app_stopped));
        toaster.applyFonts(styler);
    }

    /**
     * Colours the status bar with the main background. The navigation bar is coloured only in
     * night mode and from API 21, where setNavigationBarColor exists. The back arrow is tinted
     * blue.
     */
    public void setupStatusBar() {
        SystemUtils.applyStatusBarColor
                (getWindow(), getApplicationContext(),
                        findViewById(R.id.view_status_bar), getResources().getColor(R.color.color_main_bg));
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_main_bg));
        }

        ImageView backImg = findViewById(R.id.img_back);
        backImg.setColorFilter(getResources().getColor(R.color.color_blue));
    }

    /**
     * Settings store for the dark-mode key, the temperature unit and the last cool-down time;
     * onCreate creates it first.
     */
    SuperCleanerDbHelper settings;
}
