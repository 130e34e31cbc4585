/*
 * Runs as a long-lived background service that listens for battery, screen and user-present events
 * and for this app's own actions through one receiver, and turns them into notifications, screens
 * and actions. Each battery change refreshes the shared BatteryInfo values and redraws the
 * foreground notification. It also records hourly battery history and charging sessions through
 * the database helper. It then compares charge state, level, memory use and temperature against
 * thresholds, using stored flags so each alert is posted once and cleared when its condition ends.
 * An unplug with anti-theft enabled opens the anti-theft screen and starts a countdown whose
 * expiry sounds an alarm with audio, vibration and a flashing torch until a stop broadcast
 * arrives. A background task kills other packages' background processes for smart charging, the
 * battery saver or screen off, skipping this app and a stored ignore list.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.ActivityPhoneCleaner;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBattery;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBatteryOptimize;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivitySmartCharging;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.ActivityBatteryUsage;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.model.AppPowerItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityAntiTheft;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityFlashLight;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityMemoryBoost;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityNotificationToolbar;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityPhoneCooler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityPowerModeNotice;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatterySaverController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.ChargeLabels;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Only started, never bound, since onBind returns null; values that must outlive one instance,
 * such as the kill-task timestamps, the presence flag and the anti-theft trigger, are static.
 */
public class SuperCleanerService extends Service {
    /**
     * Ten minutes in milliseconds (10000 × 60 = 600000). While smart charging is marked launched,
     * a new kill task starts only once this much time has passed since the last one.
     */
    private final static long TIME_SMART_CHARGE_REPEAT = 10000 * 60;
    /**
     * The same ten-minute spacing for kill tasks while the battery saver is marked launched; it
     * has its own timestamp, so the two schedules don't delay each other.
     */
    private final static long TIME_BATTERY_SAVER_REPEAT = 10000 * 60;

    /**
     * Static and starting at 0, so the first check in a process passes at once, and a recreated
     * service in the same process keeps the spacing.
     */
    private static long lastSmartChargeTime;
    private static long lastBatterySaverTime;
    /**
     * Application context set in onCreate; channel registration, overlay checks and the app name
     * for the toolbar channel go through it.
     */
    private Context appContext;
    /**
     * Database-backed settings and history store, created in onCreate and closed and set to null
     * in onDestroy; nearly every method here reads or writes it.
     */
    private SuperCleanerDbHelper settings;
    /**
     * The "config" preferences, assigned by recordBatteryHistory on each battery event;
     * mergeBatteryHistory reads this field and relies on that assignment having happened first.
     */
    private SharedPreferences preferences = null;
    /**
     * Most recent kill task; startKillTask checks its status so that no more than one runs at a
     * time.
     */
    private ProcessKillTask killTask;
    /**
     * Static so it survives recreation of the service; cleared on screen off, set on user present,
     * and read by the smart-charging and history launches and by the anti-theft reopen check.
     */
    private static boolean isUserPresent = true;
    /**
     * Process names the kill task leaves alone; replaced from the database at the start of each
     * run.
     */
    public ArrayList<String> keepProcessNames = new ArrayList<>();
    /**
     * Legacy camera used only below Android M, where the torch is driven through its parameters;
     * the flash thread opens it and the alarm stop releases it.
     */
    private Camera camera;
    private Parameters cameraParameters;
    private MediaPlayer alarmPlayer;
    private AudioManager audioManager;
    /**
     * Music-stream volume read when the alarm starts, written back by stopAntiTheftAlarm.
     */
    private int savedVolume = 0;
    /**
     * Alarm worker threads. Each loops while antiTheftRunning is true, and each is interrupted and
     * set to null in stopAntiTheftAlarm.
     */
    private Thread flashThread = null;
    private Thread vibrateThread = null;
    private Thread volumeThread = null;
    /**
     * Unlock countdown started on an unplug; cancelled by the stop broadcast or by onDestroy.
     */
    private CountDownTimer antiTheftTimer;
    /**
     * True from startAntiTheftAlarm until stopAntiTheftAlarm; the alarm threads poll it to know
     * when to end.
     */
    private boolean antiTheftRunning = false;
    /**
     * True while the unlock countdown may still fire. Clearing it makes an onFinish that is
     * already queued do nothing, even if cancel comes too late.
     */
    private boolean countdownRunning = false;
    /**
     * Static; set true on the check that sees the plug go from connected to disconnected, and
     * false on the next check.
     */
    private static boolean antiTheftTriggered;
    /**
     * Plug value from the previous check. Starting at 0 means a device that is already unplugged
     * when the service starts is not read as an unplug.
     */
    private int lastPlugged = 0;
    /**
     * Fetched again by each torch call on Android M and up; cameraId is always the first id in the
     * camera list.
     */
    private CameraManager cameraManager;
    private String cameraId;

    /**
     * Shows a custom notification.
     *
     * @param notifyId       notification id
     * @param smallIcon      small icon
     * @param bgImage        background image
     * @param iconImage      notification icon image
     * @param title          title
     * @param content        content
     * @param tapTarget      type of the activity opened on tap
     */
    private void showNotification(int notifyId, int smallIcon, int bgImage, int iconImage, String title, String content, int tapTarget) {
        // Without a notification manager nothing can be posted, so the call returns quietly.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Shared by these alerts and the toolbar notification, so both appear under one channel.
        String channelId = "SuperCleaner";
        // Channels exist only from Android O, so it is registered only there, on every call; the
        // builder uses the id on all versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW, "Super Cleaner Service");
        }
        // The compat builder accepts a channel id on every version and ignores it before O.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        notificationBuilder.setSmallIcon(smallIcon);
        // Title is the app name with the id appended, e.g. id 1091 gives the name followed by
        // "1091"; the visible text comes from the custom layout below.
        notificationBuilder.setContentTitle(getString(R.string.app_name) + notifyId);

        // Each call inflates a fresh layout description, so settings from an earlier alert don't
        // carry over.
        RemoteViews viewNotification = new RemoteViews(getPackageName(), R.layout.view_notification_normal);
        // Id 1099 is the charging-history notice. Its content line is replaced by the history
        // block, filled from the session values that recordBatteryHistory stores before it calls
        // showChargingHistory.
        if (notifyId == 1099) {
            viewNotification.setViewVisibility(R.id.tv_notify_content, View.GONE);
            viewNotification.setViewVisibility(R.id.view_charging_history, View.VISIBLE);
            int levelFrom = settings.getStaticInt("KEY_HISTORY_LEVEL_START_CHARGE");
            int levelTo = settings.getStaticInt("KEY_HISTORY_LEVEL_END_CHARGE");
            // E.g. a start level of 20 and an end level of 85 show "20% ~ 85%"; "%%" prints a
            // literal percent sign.
            String level = String.format(Locale.getDefault(), "%d%% ~ %d%%", levelFrom, levelTo);
            String duration = SystemUtils.formatDuration(settings.getStaticLong("KEY_HISTORY_DURATION"));
            viewNotification.setTextViewText(R.id.tv_charge_quantity, level);
            viewNotification.setTextViewText(R.id.tv_charge_time, duration);
        } else {
            // Every other alert shows the plain content line and hides the history block.
            viewNotification.setViewVisibility(R.id.tv_notify_content, View.VISIBLE);
            viewNotification.setViewVisibility(R.id.view_charging_history, View.GONE);
        }


        Intent intent = null;
        // tapTarget picks the screen opened on tap; a value outside 1 to 9 leaves intent null.
        switch (tapTarget) {
            // Opened from the notification, smart charging hides its settings button; the overlay
            // launch in showSmartCharging passes true.
            case 1:
                intent = new Intent(this, ActivitySmartCharging.class);
                intent.putExtra("EXTRA_SHOW_BUTTON_SETTING", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Auto-cancel removes the alert once it is tapped.
                notificationBuilder.setAutoCancel(true);
                break;

            case 2:
                intent = new Intent(this, ActivityBatteryOptimize.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationBuilder.setAutoCancel(true);
                break;

            case 3:
                intent = new Intent(this, ActivityPhoneCleaner.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationBuilder.setAutoCancel(true);
                break;

            case 4:
                intent = new Intent(this, ActivityMemoryBoost.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationBuilder.setAutoCancel(true);
                break;
            case 5:
                intent = new Intent(this, ActivityPhoneCooler.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationBuilder.setAutoCancel(true);
                break;

            case 6:
                intent = new Intent(this, ActivityAntiTheft.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("EXTRA_MODE", 0);
                // Ongoing, so the anti-theft notice can't be swiped away; it is removed by
                // cancelNotification(1096) when the stop broadcast arrives.
                notificationBuilder.setOngoing(true);
                break;

            // Targets 7 and 8 both open the power-mode notice: 7 comes from the schedule broadcast
            // and 8 from enableBatterySaver.
            case 7:
            case 8:
                intent = new Intent(this, ActivityPowerModeNotice.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationBuilder.setOngoing(true);
                // Ongoing blocks swiping the notice away, while auto-cancel still removes it when
                // tapped.
                notificationBuilder.setAutoCancel(true);
                break;

            case 9:
                // Target 9 is used only by the charging-history notice, id 1099.
                intent = new Intent(this, ActivityBatteryUsage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationBuilder.setAutoCancel(true);
                break;
        }

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, 0);
        notificationBuilder.setContent(viewNotification);
        notificationBuilder.setContentIntent(pendingIntent);
        // RemoteViews only records these calls and build applies them later, so they can come
        // after setContent.
        viewNotification.setImageViewResource(R.id.bg_icon, bgImage);
        viewNotification.setImageViewResource(R.id.icon_notify, iconImage);
        viewNotification.setTextViewText(R.id.tv_notify_title, title);
        viewNotification.setTextViewText(R.id.tv_notify_content, content);

        // Theme 0 hides both backgrounds. Theme 1 shows the light background with the same text
        // colours as theme 0. Any other value shows the dark background with the dark-theme text
        // colours.
        if (settings.getStaticFloat("COLUMN_NOTIFICATION_THEME_TYPE") == 0) {
            viewNotification.setViewVisibility(R.id.bg_light, View.GONE);
            viewNotification.setViewVisibility(R.id.bg_dark, View.GONE);
            viewNotification.setTextColor(R.id.tv_notify_title, getResources().getColor(R.color.color_text_item_setting));
            viewNotification.setTextColor(R.id.tv_notify_content, getResources().getColor(R.color.color_text_sub_item_setting));
            viewNotification.setTextColor(R.id.tv_charge_quantity, getResources().getColor(R.color.color_text_sub_item_setting));
            viewNotification.setTextColor(R.id.tv_charge_time, getResources().getColor(R.color.color_text_sub_item_setting));
        } else if (settings.getStaticFloat("COLUMN_NOTIFICATION_THEME_TYPE") == 1) {
            viewNotification.setViewVisibility(R.id.bg_light, View.VISIBLE);
            viewNotification.setViewVisibility(R.id.bg_dark, View.GONE);
            viewNotification.setTextColor(R.id.tv_notify_title, getResources().getColor(R.color.color_text_item_setting));
            viewNotification.setTextColor(R.id.tv_notify_content, getResources().getColor(R.color.color_text_sub_item_setting));
            viewNotification.setTextColor(R.id.tv_charge_quantity, getResources().getColor(R.color.color_text_sub_item_setting));
            viewNotification.setTextColor(R.id.tv_charge_time, getResources().getColor(R.color.color_text_sub_item_setting));
        } else {
            viewNotification.setViewVisibility(R.id.bg_light, View.GONE);
            viewNotification.setViewVisibility(R.id.bg_dark, View.VISIBLE);
            viewNotification.setTextColor(R.id.tv_notify_title, getResources().getColor(R.color.color_text_actionbar_dark));
            viewNotification.setTextColor(R.id.tv_notify_content, getResources().getColor(R.color.color_text_title_actionbar_dark));
            viewNotification.setTextColor(R.id.tv_charge_quantity, getResources().getColor(R.color.color_text_title_actionbar_dark));
            viewNotification.setTextColor(R.id.tv_charge_time, getResources().getColor(R.color.color_text_title_actionbar_dark));
        }

        // Posting under an id that is already shown replaces that notification, so each alert id
        // appears no more than once.
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    /**
     * One receiver for system battery, screen and presence events and for this app's own actions.
     * It runs on the main thread, and checkAntiTheft runs after every intent that passes the null
     * checks.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // A missing context, intent or action ends the call before the database is touched.
            if (context == null || intent == null || getApplicationContext() == null || intent.getAction() == null) {
                return;
            }
            try {
                int actionCode;
                final String action = intent.getAction();
                // Maps action strings to small codes for the second switch. ACTION_SCREEN_ON,
                // which onCreate registers, and any other action get -1, so they only reach
                // checkAntiTheft.
                switch (action) {
                    case Intent.ACTION_BATTERY_CHANGED:
                        actionCode = 0;
                        break;
                    case "SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE":
                        actionCode = 1;
                        break;
                    case "SUPER_CLEANER_CREATE_NOTIFICATION":
                        actionCode = 2;
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        actionCode = 3;
                        break;
                    case "BROADCAST_ANTI_THEFT":
                        actionCode = 4;
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        actionCode = 5;
                        break;

                    default:
                        actionCode = -1;
                        break;
                }

                switch (actionCode) {
                    case 0:
                        // BatteryInfo is static state read by the notification builders and the
                        // anti-theft check. Missing extras give a level of 0 and a plugged and
                        // status value of -1.
                        BatteryInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        // Temperature arrives in tenths of a degree Celsius, e.g. 325 becomes
                        // 32.5.
                        BatteryInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
                        BatteryInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        BatteryInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // Rebuilds the foreground notification on every battery tick: the toolbar
                        // one (id 1000) when it is enabled, otherwise the plain one (id 1002).
                        if (settings.getStaticBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR")) {
                            SuperCleanerService.this.showToolbarNotification();
                        } else {
                            startForegroundNotification();
                        }

                        // Widget refresh and history recording run on every tick, before the alert
                        // checks below.
                        sendWidgetUpdate();
                        recordBatteryHistory(context, BatteryInfo.level, BatteryInfo.status);
                        // smart charging show and hide
                        if (BatteryInfo.plugged > 0 && !settings.getStaticBoolean("COLUMN_BATTERY_SMART_CHARGE_LAUNCHED") && BatteryInfo.status != BatteryManager.BATTERY_STATUS_FULL) {
                            // On plug-in, when charging isn't yet handled and the battery isn't
                            // full, a background app with smart charge enabled gets the
                            // smart-charging screen or its notification. Otherwise the notice is
                            // posted once. Both paths mark the launch, so later ticks skip this
                            // until unplug.
                            if (isAppInBackground() && settings.getStaticBoolean("COLUMN_ENABLE_SMART_CHARGE")) {
                                settings.updateStaticValueBoolean("COLUMN_BATTERY_SMART_CHARGE_LAUNCHED", true);
                                settings.updateStaticValueBoolean("COLUMN_SMART_CHARGE_NOTIFY_SHOW", false);
                                SuperCleanerService.this.showSmartCharging();

                            } else if (!settings.getStaticBoolean("COLUMN_SMART_CHARGE_NOTIFY_SHOW")) {
                                settings.updateStaticValueBoolean("COLUMN_BATTERY_SMART_CHARGE_LAUNCHED", true);
                                settings.updateStaticValueBoolean("COLUMN_SMART_CHARGE_NOTIFY_SHOW", true);
                                SuperCleanerService.this.showNotification(1091,
                                        R.drawable.icon_smart_charging,
                                        R.drawable.shape_bg_notify_fast_charge,
                                        R.drawable.icon_smart_charging,
                                        getString(R.string.fast_charge),
                                        getString(R.string.touch_for_faster_charging),
                                        1);
                            }
                        } else if (BatteryInfo.plugged == 0) {

                            // Unplugging clears the notice and both flags, so the next plug-in
                            // starts over. A plugged value of -1, a missing extra, matches neither
                            // branch and changes nothing.
                            SuperCleanerService.this.cancelNotification(1091);
                            settings.updateStaticValueBoolean("COLUMN_SMART_CHARGE_NOTIFY_SHOW", false);
                            settings.updateStaticValueBoolean("COLUMN_BATTERY_SMART_CHARGE_LAUNCHED", false);
                        }

                        // set timer for kill task
                        if (settings.getStaticBoolean("COLUMN_BATTERY_SMART_CHARGE_LAUNCHED")
                                && System.currentTimeMillis() - lastSmartChargeTime > TIME_SMART_CHARGE_REPEAT) {
                            // The timestamp is taken before starting. E.g. ticks at 0 s and 30 s
                            // start only one task; the next can start after 600 s.
                            lastSmartChargeTime = System.currentTimeMillis();
                            startKillTask();
                        }

                        // low battery show and hide
                        int batterySaverLevel = settings.getStaticInt("COLUMN_BATTERY_SAVER_LEVEL");
                        // Unplugged and at or below the stored level, e.g. 15 against 20. With the
                        // saver enabled and not yet launched, the saver runs and the notice flag
                        // is set, so the branch below doesn't also post. Without the saver, only
                        // the low-battery notice is posted, once.
                        if (BatteryInfo.plugged == 0
                                && BatteryInfo.level <= batterySaverLevel
                                && settings.getStaticBoolean("COLUMN_ENABLE_BATTERY_SAVER")
                                && !settings.getStaticBoolean("COLUMN_BATTERY_SAVER_LAUNCHED")) {
                            settings.updateStaticValueBoolean("COLUMN_BATTERY_SAVER_LAUNCHED", true);
                            enableBatterySaver();
                            settings.updateStaticValueBoolean("COLUMN_BATTERY_SAVER_NOTIFY_SHOW", true);

                        } else if (BatteryInfo.plugged == 0
                                && BatteryInfo.level <= batterySaverLevel
                                && !settings.getStaticBoolean("COLUMN_BATTERY_SAVER_NOTIFY_SHOW")) {
                            settings.updateStaticValueBoolean("COLUMN_BATTERY_SAVER_NOTIFY_SHOW", true);
                            SuperCleanerService.this.showNotification(1092,
                                    R.drawable.icon_notify_low,
                                    R.drawable.shape_bg_notify_battery_low,
                                    R.drawable.icon_notify_low,
                                    getString(R.string.battery_low),
                                    getString(R.string.touch_for_extend_battery_life),
                                    2);

                        } else if (BatteryInfo.plugged != 0) {

                            // Any nonzero plug value, including -1, clears the low-battery notice
                            // and both flags for the next discharge.
                            SuperCleanerService.this.cancelNotification(1092);
                            settings.updateStaticValueBoolean("COLUMN_BATTERY_SAVER_NOTIFY_SHOW", false);
                            settings.updateStaticValueBoolean("COLUMN_BATTERY_SAVER_LAUNCHED", false);
                        }

                        // periodic kill task while the battery saver is active
                        if (settings.getStaticBoolean("COLUMN_BATTERY_SAVER_LAUNCHED")
                                && System.currentTimeMillis() - lastBatterySaverTime > TIME_BATTERY_SAVER_REPEAT) {
                            // Same pattern as the smart-charge spacing, with its own timestamp.
                            lastBatterySaverTime = System.currentTimeMillis();
                            startKillTask();
                        }

                        // battery full show and hide
                        if (BatteryInfo.status == BatteryManager.BATTERY_STATUS_FULL
                                && !settings.getStaticBoolean("COLUMN_BATTERY_FULL_NOTIFY_SHOW")) {
                            // Posted once per full charge; the stored flag keeps later ticks from
                            // reposting it or replaying the bell.
                            settings.updateStaticValueBoolean("COLUMN_BATTERY_FULL_NOTIFY_SHOW", true);
                            SuperCleanerService.this.showNotification(1093,
                                    R.drawable.icon_notify_full,
                                    R.drawable.shape_bg_notify_fast_charge,
                                    R.drawable.icon_notify_full,
                                    getString(R.string.fully_charged),
                                    getString(R.string.charging_finished),
                                    3);

                            if (settings.getStaticBoolean("COLUMN_BATTERY_FULL_REMIND")) {
                                playFullChargeAlert();
                            }
                        }
                        // Cleared once the level drops below 100 or the plug is removed; the flag
                        // reset lets the next full charge alert again.
                        if (BatteryInfo.level < 100 || BatteryInfo.plugged == 0) {
                            SuperCleanerService.this.cancelNotification(1093);
                            settings.updateStaticValueBoolean("COLUMN_BATTERY_FULL_NOTIFY_SHOW", false);
                        }

                        // high ram usage show and hide notification
                        if (SystemUtils.getMemoryUsagePercent(context) >= 80
                                && !settings.getStaticBoolean("COLUMN_MEMORY_HIGH_NOTIFY_SHOW")) {
                            settings.updateStaticValueBoolean("COLUMN_MEMORY_HIGH_NOTIFY_SHOW", true);
                            SuperCleanerService.this.showNotification(
                                    1094,
                                    R.drawable.icon_speed,
                                    R.drawable.shape_bg_notify_battery_low,
                                    R.drawable.icon_speed,
                                    getString(R.string.memory_high),
                                    getString(R.string.touch_to_boost_phone_up),
                                    4);
                        } else if (SystemUtils.getMemoryUsagePercent(context) <= 70) {
                            SuperCleanerService.this.cancelNotification(1094);
                            settings.updateStaticValueBoolean("COLUMN_MEMORY_HIGH_NOTIFY_SHOW", false);
                        }

                        // high temperature show and hide
                        boolean cooled = !(System.currentTimeMillis() - settings.getStaticLong("COLUMN_TIME_COOL_DOWN") > 5 * 60 * 1000);
                        // cooled is true within five minutes (300000 ms) of the stored cool-down
                        // time. The value from getTemperatureValue then uses a 60/55 hysteresis
                        // like the memory check.
                        float temperature = SystemUtils.getTemperatureValue(cooled, BatteryInfo.temperature);
                        if (temperature >= 60
                                && !settings.getStaticBoolean("COLUMN_CPU_HIGH_NOTIFY_SHOW")) {
                            settings.updateStaticValueBoolean("COLUMN_CPU_HIGH_NOTIFY_SHOW", true);
                            SuperCleanerService.this.showNotification(
                                    1095,
                                    R.drawable.icon_notify_cpu_high,
                                    R.drawable.shape_bg_notify_battery_low,
                                    R.drawable.icon_notify_cpu_high,
                                    getString(R.string.temperature_temp_too_high),
                                    getString(R.string.tap_to_cool),
                                    5);
                        } else if (temperature <= 55) {
                            SuperCleanerService.this.cancelNotification(1095);
                            settings.updateStaticValueBoolean("COLUMN_CPU_HIGH_NOTIFY_SHOW", false);
                        }

                        break;
                    case 1:
                        // Mode 0 swaps the plain foreground notification (1002) for the toolbar
                        // one (1000) when the toolbar is enabled, and mode 1 swaps back.
                        // hideNotification drops foreground state first, and the show call after
                        // it restores it.
                        int modeNotification = intent.getIntExtra("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE_MODE", 0);
                        switch (modeNotification) {
                            case 0:
                                if (settings.getStaticBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR")) {
                                    SuperCleanerService.this.hideNotification(1002);
                                    SuperCleanerService.this.showToolbarNotification();
                                }
                                break;

                            case 1:
                                SuperCleanerService.this.hideNotification(1000);
                                SuperCleanerService.this.startForegroundNotification();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            // The mode defaults to 1 when the key is absent, so any extras bundle
                            // without it still posts the schedule notice; a broadcast with no
                            // extras does nothing.
                            int mode = bundle.getInt("SUPER_CLEANER_CREATE_NOTIFICATION_MODE", 1);
                            if (mode == 1) {
                                // Marks the schedule path, leaving the notification flag true,
                                // unlike the overlay screen path in enableBatterySaver.
                                settings.updateStaticValueBoolean("KEY_IS_BATTERY_SAVER_MODE", false);
                                settings.updateStaticValueBoolean("KEY_POWER_MODE_NOTIFICATION", true);
                                SuperCleanerService.this.showNotification(1097,
                                        R.drawable.icon_battery_saver,
                                        R.drawable.bg_icon_flash_alerts,
                                        R.drawable.icon_battery_saver,
                                        getString(R.string.adaptive_schedule),
                                        getString(R.string.schedule_details_notice),
                                        7);
                                SuperCleanerService.this.showToast(getString(R.string.schedule_details_notice));
                            }
                        }
                        break;
                    case 3:
                        // The user counts as absent from screen off until ACTION_USER_PRESENT.
                        isUserPresent = false;
                        // An optional kill pass at screen off, using the same single-task guard.
                        if (settings.getStaticBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF")) {
                            startKillTask();
                        }
                        break;
                    case 4:
                        // The stop request clears the alerts flag and removes notice 1096.
                        // countdownRunning is cleared before cancelling, so a queued onFinish
                        // won't start the alarm.
                        boolean stopAlert = intent.getBooleanExtra("BROADCAST_ANTI_THEFT_STOP_ALERTS", false);
                        if (stopAlert) {
                            settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ALERTS_RUNNING", false);
                            SuperCleanerService.this.cancelNotification(1096);
                            countdownRunning = false;
                            if (antiTheftTimer != null) {
                                antiTheftTimer.cancel();
                            }
                            SuperCleanerService.this.stopAntiTheftAlarm();
                        }
                        break;
                    case 5:
                        isUserPresent = true;
                        break;

                    default:
                        break;
                }
                // Runs for every action, including screen on and user present, so the anti-theft
                // screen is reopened on unlock while the alarm runs.
                checkAntiTheft();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * insert database battery history
     *
     * @param context   context
     * @param batteryLv battery level
     * @param status    battery status
     */
    private void recordBatteryHistory(Context context, int batteryLv, int status) {
        // Hours are floats whose integer part picks the hourly slot, e.g. 14.5 falls in slot 14.
        float currentTimeHour = ChargeLabels.getHourOfDay();
        float lastUpdateTime = settings.getStaticFloat("BATTERY_HISTORY_LAST_UPDATE_TIME");

        // Assigns the shared field that mergeBatteryHistory reads, so this must come before any
        // merge.
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Below 95% the full mark is cleared, so the next full status can add a new point.
        if (batteryLv < 95) {
            editor.putBoolean("BATTERY_HISTORY_IS_FULL", false);
            editor.apply();
        }

        // The first run seeds today's table with a zero point at hour 0, a first-charge point and
        // the current-level point. It also stores the three day labels that later calls compare to
        // detect a date change.
        if (settings.getStaticBoolean("BATTERY_HISTORY_FIRST_TIME")) {
            settings.updateStaticValueBoolean("BATTERY_HISTORY_FIRST_TIME", false);
            settings.updateStaticValueFloat("BATTERY_HISTORY_LAST_UPDATE_TIME", currentTimeHour);
            settings.insertBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, 0f, 0, BatteryInfo.TYPE_INITIAL)); // init 0 battery
            settings.insertBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, currentTimeHour, batteryLv, BatteryInfo.TYPE_FIRST_CHARGE));
            settings.insertBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, currentTimeHour, batteryLv, BatteryInfo.TYPE_CURRENT)); //the first time charge
            editor.putString("BATTERY_HISTORY_TODAY", ChargeLabels.getToday());
            editor.putString("BATTERY_HISTORY_YESTERDAY", ChargeLabels.getYesterday());
            editor.putString("BATTERY_HISTORY_BEFORE_YESTERDAY", ChargeLabels.getDayBeforeYesterday());
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                editor.putBoolean("BATTERY_HISTORY_IS_FULL", true);
            }
        } else if (ChargeLabels.getToday().equals(preferences.getString("BATTERY_HISTORY_TODAY", "null"))) {
            if (currentTimeHour - (int) currentTimeHour >= 0) {
                if ((int) currentTimeHour - (int) lastUpdateTime >= 1) {
                    for (int i = (int) lastUpdateTime + 1; i <= currentTimeHour; i++) {
                        settings.insertBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, i, batteryLv, BatteryInfo.TYPE_HOURLY));
                    }
                    if (status == BatteryManager.BATTERY_STATUS_FULL) {
                        editor.putBoolean("BATTERY_HISTORY_IS_FULL", true);
                    }
                    settings.updateStaticValueFloat("BATTERY_HISTORY_LAST_UPDATE_TIME", currentTimeHour);
                }
            }

            // A full status that isn't marked yet adds one extra point at the current hour; the
            // mark then blocks repeats until the level drops below 95.
            if (status == BatteryManager.BATTERY_STATUS_FULL && !preferences.getBoolean("BATTERY_HISTORY_IS_FULL", false)) {
                editor.putBoolean("BATTERY_HISTORY_IS_FULL", true);
                settings.insertBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, currentTimeHour, batteryLv, BatteryInfo.TYPE_HOURLY));
            }
            // The current-level row is updated rather than inserted on each same-day event.
            settings.updateBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, currentTimeHour, batteryLv, BatteryInfo.TYPE_CURRENT));
        } else {
            // On a new day, the rest of the old day up to hour 24 is filled with the current
            // level, the tables are shifted, and hours 0 to now are filled in the new today. E.g.
            // last 22.4 and now 3.2 inserts 23 and 24, shifts, then inserts 0 through 3.
            for (int i = (int) lastUpdateTime + 1; i <= 24; i++) {
                settings.insertBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, i, batteryLv, BatteryInfo.TYPE_HOURLY));
            }
            // The fill above goes into today's table first, so the shift carries those hours into
            // yesterday.
            mergeBatteryHistory();
            for (int i = 0; i <= (int) currentTimeHour; i++) {
                settings.insertBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, i, batteryLv, BatteryInfo.TYPE_HOURLY));
            }
            // A fresh current-level row is inserted, because the shift drops the old one.
            settings.insertBatteryHistory(new AppPowerItem(BatteryInfo.TABLE_TODAY, currentTimeHour, batteryLv, BatteryInfo.TYPE_CURRENT));
            settings.updateStaticValueFloat("BATTERY_HISTORY_LAST_UPDATE_TIME", currentTimeHour);
            editor.putString("BATTERY_HISTORY_TODAY", ChargeLabels.getToday());
            editor.putString("BATTERY_HISTORY_YESTERDAY", ChargeLabels.getYesterday());
            editor.putString("BATTERY_HISTORY_BEFORE_YESTERDAY", ChargeLabels.getDayBeforeYesterday());

        }
        // commit writes synchronously, so the day labels are stored before the next event compares
        // against them.
        editor.commit();

        // The first charging or full event after a non-charging one opens a session and records
        // its plug type, start time and start level.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL) {
            if (!settings.getStaticBoolean("KEY_IS_CHARGING")) {
                String mode = "N/A";
                // Plug values other than AC, USB and wireless, including -1, keep "N/A".
                if (BatteryInfo.plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                    mode = "AC";
                } else if (BatteryInfo.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    mode = "USB";
                } else if (BatteryInfo.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    mode = "WIRELESS";
                }
                settings.updateStaticValueString("KEY_HISTORY_CURRENT_CHARGING_MODE", mode);
                settings.updateStaticValueLong("KEY_HISTORY_TIME_START", System.currentTimeMillis());
                settings.updateStaticValueInt("KEY_HISTORY_LEVEL_START_CHARGE", BatteryInfo.level);
            }

            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                // The time of the first full status is kept once per session; later full ticks
                // don't move it.
                if (!settings.getStaticBoolean("KEY_IS_REALLY_FULL")) {
                    settings.updateStaticValueLong("KEY_HISTORY_TIME_REALLY_FULL", System.currentTimeMillis());
                }
                settings.updateStaticValueBoolean("KEY_IS_REALLY_FULL", true);
            }
            // Set last, so the start values above are written only on the first charging event of
            // a session.
            settings.updateStaticValueBoolean("KEY_IS_CHARGING", true);
        } else {
            // The first non-charging event after a session closes it: the charging mode, duration,
            // end level and end time are saved, then the session is classed by how long it stayed
            // full.
            if (settings.getStaticBoolean("KEY_IS_CHARGING")) {
                settings.updateStaticValueString("KEY_HISTORY_LAST_CHARGING_MODE", settings.getStaticString("KEY_HISTORY_CURRENT_CHARGING_MODE"));
                long duration = System.currentTimeMillis() - settings.getStaticLong("KEY_HISTORY_TIME_START");
                settings.updateStaticValueLong("KEY_HISTORY_DURATION", duration);
                settings.updateStaticValueInt("KEY_HISTORY_LEVEL_END_CHARGE", BatteryInfo.level);
                settings.updateStaticValueLong("KEY_HISTORY_LAST_CHARGING_TIME", System.currentTimeMillis());

                if (settings.getStaticBoolean("KEY_IS_REALLY_FULL")) {
                    // Over-full time runs from the first full status to now. More than one hour
                    // (3600000 ms) counts as overcharged (status 2), otherwise healthy (status 0).
                    // E.g. start 10:00, full 11:30, unplug 13:00: duration 3 h, over-full 1.5 h,
                    // full-charge time 1.5 h, over count +1.
                    long timeOverFull = System.currentTimeMillis() - settings.getStaticLong("KEY_HISTORY_TIME_REALLY_FULL");
                    settings.updateStaticValueLong("KEY_HISTORY_DURATION_FULL_CHARGE", duration - timeOverFull);
                    settings.updateStaticValueLong("KEY_HISTORY_TIME_OVERCHARGED", timeOverFull);

                    if (timeOverFull > 3600000L) {
                        int overCount = settings.getStaticInt("KEY_HISTORY_OVER_COUNT");
                        settings.updateStaticValueInt("KEY_HISTORY_OVER_COUNT", overCount + 1);
                        settings.updateStaticValueInt("KEY_HISTORY_LAST_CHARGING_STATUS", 2);
                    } else {
                        int healthyCount = settings.getStaticInt("KEY_HISTORY_HEALTHY_COUNT");
                        settings.updateStaticValueInt("KEY_HISTORY_HEALTHY_COUNT", healthyCount + 1);
                        settings.updateStaticValueInt("KEY_HISTORY_LAST_CHARGING_STATUS", 0);
                    }

                } else {
                    // The battery never reached full, so both full-based times are 0 and the
                    // session counts as normal (status 1).
                    settings.updateStaticValueLong("KEY_HISTORY_TIME_OVERCHARGED", 0);
                    settings.updateStaticValueLong("KEY_HISTORY_DURATION_FULL_CHARGE", 0);
                    int normalCount = settings.getStaticInt("KEY_HISTORY_NORMAL_COUNT");
                    settings.updateStaticValueInt("KEY_HISTORY_NORMAL_COUNT", normalCount + 1);
                    settings.updateStaticValueInt("KEY_HISTORY_LAST_CHARGING_STATUS", 1);
                }
                // Every session value is stored before this call, because notification 1099 reads
                // them.
                SuperCleanerService.this.showChargingHistory();

                // Clearing both flags lets the next charging event open a fresh session.
                settings.updateStaticValueBoolean("KEY_IS_REALLY_FULL", false);
                settings.updateStaticValueBoolean("KEY_IS_CHARGING", false);
            }
        }
    }

    /**
     * Detects an unplug by comparing the plug value with the previous call's, so BatteryInfo must
     * already hold the new value. With anti-theft enabled and no alerts already running, it opens
     * the anti-theft screen, posts the ongoing notice and starts the unlock countdown.
     */
    private void checkAntiTheft() {
        if (BatteryInfo.plugged == 0 && lastPlugged != 0) {
            if (!antiTheftTriggered
                    && settings.getStaticBoolean("COLUMN_ANTI_THEFT_ENABLE")
                    && !settings.getStaticBoolean("COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING")
                    && !settings.getStaticBoolean("COLUMN_ANTI_THEFT_ALERTS_RUNNING")) {

                launchAntiTheftActivity();
                showNotification(1096,
                        R.drawable.icon_vibration,
                        R.drawable.shape_bg_notify_battery_low,
                        R.drawable.icon_vibration,
                        getString(R.string.anti_theft),
                        getString(R.string.draw_unlock_pattern),
                        6);

                startUnlockCountdown();
            }
            // Only the call that sees the transition sets this; the next call finds lastPlugged at
            // 0 and clears it.
            antiTheftTriggered = true;
        } else {
            antiTheftTriggered = false;
        }
        lastPlugged = BatteryInfo.plugged;

        // While the alarm sounds and the user is present, each handled event reopens the
        // anti-theft screen.
        if (isUserPresent && settings.getStaticBoolean("COLUMN_ANTI_THEFT_ALERTS_RUNNING")
                && !settings.getStaticBoolean("COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING")) {
            launchAntiTheftActivity();
        }
    }


    /**
     * Builds the plain foreground notification on the "Foreground" channel, which
     * startForegroundNotification registers before calling; returns null if building throws.
     */
    private Notification buildForegroundNotification() {
        Notification notification = null;
        try {
            String channelId = "Foreground";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

            builder.setOngoing(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSmallIcon(R.drawable.icon_clean);
            RemoteViews viewNotification = new RemoteViews(getPackageName(), R.layout.view_notification_foreground);

            // Tapping opens the phone cleaner screen.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActivityPhoneCleaner.class), 0);
            builder.setContent(viewNotification);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle(getString(R.string.app_name) + "Foreground");

            // Theme 0 hides both backgrounds, 1 shows the light one, and any other value shows the
            // dark one with its own text colours.
            int foregroundThemeType = settings.getStaticInt("COLUMN_NOTIFICATION_THEME_TYPE");
            if (foregroundThemeType == 0) {
                viewNotification.setViewVisibility(R.id.bg_light, View.GONE);
                viewNotification.setViewVisibility(R.id.bg_dark, View.GONE);
                viewNotification.setTextColor(R.id.tv_notify_title, getResources().getColor(R.color.color_text_title_app_lock_notification));
                viewNotification.setTextColor(R.id.tv_notify_sub, getResources().getColor(R.color.color_text_sub_item_setting));
            } else if (foregroundThemeType != 1) {
                viewNotification.setViewVisibility(R.id.bg_light, View.GONE);
                viewNotification.setViewVisibility(R.id.bg_dark, View.VISIBLE);
                viewNotification.setTextColor(R.id.tv_notify_title, getResources().getColor(R.color.color_white_05));
                viewNotification.setTextColor(R.id.tv_notify_sub, getResources().getColor(R.color.color_text_actionbar_dark));
            } else {
                viewNotification.setViewVisibility(R.id.bg_light, View.VISIBLE);
                viewNotification.setViewVisibility(R.id.bg_dark, View.GONE);
                viewNotification.setTextColor(R.id.tv_notify_title, getResources().getColor(R.color.color_text_title_app_lock_notification));
                viewNotification.setTextColor(R.id.tv_notify_sub, getResources().getColor(R.color.color_text_sub_item_setting));
            }
            notification = builder.build();
        } catch (Exception ex) {
        }
        return notification;
    }

    /**
     * Start alarm
     */
    private void startAntiTheftAlarm() {
        // Must be set before the threads start, since each of their loops runs only while it is
        // true.
        antiTheftRunning = true;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The current volume is saved for stopAntiTheftAlarm, then the stream is set to the
            // stored percentage of its maximum. E.g. 50 with a maximum of 15 gives (int) 7.5 = 7.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float percent = settings.getStaticFloat("COLUMN_ANTI_THEFT_SETTING_VOLUME") / 100f;
            int volume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }

        if (settings.getStaticBoolean("COLUMN_ANTI_THEFT_SETTING_VIBRATE")) {
            // Vibrates 300 ms every 600 ms until stopped. The interrupt from stopAntiTheftAlarm
            // ends the sleep with an exception that leaves the loop.
            vibrateThread = new Thread() {
                @Override
                public void run() {
                    try {
                        while (antiTheftRunning) {
                            Vibrator vibrator = (Vibrator) getApplication().getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(300);
                            }
                            Thread.sleep(600);
                        }
                    } catch (Exception t) {
                        t.printStackTrace();
                    }
                }
            };
            vibrateThread.start();
        }

        if (settings.getStaticBoolean("COLUMN_ANTI_THEFT_SETTING_FLASH")) {
            flashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Below Android M the torch needs an open legacy camera with a running
                        // preview. From M on, the torch methods use CameraManager, and no camera
                        // is opened here.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            if (camera == null) {
                                camera = Camera.open();
                                try {
                                    camera.setPreviewDisplay(null);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                camera.startPreview();
                            }
                        }

                        // One cycle is three 100 ms flashes followed by an 800 ms gap, 1300 ms in
                        // all.
                        while (antiTheftRunning) {
                            turnTorchOn();
                            Thread.sleep(100);
                            turnTorchOff();
                            Thread.sleep(100);
                            turnTorchOn();
                            Thread.sleep(100);
                            turnTorchOff();
                            Thread.sleep(100);
                            turnTorchOn();
                            Thread.sleep(100);
                            turnTorchOff();
                            Thread.sleep(800);
                        }

                        // The legacy camera is released once the loop ends.
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            flashThread.start();
        }

        // Every second, puts the music volume back to the stored percentage if it has changed, so
        // the alarm keeps its set level until stopped.
        volumeThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (antiTheftRunning) {
                        float percent = settings.getStaticFloat("COLUMN_ANTI_THEFT_SETTING_VOLUME") / 100f;
                        int volume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent);
                        if (volume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        }
                        Thread.sleep(1000);
                    }
                } catch (Exception t) {
                    t.printStackTrace();
                }
            }
        };
        volumeThread.start();

        try {
            // A previous player, such as the full-charge bell, is released first, since both
            // sounds share alarmPlayer.
            if (alarmPlayer != null) {
                alarmPlayer.stop();
                alarmPlayer.release();
                alarmPlayer = null;
            }
            alarmPlayer = new MediaPlayer();
            final AssetFileDescriptor afd = getAssets().openFd("police.ogg");
            alarmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Closing the descriptor once setDataSource has returned is allowed; the player keeps
            // its own reference.
            afd.close();
            alarmPlayer.prepare();
            // Looping keeps the alarm sounding until stopAntiTheftAlarm stops and releases the
            // player.
            alarmPlayer.setLooping(true);
            alarmPlayer.setVolume(1f, 1f);
            alarmPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the bundled bell once at the maximum music volume and vibrates for 300 ms; the volume
     * it sets stays in place afterwards.
     */
    private void playFullChargeAlert() {
        try {
            if (alarmPlayer != null) {
                alarmPlayer.stop();
                alarmPlayer.release();
                alarmPlayer = null;
            }
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            }

            alarmPlayer = new MediaPlayer();
            final AssetFileDescriptor afd = getAssets().openFd("soft-bells.ogg");
            alarmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            alarmPlayer.prepare();
            alarmPlayer.setLooping(false);
            alarmPlayer.setVolume(1f, 1f);
            alarmPlayer.start();

            Vibrator vibrator = (Vibrator) getApplication().getApplicationContext().getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(300);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a task unless one is running. The thread pool executor keeps the pass from waiting
     * behind other AsyncTasks on the default serial executor.
     */
    private void startKillTask() {
        if (killTask == null || killTask.getStatus() != AsyncTask.Status.RUNNING) {
            killTask = new ProcessKillTask();
            killTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A start from a service needs NEW_TASK because there is no calling activity; mode 0 matches
     * the notification's tap target 6.
     */
    private void launchAntiTheftActivity() {
        Intent activityIntent = new Intent(this, ActivityAntiTheft.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("EXTRA_MODE", 0);
        startActivity(activityIntent);
    }

    private void startUnlockCountdown() {
        countdownRunning = true;
        // The timeout is stored in seconds. E.g. 30 runs for 30000 ms and ticks every 250 ms,
        // storing the whole seconds left, so 29999 ms is stored as 29.
        int timeTotal = settings.getStaticInt("COLUMN_ANTI_THEFT_SETTING_TIME_OUT");

        antiTheftTimer = new CountDownTimer(timeTotal * 1000, 250) {
            public void onFinish() {
                // Only if no stop request has cleared the flag meanwhile are the alerts marked
                // running and the alarm started.
                if (countdownRunning) {
                    settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ALERTS_RUNNING", true);
                    startAntiTheftAlarm();
                    countdownRunning = false;
                }
            }

            public void onTick(long millisUntilFinished) {
                settings.updateStaticValueInt("COLUMN_ANTI_THEFT_CURRENT_TIME_OUT", (int) (millisUntilFinished / 1000));
            }
        }.start();
    }

    /**
     * Below Android O nothing happens, so the plain foreground notification, id 1002, exists only
     * from O on.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("Foreground", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW, "description");
            startForeground(1002, buildForegroundNotification());
        }
    }

    /**
     * Stops every part of the alarm: audio, volume, torch and the three threads. The stop
     * broadcast calls it even when no alarm has started.
     */
    private void stopAntiTheftAlarm() {
        boolean alarmWasRunning = antiTheftRunning;
        antiTheftRunning = false;
        try {
            if (alarmPlayer != null) {
                alarmPlayer.stop();
                alarmPlayer.release();
                alarmPlayer = null;
            }
            // The alarm may not have fetched the audio manager, so it is fetched here. The volume
            // is restored only if the alarm ran, since only startAntiTheftAlarm saves it.
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            if (alarmWasRunning && audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }

            // Turns the torch off, then releases the legacy camera if one is held; otherwise a
            // camera is opened only to stop and release it. A failure here doesn't skip the thread
            // cleanup below.
            try {
                turnTorchOff();
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                } else {
                    camera = Camera.open();
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // An interrupt wakes a thread from sleep; with antiTheftRunning already false, its
            // loop ends instead of running again.
            if (volumeThread != null) {
                volumeThread.interrupt();
                volumeThread = null;
            }
            if (flashThread != null) {
                flashThread.interrupt();
                flashThread = null;
            }
            if (vibrateThread != null) {
                vibrateThread.interrupt();
                vibrateThread = null;
            }
            // Cleared so the next alarm fetches the audio manager again.
            audioManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shifts the three day tables when the stored today label is no longer today. If one day has
     * passed, yesterday's rows become before-yesterday's and today's become yesterday's. If two
     * days have passed, today's rows become before-yesterday's and yesterday stays empty. A longer
     * gap, or no stored label, clears all three.
     */
    private void mergeBatteryHistory() {
        if (ChargeLabels.getYesterday().equals(preferences.getString("BATTERY_HISTORY_TODAY", "null"))) {
            ArrayList<AppPowerItem> listToday = settings.getBatteryHistory(BatteryInfo.TABLE_TODAY);
            ArrayList<AppPowerItem> listYesterday = settings.getBatteryHistory(BatteryInfo.TABLE_YESTERDAY);
            // Both lists are read and sorted by hour before the tables are emptied, so rows go
            // back in hour order.
            Collections.sort(listToday, new SystemUtils.HourComparator());
            Collections.sort(listYesterday, new SystemUtils.HourComparator());

            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_TODAY);
            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_YESTERDAY);
            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_BEFORE_YESTERDAY);

            for (int i = 0; i < listYesterday.size(); i++) {
                AppPowerItem appPowerItem = listYesterday.get(i);
                // The row objects are relabelled in place and reinserted under their new day.
                appPowerItem.index = BatteryInfo.TABLE_BEFORE_YESTERDAY;
                settings.insertBatteryHistory(appPowerItem);
            }

            for (int i = 0; i < listToday.size(); i++) {
                AppPowerItem appPowerItem = listToday.get(i);
                // Current-level rows are not carried over; every other row moves with its index
                // changed.
                if (appPowerItem.chargeState != BatteryInfo.TYPE_CURRENT) {
                    appPowerItem.index = BatteryInfo.TABLE_YESTERDAY;
                    settings.insertBatteryHistory(appPowerItem);
                }
            }
        } else if (ChargeLabels.getDayBeforeYesterday().equals(preferences.getString("BATTERY_HISTORY_TODAY", "null"))) {
            ArrayList<AppPowerItem> listToday = settings.getBatteryHistory(BatteryInfo.TABLE_TODAY);
            Collections.sort(listToday, new SystemUtils.HourComparator());

            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_TODAY);
            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_YESTERDAY);
            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_BEFORE_YESTERDAY);

            for (int i = 0; i < listToday.size(); i++) {
                AppPowerItem appPowerItem = listToday.get(i);
                if (appPowerItem.chargeState != BatteryInfo.TYPE_CURRENT) {
                    appPowerItem.index = BatteryInfo.TABLE_BEFORE_YESTERDAY;
                    settings.insertBatteryHistory(appPowerItem);
                }
            }
        } else {
            // With no recognised label the old history can't be placed, so all three days are
            // cleared.
            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_TODAY);
            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_YESTERDAY);
            settings.deleteBatteryHistoryByDay(BatteryInfo.TABLE_BEFORE_YESTERDAY);
        }
    }

    /**
     * Builds the toolbar notification, with buttons for the cleaner, memory boost, cooler,
     * battery, flashlight and toolbar settings screens and live RAM and temperature readings;
     * returns null if building throws.
     */
    private Notification buildToolbarNotification() {
        Notification notification = null;
        try {
            String channelId = "SuperCleaner";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

            builder.setOngoing(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Icon type 0 shows the battery level and 1 the memory percentage, each as the
            // drawable that many ids after ic_number_0, e.g. level 57 gives ic_number_0 + 57. Any
            // other type uses the app icon.
            int notificationIconType = settings.getStaticInt("COLUMN_NOTIFICATION_ICON_TYPE");
            if (notificationIconType == 0) {
                builder.setSmallIcon(BatteryInfo.level + R.drawable.ic_number_0);
            } else if (notificationIconType == 1) {
                int percent = SystemUtils.getMemoryUsagePercent(getApplicationContext());
                builder.setSmallIcon(percent + R.drawable.ic_number_0);
            } else {
                builder.setSmallIcon(R.drawable.icon_clean);
            }

            builder.setContentTitle(getString(R.string.app_name) + "SuperCleaner");
            RemoteViews viewNotification = new RemoteViews(getPackageName(), R.layout.view_notification_toolbar);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActivityPhoneCleaner.class), 0);
            builder.setContent(viewNotification);
            builder.setContentIntent(contentIntent);

            Intent btnCleanIntent = new Intent(this, ActivityPhoneCleaner.class);
            btnCleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent btnCleanPendingIntent =
                    PendingIntent.getActivity(this, 0, btnCleanIntent, 0);
            viewNotification.setOnClickPendingIntent(R.id.btn_clean, btnCleanPendingIntent);

            Intent btnBoostRamIntent = new Intent(this, ActivityMemoryBoost.class);
            btnBoostRamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent btnBoostRamPendingIntent =
                    PendingIntent.getActivity(this, 0, btnBoostRamIntent, 0);
            viewNotification.setOnClickPendingIntent(R.id.btn_ram, btnBoostRamPendingIntent);

            int percentRam = SystemUtils.getMemoryUsagePercent(getApplicationContext());
            viewNotification.setTextViewText(R.id.tv_ram, String.format(Locale.getDefault(), "%d%%", percentRam));
            // RAM text turns red at 80% or more, the same threshold as the high-memory alert.
            if (percentRam >= 80) {
                viewNotification.setTextColor(R.id.tv_ram, getResources().getColor(R.color.color_red));
            } else {
                viewNotification.setTextColor(R.id.tv_ram, getResources().getColor(R.color.color_icon_notification));
            }

            Intent btnCpuIntent = new Intent(this, ActivityPhoneCooler.class);
            btnCpuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent btnCpuPendingIntent =
                    PendingIntent.getActivity(this, 0, btnCpuIntent, 0);
            viewNotification.setOnClickPendingIntent(R.id.btn_cpu, btnCpuPendingIntent);

            // Same five-minute cool-down window as the receiver's temperature check.
            boolean isCooled = !(System.currentTimeMillis() - settings.getStaticLong("COLUMN_TIME_COOL_DOWN") > 5 * 60 * 1000);
            boolean isCelsius = settings.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS");
            float temperature = SystemUtils.getTemperatureValue(isCooled, BatteryInfo.temperature);
            String tempSuffix = isCelsius ? "°C" : "°F";
            // Fahrenheit is 1.8 × C + 32, truncated, e.g. 40.5 °C gives 104.9 and shows 104 °F.
            int tempTotal = isCelsius ? (int) temperature : (int) (1.8f * temperature + 32);
            viewNotification.setTextViewText(R.id.tv_cpu, String.format(Locale.getDefault(), "%d" + tempSuffix, tempTotal));
            // The red threshold compares the Celsius value whatever unit is shown, so 50 °C, shown
            // as 122 °F, turns red.
            if (temperature >= 50) {
                viewNotification.setTextColor(R.id.tv_cpu, getResources().getColor(R.color.color_red));
            } else {
                viewNotification.setTextColor(R.id.tv_cpu, getResources().getColor(R.color.color_icon_notification));
            }

            Intent btnSaverIntent = new Intent(this, ActivityBattery.class);
            btnSaverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent btnSaverPendingIntent =
                    PendingIntent.getActivity(this, 0, btnSaverIntent, 0);
            viewNotification.setOnClickPendingIntent(R.id.btn_battery, btnSaverPendingIntent);

            Intent btnFlashIntent = new Intent(this, ActivityFlashLight.class);
            btnFlashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent btnFlashPendingIntent =
                    PendingIntent.getActivity(this, 0, btnFlashIntent, 0);
            viewNotification.setOnClickPendingIntent(R.id.btn_flash_light, btnFlashPendingIntent);

            Intent btnSettingIntent = new Intent(this, ActivityNotificationToolbar.class);
            btnSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent btnSettingPendingIntent =
                    PendingIntent.getActivity(this, 0, btnSettingIntent, 0);
            viewNotification.setOnClickPendingIntent(R.id.btn_setting, btnSettingPendingIntent);

            int themeType = settings.getStaticInt("COLUMN_NOTIFICATION_THEME_TYPE");
            if (themeType == 0) {
                viewNotification.setViewVisibility(R.id.bg_light, View.GONE);
                viewNotification.setViewVisibility(R.id.bg_dark, View.GONE);
            } else if (themeType != 1) {
                viewNotification.setViewVisibility(R.id.bg_light, View.GONE);
                viewNotification.setViewVisibility(R.id.bg_dark, View.VISIBLE);
            } else {
                viewNotification.setViewVisibility(R.id.bg_light, View.VISIBLE);
                viewNotification.setViewVisibility(R.id.bg_dark, View.GONE);
            }

            notification = builder.build();
        } catch (Exception ex) {
        }
        return notification;
    }

    /**
     * Makes the toolbar notification the foreground notification under id 1000 and also posts it;
     * each battery tick rebuilds it with fresh readings.
     */
    public void showToolbarNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("SuperCleaner", appContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW, "Super Cleaner Service");
        }
        Notification notification = buildToolbarNotification();
        startForeground(1000, notification);
        notificationManager.notify(1000, notification);
    }

    /**
     * stopForeground(true) drops foreground state and removes its notification whatever its id,
     * then the given id is cancelled; the receiver's callers re-enter foreground right after.
     */
    public void hideNotification(int id) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            stopForeground(true);
            if (notificationManager != null) {
                notificationManager.cancel(id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registering an existing channel id again updates its name and description but keeps the
     * user's settings, so the calls made on each notification don't reset it.
     */
    public final void registerChannel(NotificationChannel channel) {
        NotificationManager manager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * A toast needs a looper thread; the calls here come from the receiver on the main thread,
     * directly or through enableBatterySaver.
     */
    public void showToast(final String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * NotificationChannel exists only from Android O, so callers check the version before calling.
     */
    public final void createNotificationChannel(String channelId, String channelName, int importance, String description) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);
        registerChannel(channel);
    }

    /**
     * Unlike hideNotification, leaves foreground state alone; used for alert ids that aren't the
     * foreground notification.
     */
    public void cancelNotification(int id) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports the app as in the background when the activity manager is missing or no task has a
     * base activity from this package. Since Lollipop, getRunningTasks returns only the caller's
     * own tasks, so this asks whether the app has any task.
     */
    @SuppressLint("NewApi")
    public boolean isAppInBackground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            return true;
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts a kill task, then applies the power mode whose id is stored under
     * COLUMN_BATTERY_SAVER_MODE_WILL_RUN through BatterySaverController. It then informs the user
     * with the notice screen, or with notification 1097 and a toast.
     */
    public void enableBatterySaver() {
        try {
            startKillTask();
            BatterySaverController controller = new BatterySaverController(this);
            int id = settings.getStaticInt("COLUMN_BATTERY_SAVER_MODE_WILL_RUN");
            PowerModeItem batterySaverItem = settings.getSaveMode(id);

            controller.setWifiEnabled(batterySaverItem.wifi);
            controller.setBluetoothEnabled(batterySaverItem.bluetooth);
            controller.setAutoSync(batterySaverItem.sync);
            controller.setRingerMode(batterySaverItem.sound);
            // 1000 stands for automatic brightness
            if (batterySaverItem.brightness == 1000) {
                controller.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                controller.setScreenBrightness(batterySaverItem.brightness);
            }
            // The stored timeout is in seconds, e.g. 30 becomes 30000 ms.
            controller.setScreenTimeout(batterySaverItem.screenTimeout * 1000);
            controller.setHapticFeedback(batterySaverItem.hapticFeedback);
            controller.setMobileDataEnabled(batterySaverItem.mobileData);

            // Stores which power mode is now applied.
            settings.updateStaticValueInt("KEY_POWER_MODE_ID", batterySaverItem.id);
            boolean canDrawOverlay = SystemUtils.canDrawOverlays(getApplicationContext());
            // The notice screen needs overlay permission and no opt-out; otherwise notification
            // target 8 and a toast are used. Both paths mark battery-saver mode and differ only in
            // the notification flag.
            if (!settings.getStaticBoolean("COLUMN_POWER_MODE_DO_NOT_SHOW_AGAIN")
                    && canDrawOverlay) {
                settings.updateStaticValueBoolean("KEY_IS_BATTERY_SAVER_MODE", true);
                settings.updateStaticValueBoolean("KEY_POWER_MODE_NOTIFICATION", false);
                Intent intent = new Intent(getApplicationContext(), ActivityPowerModeNotice.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                settings.updateStaticValueBoolean("KEY_IS_BATTERY_SAVER_MODE", true);
                settings.updateStaticValueBoolean("KEY_POWER_MODE_NOTIFICATION", true);
                SuperCleanerService.this.showNotification(1097,
                        R.drawable.icon_battery_saver,
                        R.drawable.bg_icon_flash_alerts,
                        R.drawable.icon_battery_saver,
                        getString(R.string.battery_saver),
                        getString(R.string.schedule_details_notice),
                        8);
                SuperCleanerService.this.showToast(getString(R.string.schedule_details_notice));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a charging session closes. Without overlay permission, or with the history
     * screen disabled, it posts notification 1099 with the session summary; otherwise it opens the
     * battery-usage screen directly and passes whether the user is present.
     */
    public void showChargingHistory() {
        if (!SystemUtils.canDrawOverlays(appContext)
                || !settings.getStaticBoolean("KEY_ENABLE_CHARGING_HISTORY")) {
            SuperCleanerService.this.showNotification(1099,
                    R.drawable.icon_history,
                    R.drawable.shape_bg_notify_fast_charge,
                    R.drawable.icon_history,
                    getString(R.string.charge_history),
                    getString(R.string.charge_history),
                    9);
        } else {
            Intent intent = new Intent(this, ActivityBatteryUsage.class);
            intent.putExtra("EXTRA_SHOW_BUTTON_SETTING", true);
            intent.putExtra("EXTRA_IS_PHONE_UNLOCKED", isUserPresent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Opens the smart-charging screen when overlays are allowed; otherwise it falls back to
     * notification 1091, the same one the receiver posts while the app has a task.
     */
    public void showSmartCharging() {
        if (!SystemUtils.canDrawOverlays(appContext)) {
            SuperCleanerService.this.showNotification(1091,
                    R.drawable.icon_smart_charging,
                    R.drawable.shape_bg_notify_fast_charge,
                    R.drawable.icon_smart_charging,
                    getString(R.string.fast_charge),
                    getString(R.string.touch_for_faster_charging),
                    1);
        } else {
            Intent intent = new Intent(this, ActivitySmartCharging.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_SHOW_BUTTON_SETTING", true);
            intent.putExtra("EXTRA_IS_PHONE_UNLOCKED", isUserPresent);
            startActivity(intent);
        }
    }

    /**
     * From Android M it uses CameraManager on the first camera id. Below M it changes the legacy
     * camera's flash mode only when a camera is open and in torch mode.
     */
    public void turnTorchOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                try {
                    if (cameraManager != null) {
                        cameraId = cameraManager.getCameraIdList()[0];
                        cameraManager.setTorchMode(cameraId, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (camera != null) {
                    cameraParameters = camera.getParameters();
                    if (cameraParameters.getFlashMode().equals(Parameters.FLASH_MODE_TORCH)) {
                        cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                        camera.setParameters(cameraParameters);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirror of turnTorchOff; below M it does nothing unless the flash thread has opened the
     * camera.
     */
    public void turnTorchOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                try {
                    if (cameraManager != null) {
                        cameraId = cameraManager.getCameraIdList()[0];
                        cameraManager.setTorchMode(cameraId, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (camera != null) {
                    cameraParameters = camera.getParameters();
                    cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParameters);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sent on every battery tick, so receivers of this action can refresh widgets with the new
     * BatteryInfo values.
     */
    public void sendWidgetUpdate() {
        Intent intentUpdate = new Intent();
        intentUpdate.setAction("SUPER_CLEANER_UPDATE_WIDGET");
        sendBroadcast(intentUpdate);
    }

    /**
     * Started-only; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * settings must exist before registration. ACTION_BATTERY_CHANGED is sticky, so its current
     * value reaches the receiver right away, which reads the database and sets up the foreground
     * notification.
     */
    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        settings = new SuperCleanerDbHelper(getApplicationContext());

        // The same receiver is registered once per filter, each call adding its filter; the single
        // unregisterReceiver in onDestroy removes them all.
        registerReceiver(eventReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(eventReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(eventReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(eventReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

        IntentFilter filter = new IntentFilter();
        filter.addAction("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE");
        filter.addAction("SUPER_CLEANER_CREATE_NOTIFICATION");
        filter.addAction("BROADCAST_ANTI_THEFT");
        // Not exported, so this app's own actions aren't received from other apps.
        registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further events from reaching the database while it closes.
        unregisterReceiver(eventReceiver);
        if (settings != null) {
            settings.closeDatabase();
            settings = null;
        }
        // A countdown still running is cancelled so its onFinish doesn't use the closed settings.
        countdownRunning = false;
        if (antiTheftTimer != null) {
            antiTheftTimer.cancel();
        }
        // The alarm is stopped only if it ran, since stopping releases and resets the audio and
        // camera state.
        if (antiTheftRunning) {
            stopAntiTheftAlarm();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The result is Service's default start mode; the flags argument is replaced by
        // START_STICKY before it is passed on.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * Inner task that uses the service's settings, keep list and context. The kill pass runs off
     * the main thread, and the pre and post steps only call super.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProcessKillTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (keepProcessNames != null) {
                    keepProcessNames.clear();
                }
                // The ignore list is reloaded each run, so changes take effect on the next pass.
                keepProcessNames = settings.getIgnoredApps();
                // Above Lollipop, processes are found through running services grouped by package;
                // at Lollipop and below, through running app processes.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Hashtable<String, List<RunningServiceInfo>> tasks = new Hashtable<>();
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    if (activityManager == null) {
                        return null;
                    }
                    List<RunningServiceInfo> runningServices = activityManager
                            .getRunningServices(Integer.MAX_VALUE);
                    for (RunningServiceInfo serviceInfo : runningServices) {
                        String pkgName = serviceInfo.service.getPackageName();
                        // Grouping by package means each package is handled once, however many
                        // services it runs.
                        if (tasks.get(pkgName) != null) {
                            tasks.get(pkgName).add(serviceInfo);
                        } else {
                            List<RunningServiceInfo> services = new ArrayList<>();
                            services.add(serviceInfo);
                            tasks.put(pkgName, services);
                        }
                    }

                    Set<String> keys = tasks.keySet();

                    for (String key : keys) {
                        List<RunningServiceInfo> infos = tasks.get(key);
                        if (infos == null) {
                            continue;
                        }
                        // Only the first service's process name is used, cut at ':', so
                        // "pkg:remote" becomes "pkg". This app's own process is skipped, ignoring
                        // case.
                        if (infos.get(0).process.split(":")[0]
                                .equalsIgnoreCase(getPackageName())) {
                            continue;
                        }
                        boolean isIgnored = false;
                        // The ignore match is exact and case-sensitive, unlike the
                        // case-insensitive own-package check.
                        for (int s = 0; s < keepProcessNames.size(); s++) {
                            String ignoredName = keepProcessNames.get(s);
                            if (infos.get(0).process.split(":")[0].equals(ignoredName)) {
                                isIgnored = true;
                                break;
                            }
                        }
                        String runningProcessName = infos.get(0).process
                                .split(":")[0];
                        if (!isIgnored && !runningProcessName
                                .equalsIgnoreCase(getPackageName())) {
                            // Asks the system to kill that package's background processes.
                            activityManager
                                    .killBackgroundProcesses(runningProcessName);
                        }
                    }
                    tasks.clear();
                } else {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    if (am == null) {
                        return null;
                    }
                    List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                    for (RunningAppProcessInfo process : procList) {
                        // Process names are compared whole here, so a process named "pkg:remote"
                        // is skipped only if the ignore list holds that full name.
                        if (process.processName.equalsIgnoreCase(getPackageName())) {
                            continue;
                        }
                        boolean isIgnored = false;
                        for (int s = 0; s < keepProcessNames.size(); s++) {
                            String ignoredName = keepProcessNames.get(s);
                            if (process.processName.equals(ignoredName)) {
                                isIgnored = true;
                                break;
                            }
                        }
                        if (!isIgnored && !process.processName.equalsIgnoreCase(getPackageName())) {
                            am.killBackgroundProcesses(process.processName);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
