/*
 * Runs a timed battery-optimize screen: onCreate either starts the full sequence or, when the last
 * run ended no more than five minutes ago, goes straight to the result message. The full sequence
 * is a chain of callbacks on the UI thread. ScanAppsTask walks the installed packages on a worker,
 * asks the system to kill each one's background processes and collects non-system apps into
 * appList. Its onPostExecute switches to the optimizing view and starts ClosingAppsTask, which
 * replays appList as flying icons; when that ends, startDoneAnimation runs its own chain and
 * finally calls showOptimizedResult. appList, canFinish and the shared text views link the stages,
 * and on destroy the database is closed and, unless EXTRA_KILL was false, the app's own process is
 * killed.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.TipAction;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.results.MessageHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdSettings;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker.AdGate;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.WaveDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityBatteryOptimize extends AppCompatActivity {
    private FrameLayout iconContainer;
    private TextView infoText;
    private LottieAnimationView congratsAnimation;
    private RelativeLayout batteryContainer;
    private ImageView batteryPosition1;
    private ImageView batteryPosition2;
    private ImageView shadowView;
    private AdController adLoader;
    private SuperCleanerDbHelper prefStore;
    private RelativeLayout mainView;
    private FrameLayout scanningView;
    private FrameLayout optimizingView;
    private RelativeLayout doneView;
    private TextView titleText;
    private MessageHelper messageView;
    /**
     * Set false on the worker thread when scanning starts and set true again only when
     * ClosingAppsTask finishes; onBackPressed returns early while it is false. It starts true, so
     * the shortcut path in onCreate never blocks back.
     */
    private boolean canFinish = true;

    /**
     * Called once at the start of onCreate; the same key string is passed for both TipAction
     * arguments.
     */
    private void onShowBanner() {
        TipAction.showBanner(this, "ln_banner", "ln_banner");
    }

    /**
     * Only prepares an ad when the device has a network and AdGate allows ads; otherwise adLoader
     * stays null, which showOptimizedResult treats as no ad and shows the message itself. The
     * catches for NoClassDefFoundError and VerifyError are needed because those are Errors, not
     * Exceptions, so the first clause would not stop them from crashing the screen.
     */
    private void loadAd() {
        try {
            if (SystemUtils.isNetworkConnected(this) && AdGate.isAdEnabled(this)) {
                AdSettings settings = new AdSettings(this);
                adLoader = new AdController(this, settings, true, true, tag);
                adLoader.setAdListener(new AdController.AdListener() {
                    @Override
                    public void onAdClosed() {
                        messageView.showResults(getString(R.string.your_battery_has_been_optimised));
                    }

                    @Override
                    public void onAdFailed() {
                    }
                });
                messageView.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    private void showOptimizedResult() {
        try {
            // Stores the finish time first; onCreate compares against it, so a visit within 300000
            // ms skips the scan. E.g. stored at t, reopening at t+120000 gives 120000, not greater
            // than 300000, so the shortcut branch runs.
            prefStore.updateStaticValueLong("COLUMN_TIME_BATTERY_OPTIMIZE", System.currentTimeMillis());
            mainView.setVisibility(View.GONE);
            Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out_300);
            mainView.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The 200 ms delay starts from the end of the fade-out; the Handler is created
                    // in the animation callback, so the check runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This is the fallback when no ad can be shown. When an ad does load,
                            // onAdClosed shows the same message itself.
                            if (!AdGate.isAdEnabled(getApplicationContext())
                                    || adLoader == null
                                    || !adLoader.isReady()
                            ) {
                                messageView.showResults(getString(R.string.your_battery_has_been_optimised));
                            }
                        }
                    }, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the scanning visuals: a one-shot zoom on the progress image plus two background
     * rings.
     */
    private void startScanAnimations() {
        ImageView scanProgress = (ImageView) findViewById(R.id.bg_progress_cpu_scanning);
        Animation zoomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom);
        scanProgress.startAnimation(zoomAnim);

        final ImageView sc1 = (ImageView) findViewById(R.id.bg_cpu_scanning_1);
        final Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_bg);
        // The ring restarts itself from its own end callback, so it pulses in an endless loop; it
        // is hidden in the instant between runs and shown again when the next run starts.
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                sc1.setVisibility(View.GONE);
                sc1.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                sc1.setVisibility(View.VISIBLE);
            }
        });
        sc1.startAnimation(animation1);

        final ImageView sc2 = (ImageView) findViewById(R.id.bg_cpu_scanning_2);
        final Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_bg_2);
        // Same self-restarting loop for the second ring, driven by its own animation resource.
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                sc2.setVisibility(View.GONE);
                sc2.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                sc2.setVisibility(View.VISIBLE);
            }
        });
        sc2.startAnimation(animation2);
    }

    /**
     * Started from onCreate on THREAD_POOL_EXECUTOR; as an inner class it reaches the activity's
     * appList, infoText and canFinish directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class ScanAppsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Latest package name written by the worker; onProgressUpdate reads it later on the UI
         * thread, so the label shows whichever name is current when the update runs, not
         * necessarily the one that triggered it.
         */
        String currentPackage;

        public ScanAppsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private void setCurrentPackage(String p) {
            currentPackage = p;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared on the worker, so back is blocked from the first package on; only
            // ClosingAppsTask.onPostExecute sets it back.
            canFinish = false;
            try {
                List<PackageInfo> list = getPackageManager().getInstalledPackages(0);
                ActivityManager activityManager = (ActivityManager) ActivityBatteryOptimize.this
                        .getSystemService(Context.ACTIVITY_SERVICE);
                for (int i = 0; i < list.size(); i++) {
                    PackageInfo packageInfo = list.get(i);

                    // Only apps without FLAG_SYSTEM, and never this app itself (compared ignoring
                    // case), go into appList; each entry is marked checked and gets its icon and
                    // label through the SystemUtils helpers.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        if(!packageInfo.packageName
                                .equalsIgnoreCase(getPackageName())){
                            AppInfo appInfo = new AppInfo();
                            appInfo.icon = SystemUtils.getAppIconSafe(packageInfo
                                    .packageName, getApplicationContext());
                            appInfo.appName = SystemUtils.getAppLabelSafe(packageInfo
                                    .packageName, getApplicationContext());
                            appInfo.checked = true;
                            appInfo.packageName = packageInfo.packageName;
                            // appList is filled only here, on the worker; ClosingAppsTask reads it
                            // only after this task's onPostExecute has started it, so the two
                            // never touch the list at the same time.
                            appList.add(appInfo);
                        }
                    }

                    // Unlike the filter above, this kill request goes out for every listed
                    // package, system ones included; the null guard skips it if the service lookup
                    // returned nothing.
                    if (activityManager != null) {
                        activityManager.killBackgroundProcesses(packageInfo.packageName);
                    }
                    setCurrentPackage(packageInfo.packageName);
                    // Each package gives one progress update and then a 10 ms sleep, so the scan
                    // lasts at least the list size times 10 ms, e.g. 200 packages take at least 2
                    // seconds.
                    publishProgress();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A failure ends the loop early but still returns null, so onPostExecute runs and
                // the sequence continues with whatever appList already holds.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            infoText.setText(currentPackage);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After a 300 ms pause the scanning view zooms out; only when that animation ends does
            // the optimizing view appear and ClosingAppsTask start, so the two stages never
            // overlap on screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_out);
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_in);
                            optimizingView.setVisibility(View.VISIBLE);
                            optimizingView.startAnimation(fadeInAnimation);
                            // appList is complete here because doInBackground has already
                            // returned.
                            new ClosingAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

                            titleText.setText(R.string.closing_battery_draining_apps);
                            Animation fadeInText = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_in);
                            titleText.startAnimation(fadeInText);
                            infoText.startAnimation(fadeInText);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    // Set INVISIBLE before the animation starts so the view stays hidden once the
                    // zoom-out ends; a view with a running animation is still drawn during the
                    // transition.
                    scanningView.setVisibility(View.INVISIBLE);
                    scanningView.startAnimation(fadeOutAnimation);

                    // One fade-out instance is shared by both text views, so they fade together.
                    Animation fadeOutText = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out);
                    titleText.startAnimation(fadeOutText);
                    infoText.startAnimation(fadeOutText);
                }
            }, 300);
        }
    }

    /**
     * Second stage: replays appList with one flying icon and one label per app, then hands off to
     * startDoneAnimation.
     */
    @SuppressLint("StaticFieldLeak")
    public class ClosingAppsTask extends AsyncTask<Void, Drawable, Void> {

        /**
         * Label of the current app, written on the worker and read by onProgressUpdate on the UI
         * thread.
         */
        String statusText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        void publishIcon(Drawable icon) {
            publishProgress(icon);
        }

        void setLabel(String s) {
            statusText = s;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Each app gives two updates: publishIcon sends the icon, and the empty
                // publishProgress only refreshes the label. With 120 ms between apps, 25 apps take
                // at least 3000 ms; an empty appList skips the loop and the done animation starts
                // at once.
                for (AppInfo appInfo : appList) {
                    publishIcon(appInfo.icon);
                    setLabel(appInfo.appName);
                    publishProgress();
                    try {
                        Thread.sleep(120);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Drawable... values) {
            // The empty publishProgress() arrives as a zero-length array, so only the
            // icon-carrying update adds an animation.
            if (values != null && values.length > 0)
                addIconAnimation(values[0]);

            if (infoText != null && statusText != null) {
                infoText.setText(statusText);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Re-enables back before the done sequence, so the user can leave while the final
            // animations run.
            canFinish = true;
            startDoneAnimation();
        }
    }

    private String tag = "ActivityBatteryOptimize";
    private ArrayList<AppInfo> appList = new ArrayList<>();

    /**
     * Picks one of four sides at random, adds a full-size overlay to iconContainer and animates
     * the icon inside it at the matching gravity. option is 0 to 3 because it is drawn from
     * gravities.length; e.g. option 1 pairs animation_optimize_08 with animation_optimize_07_1 and
     * gravity END|CENTER_VERTICAL.
     */
    public void addIconAnimation(Drawable icon) {
        Random random = new Random();
        int option = random.nextInt(gravities.length);
        Animation iconAnim = null;
        Animation frameAnim = null;
        // If gravities gains an entry without a matching branch, both animations stay null for
        // that option.
        if (option == 0) {
            iconAnim = AnimationUtils.loadAnimation(this, R.anim.animation_optimize_06);
            frameAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_optimize_07);
        } else if (option == 1) {
            iconAnim = AnimationUtils.loadAnimation(this, R.anim.animation_optimize_08);
            frameAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_optimize_07_1);
        } else if (option == 2) {
            iconAnim = AnimationUtils.loadAnimation(this, R.anim.animation_optimize_09);
            frameAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_optimize_07_2);
        } else if (option == 3) {
            iconAnim = AnimationUtils.loadAnimation(this, R.anim.animation_optimize_10);
            frameAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_optimize_07_3);
        }
        // MATCH_PARENT in both directions, so each overlay fills iconContainer and the
        // gravity below places the icon on one edge.
        final FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final FrameLayout overlay = new FrameLayout(this);
        // Each call adds a new overlay; its end listener sets it GONE, which stops it drawing and
        // taking layout space.
        iconContainer.addView(overlay, overlayParams);

        overlay.startAnimation(frameAnim);
        frameAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                overlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // Width and height both come from icon_cool_down_width, so the icon is square;
        // getDimension returns pixels as a float and the cast truncates.
        int size = (int) getResources().getDimension(R.dimen.icon_cool_down_width);
        int margin = (int) getResources().getDimension(R.dimen.icon_cool_down_width);
        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.height = margin;
        param.width = size;
        param.gravity = gravities[option];
        final ImageView iconView = new ImageView(this);
        overlay.addView(iconView, param);

        iconView.setImageDrawable(icon);
        iconView.startAnimation(iconAnim);
        iconAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                iconView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Index i here must match branch i in addIconAnimation, which picks the animations for that
     * edge.
     */
    private int[] gravities = new int[]{
            Gravity.START | Gravity.CENTER_VERTICAL,
            Gravity.END | Gravity.CENTER_VERTICAL,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
    };

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Ignored while canFinish is false; otherwise returns RESULT_OK with RESULT_MODE 0 to the
     * caller and plays the exit transition.
     */
    @Override
    public void onBackPressed() {
        if (!canFinish) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("RESULT_MODE", 0);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    /**
     * Defaults to true; onCreate replaces it with EXTRA_KILL only when the intent carries extras,
     * and onDestroy ends the process when it is true.
     */
    private boolean killOnExit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_optimize);
        this.onShowBanner();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            killOnExit = bundle.getBoolean("EXTRA_KILL", true);
        }
        // Broadcasts the standard action that asks the system to close open system dialogs, such
        // as the notification shade.
        sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        prefStore = new SuperCleanerDbHelper(getApplicationContext());
        // messageView must exist before applyFonts, which calls messageView.applyFonts.
        messageView = new MessageHelper(this, 4);
        // initViews must run before the branch below, which uses mainView, scanningView,
        // optimizingView and doneView.
        initViews();
        setupStatusBar();
        applyFonts();
        // nếu timeBetween2 Action lơn hơn 5 phút
        if(System.currentTimeMillis()-prefStore.getStaticLong("COLUMN_TIME_BATTERY_OPTIMIZE")>5*60*1000F){
            // Reached only when more than 300000 ms (5*60*1000, compared as a float) have passed;
            // the ad is requested at the start, long before showOptimizedResult checks adLoader.
            loadAd();
            scanningView.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.INVISIBLE);
            optimizingView.setVisibility(View.INVISIBLE);
            startScanAnimations();
            new ScanAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }else{
            // Shortcut path: the main view is removed and the result shown at once with no tasks
            // started, so canFinish stays true.
            messageView.loadAd();
            mainView.setVisibility(View.GONE);
            messageView.showResults(getString(R.string.your_battery_has_been_optimised));
        }
    }

    @Override
    public void onDestroy() {
        // Closes the database and drops the reference before the activity goes away.
        if (prefStore != null) {
            prefStore.closeDatabase();
            prefStore = null;
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
        // When killOnExit is true the whole app process ends here, taking every other component
        // running in it down as well.
        if (killOnExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Third stage, started by ClosingAppsTask.onPostExecute. Each step starts in the previous
     * animation's end callback: optimizing view zoom-out, then done view with battery scale,
     * battery position 1, battery position 2, the Lottie congratulations, and 3000 ms later
     * showOptimizedResult.
     */
    public void startDoneAnimation() {
        Animation zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_zoom_out);
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                doneView.setVisibility(View.VISIBLE);
                Animation scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_test_4);
                batteryContainer.setVisibility(View.VISIBLE);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation firstBatteryAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_test_11);
                        firstBatteryAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation secondBatteryAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_test_11);
                                secondBatteryAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        congratsAnimation.setVisibility(View.VISIBLE);
                                        congratsAnimation.playAnimation();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showOptimizedResult();
                                            }
                                        }, 3000);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }
                                });
                                batteryPosition2.setVisibility(View.VISIBLE);
                                batteryPosition2.startAnimation(secondBatteryAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                        });
                        batteryPosition1.setVisibility(View.VISIBLE);
                        batteryPosition1.startAnimation(firstBatteryAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                // The shadow and final title start in the same callback, so they run alongside the
                // battery scale rather than after it.
                batteryContainer.startAnimation(scaleAnimation);

                Animation shadowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_test_3);
                shadowView.setVisibility(View.VISIBLE);
                shadowView.startAnimation(shadowAnim);

                titleText.setText(getString(R.string.your_battery_has_been_optimised));
                titleText.setVisibility(View.VISIBLE);
                // The shadow animation instance is shared with titleText, so both animate
                // together.
                titleText.startAnimation(shadowAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // INVISIBLE is set before starting the animation so the view vanishes once it ends while
        // still drawing during it.
        optimizingView.setVisibility(View.INVISIBLE);
        optimizingView.startAnimation(zoomOutAnimation);

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out);
        // titleText is hidden here and shown again with the final title once the zoom-out ends.
        titleText.setVisibility(View.INVISIBLE);
        titleText.startAnimation(fadeOutAnimation);
        infoText.setVisibility(View.INVISIBLE);
        infoText.startAnimation(fadeOutAnimation);
    }

    /**
     * Looks up the views the stages use and starts the optimizing view's wave and fan at once, so
     * they are already moving when that view becomes visible.
     */
    public void initViews() {
        FrameLayout eventBtnBack = (FrameLayout) findViewById(R.id.btn_back);
        eventBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the on-screen back button through onBackPressed, so it obeys the same
                // canFinish guard and sets the same result.
                onBackPressed();
            }
        });
        mainView = (RelativeLayout) findViewById(R.id.view_battery_optimize);
        scanningView = (FrameLayout) findViewById(R.id.sub_view_anim_battery_scanning);
        optimizingView = (FrameLayout) findViewById(R.id.sub_view_battery_optimizing);

        titleText = (TextView) findViewById(R.id.tv_scanning_battery_title);
        infoText = (TextView) findViewById(R.id.tv_scanning_battery_info);

        View waveView = findViewById(R.id.wave_optimizing);
        ImageView imgGear = (ImageView) findViewById(R.id.img_optimizing_fan);
        imgGear.setColorFilter(getResources().getColor(R.color.color_blue_fan));
        // The second argument is half the wave_cool_down_width dimension in pixels; the wave loops
        // every 1500 ms with a linear interpolator.
        WaveDrawable drawable = new WaveDrawable(getResources().getColor(R.color.color_blue_wave),
                getResources().getDimensionPixelSize(R.dimen.wave_cool_down_width) / 2, 0.4f);
        waveView.setBackground(drawable);
        drawable.setAnimationTime(1500);
        drawable.setSingleWave(false);
        drawable.setWaveInterpolator(new LinearInterpolator());
        drawable.startAnimation();
        Animation animationGear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_gear_fan);
        imgGear.startAnimation(animationGear);

        iconContainer = (FrameLayout) findViewById(R.id.view_icon_anim);
        doneView = (RelativeLayout) findViewById(R.id.view_done_animation);
        batteryPosition1 = (ImageView) findViewById(R.id.img_battery_position_1);
        batteryPosition2 = (ImageView) findViewById(R.id.img_battery_position_2);
        batteryContainer = (RelativeLayout) findViewById(R.id.view_battery);
        shadowView = (ImageView) findViewById(R.id.img_shadow);

        congratsAnimation = (LottieAnimationView) findViewById( R.id.anim_congratulations);
    }

    /**
     * Re-reads titleText and infoText from the same ids initViews used, so the fields keep
     * pointing at the same views.
     */
    public void applyFonts() {
        TextStyler helper = new TextStyler(getApplicationContext());
        TextView titleName = (TextView) findViewById(R.id.title_name);
        helper.setRegular(titleName);
        this.titleText = (TextView) findViewById(R.id.tv_scanning_battery_title);
        helper.setRegular(this.titleText);
        this.infoText = (TextView) findViewById(R.id.tv_scanning_battery_info);
        helper.setRegular(this.infoText);
        messageView.applyFonts(helper);
    }

    /**
     * Tints the status bar through SystemUtils with the main background color and colors the back
     * arrow blue.
     */
    public void setupStatusBar() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar), getResources().getColor(R.color.color_main_bg));
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setColorFilter(getResources().getColor(R.color.color_blue));
    }
}
