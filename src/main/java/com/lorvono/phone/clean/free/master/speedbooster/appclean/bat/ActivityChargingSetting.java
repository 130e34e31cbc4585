/*
 * Shows the charging settings and ties each switch to one flag stored in SuperCleanerDbHelper, so
 * a change is written the moment it is made. Six switches go through bindSwitch. The brightness
 * row instead opens DialogManager's brightness dialog, which reports back through setBrightness;
 * that method stores the value and refreshes the label. An intent extra may highlight one row for
 * the caller. The helper is opened in onCreate and closed in onDestroy, so every read and write
 * here must happen between those two calls.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kyleduo.switchbutton.SwitchButton;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.Locale;

/**
 * Charging settings read by the service: smart charge, charging history, full-charge reminder and
 * what a super fast charge sets. EXTRA_SETTING_HIGHLIGHT 0 marks the smart charge row, 1 the
 * charging history row.
 */
public class ActivityChargingSetting extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; the switch listeners and setBrightness both use
     * it, so neither may run after onDestroy.
     */
    private SuperCleanerDbHelper settings;
    /**
     * Label of the brightness row; it must be found before the first showBrightness call, which
     * writes into it.
     */
    private TextView brightnessText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_setting);
        settings = new SuperCleanerDbHelper(getApplicationContext());
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar),
                getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
        new TextStyler(this).setRegular(findViewById(R.id.title_actionbar));

        // Each call ties one row and its switch to one stored flag. The key strings are the stored
        // names, so they must match exactly or the switch reads and writes a different value.
        bindSwitch(R.id.btn_smart_charge, R.id.sw_smart_charge, "COLUMN_ENABLE_SMART_CHARGE");
        bindSwitch(R.id.btn_charging_history, R.id.sw_charging_history, "KEY_ENABLE_CHARGING_HISTORY");
        bindSwitch(R.id.btn_battery_full_remind, R.id.sw_battery_full_remind, "COLUMN_BATTERY_FULL_REMIND");
        bindSwitch(R.id.btn_fast_charge_wifi, R.id.sw_fast_charge_wifi, "COLUMN_FAST_CHARGE_SETTING_WIFI");
        bindSwitch(R.id.btn_fast_charge_bluetooth, R.id.sw_fast_charge_bluetooth, "COLUMN_FAST_CHARGE_SETTING_BLUETOOTH");
        bindSwitch(R.id.btn_fast_charge_sync, R.id.sw_fast_charge_sync, "COLUMN_FAST_CHARGE_SETTING_SYNC");

        brightnessText = findViewById(R.id.tv_fast_charge_brightness_value);
        // The stored value is read once here for the label; later changes arrive through
        // setBrightness rather than by reading again.
        showBrightness(settings.getStaticInt("COLUMN_FAST_CHARGE_SETTING_BRIGHTNESS"));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_back) {
                    onBackPressed();
                } else {
                    // The stored value is read again at each tap, so the dialog opens on whatever
                    // setBrightness last wrote.
                    new DialogManager(ActivityChargingSetting.this).showBrightnessDialog(settings.getStaticInt("COLUMN_FAST_CHARGE_SETTING_BRIGHTNESS"));
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_fast_charge_brightness).setOnClickListener(clickListener);

        // Without the extra the value is -1, so nothing is highlighted; any value other than 0 or
        // 1 is ignored too.
        int highlight = getIntent().getIntExtra("EXTRA_SETTING_HIGHLIGHT", -1);
        if (highlight == 0 || highlight == 1) {
            // Extra 0 colours the smart charge row and extra 1 the charging history row.
            findViewById(highlight == 0 ? R.id.btn_smart_charge : R.id.btn_charging_history)
                    .setBackgroundColor(getResources().getColor(R.color.color_setting_highlight));
        }
    }

    /**
     * The row and its switch both change the stored flag; the switch shows the stored value.
     */
    private void bindSwitch(int rowId, int switchId, final String key) {
        final SwitchButton switchButton = findViewById(switchId);
        // setCheckedNoEvent sets the starting state without firing a listener, and the listener is
        // attached only after it, so opening the screen writes nothing back to the table.
        switchButton.setCheckedNoEvent(settings.getStaticBoolean(key));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change is stored at once, whether it comes from the switch itself or from
                // the row tap below.
                settings.updateStaticValueBoolean(key, isChecked);
            }
        });
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike setCheckedNoEvent, setChecked fires the listener above, so a row tap both
                // flips the switch and stores the new value.
                switchButton.setChecked(!switchButton.isChecked());
            }
        });
    }

    private void showBrightness(int brightness) {
        // 1000 stands for automatic brightness
        if (brightness == 1000) {
            brightnessText.setText(R.string.auto);
        } else {
            // Any other value is shown as a percent: 60 becomes "60%", because %% prints a literal
            // percent sign.
            brightnessText.setText(String.format(Locale.getDefault(), "%d%%", brightness));
        }
    }

    /**
     * Called by DialogManager's brightness dialog with the chosen value.
     */
    public void setBrightness(int brightness) {
        // The value is stored before the label changes, so the next dialog opens on it and the
        // label always reflects the stored value.
        settings.updateStaticValueInt("COLUMN_FAST_CHARGE_SETTING_BRIGHTNESS", brightness);
        showBrightness(brightness);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed has finished the activity, so the given exit
        // animation is used for that finish.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper that was opened in onCreate; no listener may write after this call.
        settings.closeDatabase();
    }
}
