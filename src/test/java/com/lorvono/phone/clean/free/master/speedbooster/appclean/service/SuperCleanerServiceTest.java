/*
 * Exercises the background service under Robolectric by feeding it battery, screen-off and app
 * broadcasts. It then reads back the notifications the service posts, the activities it starts and
 * the values it stores. setUp runs background tasks inline and fixes memory at 500 of 1000 free
 * before the service starts, so the service's first readings see that state. Each test changes
 * stored settings through a separate database helper, then sends the broadcast that makes the
 * service act. tearDown destroys the service and closes the helper, so tests that destroy the
 * service themselves start a new one.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivitySmartCharging;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.model.AppPowerItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityAntiTheft;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityFlashLight;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SuperCleanerServiceTest {
    private Application app;
    private SuperCleanerService service;
    private SuperCleanerDbHelper db;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Set before the service starts so its RAM reading is 50% used.
        memory(1000, 500);
        db = new SuperCleanerDbHelper(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // setupService creates and starts the service, which has to be running before the
        // broadcasts below have any effect.
        service = Robolectric.setupService(SuperCleanerService.class);
    }

    @After
    public void tearDown() {
        service.onDestroy();
        db.closeDatabase();
    }

    private void memory(long total, long avail) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = avail;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Sends a plain, non-sticky battery broadcast, then idles the main looper so the service's
     * receiver has run before the caller checks. tenthsC is the temperature in tenths of a degree
     * Celsius.
     */
    private void battery(int level, int plugged, int status, int tenthsC) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsC));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void discharging(int level) {
        // Unplugged at 300 tenths, that is 30.0 °C.
        battery(level, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
    }

    private String text(Notification n, int id) {
        // The notification's RemoteViews must be inflated into a real view before its texts can be
        // read; the FrameLayout only serves as parent.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Samples the centre pixel of a bitmap drawable, which is enough to tell two number icons
     * apart by how they look.
     */
    private int pixel(int drawableId) {
        Bitmap b = ((BitmapDrawable) app.getDrawable(drawableId)).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void toolbarIsTheForegroundNotificationWithTheLevelIconAndValues() {
        discharging(57);
        Notification n = shadowOf(service).getLastForegroundNotification();
        // 1000 is the id when the toolbar is on; with the toolbar off the next test expects 1002.
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
        // Checks both that the level picks the icon by offset from ic_number_0 and that the number
        // drawables have consecutive ids.
        assertEquals(R.drawable.ic_number_0 + 57, n.getSmallIcon().getResId());
        assertEquals(R.drawable.ic_number_57, n.getSmallIcon().getResId());
        assertEquals(R.layout.view_notification_toolbar, n.contentView.getLayoutId());
        // 500 of 1000 free gives 50%. 30.0 °C is 86 °F (30 × 9/5 + 32).
        assertEquals("50%", text(n, R.id.tv_ram));
        assertEquals("86°F", text(n, R.id.tv_cpu));
        discharging(12);
        int low = shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId();
        assertEquals(R.drawable.ic_number_12, low);
        // The icon for the low level must differ in look, not just in id, from the icon for 57.
        assertNotEquals(pixel(R.drawable.ic_number_57), pixel(low));

        // Icon type 1 switches the icon to RAM use, so 50% gives ic_number_50. Celsius shows the
        // 30.0 °C reading as 30°C. The update broadcast makes the service rebuild the notification
        // with these settings.
        db.updateStaticValueFloat("COLUMN_NOTIFICATION_ICON_TYPE", 1);
        db.updateStaticValueBoolean("COLUMN_TEMP_UNIT_CELSIUS", true);
        app.sendBroadcast(new Intent("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        n = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_number_50, n.getSmallIcon().getResId());
        assertEquals("30°C", text(n, R.id.tv_cpu));
    }

    @Test
    public void toolbarOffGivesThePlainForegroundNotification() {
        db.updateStaticValueBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR", false);
        discharging(57);
        // With the toolbar off, the service still runs in the foreground, but under id 1002 with
        // the plain layout.
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.layout.view_notification_foreground, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
    }

    @Test
    public void alertsAppearAtTheirThresholdsOnly() {
        // 31 posts nothing and 30 posts 1092, so this alert starts at 30 inclusive.
        discharging(31);
        assertNull(shadowOf(nm).getNotification(1092));
        discharging(30);
        assertNotNull(shadowOf(nm).getNotification(1092));

        // At 99%, charging, 59.0 °C and 50% RAM use, only 1091 of these four appears. 1093, 1094
        // and 1095 first appear at 100% and full, at 60.0 °C, with RAM raised to 80% used (200 of
        // 1000 free).
        battery(99, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 590);
        assertNull(shadowOf(nm).getNotification(1093));
        assertNull(shadowOf(nm).getNotification(1095));
        assertNull(shadowOf(nm).getNotification(1094));
        assertNotNull(shadowOf(nm).getNotification(1091));
        memory(1000, 200);
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL, 600);
        assertNotNull(shadowOf(nm).getNotification(1093));
        assertNotNull(shadowOf(nm).getNotification(1094));
        assertNotNull(shadowOf(nm).getNotification(1095));
    }

    @Test
    public void saverAtItsLevelAppliesTheChosenMode() {
        // With the saver enabled, 30% applies it: 1097 is posted, power mode 2 is stored and the
        // saver flag is set, while 31% does none of this.
        db.updateStaticValueBoolean("COLUMN_ENABLE_BATTERY_SAVER", true);
        discharging(31);
        assertNull(shadowOf(nm).getNotification(1097));
        discharging(30);
        assertNotNull(shadowOf(nm).getNotification(1097));
        assertEquals(2, db.getStaticInt("KEY_POWER_MODE_ID"));
        assertTrue(db.getStaticBoolean("KEY_IS_BATTERY_SAVER_MODE"));
    }

    @Test
    public void plugInWithSmartChargeOpensSmartCharging() {
        // Overlay permission is granted before plugging in. The started screen must carry the
        // settings-button extra set to true and a phone-unlocked extra.
        ShadowSettings.setCanDrawOverlays(true);
        battery(40, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySmartCharging.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXTRA_SHOW_BUTTON_SETTING", false));
        assertTrue(next.hasExtra("EXTRA_IS_PHONE_UNLOCKED"));
    }

    @Test
    public void plugAndUnplugRecordsAChargeAndStartsAntiTheft() {
        db.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        // Unplugged at 40, plugged over USB at 40, charged to 65, unplugged at 65: one normal
        // charge from 40 to 65 over USB should be stored.
        discharging(40);
        battery(40, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        battery(65, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        discharging(65);
        assertEquals(1, db.getStaticInt("KEY_HISTORY_NORMAL_COUNT"));
        assertEquals(1, db.getStaticInt("KEY_HISTORY_LAST_CHARGING_STATUS"));
        assertEquals(40, db.getStaticInt("KEY_HISTORY_LEVEL_START_CHARGE"));
        assertEquals(65, db.getStaticInt("KEY_HISTORY_LEVEL_END_CHARGE"));
        assertEquals("USB", db.getStaticString("KEY_HISTORY_LAST_CHARGING_MODE"));
        assertNotNull(shadowOf(nm).getNotification(1099));
        boolean current = false;
        // Any item in today's history that is a current-type entry at 65% is enough.
        for (AppPowerItem item : db.getBatteryHistory(BatteryInfo.TABLE_TODAY)) {
            current |= item.chargeState == BatteryInfo.TYPE_CURRENT && item.percent == 65;
        }
        assertTrue(current);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAntiTheft.class.getName(), next.getComponent().getClassName());
        // -1 as the default makes a missing extra fail rather than pass as 0.
        assertEquals(0, next.getIntExtra("EXTRA_MODE", -1));
        // Unplugging with anti-theft enabled also posts 1096.
        assertNotNull(shadowOf(nm).getNotification(1096));
    }

    @Test
    public void autoKillSkipsIgnoredApps() {
        // Only the ignored package is protected. The other service runs in a ':remote' process of
        // its app.
        db.addIgnoredApp("com.kept.app");
        ActivityManager.RunningServiceInfo kept = new ActivityManager.RunningServiceInfo();
        kept.service = new ComponentName("com.kept.app", "S");
        kept.process = "com.kept.app";
        ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
        other.service = new ComponentName("com.other.app", "S");
        other.process = "com.other.app:remote";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(kept, other));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records the last package passed to killBackgroundProcesses. The expected name
        // has no ':remote' suffix, so the app's package is killed, not the raw process name.
        assertEquals("com.other.app", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void flashlightButtonSwitchesTheTorch() throws Exception {
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera with id 0 gives the torch something to switch.
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        discharging(57);
        Notification n = shadowOf(service).getLastForegroundNotification();
        n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.btn_flash_light).performClick();
        Intent flash = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityFlashLight.class.getName(), flash.getComponent().getClassName());
        // The first launch turns the torch on and finishes at once. Launching again from the same
        // intent turns it off, so each launch toggles.
        ActivityFlashLight a = Robolectric.buildActivity(ActivityFlashLight.class, flash).create().get();
        assertTrue(shadowOf(cm).getTorchMode("0"));
        assertTrue(a.isFinishing());
        Robolectric.buildActivity(ActivityFlashLight.class, flash).create();
        assertFalse(shadowOf(cm).getTorchMode("0"));
    }

    @Test
    public void alertsWithTheToolbarOffStillHaveTheirChannel() {
        db.updateStaticValueBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR", false);
        discharging(30);
        Notification low = shadowOf(nm).getNotification(1092);
        assertNotNull(low);
        // Even with the toolbar off, the channel named by the alert must have been created.
        assertNotNull(nm.getNotificationChannel(low.getChannelId()));
    }

    @Test
    public void batteryBroadcastLeavesNoSettingsCursorOpen() {
        discharging(57);
        // Close-guard errors list resources dropped without close. Any whose message mentions
        // Cursor must not have been opened from a frame of the database helper. String.valueOf
        // keeps a null message from throwing.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            if (!String.valueOf(open.getMessage()).contains("Cursor")) continue;
            for (StackTraceElement at : open.getStackTrace()) {
                assertNotEquals(SuperCleanerDbHelper.class.getName(), at.getClassName());
            }
        }
    }

    @Test
    public void stoppedOrDestroyedCountdownKeepsTheVolumeAndRaisesNoAlarm() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 7 is the baseline that neither the stop broadcast nor destroying the
        // service may change.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        db.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        // Plugging in and then unplugging with anti-theft enabled starts the countdown, shown as
        // notification 1096.
        battery(40, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        discharging(40);
        assertNotNull(shadowOf(nm).getNotification(1096));
        // The stop extra on the anti-theft broadcast must remove the countdown notification.
        app.sendBroadcast(new Intent("BROADCAST_ANTI_THEFT").putExtra("BROADCAST_ANTI_THEFT_STOP_ALERTS", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(1096));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        battery(40, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        discharging(40);
        assertNotNull(shadowOf(nm).getNotification(1096));
        service.onDestroy();
        // Ten seconds pass after destroy so that any countdown still scheduled would fire; the
        // running flag must stay false.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(db.getStaticBoolean("COLUMN_ANTI_THEFT_ALERTS_RUNNING"));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A new service replaces the destroyed one, so tearDown does not destroy the same instance
        // twice.
        service = Robolectric.setupService(SuperCleanerService.class);
    }

    @Test
    public void databaseLeftByVersion1IsRebuiltAndANewerOneIsNotOpenedSilently() {
        // The service and helper are shut down so the database file can be deleted and rebuilt by
        // hand.
        service.onDestroy();
        db.closeDatabase();
        db.close();
        File file = app.getDatabasePath("super_cleaner_v_1.db");
        app.deleteDatabase("super_cleaner_v_1.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Creates the version 1 tables with only a few columns each, then marks the file as
        // version 1.
        old.execSQL("create table STATIC_VALUE_TABLE(_id integer primary key autoincrement,COLUMN_ENABLE_NOTIFY_TOOLBAR String)");
        old.execSQL("create table IGNORE_APP_TABLE(_id integer primary key autoincrement,APP_PKG String)");
        old.execSQL("create table SAVE_MODE_TABLE(_id integer primary key autoincrement,COLUMN_NAME text not null unique)");
        old.execSQL("create table BATTERY_HISTORY_TABLE(_id integer primary key autoincrement,COLUMN_BATTERY_DAY integer)");
        old.execSQL("create table SCHEDULE_MODE_TABLE(_id integer primary key autoincrement,COLUMN_SCHEDULE_NAME String)");
        old.setVersion(1);
        old.close();

        // A new helper must bring the file up to date: the service runs with its toolbar, and four
        // save modes are present.
        db = new SuperCleanerDbHelper(app);
        service = Robolectric.setupService(SuperCleanerService.class);
        discharging(57);
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(4, db.getSaveModes().size());

        // A file marked version 3 must make the helper's constructor throw instead of opening it.
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(file, null);
        newer.setVersion(3);
        newer.close();
        assertThrows(SQLiteException.class, () -> new SuperCleanerDbHelper(app));
    }
}
