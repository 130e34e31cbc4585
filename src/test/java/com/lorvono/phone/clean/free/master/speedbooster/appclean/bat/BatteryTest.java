/*
 * Exercises the battery screens end to end. Power modes are created, applied, renamed and deleted,
 * and the saver switch and mode are stored. Schedules arm alarms and their receiver applies a
 * slot's mode, charge history charts tolerate a dashed last point, and smart charge applies the
 * stored charging settings. setUp grants the write-settings permission and notification-policy
 * access so modes can change brightness, timeout and ringer. It also opens the database helper the
 * tests use to seed data and check what the screens saved. Activities are built directly, with
 * results handed back through receiveResult in place of the system.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleTime;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.ActivityBatteryUsage;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.model.AppPowerItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.receiver.AlarmReceiverOne;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private Application app;
    private SuperCleanerDbHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Writing system settings such as brightness and screen timeout needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Switching the ringer to silent needs notification-policy access on recent Android
        // versions.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        db = new SuperCleanerDbHelper(app);
    }

    /**
     * Returns the RecyclerView from an activity or a dialog, after measuring it and laying it out
     * at 1000×3000 px; any other host fails the cast. The layout makes view holders exist for the
     * positions the tests touch, and it is called again after each change so the holders reflect
     * the current data.
     */
    private static RecyclerView list(Object host, int id) {
        RecyclerView rv = host instanceof Activity ? ((Activity) host).findViewById(id) : ((Dialog) host).findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    private boolean wifiOn() {
        return ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    @Test
    public void powerModeIsCreatedListedEditedAppliedAndDeleted() {
        ActivityBattery battery = Robolectric.buildActivity(ActivityBattery.class).setup().get();
        battery.findViewById(R.id.btn_device_mode).performClick();
        ActivityPowerMode modes = Robolectric.buildActivity(ActivityPowerMode.class, shadowOf(battery).getNextStartedActivity()).setup().get();
        RecyclerView rv = list(modes, R.id.recycler_view_power_mode);
        // Four modes are listed before any is created.
        assertEquals(4, rv.getAdapter().getItemCount());

        modes.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(modes).getNextStartedActivity();
        ActivityCreatePowerMode create = Robolectric.buildActivity(ActivityCreatePowerMode.class, add).setup().get();
        ((EditText) create.findViewById(R.id.edt_power_mode_name)).setText("Night");
        // Tapping the Wi-Fi row sets this mode's Wi-Fi, which is off once the mode is applied
        // below.
        create.findViewById(R.id.fl_wifi).performClick();
        create.findViewById(R.id.fl_brightness).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.seek_bar_brightness)).setProgress(30);
        // The seek bar's 30 becomes 30 * 255 / 100 = 76 once the mode is applied.
        picker.findViewById(R.id.btn_ok).performClick();
        create.findViewById(R.id.fl_screen_time_out).performClick();
        picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.number_picker);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // One step down on the wheel picks the timeout that is applied as 60000 ms.
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // 30 frames of 16 ms, with computeScroll after each, let the wheel finish scrolling to its
        // new value.
        for (int i = 0; i < 30; i++, wheel.computeScroll()) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        picker.findViewById(R.id.btn_ok).performClick();
        create.findViewById(R.id.btn_sound_off).performClick();
        create.findViewById(R.id.btn_done).performClick();
        // The editor's result is handed back by hand, taking the list from four modes to five.
        shadowOf(modes).receiveResult(add, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals(5, rv.getAdapter().getItemCount());

        // Wi-Fi starts enabled, so its being off afterwards shows the mode was applied.
        assertTrue(wifiOn());
        // The new mode is at position 4, after the four existing ones.
        list(modes, R.id.recycler_view_power_mode).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btn_item_power_mode).performClick();
        assertFalse(wifiOn());
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(30 * 255 / 100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());

        list(modes, R.id.recycler_view_power_mode).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btn_edit_mode).performClick();
        Intent edit = shadowOf(modes).getNextStartedActivity();
        ActivityCreatePowerMode editor = Robolectric.buildActivity(ActivityCreatePowerMode.class, edit).setup().get();
        assertEquals("Night", ((EditText) editor.findViewById(R.id.edt_power_mode_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.edt_power_mode_name)).setText("Optimized");
        editor.findViewById(R.id.btn_done).performClick();
        // With the name "Optimized" Done sets no result, so that edit is not accepted; "Late
        // night" then is.
        assertNull(shadowOf(editor).getResultIntent());
        ((EditText) editor.findViewById(R.id.edt_power_mode_name)).setText("Late night");
        editor.findViewById(R.id.btn_done).performClick();
        shadowOf(modes).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The renamed mode is stored at the same index 4.
        assertEquals("Late night", db.getSaveModes().get(4).name);

        list(modes, R.id.recycler_view_power_mode).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btn_edit_mode).performClick();
        edit = shadowOf(modes).getNextStartedActivity();
        editor = Robolectric.buildActivity(ActivityCreatePowerMode.class, edit).setup().get();
        editor.findViewById(R.id.btn_delete).performClick();
        // Deletion goes through a confirmation dialog; its result brings the saved modes and the
        // list back to four.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clean).performClick();
        shadowOf(modes).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(4, db.getSaveModes().size());
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void saverSwitchModeAndLevelAreStored() {
        ActivityBattery battery = Robolectric.buildActivity(ActivityBattery.class).setup().get();
        battery.findViewById(R.id.btn_battery_saver).performClick();
        // A tap turns the stored saver switch on.
        assertTrue(db.getStaticBoolean("COLUMN_ENABLE_BATTERY_SAVER"));
        battery.findViewById(R.id.btn_battery_saver_mode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking position 3 in the dialog is stored as mode 4 once OK is pressed.
        list(dialog, R.id.recycler_view_power_mode).findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.btn_item_power_mode).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(4, db.getStaticInt("COLUMN_BATTERY_SAVER_MODE_WILL_RUN"));
        // The mode name shown on the main screen follows the stored choice.
        assertEquals(app.getString(R.string.battery_mode_max),
                ((TextView) battery.findViewById(R.id.tv_battery_saver_mode_name)).getText().toString());
    }

    /** "Home": one time, slot 4 (power mode 4) at 7:00. */
    private void saveHomeScheduleWithOneSlotAtSeven() {
        ScheduleGroup home = new ScheduleGroup();
        home.name = "Home";
        home.times = new ArrayList<>();
        ScheduleTime slot = new ScheduleTime();
        slot.id = 4;
        slot.hour = 7;
        home.times.add(slot);
        db.saveSchedule(home, false, 0);
    }

    @Test
    public void schedulesArmMoveAndTheReceiverAppliesTheSlotMode() {
        // "Work" is saved through the editor, then "Home" straight into the database, so the list
        // holds Work at position 0 and Home at position 1.
        ActivityAddTheSchedule add = Robolectric.buildActivity(ActivityAddTheSchedule.class).setup().get();
        ((EditText) add.findViewById(R.id.edt_schedule_name)).setText("Work");
        add.findViewById(R.id.btn_done).performClick();
        saveHomeScheduleWithOneSlotAtSeven();

        ActivityAdaptiveSchedule schedules = Robolectric.buildActivity(ActivityAdaptiveSchedule.class).setup().get();
        RecyclerView rv = list(schedules, R.id.recycler_view_schedule);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_check).performClick();
        // The shadow AlarmManager lists every pending alarm, so the counts show what checking Work
        // and tapping Home's item button armed or cancelled.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        list(schedules, R.id.recycler_view_schedule).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_item_schedule).performClick();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        list(schedules, R.id.recycler_view_schedule).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_edit).performClick();
        // The editor opened from the Home row loads its name and shows the edit title.
        ActivityAddTheSchedule edit = Robolectric.buildActivity(ActivityAddTheSchedule.class, shadowOf(schedules).getNextStartedActivity()).setup().get();
        assertEquals("Home", ((EditText) edit.findViewById(R.id.edt_schedule_name)).getText().toString());
        assertEquals(app.getString(R.string.edit_the_schedule), ((TextView) edit.findViewById(R.id.title_actionbar)).getText().toString());

        db.updateStaticValueBoolean("COLUMN_POWER_MODE_DO_NOT_SHOW_AGAIN", true);
        // The receiver is called directly with Home's id: it stores slot mode 4 as the current
        // power mode and applies it, turning Wi-Fi off.
        new AlarmReceiverOne().onReceive(app, new Intent().putExtra("SCHEDULE_ID", db.getSchedules().get(1).id));
        assertEquals(4, db.getStaticInt("KEY_POWER_MODE_ID"));
        assertFalse(wifiOn());
        // An id with no schedule must pass without throwing.
        new AlarmReceiverOne().onReceive(app, new Intent().putExtra("SCHEDULE_ID", 99));

        list(schedules, R.id.recycler_view_schedule).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        // Deleting Work leaves only Home.
        assertEquals(1, db.getSchedules().size());
        assertEquals("Home", db.getSchedules().get(0).name);
    }

    @Test
    public void chargeHistoryWhoseLastPointIsDashedStillDraws() {
        int[] days = {BatteryInfo.TABLE_TODAY, BatteryInfo.TABLE_YESTERDAY, BatteryInfo.TABLE_BEFORE_YESTERDAY};
        for (int day : days) {
            // Each day gets an hourly point of 60 and a dashed point of 0; each chart keeps one
            // data set whose first entry is the 60.
            db.insertBatteryHistory(new AppPowerItem(day, 8f, 60, BatteryInfo.TYPE_HOURLY));
            db.insertBatteryHistory(new AppPowerItem(day, 9f, 0, BatteryInfo.STATE_DASHED));
        }
        ActivityBatteryUsage usage = Robolectric.buildActivity(ActivityBatteryUsage.class).setup().get();
        for (int id : new int[]{R.id.today_chart, R.id.yesterday_chart, R.id.before_yesterday_chart}) {
            LineData data = ((LineChart) usage.findViewById(id)).getData();
            assertEquals(1, data.dataSets.size());
            assertEquals(60f, data.dataSets.get(0).entries.get(0).getY(), 0f);
        }
    }

    @Test
    public void aScheduleLeftWithNoTimesIsListedWithTheOnesAfterIt() {
        ScheduleGroup empty = new ScheduleGroup();
        empty.name = "Empty";
        empty.times = new ArrayList<>();
        // Saved first with no times, so it comes before Home; the list must still show both.
        db.saveSchedule(empty, false, 0);
        saveHomeScheduleWithOneSlotAtSeven();

        ActivityAdaptiveSchedule schedules = Robolectric.buildActivity(ActivityAdaptiveSchedule.class).setup().get();
        assertEquals(2, list(schedules, R.id.recycler_view_schedule).getAdapter().getItemCount());
        // The database keeps the order of saving: Empty with no times, then Home with its 7:00
        // slot.
        assertEquals(0, db.getSchedules().get(0).times.size());
        assertEquals(7, db.getSchedules().get(1).times.get(0).hour);
    }

    @Test
    public void chargingSettingsAreStoredAndSmartChargeAppliesThem() {
        // Opened with the phone-unlocked extra set to false; with no charge history the
        // last-charge field shows the no-record text.
        ActivityBatteryUsage usage = Robolectric.buildActivity(ActivityBatteryUsage.class,
                new Intent(app, ActivityBatteryUsage.class).putExtra("EXTRA_IS_PHONE_UNLOCKED", false)).setup().get();
        assertEquals(app.getString(R.string.no_charger_record), ((TextView) usage.findViewById(R.id.value_last_charge)).getText().toString());
        ResolveInfo summary = new ResolveInfo();
        summary.activityInfo = new ActivityInfo();
        summary.activityInfo.packageName = "com.android.settings";
        summary.activityInfo.name = "PowerUsageSummary";
        // A settings activity is registered for the power usage summary action so the intent
        // btn_more starts can resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), summary);
        usage.findViewById(R.id.btn_more).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(usage).getNextStartedActivity().getAction());
        usage.finish();

        ActivityChargingSetting setting = Robolectric.buildActivity(ActivityChargingSetting.class).setup().get();
        setting.findViewById(R.id.btn_smart_charge).performClick();
        assertFalse(db.getStaticBoolean("COLUMN_ENABLE_SMART_CHARGE"));
        // The fast-charge Wi-Fi option is toggled and a brightness value is stored directly,
        // before smart charge reads them.
        setting.findViewById(R.id.btn_fast_charge_wifi).performClick();
        setting.setBrightness(1000);

        // A sticky broadcast at 40% on AC power is what the smart charging screen reads on start.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ActivitySmartCharging smart = Robolectric.buildActivity(ActivitySmartCharging.class).setup().get();
        assertEquals("40%", ((TextView) smart.findViewById(R.id.tv_battery_level)).getText().toString());
        assertTrue(wifiOn());
        // Confirming its dialog applies the settings: Wi-Fi goes off and brightness switches to
        // automatic mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(wifiOn());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
    }
}
