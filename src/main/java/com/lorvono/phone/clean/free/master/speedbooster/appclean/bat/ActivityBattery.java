/*
 * Shows a live battery dashboard and the battery-saver controls, and opens the other battery
 * screens. A broadcast receiver, registered between onStart and onStop, copies level, plug type,
 * temperature, voltage, health and full-charge status from each battery-changed intent into
 * fields, then calls updateBatteryInfo to redraw everything from those fields. The saver switch
 * and its row share one flow: enabling needs both notification access and write-settings access,
 * otherwise a permission dialog opens and the awaitingSettingsReturn flag makes onResume ask for
 * write-settings access once. batterySaverEnabled mirrors the stored saver setting, gates the mode
 * and level dialogs, and dims their rows. onCreate must bind views before any battery update or
 * alpha change runs, because those methods touch the view fields directly.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.TipAction;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.Ultilities;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.ActivityBatteryUsage;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.NativeAdView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.kyleduo.switchbutton.SwitchButton;
import com.rey.material.widget.RelativeLayout;

import java.util.Locale;

public class ActivityBattery extends AppCompatActivity {
    /**
     * sử dụng log tag
     */
    private String logTag = "ActivityBattery";

    /**
     * nhiệt độ
     */
    private float temperature = 0;

    /**
     * biến mức phin
     */
    private int batteryLevel = 0;

    /**
     * biến plugtype
     */
    private int plugType = 0;

    /**
     * điện thế
     */
    private int voltage = 0;

    /**
     * sức khỏe
     */
    private int health = 0;

    /**
     * dung lượng pin
     */
    private double batteryCapacity = 0;

    /**
     * sử dụng độ C
     */
    private boolean useCelsius = true;

    /**
     * sử dụng đã tiết kiệm pin
     */
    private boolean batterySaverEnabled = false;

    /**
     * sạc đầy
     */
    private boolean isFullyCharged;

    /**
     * Receives the raw EXTRA_LEVEL value as its progress, so the bar and the percent label always
     * show the same number.
     */
    private ProgressBar pbBatteryProgress;

    private TextView tvBatteryLevel;
    private TextView tvBatteryTime;
    private TextView tvBatteryTimeLeft;
    private TextView tvChargingType;
    private TextView tvBatterySaverModeName;
    private TextView tvBatterySaverLevel;
    private TextView tvBatteryHealthValue;
    private TextView tvBatteryVoltageValue;
    private TextView tvBatteryTemperatureValue;

    private SwitchButton batterySaverSwitch;

    private RelativeLayout
            btnBatterySaverMode,
            btnBatterySaverLevel;

    private ImageView icCharging;

    private DialogManager batterySaverHelper;
    private SuperCleanerDbHelper settings;
    private NativeAdView nativeAdView;

    /**
     * Shared by the click handler, the switch listener, onResume and resetPendingSettings; it is
     * true only while a write-settings request is still due after the user returns to this screen.
     */
    private boolean awaitingSettingsReturn;

    /**
     * Every broadcast overwrites the battery fields and triggers a full redraw. Battery-changed is
     * a sticky broadcast, so registering in onStart delivers the current state at once and the
     * screen fills in without waiting for a change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Drops intents without extras or an action; without this guard, reading the extras or
            // comparing the action could fail.
            if (context == null || getApplicationContext() == null || intent.getExtras() == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level is stored as-is and shown directly as a percent.
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Defaults to -1 when the extra is absent; the code treats only values above zero
                // as charging, so both 0 (on battery) and -1 count as not plugged in.
                plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // The extra is in tenths of a degree Celsius, so 325 becomes 32.5.
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                // True only for the FULL status; charging at 100% without that status still counts
                // as not full.
                isFullyCharged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL;
            }
            // Runs on every received intent; it relies on bindViews having set the view fields in
            // onCreate, which always runs before onStart registers this receiver.
            updateBatteryInfo();
        }
    };

    /**
     * Handles every tappable row on the screen. Any exception thrown inside a branch is caught and
     * printed, so a failing row does nothing instead of crashing the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {
                switch (v.getId()) {
                    case R.id.btn_back:
                        onBackPressed();
                        break;
                    case R.id.btn_battery_saver:
                        // The decision uses the stored setting, not the batterySaverEnabled field,
                        // so the row always toggles what is persisted.
                        if (settings.getStaticBoolean("COLUMN_ENABLE_BATTERY_SAVER")) {
                            batterySaverEnabled = false;
                            settings.updateStaticValueBoolean("COLUMN_ENABLE_BATTERY_SAVER", false);
                        } else {
                            boolean areNotificationsPermitted = SystemUtils.isNotificationPermitted(ActivityBattery.this);
                            boolean canModifySystemSettings = SystemUtils.canModifySystemSettings(ActivityBattery.this);

                            if (canModifySystemSettings && areNotificationsPermitted) {
                                settings.updateStaticValueBoolean("COLUMN_ENABLE_BATTERY_SAVER", true);
                                batterySaverEnabled = true;
                            } else {
                                // This flag is set only when notification access is missing.
                                // onResume then asks for write-settings access once and clears
                                // the flag.
                                awaitingSettingsReturn = !areNotificationsPermitted;
                                // The dialog gets both flags so it can ask only for the access
                                // that is missing; batterySaverEnabled is left unchanged on this
                                // path.
                                batterySaverHelper.showBatteryPermissionDialog(areNotificationsPermitted, canModifySystemSettings);
                            }
                        }
                        // setCheckedNoEvent moves the switch without calling its change listener,
                        // so the permission and storage logic there does not run a second time.
                        batterySaverSwitch.setCheckedNoEvent(batterySaverEnabled);
                        updateSaverOptionsAlpha();
                        break;
                    case R.id.btn_battery_saver_mode:
                        // The mode and level dialogs open only while the saver is on; otherwise a
                        // tap on the dimmed row does nothing.
                        if (batterySaverEnabled) {
                            batterySaverHelper.showPowerModeDialog(settings);
                        }
                        break;
                    case R.id.btn_battery_saver_level:
                        if (batterySaverEnabled) {
                            batterySaverHelper.showSaveLevelDialog(settings);
                        }
                        break;
                    case R.id.btn_battery_optimize:
                        Intent intentBatteryOptimize = new Intent(ActivityBattery.this,
                                ActivityBatteryOptimize.class);
                        intentBatteryOptimize.putExtra("EXTRA_KILL", false);
                        startActivity(intentBatteryOptimize);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_battery_usage:
                        Intent batteryUsageIntent = new Intent(ActivityBattery.this,
                                ActivityBatteryUsage.class);
                        startActivity(batteryUsageIntent);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_smart_schedule:
                        Intent intentSmartSchedule = new Intent(ActivityBattery.this,
                                ActivityAdaptiveSchedule.class);
                        startActivity(intentSmartSchedule);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;

                    case R.id.btn_device_mode:
                        Intent intentPowerMode = new Intent(ActivityBattery.this, ActivityPowerMode.class);
                        startActivity(intentPowerMode);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    case R.id.btn_charging:
                        Intent intentCharging = new Intent(ActivityBattery.this, ActivityChargingSetting.class);
                        startActivity(intentCharging);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because applyDarkMode and the saved flags read below all come from this
        // helper.
        settings = new SuperCleanerDbHelper(getApplicationContext());

        // The night mode is applied before setContentView, so the layout is inflated with the
        // right theme.
        applyDarkMode();

        /*
         * Binding layout
         */
        setContentView(R.layout.activity_battery);
        onShowNativeBanner();
        onShowBanner();

        // Everything from here runs in a fixed order: the saved flags are read before bindViews,
        // which sets the switch from batterySaverEnabled, and updateSaverOptionsAlpha must follow
        // bindViews because it uses the row fields that bindViews assigns.
        batterySaverHelper = new DialogManager(this);
        useCelsius = settings.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS");
        batterySaverEnabled = settings.getStaticBoolean("COLUMN_ENABLE_BATTERY_SAVER");
        initNativeAd();
        bindViews();
        applyTextFonts();
        applyStatusBarTheme();
        updateSaverOptionsAlpha();
        loadSaverLevel();
    }

    private void onShowNativeBanner() {
        Ultilities.initNativeBannerAdMob(ActivityBattery.this, "ln_native", "");
    }

    private void onShowBanner() {
        TipAction.showBanner(this, "ln_banner", "ln_banner");
    }

    private void applyDarkMode() {
        try {
            // The mode is changed only when the stored value differs from the current default, so
            // an unchanged setting leads to no mode change. Any failure while reading it is
            // printed and the current mode is kept.
            int modeSelected = settings.getStaticInt("KEY_DARK_MODE");
            if (modeSelected != AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.setDefaultNightMode(modeSelected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNativeAd() {
        // The null check keeps the ad from loading a second time, and ads load only when AdChecker
        // reports them enabled; a failed load is logged with logTag and the screen goes on without
        // it.
        if (nativeAdView == null && AdChecker.AdGate.isAdEnabled(this)) {
            try {
                nativeAdView = (NativeAdView) findViewById(R.id.card_native_ad);
                nativeAdView.loadAd(logTag, false, true);
            } catch (Exception e) {
                Log.i(logTag, "Exception = " + e.getMessage());
            }
        }
    }

    /**
     * hàm được chạy khi nhấn nút back
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit animation in place of the default one, the reverse of the enter animation
        // used when the other battery screens are opened.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateBatteryInfo() {
        // The string resource is a format that takes the level as its one argument.
        tvBatteryLevel.setText(String.format(Locale.getDefault(), getString(R.string.available), batteryLevel));

        pbBatteryProgress.setProgress(batteryLevel);

        // Cold and Good use the normal text color; Overheat, Over voltage and Dead use the warning
        // color. Any other health value leaves the label as it was.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                tvBatteryHealthValue.setText(R.string.battery_health_Cold);
                tvBatteryHealthValue.setTextColor(getResources().getColor(R.color.color_text_item_setting));
                break;

            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                tvBatteryHealthValue.setText(R.string.battery_health_overheat);
                tvBatteryHealthValue.setTextColor(getResources().getColor(R.color.color_tv_model_value_warning));
                break;

            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                tvBatteryHealthValue.setText(R.string.battery_health_over_voltage);
                tvBatteryHealthValue.setTextColor(getResources().getColor(R.color.color_tv_model_value_warning));
                break;

            case BatteryManager.BATTERY_HEALTH_DEAD:
                tvBatteryHealthValue.setText(R.string.battery_health_dead);
                tvBatteryHealthValue.setTextColor(getResources().getColor(R.color.color_tv_model_value_warning));
                break;

            case BatteryManager.BATTERY_HEALTH_GOOD:
                tvBatteryHealthValue.setText(R.string.battery_health_good);
                tvBatteryHealthValue.setTextColor(getResources().getColor(R.color.color_text_item_setting));

            default:
                break;
        }

        // Values above 100 are treated as millivolts and divided by 1000, so 4200 shows as 4.2;
        // values of 100 or less are shown as volts unchanged.
        if (voltage > 100) {
            tvBatteryVoltageValue.setText(String.format(Locale.getDefault(), "%.1f" + getString(R.string.voltage_unit), voltage / 1000f));
        } else {
            tvBatteryVoltageValue.setText(String.format(Locale.getDefault(), "%.1f" + getString(R.string.voltage_unit), (float) voltage));
        }

        // The stored Celsius value is converted only for display: 32.5 °C shows as 32.5 × 1.8 + 32
        // = 90.5 °F when Fahrenheit is chosen.
        if (useCelsius) {
            tvBatteryTemperatureValue.setText(String.format(Locale.getDefault(), getString(R.string.temperature_c_f), (double) temperature));
        } else {
            tvBatteryTemperatureValue.setText(String.format(Locale.getDefault(), getString(R.string.temperature_f_f), (double) (temperature * 1.8F + 32)));
        }

        // While charging, the icon blinks and the time label reads as time until full; otherwise
        // the animation is cleared before the icon is hidden, and the label reads as time left.
        if (plugType > 0) {
            icCharging.setVisibility(View.VISIBLE);
            Animation animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.anim_blink);
            icCharging.startAnimation(animBlink);
            tvBatteryTimeLeft.setText(R.string.until_full);
        } else {
            icCharging.clearAnimation();
            icCharging.setVisibility(View.GONE);
            tvBatteryTimeLeft.setText(R.string.left);
        }

        // Wireless charging is matched here next to AC and USB. Any
        // plug value not listed, including 0 and -1, hides the charging-type label.
        switch (plugType) {
            default:
                tvChargingType.setVisibility(View.INVISIBLE);
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                tvChargingType.setVisibility(View.VISIBLE);
                tvChargingType.setText("(" + getString(R.string.charger_connected) + ")");
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                tvChargingType.setVisibility(View.VISIBLE);
                tvChargingType.setText("(" + getString(R.string.usb_connected) + ")");
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                tvChargingType.setVisibility(View.VISIBLE);
                tvChargingType.setText("(" + getString(R.string.charging_wirelessly) + ")");
                break;
        }

        // The per-percent time from SystemUtils is multiplied by the percent still to go. Charging
        // at 40% and not full gives 100 − 40 + 1 = 61 steps; on battery at 40% it gives 40 steps.
        // The result is handled below as milliseconds.
        long batteryLife = SystemUtils.getTimePerPercent(plugType, batteryCapacity, isFullyCharged)
                * (plugType > 0 && !isFullyCharged ? (100 - batteryLevel + 1) : batteryLevel);

        // Splits the milliseconds into whole hours and the remaining minutes: 5,400,000 ms gives 1
        // hour and 30 minutes.
        long batteryTimeHour = batteryLife / (60 * 60 * 1000);
        long batteryTimeMinute = (batteryLife % (60 * 60 * 1000)) / (60 * 1000);

        if (batteryTimeHour >= 24) {
            // From 24 hours up, days and remaining hours are shown and the minutes are dropped: 25
            // hours shows as 1 day 1 hour. The arguments are read left to right, so the day count
            // is taken before the modulo changes the hour value.
            tvBatteryTime.setText(String.format(Locale.getDefault(), getString(R.string.day_hour_abb), batteryTimeHour / 24, batteryTimeHour %= 24));
        } else {
            tvBatteryTime.setText(String.format(Locale.getDefault(), getString(R.string.hour_min_abb), batteryTimeHour, batteryTimeMinute));
        }

        // When plugged in and full, the computed time is replaced by the fully-charged text and
        // the secondary label is hidden; every other state shows that label again.
        if (plugType > 0 && isFullyCharged) {
            tvBatteryTime.setText(R.string.fully_charged);
            tvBatteryTimeLeft.setVisibility(View.GONE);
        } else {
            tvBatteryTimeLeft.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the mode name every time the screen comes back into view, so a mode picked
        // elsewhere is shown; the stored long is narrowed to an int id.
        setSaverModeText((int) settings.getStaticLong("COLUMN_BATTERY_SAVER_MODE_WILL_RUN"));

        // Back from the notification-policy screen, write-settings access is asked next; the flag
        // is cleared first so this runs once.
        if (awaitingSettingsReturn) {
            awaitingSettingsReturn = false;
            SystemUtils.requestWriteSettingsPermission(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection after teardown; the runtime is free to ignore
        // the request.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so battery updates arrive and redraw only while the screen is
        // visible.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // printed instead of ending the activity.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets other code cancel the pending write-settings request, so the next onResume does not ask
     * for it.
     */
    public void resetPendingSettings() {
        this.awaitingSettingsReturn = false;
    }

    public void applyTextFonts() {
        // Applies the regular or bold style to each label by view id; each id must exist in the
        // inflated layout.
        TextStyler textStyler = new TextStyler(getApplicationContext());
        textStyler.setRegular(findViewById(R.id.title_actionbar));

        textStyler.setRegular(findViewById(R.id.tv_battery_time));
        textStyler.setRegular(findViewById(R.id.tv_battery_time_left));
        textStyler.setRegular(findViewById(R.id.tv_battery_level));
        textStyler.setRegular(findViewById(R.id.tv_charging_type));
        textStyler.setRegular(findViewById(R.id.tv_battery_healthy));
        textStyler.setBold(findViewById(R.id.tv_battery_healthy_value));
        textStyler.setRegular(findViewById(R.id.tv_battery_voltage));

        textStyler.setBold(findViewById(R.id.tv_battery_voltage_value));
        textStyler.setRegular(findViewById(R.id.tv_battery_temperature));
        textStyler.setBold(findViewById(R.id.tv_battery_temperature_value));

        textStyler.setBold(findViewById(R.id.tv_title_battery_saver));
        textStyler.setRegular(findViewById(R.id.tv_battery_saver));
        textStyler.setRegular(findViewById(R.id.tv_battery_saver_mode_title));
        textStyler.setRegular(findViewById(R.id.tv_battery_saver_mode_name));
        textStyler.setRegular(findViewById(R.id.tv_battery_saver_level));
        textStyler.setRegular(findViewById(R.id.tv_battery_saver_level_title));
        textStyler.setRegular(findViewById(R.id.tv_battery_optimize));
        textStyler.setRegular(findViewById(R.id.tv_battery_usage));
        textStyler.setRegular(findViewById(R.id.tv_smart_schedule));
        textStyler.setRegular(findViewById(R.id.tv_device_mode));
        textStyler.setRegular(findViewById(R.id.tv_charging_mode));
    }

    public void bindViews() {
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(clickListener);

        pbBatteryProgress = (ProgressBar) findViewById(R.id.pb_battery_progressbar);

        tvBatteryLevel = (TextView) findViewById(R.id.tv_battery_level);
        tvBatteryTime = (TextView) findViewById(R.id.tv_battery_time);
        tvBatteryTimeLeft = (TextView) findViewById(R.id.tv_battery_time_left);
        // Puts the time-left label in the selected state, which a TextView needs for marquee
        // scrolling.
        tvBatteryTimeLeft.setSelected(true);
        tvChargingType = (TextView) findViewById(R.id.tv_charging_type);

        tvBatterySaverModeName = (TextView) findViewById(R.id.tv_battery_saver_mode_name);
        tvBatterySaverLevel = (TextView) findViewById(R.id.tv_battery_saver_level);

        tvBatteryHealthValue = (TextView) findViewById(R.id.tv_battery_healthy_value);
        tvBatteryVoltageValue = (TextView) findViewById(R.id.tv_battery_voltage_value);
        tvBatteryTemperatureValue = (TextView) findViewById(R.id.tv_battery_temperature_value);

        icCharging = (ImageView) findViewById(R.id.ic_charging);
        // The charging icon is tinted white here once; updateBatteryInfo only changes its
        // visibility and animation.
        icCharging.setColorFilter(getResources().getColor(R.color.color_white));

        // Read once per onCreate and later passed to the time estimate on every battery update.
        batteryCapacity = SystemUtils.getBatteryCapacity(getApplicationContext());

        /*
         * Binding buttons
         */
        RelativeLayout
                btnBatterySaver = (RelativeLayout) findViewById(R.id.btn_battery_saver),
                btnBatteryOptimize = (RelativeLayout) findViewById(R.id.btn_battery_optimize),
                btnBatteryUsage = (RelativeLayout) findViewById(R.id.btn_battery_usage),
                btnBatterySchedule = (RelativeLayout) findViewById(R.id.btn_smart_schedule),
                btnDeviceMode = (RelativeLayout) findViewById(R.id.btn_device_mode),
                btnCharging = (RelativeLayout) findViewById(R.id.btn_charging);

        btnBatterySaver.setOnClickListener(clickListener);

        btnBatterySaverMode = (RelativeLayout) findViewById(R.id.btn_battery_saver_mode);
        btnBatterySaverMode.setOnClickListener(clickListener);

        btnBatterySaverLevel = (RelativeLayout) findViewById(R.id.btn_battery_saver_level);
        btnBatterySaverLevel.setOnClickListener(clickListener);

        btnBatteryOptimize.setOnClickListener(clickListener);
        btnBatteryUsage.setOnClickListener(clickListener);
        btnBatterySchedule.setOnClickListener(clickListener);
        btnDeviceMode.setOnClickListener(clickListener);
        btnCharging.setOnClickListener(clickListener);

        batterySaverSwitch = (SwitchButton) findViewById(R.id.sw_battery_saver);
        // Sets the starting state from the stored flag before the listener is attached, so this
        // first set triggers no permission checks.
        batterySaverSwitch.setCheckedNoEvent(batterySaverEnabled);

        batterySaverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean areNotificationsPermitted = SystemUtils.isNotificationPermitted(ActivityBattery.this);
                boolean canModifySystemSettings = SystemUtils.canModifySystemSettings(ActivityBattery.this);
                boolean readyToSwitch = false;

                // Turning on is accepted only when both accesses are granted; otherwise the switch
                // snaps back to off without an event, and the dialog asks for what is missing.
                // Turning off always stores false.
                if (isChecked) {
                    if (canModifySystemSettings && areNotificationsPermitted) {
                        settings.updateStaticValueBoolean("COLUMN_ENABLE_BATTERY_SAVER", true);
                        readyToSwitch = true;
                    } else {
                        batterySaverSwitch.setCheckedNoEvent(false);
                        awaitingSettingsReturn = !areNotificationsPermitted;
                        batterySaverHelper.showBatteryPermissionDialog(areNotificationsPermitted, canModifySystemSettings);
                    }
                } else {
                    batterySaverSwitch.setCheckedNoEvent(false);
                    settings.updateStaticValueBoolean("COLUMN_ENABLE_BATTERY_SAVER", false);
                }

                // readyToSwitch is true only on the granted path, so every other path, including
                // turning off, leaves the saver disabled in memory.
                batterySaverEnabled = readyToSwitch;
                updateSaverOptionsAlpha();
            }
        });
    }

    public void applyStatusBarTheme() {
        /*
         * Apply color for status bar
         */
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(),
                findViewById(R.id.view_status_bar), getResources().getColor(R.color.color_main_bg));

        // tô màu thanh điều hướng ở chế độ tối
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from API 21, hence the version check; the
            // navigation bar is recolored only in forced night mode.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_main_bg));
        }

        // tô màu nút back
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setColorFilter(getResources().getColor(R.color.color_blue));
    }

    private void updateSaverOptionsAlpha() {
        // Both dependent rows follow the saver state: full opacity when on, half when off.
        applyRowAlpha(btnBatterySaverMode, batterySaverEnabled);
        applyRowAlpha(btnBatterySaverLevel, batterySaverEnabled);
    }

    private void applyRowAlpha(RelativeLayout button, boolean enabled) {
        button.setAlpha(enabled ? 1F : 0.5F);
    }

    private void loadSaverLevel() {
        // The stored level is narrowed to an int and shown as a percent.
        setSaverLevelText((int) settings.getStaticLong("COLUMN_BATTERY_SAVER_LEVEL"));
    }

    public void setSaverModeText(int index) {
        // Searches the stored modes for the given id. Ids 1 to 4 use built-in localized names, and
        // any other matching id uses the mode's stored name. The loop stops at the first match; if
        // no mode has that id, the label keeps its previous text.
        for (PowerModeItem mode : settings.getSaveModes()) {
            if (mode.id != index) {
                continue;
            }

            switch (index) {
                case 1:
                    tvBatterySaverModeName.setText(R.string.battery_mode_high_performance);
                    break;

                case 2:
                    tvBatterySaverModeName.setText(R.string.battery_mode_optimized);
                    break;

                case 3:
                    tvBatterySaverModeName.setText(R.string.battery_mode_mid);
                    break;

                case 4:
                    tvBatterySaverModeName.setText(R.string.battery_mode_max);
                    break;

                default:
                    tvBatterySaverModeName.setText(mode.name);
                    break;
            }

            break;
        }
    }

    public void setSaverLevelText(int currentSaverLevel) {
        // The doubled percent sign prints a literal percent, so 30 shows as "30%".
        tvBatterySaverLevel.setText(String.format(Locale.getDefault(), "%d%%", currentSaverLevel));
    }
}
