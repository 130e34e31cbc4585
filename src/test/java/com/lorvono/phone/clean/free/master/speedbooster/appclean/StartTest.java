/*
 * Covers the path from the splash to a ready dashboard and the store-opening actions of the
 * more-apps, rating and update dialogs. The first test feeds storage, memory, battery temperature
 * and a Celsius setting to the shadows. It then checks the three gauges and the service the
 * dashboard starts. The second drives the dialogs on a plain activity through the static more-apps
 * list and update model, resetting both at the end because they outlive the test.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.appupdate.NewUpdateDialog;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.rate.DialogRating;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.service.SuperCleanerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Frame by frame, so view animations advance; the dashboard's endless ones never let the looper idle. */
    static void runFor(long millis) {
        // Frames come only as the clock moves, one every 16 ms, matching the steps below.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Steps of 16 ms until at least millis have passed: 2000 gives 125 frames, and 20 gives
        // two, that is 32 ms, as a partial step rounds up.
        for (long t = 0; t < millis; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    @Test
    public void splashReachesReadyDashboardWithGaugesFromTheShadows() {
        ShadowChoreographer.setPaused(true);
        // 1000 blocks with 250 free and available: 750 in use, shown as 75%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        // 1 GiB free of 4 GiB: 75% in use.
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 312 tenths of a degree, 31.2, shown as 31°C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        // Stored before the activities start so the temperature reads in Celsius.
        new SuperCleanerDbHelper(app).updateStaticValueBoolean("COLUMN_TEMP_UNIT_CELSIUS", true);
        SplashActivity1 splash = Robolectric.setupActivity(SplashActivity1.class);
        runFor(2000);
        // After two seconds of clock the splash has started its next activity, which must be the
        // dashboard.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityPhoneCleaner.class.getName(), next.getComponent().getClassName());
        ActivityPhoneCleaner dashboard = Robolectric.buildActivity(ActivityPhoneCleaner.class, next).setup().get();
        runFor(4000);
        View root = dashboard.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.sub_view_splash).getVisibility());
        assertEquals("75%", text(root, R.id.tv_storage_info));
        assertEquals("75%", text(root, R.id.tv_ram_info));
        assertEquals("31°C", text(root, R.id.tv_cpu_info));
        // The dashboard also starts the background service.
        assertEquals(SuperCleanerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void moreAppsRatingAndUpdateDialogsSendTheStoreIntents() {
        // A plain activity only hosts the dialogs.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConfigFlurry.listMoreAppObject.clear();
        RemotesMoreApp.showMoreApp(activity);
        // With an empty list nothing is shown; this check relies on no dialog having been shown
        // earlier in the test.
        assertNull(ShadowDialog.getLatestDialog());
        ConfigFlurry.listMoreAppObject.add(new MoreAppObject("com.example.game", "http://example.com/i.png", "A game",
                "http://example.com/c.png", "Game", 1, "4.5", "1M"));
        RemotesMoreApp.showMoreApp(activity);
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("Game", text(more.getWindow().getDecorView(), R.id.txt_title_app));
        // The call-to-action opens the store details page of the listed package.
        more.findViewById(R.id.btn_ad_call_to_action).performClick();
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
        // First entry installed, second not: only the second is ever offered, whichever the random pick.
        ConfigFlurry.listMoreAppObject.add(0, new MoreAppObject(app.getPackageName(), "http://example.com/i.png", "This app",
                "http://example.com/c.png", "Mine", 1, "4.5", "1M"));
        // Counts the rounds that showed a new dialog; a round that picked the installed entry
        // leaves the latest dialog unchanged and is skipped.
        int offered = 0;
        for (int i = 0; i < 20; i++) {
            RemotesMoreApp.showMoreApp(activity);
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown == more) continue;
            more = shown;
            offered++;
            assertEquals("Game", text(shown.getWindow().getDecorView(), R.id.txt_title_app));
            // Dismissed so the next round starts with no dialog on screen.
            shown.dismiss();
        }
        assertTrue(offered > 0);
        // The list is static, so it is emptied for other tests.
        ConfigFlurry.listMoreAppObject.clear();

        DialogRating rating = new DialogRating(activity);
        rating.show();
        rating.findViewById(R.id.btn_dialog_rate_ok).performClick();
        // The rating dialog's OK opens the store details page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        String url = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // The update model is static and read by each new dialog; its message fills the dialog
        // body.
        NewUpdateDialog.setUpdatedModel(new UpdatedModel("Faster scans", false, 1000, url));
        NewUpdateDialog update = new NewUpdateDialog(activity);
        update.show();
        assertEquals("Faster scans", text(update.getWindow().getDecorView(), R.id.imv_dialog_update_version_mes));
        update.findViewById(R.id.btn_dialog_update_version_ok).performClick();
        // With the flag false, OK opens the model's link.
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
        NewUpdateDialog.setUpdatedModel(new UpdatedModel("Same", true, 0, url));
        NewUpdateDialog forced = new NewUpdateDialog(activity);
        forced.show();
        forced.findViewById(R.id.btn_dialog_update_version_ok).performClick();
        // With the flag true and 0, OK starts nothing and the dialog stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(forced.isShowing());
        // Reset, as the model outlives the test.
        NewUpdateDialog.setUpdatedModel(null);
    }
}
