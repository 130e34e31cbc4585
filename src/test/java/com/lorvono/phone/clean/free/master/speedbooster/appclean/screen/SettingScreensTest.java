/*
 * Drives the settings screens under Robolectric and checks their effects in three ways: through a
 * second database helper that reads the same stored values, through broadcasts the app sends, and
 * through the activities that are started. setUp makes background tasks run inline, so a click
 * followed by an idle of the main looper leaves its stored result ready. One test swaps in a queue
 * instead, to hold the list load back. The language test walks the dashboard, settings and
 * language screens in order, building each from the intent the previous one started. The
 * ignore-list tests call the screen's list methods and fields directly.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.ActivityPhoneCleaner;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityChargingSetting;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private Application app;
    private SuperCleanerDbHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work then runs on the calling thread as soon as it is executed, so no
        // background thread has to be awaited.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new SuperCleanerDbHelper(app);
    }

    @After
    public void tearDown() {
        db.closeDatabase();
        // Resets the JVM default locale so that a language picked in one test cannot change the
        // texts another test expects.
        Locale.setDefault(Locale.US);
    }

    /**
     * Clicks a view, then runs everything queued on the main looper, so handlers and tasks the
     * click posted have finished before the caller asserts.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent off the activity's started queue; it throws a NullPointerException
     * when no activity was started.
     */
    private String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * True when any broadcast sent through the app during this test carried the toolbar update
     * action.
     */
    private boolean toolbarBroadcastSent() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE".equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void settingRowsStoreValuesOrOpenTheirScreens() {
        ActivitySetting a = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Clicking Celsius and then Fahrenheit shows that each row stores its own value rather
        // than toggling.
        click(a, R.id.view_temperature_unit_c);
        assertTrue(db.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS"));
        click(a, R.id.view_temperature_unit_f);
        assertFalse(db.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS"));
        assertTrue(toolbarBroadcastSent());
        // The auto-kill row is a toggle, so the test reads the starting value and expects its
        // opposite.
        boolean kill = db.getStaticBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF");
        click(a, R.id.btn_setting_auto_kill);
        assertEquals(!kill, db.getStaticBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF"));
        click(a, R.id.btn_setting_apps_ignore);
        assertEquals(ActivityIgnoreApp.class.getName(), next(a));
        click(a, R.id.btn_setting_language);
        assertEquals(ActivityLanguage.class.getName(), next(a));
        click(a, R.id.btn_setting_fast_charge);
        assertEquals(ActivityChargingSetting.class.getName(), next(a));
        click(a, R.id.btn_privacy_policy);
        assertEquals(ActivityPolicyView.class.getName(), next(a));
        // Forced off first, so the row click is seen to switch the toolbar on as well as open its
        // screen.
        db.updateStaticValueBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR", false);
        click(a, R.id.btn_setting_toolbar_notification);
        assertTrue(db.getStaticBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR"));
        assertEquals(ActivityNotificationToolbar.class.getName(), next(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_s_vip_upgrade).getVisibility());
        click(a, R.id.btn_s_vip_upgrade);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Dashboard, Settings, Language: French, then Japanese, shows in Settings and on the dashboard. */
    @Test
    public void chosenLanguageIsStoredAndShowsInSettingsAndDashboard() {
        // With frames paused, they only arrive as the clock moves. The loop below takes 625 steps
        // of 16 ms, which is 10 seconds of frames.
        ShadowChoreographer.setPaused(true);
        // Gives the data partition stats (1000 blocks, 250 free) so the dashboard has storage
        // values to show.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        ActivityController<ActivityPhoneCleaner> home = Robolectric.buildActivity(ActivityPhoneCleaner.class).setup();
        // Frames follow the clock so that the in-app splash plays out and the dashboard gets ready.
        for (int i = 0; i < 625; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        click(home.get(), R.id.btn_setting);
        // Each screen is built from the intent the previous screen started, so it gets the same
        // extras and follows the user's path.
        ActivityController<ActivitySetting> setting = Robolectric.buildActivity(ActivitySetting.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // Index p pairs a language row button and its check image with the stored code, the
        // Settings label and the dashboard storage label expected for that language.
        int[][] rows = {{R.id.btn_fr, R.id.img_fr}, {R.id.btn_ja, R.id.img_ja}};
        String[][] picks = {{"fr", "Langue", "Stockage"}, {"ja", "言語", "ストレージ"}};
        for (int p = 0; p < picks.length; p++) {
            String[] pick = picks[p];
            click(setting.get(), R.id.btn_setting_language);
            ActivityLanguage l = Robolectric.buildActivity(ActivityLanguage.class, shadowOf(setting.get()).getNextStartedActivity()).setup().get();
            click(l, rows[p][0]);
            assertEquals(pick[0], db.getStaticString("COLUMN_SETTING_LANGUAGE"));
            assertEquals(View.VISIBLE, l.findViewById(rows[p][1]).getVisibility());
            // Finishing the language screen, then pausing and resuming Settings and the dashboard,
            // plays the return to them. Both are expected to show the new language after resume.
            l.finish();
            setting.pause().resume();
            assertEquals(pick[1], ((TextView) setting.get().findViewById(R.id.tv_setting_language_name)).getText().toString());
            home.pause().resume();
            assertEquals(pick[2], ((TextView) home.get().findViewById(R.id.tv_storage)).getText().toString());
        }
    }

    @Test
    public void toolbarStyleIsStoredAndBroadcast() {
        ActivityNotificationToolbar t = Robolectric.buildActivity(ActivityNotificationToolbar.class).setup().get();
        // The RAM percentage icon is expected to store 1 and the dark theme 2.
        click(t, R.id.btn_type_ram_percentage);
        click(t, R.id.btn_themes_dark);
        assertEquals(1, db.getStaticInt("COLUMN_NOTIFICATION_ICON_TYPE"));
        assertEquals(2, db.getStaticInt("COLUMN_NOTIFICATION_THEME_TYPE"));
        assertEquals(View.VISIBLE, t.findViewById(R.id.img_check_themes_notify_type_color_dark).getVisibility());
        assertTrue(toolbarBroadcastSent());
    }

    /** Installs a user app labelled name as com.test.(name in lower case) and returns its package. */
    private String installApp(String name) {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.test." + name.toLowerCase();
        p.versionName = "1";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        // nonLocalizedLabel gives the package a display label without any string resource.
        p.applicationInfo.nonLocalizedLabel = name;
        shadowOf(app.getPackageManager()).installPackage(p);
        return p.packageName;
    }

    @Test
    public void ignoreListAddsFiltersAndRemoves() {
        for (String name : new String[]{"Calculator", "Camera", "Clock"}) {
            installApp(name);
        }
        ActivityIgnoreApp a = Robolectric.buildActivity(ActivityIgnoreApp.class).setup().get();
        // Lets the app-list load, which runs inline, deliver its result on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        int size = a.addableApps.size();
        // Adding an app removes it from addableApps, so i is stepped back to revisit the item that
        // shifts into its slot; without that the next match would be skipped. Calculator and
        // Camera match com.test.ca and Clock does not, hence size minus 2.
        for (int i = 0; i < a.addableApps.size(); i++) {
            if (a.addableApps.get(i).packageName.startsWith("com.test.ca")) a.addToIgnored(i--);
        }
        assertEquals(size - 2, a.addableApps.size());
        assertTrue(db.getIgnoredApps().contains("com.test.camera"));
        click(a, R.id.btn_search);
        ((EditText) a.findViewById(R.id.edt_search)).setText("calc");
        // With the search open, typing calc narrows the ignored list to Calculator. Back closes
        // the search and restores both entries.
        assertEquals(1, a.ignoredApps.size());
        a.onBackPressed();
        assertEquals(2, a.ignoredApps.size());
        // Removing the first ignored app deletes it from the database and returns it to the
        // addable list, giving one fewer than the original size.
        a.removeFromIgnored(0);
        assertEquals(1, db.getIgnoredApps().size());
        assertEquals(size - 1, a.addableApps.size());
    }

    /** The search opens only once the list is loaded; then it filters the ignored apps and closing it restores them. */
    @Test
    public void ignoreListSearchWaitsForTheLoadedList() {
        for (String name : new String[]{"Calculator", "Camera"}) {
            // Both apps are stored as ignored before the screen opens, so the loaded ignored list
            // should hold both.
            db.addIgnoredApp(installApp(name));
        }
        List<Runnable> queued = new ArrayList<>();
        // Tasks now pile up in queued instead of running, so the screen starts with its list still
        // unloaded.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityIgnoreApp a = Robolectric.buildActivity(ActivityIgnoreApp.class).setup().get();
        click(a, R.id.btn_search);
        // A search click before loading leaves the search bar hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_search).getVisibility());
        // Runs the first queued task, taken to be the list load, then idles the looper so its
        // result reaches the screen.
        queued.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.ignoredApps.size());
        click(a, R.id.btn_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_search).getVisibility());
        ((EditText) a.findViewById(R.id.edt_search)).setText("calc");
        assertEquals(1, a.ignoredApps.size());
        a.onBackPressed();
        assertEquals(2, a.ignoredApps.size());
    }
}
