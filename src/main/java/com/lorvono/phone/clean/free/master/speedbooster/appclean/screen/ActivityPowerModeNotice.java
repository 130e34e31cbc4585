/*
 * Shows a notice that summarizes the current power mode's settings, read from stored values held
 * by SuperCleanerDbHelper, and lets the user open a details screen, close the notice, or toggle a
 * "do not show again" flag. onCreate prepares the window and layout and creates the helper. Only
 * then does it call setupViews, initTextStyles and applyNavigationBarColor, because all three look
 * up views and setupViews reads stored values. The stored battery-saver flag decides the title,
 * whether the schedule time shows, and which screen "more details" opens.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityAdaptiveSchedule;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBattery;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.Locale;

public class ActivityPowerModeNotice extends AppCompatActivity {

    /**
     * Created in onCreate before setupViews runs. Both setupViews and the "do not show again"
     * click handler read and write stored values through it.
     */
    private SuperCleanerDbHelper prefs;
    /**
     * Assigned in setupViews before the ask button's listener can fire, and updated by that
     * listener on each toggle.
     */
    private ImageView checkImage;

    /**
     * Applies bold or regular styling to the layout's text views. It runs after setupViews and
     * still runs when setupViews returns early.
     */
    private void initTextStyles() {
        TextStyler textStyler = new TextStyler(this);

        // Bold text
        textStyler.setBold((TextView) findViewById(R.id.tv_title));
        textStyler.setBold((TextView) findViewById(R.id.tv_more_details));
        textStyler.setBold((TextView) findViewById(R.id.tv_ok));

        // Regular text
        textStyler.setRegular((TextView) findViewById(R.id.tv_notice));
        textStyler.setRegular((TextView) findViewById(R.id.power_mode_name));
        textStyler.setRegular((TextView) findViewById(R.id.power_mode_name_time));
        textStyler.setRegular((TextView) findViewById(R.id.tv_brightness));
        textStyler.setRegular((TextView) findViewById(R.id.tv_screen_timeout));
        textStyler.setRegular((TextView) findViewById(R.id.tv_do_not_show_again));
    }

    /**
     * setNavigationBarColor exists only from API 21, so older devices keep the default bar color.
     */
    private void applyNavigationBarColor() {
        // Set navigation bar color for API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_dialog_bg));
        }
    }

    private void setupViews() {
        FrameLayout btnMoreDetails = (FrameLayout) findViewById(R.id.btn_more_details);
        btnMoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field that setupViews filled further down before any click can happen.
                // Calling finish afterwards removes the notice so back does not return to it.
                Intent intent = batterySaverMode ? new Intent(ActivityPowerModeNotice.this, ActivityBattery.class) :
                        new Intent(ActivityPowerModeNotice.this, ActivityAdaptiveSchedule.class);
                startActivity(intent);
                finish();
            }
        });

        FrameLayout btnOK = (FrameLayout) findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkImage = (ImageView) findViewById(R.id.img_check);

        FrameLayout btnAsk = (FrameLayout) findViewById(R.id.btn_ask);
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and shows the icon for its new value. For example, a
                // stored false shows the checked icon and stores true, and the next tap shows the
                // unchecked icon and stores false.
                boolean check = prefs.getStaticBoolean("COLUMN_POWER_MODE_DO_NOT_SHOW_AGAIN");
                checkImage.setImageResource(check ? R.drawable.ic_radio_button_uncheck : R.drawable.ic_radio_button_checked);
                prefs.updateStaticValueBoolean("COLUMN_POWER_MODE_DO_NOT_SHOW_AGAIN", !check);
            }
        });

        batterySaverMode = prefs.getStaticBoolean("KEY_IS_BATTERY_SAVER_MODE");
        boolean notification = prefs.getStaticBoolean("KEY_POWER_MODE_NOTIFICATION");

        int powerModeId = prefs.getStaticInt("KEY_POWER_MODE_ID");
        int hour = prefs.getStaticInt("KEY_SCHEDULE_TIME_H");
        int minute = prefs.getStaticInt("KEY_SCHEDULE_TIME_M");

        // The early return leaves the layout's default texts and icons in place. The button
        // listeners above are already attached, so the notice can still be closed.
        PowerModeItem mode = prefs.getSaveMode(powerModeId);
        if (mode == null) return;

        // INVISIBLE hides the clock icon and scheduled time but keeps their space, so the layout
        // does not shift.
        if (batterySaverMode) {
            ((TextView)findViewById(R.id.tv_title)).setText(R.string.battery_saver);
            findViewById(R.id.img_time).setVisibility(View.INVISIBLE);
            findViewById(R.id.power_mode_name_time).setVisibility(View.INVISIBLE);
        }

        // GONE removes the "do not show again" row and its space completely.
        if (notification) {
            findViewById(R.id.view_ask).setVisibility(View.GONE);
        }

        TextView modeName = (TextView) findViewById(R.id.power_mode_name);
        // Ids 1 to 4 get localized built-in names. Any other id shows the name stored with the
        // mode.
        switch (mode.id) {
            case 1:
                modeName.setText(R.string.battery_mode_high_performance);
                break;
            case 2:
                modeName.setText(R.string.battery_mode_optimized);
                break;
            case 3:
                modeName.setText(R.string.battery_mode_mid);
                break;
            case 4:
                modeName.setText(R.string.battery_mode_max);
                break;
            default:
                modeName.setText(mode.name);
                break;
        }

        // The format resource receives hour and then minute, in that order, formatted with the
        // device locale.
        String stime = getString(R.string.time_formatter);
        stime = String.format(Locale.getDefault(), stime, hour, minute);
        TextView modeTime = (TextView) findViewById(R.id.power_mode_name_time);
        modeTime.setText(stime);

        ImageView wifiStatus = (ImageView) findViewById(R.id.img_wifi);
        ImageView dataStatus = (ImageView) findViewById(R.id.img_mobile_data);
        ImageView bluetoothStatus = (ImageView) findViewById(R.id.img_bluetooth);
        ImageView syncStatus = (ImageView) findViewById(R.id.img_sync);
        ImageView brightnessImage = (ImageView) findViewById(R.id.img_brightness);
        ImageView hapticStatus = (ImageView) findViewById(R.id.img_haptic);
        ImageView soundStatus = (ImageView) findViewById(R.id.img_sound);
        TextView brightnessText = (TextView) findViewById(R.id.tv_brightness);
        TextView screenTimeoutText = (TextView) findViewById(R.id.tv_screen_timeout);

        wifiStatus.setImageResource(mode.wifi ? R.drawable.ic_wifi : R.drawable.ic_wifi_off);
        dataStatus.setImageResource(mode.mobileData ? R.drawable.ic_data : R.drawable.ic_data_off);
        bluetoothStatus.setImageResource(mode.bluetooth ? R.drawable.ic_bluetooth : R.drawable.ic_bluetooth_disabled);
        syncStatus.setImageResource(mode.sync ? R.drawable.ic_sync : R.drawable.ic_sync_disabled);

        // 1000 marks automatic brightness
        if (mode.brightness == 1000) {
            brightnessImage.setVisibility(View.VISIBLE);
            brightnessText.setVisibility(View.GONE);
        } else {
            brightnessImage.setVisibility(View.GONE);
            brightnessText.setVisibility(View.VISIBLE);
            // "%%" prints a literal percent sign, so a brightness of 60 displays as "60%".
            brightnessText.setText(String.format(Locale.getDefault(), "%d%%", mode.brightness));
        }

        // Values under 60 are shown with the seconds string. Larger values are shown in whole
        // minutes through integer division, so 90 shows 1 and 150 shows 2.
        if (mode.screenTimeout < 60) {
            screenTimeoutText.setText(String.format(Locale.getDefault(), getString(R.string.seconds), mode.screenTimeout));
        } else {
            screenTimeoutText.setText(String.format(Locale.getDefault(), getString(R.string.minutes), mode.screenTimeout / 60));
        }

        hapticStatus.setImageResource(mode.hapticFeedback ? R.drawable.ic_haptic : R.drawable.ic_haptic_off);

        // 1 shows the vibration icon and 2 the volume-up icon. 0 and every other value fall
        // through to the muted icon.
        switch (mode.sound) {
            case 1:
                soundStatus.setImageResource(R.drawable.ic_vibration);
                break;
            case 2:
                soundStatus.setImageResource(R.drawable.ic_volume_up);
                break;
            case 0:
            default:
                soundStatus.setImageResource(R.drawable.ic_volume_off);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default close transition with the exit animation; the anim_nothing resource
        // is passed as the entering animation.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    /**
     * Set in setupViews from the stored battery-saver flag. It controls the title and time
     * visibility and is read later by the "more details" listener.
     */
    private boolean batterySaverMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while preparing the window, layout or helper finishes the activity and
        // returns, so setupViews never runs without views or prefs.
        try {
            // Remove title
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Let the window draw the system bar backgrounds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Comes after requestWindowFeature because Android requires window features to be
            // requested before content is added.
            setContentView(R.layout.activity_power_mode_notice);

            prefs = new SuperCleanerDbHelper(this);
        } catch (SecurityException e) {
            // A SecurityException closes the notice silently. Other exceptions are printed before
            // closing.
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Needs the content view and prefs from the block above, since it looks up views and reads
        // stored values; a failure there has already returned.
        setupViews();

        initTextStyles();

        applyNavigationBarColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only asks the runtime to collect garbage. Any exception from the request is printed
            // and ignored so destruction continues.
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the superclass and adds no behavior of its own.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
