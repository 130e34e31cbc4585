/*
 * Drives the main dashboard. In onCreate it opens the SuperCleanerDbHelper settings store and
 * applies night mode before AppCompat sets up the activity. It then binds every tile to one click
 * listener, starts the background services and builds the splash, junk and exit helpers. Most live
 * work waits until the splash reports hidden and sets isReady. After that, each resume registers a
 * battery-change receiver, and each broadcast refreshes the storage, RAM and temperature rings
 * with 1.5-second animations. Permission checks lead into refreshCleanState, which may start a
 * junk scan and then offers the overlay dialog or the new-feature dialog in turn.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBattery;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBatteryOptimize;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.ActivityBigFiles;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.ActivityAppsLockHome;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.ActivitySetPassword;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.ActivityAppsManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityAntiTheft;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityDeviceInformation;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityMemoryBoost;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityPhoneCooler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivitySetting;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.service.AppsLockService;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.service.SuperCleanerService;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdSettings;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.NativeAdView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SizeFormatter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.HoloCircularProgressBar;
import com.facebook.SDKFaceBook;

import java.io.File;
import java.util.Locale;

/**
 * Registered as the splash view's callback in onCreate. Only onSplashHidden does work: it marks
 * the screen ready, then runs the guarded part of onResume, loads the ad and asks for permissions.
 */
public class ActivityPhoneCleaner extends AppCompatActivity implements SplashScreenView.SplashCallback {

    private DialogManager dialog;
    private SplashScreenView splashView;
    /**
     * Stays false until the splash is hidden. Until then onResume, onPause and onBackPressed
     * return early, so the battery receiver is only registered and unregistered after the splash.
     */
    private boolean isReady = false;
    /**
     * True while fewer than 300000 ms (five minutes) have passed since the stored cool-down time.
     * It is reloaded on each resume and handed to SystemUtils.getTemperatureValue together with
     * the battery temperature.
     */
    private boolean isCoolingDown = false;
    /**
     * Reloaded from prefs on each resume. It picks both the unit shown and the scale the CPU ring
     * is filled against.
     */
    private boolean useCelsius = true;
    private AdSettings adSettings;
    private TextStyler textStyler;
    private HoloCircularProgressBar storageProgressBar;
    private HoloCircularProgressBar ramProgressBar;
    private HoloCircularProgressBar cpuProgressBar;
    private TextView storageInfoText;
    private TextView storageTotalText;
    private TextView storageUsedText;
    private TextView ramInfoText;
    private TextView ramFreeText;
    private TextView ramTotalText;
    private TextView cpuInfoText;
    private TextView cpuNoticeText;

    /**
     * Used as the log tag when the native ad fails, and passed to the ad view's loadAd.
     */
    private String logTag = "SC_ActivitySuperCleaner";
    /**
     * Created first in onCreate, because applyDarkMode reads it before super.onCreate. onDestroy
     * closes it and sets it to null, so no code may touch it after destruction.
     */
    private SuperCleanerDbHelper prefs;
    private ExitScreenView exitScreen;
    /**
     * Set by showExitAd so the exit screen starts only once. While it is set, back presses are
     * ignored.
     */
    private boolean isExiting;
    /**
     * Set through markNeedsRefresh. The next onResume clears it and shows the new-feature tip
     * again, even before the isReady check.
     */
    private boolean needsRefresh;

    /**
     * Hands the same key to AdsUtil.start and to ConfigFlurry.funcQueryFlurry. It is called once
     * from onCreate.
     */
    public void onLoadFlurry() {
        String key = "YOUR_FLURRY_API_KEY";
        AdsUtil.start(this, key);
        ConfigFlurry.funcQueryFlurry(this, key);
    }

    /**
     * Passes the same string as both arguments to TipAction.showBanner. Because onStart calls it,
     * the banner is requested every time the activity becomes visible.
     */
    private void onShowBanner() {
        TipAction.showBanner(this, "ln_banner", "ln_banner");
    }


    @Override
    protected void onStart() {
        super.onStart();
        onShowBanner();
    }
    private JunkCleanController junkCleaner;
    private String[] permissionList;
    /**
     * Filled by findGrantedPermission with the first entry that passes its check.
     */
    private String grantedPermission;
    /**
     * Written only by loadVersionName, and only when the device is online.
     */
    private String versionName;
    /**
     * Time of the previous back press. A second press within 1000 ms of it starts the exit screen.
     */
    private long lastBackPressTime = 0L;
    /**
     * All tiles share this one field, so a tap on any tile blocks every tile for 300 ms.
     */
    private long lastClickTime = 0;
    private boolean isBusy;
    private NativeAdView nativeAdView;
    /**
     * Set when the junk tile is tapped while neither permission is held. The next
     * refreshCleanState clears it instead of going on to the overlay check, so that pass shows no
     * overlay dialog.
     */
    boolean pendingJunkCheck;

    /**
     * Applies only the first checked schedule group, in stored order, and then stops. If no group
     * is checked, nothing happens.
     */
    private void applySelectedBatteryMode() {
        for (ScheduleGroup group : prefs.getSchedules()) {
            if (group.checked) {
                SystemUtils.applyScheduleGroup(this, false, group);
                return;
            }
        }
    }

    /**
     * With both usage-stats and storage permission, it waits one second and then refreshes the
     * clean state. Otherwise it shows the permission dialog and tells it which of the two are
     * already held. It runs 500 ms after the splash hides.
     */
    private void requestPermissions() {
        boolean usageStats = SystemUtils.hasUsageStatsPermissionO(this);
        boolean storage = SystemUtils.hasStoragePermission(this);
        if (usageStats && storage) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCleanState();
                }
            }, 1000L);
        } else {
            new DialogManager(this).showAppPermissionDialog(usageStats, storage);
        }
    }

    /**
     * Shows the overlay dialog only when the permission is missing and the user has not asked not
     * to be asked again. In every other case it moves on to the new-feature tip, so one pass shows
     * at most one of the two dialogs.
     */
    private void checkOverlayPermission() {
        boolean granted = SystemUtils.canDrawOverlays(this);
        boolean doNotShow = prefs.getStaticBoolean("COLUMN_REQUEST_OVERLAY_DO_NOT_ASK_AGAIN");
        if (!granted && !doNotShow) {
            dialog = new DialogManager(this);
            dialog.showOverlayPermissionDialog(false, prefs);
        } else {
            showNewFeatureTip();
        }
    }

    /**
     * Called before super.onCreate, so the stored mode is in place when AppCompat sets up the
     * activity. The mode is set only when it differs from the current default. Any failure is
     * logged and the current mode is kept.
     */
    private void applyDarkMode() {
        try {
            int setting = prefs.getStaticInt("KEY_DARK_MODE");
            if (setting != AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.setDefaultNightMode(setting);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startBackgroundServices() {

        // Caches the battery capacity in the static BatteryInfo holder, using the application
        // context.
        BatteryInfo.capacity = SystemUtils.getBatteryCapacity(this.getApplicationContext());
        // junk counts as freshly cleaned for five minutes after the last clean
        long timeSinceLastClean = System.currentTimeMillis() - prefs.getStaticLong("COLUMN_TIME_CLEAN_JUNK");
        // For example, a clean 120000 ms ago gives true: the touch-to-clean prompt appears and
        // refreshCleanState skips the automatic scan. A clean 400000 ms ago gives false.
        BatteryInfo.scanning = timeSinceLastClean <= 300000L;
        if (BatteryInfo.scanning) {
            // cleanFinishText is looked up in initViews, which onCreate runs first. Calling this
            // method before initViews would throw a NullPointerException.
            cleanFinishText.setText(R.string.touch_to_clean);
            cleanFinishText.setVisibility(View.VISIBLE);
        }
        // Starts the main service only when it is not already running. From API 26 the foreground
        // start is used, and that requires the service to call startForeground soon after it
        // starts.
        if (!SystemUtils.isServiceRunning(this.getApplicationContext(), SuperCleanerService.class)) {
            if (Build.VERSION.SDK_INT >= 26) {
                this.startForegroundService(new Intent(this, SuperCleanerService.class));
            } else {
                this.startService(new Intent(this, SuperCleanerService.class));
            }
        }
        String password = prefs.getStaticString("KEY_PASSWORD");
        boolean serviceEnabled = prefs.getStaticBoolean("KEY_APP_LOCKER_SERVICE");
        // The lock service starts only when the setting is on and a non-empty password is stored.
        // A null password counts as not set.
        if ((serviceEnabled) && (password != null && !password.isEmpty())) {
            if (!SystemUtils.isServiceRunning(ActivityPhoneCleaner.this, AppsLockService.class)) {
                Intent intent = new Intent(ActivityPhoneCleaner.this, AppsLockService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    ActivityPhoneCleaner.this.startForegroundService(intent);
                } else {
                    ActivityPhoneCleaner.this.startService(intent);
                }
            }
        }
        // Runs last, after both services have been dealt with.
        applySelectedBatteryMode();
    }

    /**
     * Looks up the dashboard views, starts the gear animations and binds every tile to the shared
     * clickListener. It must run before startBackgroundServices, applyTextStyles and the update
     * methods, because they all use the fields set here.
     */
    private void initViews() {

        FrameLayout btnSetting = (FrameLayout) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(clickListener);

        FrameLayout lnJunkGroup = (FrameLayout) findViewById(R.id.btn_clean_junk);
        lnJunkGroup.setOnClickListener(clickListener);
        ImageView cogIcon = (ImageView) findViewById(R.id.img_gear_anim);
        cogIcon.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_gear));
        ImageView cogGlow = (ImageView) findViewById(R.id.img_gear_anim_wave);

        Animation glowAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_wave_cycle);
        // The wave animation is set to repeat without end. The gear animation keeps whatever
        // repeat setting its resource defines.
        glowAnim.setRepeatCount(Animation.INFINITE);
        cogGlow.startAnimation(glowAnim);
        storageProgressBar = (HoloCircularProgressBar) findViewById(R.id.progress_bar_storage_info);
        ramProgressBar = (HoloCircularProgressBar) findViewById(R.id.progress_bar_ram_info);
        cpuProgressBar = (HoloCircularProgressBar) findViewById(R.id.progress_bar_cpu_info);
        storageInfoText = (TextView) findViewById(R.id.tv_storage_info);
        storageTotalText = (TextView) findViewById(R.id.tv_storage_total);
        storageUsedText = (TextView) findViewById(R.id.tv_storage_used);
        // The storage label shows 0% until the first battery broadcast calls updateStorageInfo.
        storageInfoText.setText(String.format(Locale.getDefault(), "%d%%", 0));
        cleanFinishText = (TextView) findViewById(R.id.tv_cleaned_finish);
        FrameLayout lnCpuBoost = findViewById(R.id.btn_cpu_cooler);
        FrameLayout lnRamBoost = findViewById(R.id.btn_ram_boost);
        RelativeLayout lnBatterySaver = (RelativeLayout) findViewById(R.id.btn_battery_saver);
        RelativeLayout lnMemoryBoost = (RelativeLayout) findViewById(R.id.btn_memory_boost);
        RelativeLayout lnAppsManage = (RelativeLayout) findViewById(R.id.btn_apps_manage);
        RelativeLayout lnBigFile = (RelativeLayout) findViewById(R.id.btn_big_file);
        RelativeLayout lnPhoneCooler = (RelativeLayout) findViewById(R.id.btn_phone_cooler);
        RelativeLayout lnAppsLock = (RelativeLayout) findViewById(R.id.btn_app_lock);
        RelativeLayout lnDeviceInfo = (RelativeLayout) findViewById(R.id.btn_device_information);
        RelativeLayout lnBatteryOptimization = (RelativeLayout) findViewById(R.id.btn_battery_optimize);
        RelativeLayout lnAntiTheft = (RelativeLayout) findViewById(R.id.btn_anti_theft);
        lnCpuBoost.setOnClickListener(clickListener);
        lnRamBoost.setOnClickListener(clickListener);
        lnBatterySaver.setOnClickListener(clickListener);
        lnMemoryBoost.setOnClickListener(clickListener);
        lnAppsManage.setOnClickListener(clickListener);
        lnBigFile.setOnClickListener(clickListener);
        lnPhoneCooler.setOnClickListener(clickListener);
        lnAppsLock.setOnClickListener(clickListener);
        lnDeviceInfo.setOnClickListener(clickListener);
        lnBatteryOptimization.setOnClickListener(clickListener);
        lnAntiTheft.setOnClickListener(clickListener);
        ramInfoText = (TextView) findViewById(R.id.tv_ram_info);
        ramFreeText = (TextView) findViewById(R.id.tv_ram_current_free);
        ramTotalText = (TextView) findViewById(R.id.tv_ram_total);
        cpuInfoText = (TextView) findViewById(R.id.tv_cpu_info);
        cpuNoticeText = (TextView) findViewById(R.id.tv_cpu_notice_info);
    }

    /**
     * Fills the RAM ring from the usage percent. For example, 93 paints the ring in the warning
     * colour and animates it to 0.93. Exactly 90 stays green, because the test is strictly greater
     * than 90.
     */
    private void updateRamInfo() {
        int usagePercent = SystemUtils.getMemoryUsagePercent(this);
        long totalRam = SystemUtils.getTotalRam(this);
        long availableRam = SystemUtils.getAvailableRam(this);
        ramInfoText.setText(String.format(Locale.getDefault(), "%d%%", usagePercent));
        // The free amount is passed to the free_percentage format as two parts, the number and its
        // unit.
        ramFreeText.setText(String.format(getString(R.string.free_percentage),
                SizeFormatter.formatSize(availableRam), SizeFormatter.getSizeUnit(availableRam)));
        ramTotalText.setText(SizeFormatter.formatSizeWithUnit(totalRam));
        if (usagePercent > 90) {
            ramProgressBar.setProgressColor(getResources().getColor(R.color.color_warning));
        } else {
            ramProgressBar.setProgressColor(getResources().getColor(R.color.color_green));
        }
        animateRamProgress((float) usagePercent / 100f);
    }

    /**
     * Each size is a block count times the block size. The cast to double comes before the
     * multiplication, so large partitions cannot overflow int. The external volume is added only
     * when it is not emulated, since emulated storage already lives on the data partition.
     */
    private void updateStorageInfo() {
        try {
            StatFs internalStat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            double internalAvailable = (double) internalStat.getAvailableBlocks() * internalStat.getBlockSize();
            double internalTotal = (double) internalStat.getBlockCount() * internalStat.getBlockSize();

            if (!Environment.isExternalStorageEmulated()) {
                StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                double externalTotal = (double) externalStat.getBlockCount() * externalStat.getBlockSize();
                internalTotal += externalTotal;

                double externalAvailable = (double) externalStat.getAvailableBlocks() * externalStat.getBlockSize();
                internalAvailable += externalAvailable;
            }
            storageTotalText.setText(SizeFormatter.formatSizeWithUnit(internalTotal));
            storageUsedText.setText(SizeFormatter.formatSizeWithUnit(internalTotal - internalAvailable));
            // For example, 64 GB total with 16 GB available gives 1 - 0.25 = 0.75, which is shown
            // as 75%. Above 0.95 the ring switches to the warning colour.
            float usedRatio = 1f - (float) internalAvailable / (float) internalTotal;
            storageInfoText.setText(String.format(Locale.getDefault(), "%d%%", (int) (usedRatio * 100f)));
            if (usedRatio > 0.95f) {
                storageProgressBar.setProgressColor(getResources().getColor(R.color.color_warning));
            } else {
                storageProgressBar.setProgressColor(getResources().getColor(R.color.color_green));
            }
            animateStorageProgress(usedRatio);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The value is in Celsius, and the 60-degree warning threshold is checked before any
     * conversion. In Celsius the ring fills against 100, so 45 °C gives 0.45. In Fahrenheit it
     * fills against 212, so 45 °C becomes 113 °F and gives about 0.53.
     */
    private void updateTemperatureInfo() {
        float temperature = SystemUtils.getTemperatureValue(this.isCoolingDown, BatteryInfo.temperature);
        if (temperature > 60) {
            cpuNoticeText.setText(R.string.temperature_high);
            cpuNoticeText.setTextColor(getResources().getColor(R.color.color_warning));
            cpuProgressBar.setProgressColor(getResources().getColor(R.color.color_warning));
        } else {
            cpuNoticeText.setText(R.string.temperature_normal);
            cpuNoticeText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
            cpuProgressBar.setProgressColor(getResources().getColor(R.color.color_green));
        }
        if (this.useCelsius) {
            cpuInfoText.setText(String.format(Locale.getDefault(), "%d°C", (int) temperature));
            animateCpuProgress(temperature / 100f);
        } else {
            temperature = temperature * 1.8f + 32f;
            cpuInfoText.setText(String.format(Locale.getDefault(), "%d°F", (int) temperature));
            animateCpuProgress(temperature / 212f);
        }
    }

    /**
     * Saves the device's current language in lower case, as the fallback applyLanguage uses when
     * the chosen language is "N/A". It runs last in onCreate because applyLanguage needs
     * junkCleaner and the views.
     */
    private void saveDefaultLanguage() {
        prefs.updateStaticValueString("COLUMN_SETTING_LANGUAGE_DEFAULT", this.getResources().getConfiguration().locale.getLanguage().toLowerCase());
        applyLanguage();
    }

    /**
     * Colours the status bar. The navigation bar is coloured too, but only in forced night mode
     * and from API 21. The listed icons are tinted with colours from the current theme's
     * resources.
     */
    private void applyThemeColors() {
        SystemUtils.applyStatusBarColor(this.getWindow(), this.getApplicationContext(), this.findViewById(R.id.view_status_bar), this.getResources().getColor(R.color.color_main_bg));
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES && Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.color_main_bg));
        }
        ((ImageView) this.findViewById(R.id.img_bg_storage_info)).setColorFilter(this.getResources().getColor(R.color.color_img_bg_storage_info));
        ((ImageView) this.findViewById(R.id.icon_setting)).setColorFilter(this.getResources().getColor(R.color.color_icon_setting));

        ((ImageView) this.findViewById(R.id.ic_big_file)).setColorFilter(this.getResources().getColor(R.color.color_icon_setting));
        ((ImageView) this.findViewById(R.id.icon_cpu)).setColorFilter(this.getResources().getColor(R.color.color_icon_setting));
        ((ImageView) this.findViewById(R.id.icon_ram)).setColorFilter(this.getResources().getColor(R.color.color_icon_setting));
        ((ImageView) this.findViewById(R.id.ic_battery_saver)).setColorFilter(this.getResources().getColor(R.color.color_icon_setting));
    }

    /**
     * Animates the RAM ring toward the target over 1.5 seconds. The marker jumps to the target at
     * once. The storage and CPU rings use the same pattern.
     */
    private void animateRamProgress(float progress) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ramProgressBar, "progress", progress);
        animator.setDuration(1500L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the final value directly, so the ring rests exactly on the target once the
                // animation ends.
                ramProgressBar.setProgress(progress);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.reverse();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Copies each animated value onto the ring as the animation runs.
                ramProgressBar.setProgress((Float) valueAnimator.getAnimatedValue());
            }
        });
        // The marker shows the target right away, while the arc is still moving toward it.
        ramProgressBar.setMarkerProgress(progress);
        animator.start();
    }
    /**
     * Registered in onResume and removed in onPause. Battery-changed is a sticky broadcast, so
     * registering delivers the current value at once, and every resume fills all three rings. Each
     * later broadcast refreshes storage and RAM as well as temperature.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            try {
                String action = intent.getAction();
                if (action.equalsIgnoreCase("android.intent.action.BATTERY_CHANGED")) {
                    // The extra is in tenths of a degree: 312 becomes 31.2. A missing extra gives
                    // 0.
                    BatteryInfo.temperature = (float) intent.getIntExtra("temperature", 0) / 10;
                    updateStorageInfo();
                    updateRamInfo();
                    updateTemperatureInfo();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Checks each string with SystemUtils.isAppInstalled and stores the first one that passes in
     * grantedPermission. An empty array, or no match, returns false and leaves the field
     * unchanged.
     */
    private boolean findGrantedPermission(String[] permissions) {
        for (String permission : permissions) {
            if (SystemUtils.isAppInstalled(permission, this.getApplicationContext())) {
                this.grantedPermission = permission;
                return true;
            }
        }
        return false;
    }

    /**
     * Same animation as animateRamProgress, applied to the storage ring.
     */
    private void animateStorageProgress(float progress) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(storageProgressBar, "progress", progress);
        animator.setDuration(1500L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                storageProgressBar.setProgress(progress);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.reverse();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                storageProgressBar.setProgress((Float) valueAnimator.getAnimatedValue());
            }
        });
        storageProgressBar.setMarkerProgress(progress);
        animator.start();
    }

    /**
     * The prompt under the junk tile. It is looked up in initViews, and startBackgroundServices
     * and refreshCleanState show it with touch_to_clean.
     */
    private TextView cleanFinishText;

    /**
     * Same animation as animateRamProgress, applied to the CPU ring with the ratio already scaled
     * to the chosen unit.
     */
    private void animateCpuProgress(float progress) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(cpuProgressBar, "progress", progress);
        animator.setDuration(1500L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cpuProgressBar.setProgress(progress);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.reverse();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                cpuProgressBar.setProgress((Float) valueAnimator.getAnimatedValue());
            }
        });
        cpuProgressBar.setMarkerProgress(progress);
        animator.start();
    }

    /**
     * While the shown flag is unset, it posts the new-feature dialog 500 ms later and keeps it in
     * the shared dialog field. Once the flag is set, it reads the version name instead. It is
     * reached from checkOverlayPermission and from onResume after markNeedsRefresh.
     */
    public void showNewFeatureTip() {
        boolean newFeatureShown = prefs
                .getStaticBoolean("COLUMN_IS_SHOWED_NEW_FEATURE");
        if (!newFeatureShown) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ActivityPhoneCleaner.this.dialog = new DialogManager(
                            ActivityPhoneCleaner.this);
                    ActivityPhoneCleaner.this.dialog
                            .showNewFeatureDialog(prefs);
                }
            }, 500);
        } else {
            loadVersionName();
        }
    }

    /**
     * Forwards to the junk controller, which is created in onCreate. Calls made before that would
     * throw.
     */
    public void updateSelectedSize(double size) {
        junkCleaner.setCacheSize(size);
    }

    /**
     * Passes the group and child positions unchanged to the junk controller's clean dialog.
     */
    public void showCleanDialog(int groupPos, int childPos) {
        junkCleaner.showCleanDialog(groupPos, childPos);
    }

    @Override
    public void onContentShown() {
    }

    @Override
    public void onSplashHidden() {

        // Must be set before the manual onResume call. Otherwise the guarded part would return
        // early, and the language, settings and battery receiver would never be set up.
        isReady = true;
        onResume();
        loadNativeAd();
        // The 500 ms delay lets the resume and the ad load go first, before any permission dialog
        // appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityPhoneCleaner.this.requestPermissions();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result code 101 goes back to the junk controller so it can read the cache size.
            if (requestCode == 101) {
                junkCleaner.onCacheSizeResult(requestCode);
            }
            // After either settings screen, it checks storage again. If still missing, it asks for
            // write access under code 1003, and that answer comes back through
            // onRequestPermissionsResult. Otherwise it refreshes right away.
            if (requestCode == 1004 || requestCode == 1003) {
                if (!SystemUtils.hasStoragePermission(this.getApplicationContext())) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1003);
                } else {
                    refreshCleanState();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in this order: ignore the press while the splash is up or exit has begun; let an open
     * clean panel close first; show the rate dialog on every press while online and unrated;
     * otherwise exit on a second press within one second. For example, presses 700 ms apart exit,
     * while presses 1200 ms apart show the toast each time.
     */
    @Override
    public void onBackPressed() {
        if (!isReady || isExiting) {
            return;
        }
        if (junkCleaner.hideCleanPanel()) {
            return;
        }
        if (SystemUtils.isNetworkConnected(this.getApplicationContext()) && !prefs.getStaticBoolean("COLUMN_IS_RATED")) {
            dialog = new DialogManager(this);
            dialog.showRateAppDialog(true, prefs);
        } else {
            if (lastBackPressTime + 1000L > System.currentTimeMillis()) {
                showExitAd();
            } else {
                Toast.makeText(this.getApplicationContext(), R.string.press_once_again_to_exit, Toast.LENGTH_LONG).show();
            }
        }
        // Updated on every press that gets this far, including presses that only showed the rate
        // dialog.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {

        // prefs must exist before applyDarkMode reads it.
        prefs = new SuperCleanerDbHelper(this.getApplicationContext());
        applyDarkMode();
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_phone_cleaner);

        SDKFaceBook.init(this);
        onLoadFlurry();
        adSettings = new AdSettings(this);
        textStyler = new TextStyler(this);
        // The splash reports back through this activity's callback methods. That is how isReady is
        // eventually set.
        splashView = new SplashScreenView(this, adSettings, textStyler);
        splashView.setCallback(this);
        
        // Later steps depend on the views looked up here, especially cleanFinishText.
        initViews();
        
        startBackgroundServices();
        
        applyThemeColors();
        
        applyTextStyles();
        
        // Built after initViews, and before saveDefaultLanguage, whose applyLanguage call
        // refreshes this controller's texts.
        junkCleaner = new JunkCleanController(this, prefs, textStyler, adSettings);
        
        exitScreen = new ExitScreenView(this, adSettings, textStyler);
        
        saveDefaultLanguage();

    }

    /**
     * Closes the database, releases the junk ad and clears the cache files, logging any failure.
     * It then asks for garbage collection and ends the whole app process.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        try {
            if (prefs != null) {
                prefs.closeDatabase();
                prefs = null;
            }
            junkCleaner.releaseAd();
            clearCacheFiles();
        } catch (Exception e) {

            e.printStackTrace();
        }
        Runtime.getRuntime().gc();
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    public void onPause() {
        super.onPause();

        // Before the splash hides, the receiver was never registered, so there is nothing to
        // remove.
        if (!isReady) {
            return;
        }
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        super.onRequestPermissionsResult(requestCode, permissions, grants);
        // Runs whatever the user answered. refreshCleanState checks both permissions again itself.
        refreshCleanState();
    }

    /**
     * The part above the isReady check runs even during the splash: it hides the gift view and
     * shows any pending tip. After it, the method reloads language, temperature unit and cool-down
     * window, registers the receiver, and hides the native ad if ads have been switched off.
     */
    @Override
    public void onResume() {

        super.onResume();
        splashView.hideGiftIfNoAd();
        if (needsRefresh) {
            needsRefresh = false;
            showNewFeatureTip();
        }
        if (!isReady) {
            return;
        }

        try {

            applyLanguage();
            useCelsius = prefs.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS");
            // For example, a cool-down 200000 ms ago gives true and one 400000 ms ago gives false.
            // The limit is 300000 ms, five minutes.
            isCoolingDown = !(System.currentTimeMillis() - prefs.getStaticLong("COLUMN_TIME_COOL_DOWN") > 300000f);
            registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));

            if (!AdChecker.AdGate.isAdEnabled(this) && nativeAdView != null) {
                nativeAdView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * A stored choice of "N/A" means use the saved default language. A value with a space splits
     * into language and country, so "pt BR" gives Locale("pt","BR") and "fr" gives Locale("fr").
     */
    public void applyLanguage() {
        String def = null, select = null;
        select = prefs.getStaticString("COLUMN_SETTING_LANGUAGE");
        def = prefs.getStaticString("COLUMN_SETTING_LANGUAGE_DEFAULT");
        if (select.equalsIgnoreCase("N/A")) {
            select = def;
        }
        String[] pieces = select.split(" ");
        Locale locale = null;
        if (pieces.length > 1) {
            locale = new Locale(pieces[0], pieces[1]);
        } else {
            locale = new Locale(pieces[0]);
        }
        // Changes the process default locale and the base context's resources. The labels below
        // are then set again, because text already on screen does not change by itself.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
        ((TextView) this.findViewById(R.id.tv_storage)).setText(R.string.storage);
        ((TextView) this.findViewById(R.id.tv_junk_found)).setText(R.string.junk_found);
        ((TextView) this.findViewById(R.id.tv_battery_saver)).setText(R.string.battery);
        ((TextView) this.findViewById(R.id.tv_memory_boost)).setText(R.string.boost_phone);
        ((TextView) this.findViewById(R.id.tv_apps_manage)).setText(R.string.app_manager);
        ((TextView) this.findViewById(R.id.tv_big_file)).setText(R.string.big_file_clean);
        ((TextView) this.findViewById(R.id.tv_phone_cooler)).setText(R.string.phone_cooler);
        ((TextView) this.findViewById(R.id.tv_app_lock)).setText(R.string.app_lock);
        ((TextView) this.findViewById(R.id.tv_device_information)).setText(R.string.device_information);
        ((TextView) this.findViewById(R.id.tv_anti_theft)).setText(R.string.anti_theft);
        ((TextView) this.findViewById(R.id.tv_battery_optimize)).setText(R.string.battery_optimization);
        // Lets the junk controller reload its own strings in the new locale.
        junkCleaner.refreshTexts();
    }

    /**
     * Replaces the dialog field in every case. When offline it returns before versionName is
     * touched, leaving it as it was.
     */
    public void loadVersionName() {
        dialog = new DialogManager(this);
        boolean isConnected = SystemUtils.isNetworkConnected(this.getApplicationContext());
        if (!isConnected) {
            return;
        }
        try {
            PackageManager manager = this.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            this.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
	/**
	 * Recursively deletes the app's "cache" folder, found next to the cache directory inside the
	 * app's data directory. It then deletes the top-level entries of the external cache folder and
	 * the folder itself. If the data directory cannot be listed, it returns before reaching the
	 * external part.
	 */
	public void clearCacheFiles() {
        File cacheDir = getCacheDir();
        if (cacheDir != null && cacheDir.getParent() != null) {
            File appDir = new File(cacheDir.getParent());
            if (appDir.exists()) {
                String[] children = appDir.list();
                if (children == null) {
                    return;
                }
                for (String child : children) {
                    if (child.equals("cache")) {
                        SystemUtils.deleteRecursively(new File(appDir, child));
                    }
                }
            }
            File externalDir = getExternalCacheDir();
            if (externalDir != null && externalDir.listFiles() != null) {
                for (File file : externalDir.listFiles()) {

                    if (file != null) {
                        file.delete();
                    }
                }
                externalDir.delete();
            }
        }
    }
    /**
     * Forwards to the junk controller, which owns the cleaning itself.
     */
    public void startCleaning() {
        junkCleaner.startCleaning();
    }
    /**
     * Runs only while no ad view is held and ads are enabled. The field is set before loading, so
     * later calls skip loading even if this attempt threw.
     */
    public void loadNativeAd() {
        if (nativeAdView == null && AdChecker.AdGate.isAdEnabled(this)) {
            try {
                nativeAdView = (NativeAdView) this.findViewById(R.id.card_native_ad);
                nativeAdView.loadAd(logTag, true, true);
            } catch (Exception e) {
                Log.i(logTag, "Exception = " + e.getMessage());
            }
        }
    }
    /**
     * Forwards to the junk controller so it drops the cleaned entry.
     */
    public void removeCleanedItem() {
        junkCleaner.removeItem();
    }
    /**
     * With neither permission it only shows the touch-to-clean prompt. With either one, it starts
     * a scan on the UI thread unless a clean in the last five minutes has set
     * BatteryInfo.scanning. It then either uses up pendingJunkCheck or goes on to the overlay
     * check.
     */
    public void refreshCleanState() {
        boolean permissionGranted = SystemUtils.hasUsageStatsPermissionO(this);
        boolean storagePermission = SystemUtils.hasStoragePermission(this);
        if (!permissionGranted && !storagePermission) {
            cleanFinishText.setText(R.string.touch_to_clean);
            cleanFinishText.setVisibility(View.VISIBLE);
        } else {
            if (!BatteryInfo.scanning) {
                ActivityPhoneCleaner.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        junkCleaner.startScan();
                    }
                });
            }
        }
        if (pendingJunkCheck) {
            pendingJunkCheck = false;
        } else {
            checkOverlayPermission();
        }
    }
    /**
     * Makes the next onResume show the new-feature tip again.
     */
    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    /**
     * Must follow initViews, because cleanFinishText is set there.
     */
    public void applyTextStyles() {
        textStyler.setRegular((TextView) this.findViewById(R.id.title_name));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_storage_info));
        textStyler.setBold((TextView) this.findViewById(R.id.tv_storage_used));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_storage_space));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_storage_total));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_storage));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_junk_found_value_main));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_junk_found));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_junk_found_clean));
        textStyler.setRegular(cleanFinishText);
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_ram_info));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_ram));
        textStyler.setBold((TextView) this.findViewById(R.id.tv_ram_current_free));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_ram_space));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_ram_total));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_cpu));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_cpu_info));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_cpu_notice_info));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_battery_saver));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_phone_cooler));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_app_lock));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_big_file));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_memory_boost));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_apps_manage));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_device_information));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_anti_theft));
        textStyler.setRegular((TextView) this.findViewById(R.id.tv_battery_optimize));
    }

    /**
     * isExiting is set before handleExit runs, so repeated calls start the exit screen only once.
     * The flag stays set even if handleExit throws.
     */
    public void showExitAd() {
        try {
            if (!isExiting) {
                isExiting = true;
                exitScreen.handleExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One listener for every tile, branching on the view id. Any exception in a branch is logged
     * and the tap is dropped.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ignore taps that come within 300 ms of the previous one
            if (System.currentTimeMillis() - lastClickTime < 300L) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            try {
                Intent intent;
                switch (view.getId()) {
                    // The RAM tile and the memory tile open the same screen, with EXTRA_KILL false
                    // and request code 1.
                    case R.id.btn_ram_boost:
                    case R.id.btn_memory_boost
                            :
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityMemoryBoost.class);
                        intent.putExtra("EXTRA_KILL", false);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    // The CPU tile and the cooler tile open the same screen, in the same way as
                    // the memory pair.
                    case R.id.btn_cpu_cooler:
                    case R.id.btn_phone_cooler
                            :
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityPhoneCooler.class);
                        intent.putExtra("EXTRA_KILL", false);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_setting:
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivitySetting.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_clean_junk:
                        boolean usageStats = SystemUtils.hasUsageStatsPermissionO(ActivityPhoneCleaner.this.getApplicationContext());
                        boolean storage = SystemUtils.hasStoragePermission(ActivityPhoneCleaner.this.getApplicationContext());
                        // Either permission is enough here, whereas requestPermissions wants both
                        // before it refreshes.
                        if (usageStats || storage) {
                            // Cleaned within five minutes: this tap starts the scan on the dashboard
                            // and the next one opens the panel, as after an automatic scan.
                            if (BatteryInfo.scanning) {
                                BatteryInfo.scanning = false;
                                ActivityPhoneCleaner.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        junkCleaner.startScan();
                                    }
                                });
                            } else {
                                junkCleaner.showCleanPanel();
                            }
                        } else {
                            // Marks this flow so the refresh that follows the permission dialog
                            // skips the overlay check.
                            pendingJunkCheck = true;
                            new DialogManager(ActivityPhoneCleaner.this).showAppPermissionDialog(false, false);
                        }
                        break;
                    case R.id.btn_battery_saver:
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityBattery.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_anti_theft:
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityAntiTheft.class);
                        // Starts in a new task and passes mode 1 to the anti-theft screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("EXTRA_MODE", 1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_app_lock:
                        String password = prefs.getStaticString("KEY_PASSWORD");
                        // With no stored password the user sets one first. Otherwise the lock home
                        // opens with its lock screen shown.
                        if (password == null || password.isEmpty()) {
                            intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivitySetPassword.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityAppsLockHome.class);
                            intent.putExtra("FLAG_SHOW_LOCK_SCREEN", true);
                            startActivity(intent);
                        }
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_device_information:
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityDeviceInformation.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_big_file:
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityBigFiles.class);
                        intent.putExtra("EXTRA_KILL", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_battery_optimize:
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityBatteryOptimize.class);
                        intent.putExtra("EXTRA_KILL", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_apps_manage:
                        intent = new Intent(ActivityPhoneCleaner.this.getApplicationContext(), ActivityAppsManager.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
