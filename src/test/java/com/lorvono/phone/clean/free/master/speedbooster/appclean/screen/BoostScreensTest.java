/*
 * Robolectric tests for the memory boost, phone cooler and battery optimize screens, run against
 * twelve fake installed apps. AsyncTasks run inline and frames advance only with looper time, so
 * settle carries each scan and its animations to the end. Memory boost and cooler share
 * runListScreen: it checks the list, unchecks one app and acts. It then opens the screen again to
 * see it go straight to the result.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBatteryOptimize;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BoostScreensTest {
    private Application app;

    @Before
    public void setUp() {
        // Runnable::run makes every AsyncTask execute synchronously on the thread that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowChoreographer.setPaused(true);
        // With frames paused, each frame waits for 50 ms of looper time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
        app = RuntimeEnvironment.getApplication();
        // Twelve packages labelled "App 0" to "App 11" for the scans to find.
        for (int i = 0; i < 12; i++) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "com.example.app" + i;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.packageName;
            pi.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
    }

    private static void settle() {
        // 120 steps of 250 ms give 30 seconds of looper time. Idling in steps lets tasks posted
        // along the way run as well.
        for (int i = 0; i < 120; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Lists the picked apps with names, all checked; unchecks one; boosts the rest; later runs show the result. */
    private void runListScreen(Class<? extends Activity> cls, int actionButton, Consumer<Activity> afterScan) {
        Activity a = Robolectric.buildActivity(cls).setup().get();
        settle();
        afterScan.accept(a);
        RecyclerView list = a.findViewById(R.id.recycler_view_heating_app);
        int rows = list.getAdapter().getItemCount();
        assertTrue(rows > 0);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_name_name)).getText().toString().startsWith("App "));
        // The header check box starts checked, because every listed app starts checked.
        assertEquals(R.drawable.ic_checked, shadowOf(((android.widget.ImageView) a.findViewById(R.id.img_check_box)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.btn_item_info_app).performClick();
        // Unchecking the first row turns the header check box to ic_uncheck.
        assertEquals(R.drawable.ic_uncheck, shadowOf(((android.widget.ImageView) a.findViewById(R.id.img_check_box)).getDrawable()).getCreatedFromResId());
        a.findViewById(actionButton).performClick();
        settle();
        // The stopped count is the row count minus the one unchecked app; with 12 rows it would
        // read "11".
        assertEquals(String.valueOf(rows - 1), text(a, R.id.tv_app_stopped_count));
        assertTrue(shown(a, R.id.view_results_information));
        // A second launch shows the result at once, without settling, and hides the list.
        Activity again = Robolectric.buildActivity(cls).setup().get();
        assertTrue(shown(again, R.id.view_results_information));
        assertTrue(again.findViewById(R.id.recycler_view_heating_app).getVisibility() != View.VISIBLE);
    }

    @Test
    public void memoryBoostClosesTheCheckedAppsAndShowsTheResult() {
        runListScreen(ActivityMemoryBoost.class, R.id.btn_boost_now, a -> { });
        long last = new SuperCleanerDbHelper(app).getStaticLong("COLUMN_TIME_MEMORY_BOOST");
        // The time of the last boost is stored, and it must be within 60 seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() - last) < 60_000);
    }

    @Test
    public void phoneCoolerShowsTheBatteryTemperatureAndCoolsTheCheckedApps() {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 352 is 35.2 °C. 35.2 × 9 / 5 + 32
        // = 95.36, shown as "95.4" with the Fahrenheit unit.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 352));
        runListScreen(ActivityPhoneCooler.class, R.id.btn_cool_down_now, a -> {
            assertEquals("95.4", text(a, R.id.tv_cpu_temp_scan_value));
            assertEquals(app.getString(R.string.temperature_f_unit), text(a, R.id.tv_cpu_temp_scan_unit));
        });
    }

    @Test
    public void batteryOptimizeKillsTheScannedAppsAndSecondRunShowsOnlyTheResult() {
        Intent start = new Intent(app, ActivityBatteryOptimize.class).putExtra("EXTRA_KILL", false);
        Activity a = Robolectric.buildActivity(ActivityBatteryOptimize.class, start).setup().get();
        settle();
        ActivityManager am = (ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager remembers the package last killed in the background. A
        // non-null value shows the scan killed at least one app.
        assertTrue(shadowOf(am).getBackgroundPackage() != null);
        // While it scans, the screen names an app it found.
        assertTrue(text(a, R.id.tv_scanning_battery_info).startsWith("App "));
        assertTrue(shown(a, R.id.view_results_information));
        // The same intent opens the screen a second time, which skips the optimize view and shows
        // only the result.
        Activity again = Robolectric.buildActivity(ActivityBatteryOptimize.class, start).setup().get();
        assertTrue(shown(again, R.id.view_results_information));
        assertEquals(View.GONE, again.findViewById(R.id.view_battery_optimize).getVisibility());
    }
}
