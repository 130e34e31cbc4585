/*
 * Shows the live battery level and charge source while charging, and can apply the stored
 * fast-charge settings. The level and status come only from ACTION_BATTERY_CHANGED broadcasts
 * received between onStart and onStop. Because that broadcast is sticky, registration delivers the
 * current state right away and the views fill at once. On creation the activity either replays the
 * stored super fast charge answer or shows DialogManager's dialog, which reports back through
 * onSuperChargeResult. Both paths use the helper that is opened in onCreate and closed in
 * onDestroy.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatterySaverController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;

import java.util.Locale;

/**
 * Opened on plug-in: shows the charge state and offers a super fast charge, which applies the
 * fast-charge settings of ActivityChargingSetting. With "do not ask again" the stored answer is
 * used without the dialog.
 */
public class ActivitySmartCharging extends AppCompatActivity {

    private SuperCleanerDbHelper settings;
    private TextView levelText;
    private TextView statusText;
    private ProgressBar levelBar;

    /**
     * The receiver writes to the three views, so they must be found in onCreate before onStart
     * registers it.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which shows 0% and an empty bar.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            levelText.setText(String.format(Locale.getDefault(), "%d%%", level));
            levelBar.setProgress(level);
            // A full battery takes precedence over the plug type. Otherwise the plug type picks
            // the text, and unplugged (0) falls through to the last branch.
            if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL) {
                statusText.setText(R.string.fully_charged);
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                statusText.setText(R.string.charger_connected);
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                statusText.setText(R.string.usb_connected);
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                statusText.setText(R.string.charging_wirelessly);
            } else {
                statusText.setText(R.string.left);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened by the service while the phone may still be locked.
        if (!getIntent().getBooleanExtra("EXTRA_IS_PHONE_UNLOCKED", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_smart_charging);
        settings = new SuperCleanerDbHelper(getApplicationContext());
        levelText = findViewById(R.id.tv_battery_level);
        statusText = findViewById(R.id.tv_charging_type);
        levelBar = findViewById(R.id.pb_battery_progressbar);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_close) {
                    finish();
                } else if (v.getId() == R.id.btn_setting) {
                    startActivity(new Intent(ActivitySmartCharging.this, ActivityChargingSetting.class));
                } else {
                    // The super fast charge button opens the same dialog again, even when
                    // do-not-ask-again is set.
                    new DialogManager(ActivitySmartCharging.this).showSuperFastChargeDialog(settings);
                }
            }
        };
        findViewById(R.id.btn_close).setOnClickListener(clickListener);
        findViewById(R.id.btn_super_fast_charge).setOnClickListener(clickListener);
        View settingButton = findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(clickListener);
        // The settings button stays hidden unless the caller passes EXTRA_SHOW_BUTTON_SETTING as
        // true.
        settingButton.setVisibility(getIntent().getBooleanExtra("EXTRA_SHOW_BUTTON_SETTING", false) ? View.VISIBLE : View.GONE);

        // With do-not-ask-again set, the stored answer is replayed with no dialog: true applies
        // the settings at once, false does nothing.
        if (settings.getStaticBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE_DO_NOT_ASK_AGAIN")) {
            onSuperChargeResult(settings.getStaticBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE"));
        } else {
            new DialogManager(this).showSuperFastChargeDialog(settings);
        }
    }

    /**
     * OK from the dialog (true) stores the choice and applies the fast-charge settings; false
     * leaves them as they are.
     */
    public void onSuperChargeResult(boolean accepted) {
        // A refusal stores nothing, so COLUMN_ENABLE_SUPER_FAST_CHARGE keeps its earlier value.
        if (!accepted) {
            return;
        }
        settings.updateStaticValueBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE", true);
        BatterySaverController controller = new BatterySaverController(getApplicationContext());
        controller.setWifiEnabled(settings.getStaticBoolean("COLUMN_FAST_CHARGE_SETTING_WIFI"));
        controller.setBluetoothEnabled(settings.getStaticBoolean("COLUMN_FAST_CHARGE_SETTING_BLUETOOTH"));
        // Only four stored settings are applied here: wifi, bluetooth, sync and brightness. Mobile
        // data, screen timeout, haptics and sound are left as they were.
        controller.setAutoSync(settings.getStaticBoolean("COLUMN_FAST_CHARGE_SETTING_SYNC"));
        int brightness = settings.getStaticInt("COLUMN_FAST_CHARGE_SETTING_BRIGHTNESS");
        // 1000 stands for automatic brightness
        if (brightness == 1000) {
            controller.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            controller.setScreenBrightness(brightness);
        }
        // Hides the button once the settings are applied, so it cannot be pressed again on this
        // screen.
        findViewById(R.id.btn_super_fast_charge).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart pairs with unregisterReceiver in onStop, so the receiver is
        // registered only while the activity is visible and never twice.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onSuperChargeResult reads the helper, so it must not run after this call.
        settings.closeDatabase();
    }
}
