/*
 * Robolectric tests for the app lock, driving the screens the way a user would. They cover
 * drawing, confirming, changing and resetting a pattern in ActivitySetPassword, locking apps from
 * ActivityAppsLockHome, the settings switches, and AppsLockService opening ActivityUnlockApp when
 * a locked package comes to the front. Screens share state only through SuperCleanerDbHelper's
 * static keys and LockedAppsStore; each test seeds these, then drives the views with synthetic
 * gestures from draw. Results are read from the database, from view state and from the shadow
 * application's queues of started activities and services. A pattern is stored as its dot numbers
 * in order, so dots 1, 2, 3, 5 become "1235".
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.ActivityPhoneCleaner;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.storage.LockedAppsStore;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityAntiTheft;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.service.AppsLockService;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.PatternsUnlockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * A fake package installed as a launcher app and used as the app to lock.
     */
    private static final String NOTES = "com.example.notes";
    private Application app;
    private SuperCleanerDbHelper db;
    /**
     * Counter that makes each reported foreground event 1 ms later than the previous one.
     */
    private int events;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work runs inline on the calling thread, so database and list results are
        // visible as soon as the triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Overlay permission is granted by default; only the last test turns it off, to reach the
        // permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        db = new SuperCleanerDbHelper(app);
    }

    @After
    public void tearDown() {
        // Closes this test's database helper so the next test opens a fresh one.
        db.closeDatabase();
    }

    /** Draws the dots (1..9) as one gesture: DOWN on the first, MOVE over the rest, UP. */
    static void draw(PatternsUnlockView view, int... dots) {
        // Every event uses the same time t. Dot n is child n-1 of the view (dot 5 is child 4), and
        // each event hits the centre of that child's bounds.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            View dot = view.getChildAt(dots[i] - 1);
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (dot.getLeft() + dot.getRight()) / 2f, (dot.getTop() + dot.getBottom()) / 2f, 0));
        }
        // The UP position does not matter; it only ends the gesture.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Installs the package and also registers a MAIN/LAUNCHER activity for it. The label set here
     * is the text that rowOf and the unlock screen show.
     */
    private void installLauncherApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** Adds a MOVE_TO_FOREGROUND event (just in the past, each later than the last) and lets the service poll. */
    private void reportForeground(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Timestamps are one second in the past plus the counter: the first call uses now-999, the
        // third now-997. The 600 ms idle gives the service's polling time to run.
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 1000 + (++events), UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(600);
    }

    /**
     * Drains the started-activity queue until an ActivityUnlockApp intent appears. Other intents
     * are consumed and lost, and null means no unlock screen was started.
     */
    private Intent nextUnlockIntent() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ActivityUnlockApp.class.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Same draining search, but for any activity class; each call consumes what it skips.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        return null;
    }

    @Test
    public void dashboardTilesOpenAppLockAndAntiTheft() throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 is 31.2 °C. The sticky
        // broadcast is there for the dashboard to read when it starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        ActivityPhoneCleaner dashboard = Robolectric.buildActivity(ActivityPhoneCleaner.class).setup().get();
        idle(10000);
        // With no KEY_PASSWORD stored, the App Lock tile must lead to pattern setup.
        dashboard.findViewById(R.id.btn_app_lock).performClick();
        assertNotNull(nextStarted(ActivitySetPassword.class));

        // Once a pattern is stored, the same tile goes to the lock home, which asks for the
        // pattern first.
        db.updateStaticValueString("KEY_PASSWORD", "1235");
        Thread.sleep(350);
        dashboard.findViewById(R.id.btn_app_lock).performClick();
        Intent home = nextStarted(ActivityAppsLockHome.class);
        assertTrue(home.getBooleanExtra("FLAG_SHOW_LOCK_SCREEN", false));

        Thread.sleep(350);
        dashboard.findViewById(R.id.btn_anti_theft).performClick();
        // The anti-theft tile passes EXTRA_MODE 1 to ActivityAntiTheft.
        assertEquals(1, nextStarted(ActivityAntiTheft.class).getIntExtra("EXTRA_MODE", 0));

        db.updateStaticValueBoolean("KEY_APP_LOCKER_SERVICE", true);
        while (shadowOf(app).getNextStartedService() != null) ;
        // A new dashboard created while KEY_APP_LOCKER_SERVICE is true must start AppsLockService.
        Robolectric.buildActivity(ActivityPhoneCleaner.class).setup();
        idle(10000);
        boolean lockService = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            lockService |= service.getComponent().getClassName().equals(AppsLockService.class.getName());
        }
        assertTrue(lockService);
    }

    @Test
    public void setPasswordStoresPatternQuestionAndAnswer() {
        ActivitySetPassword activity = Robolectric.buildActivity(ActivitySetPassword.class).setup().get();
        idle(100);
        View root = activity.getWindow().getDecorView();
        PatternsUnlockView newView = activity.findViewById(R.id.lv_new_pass);
        PatternsUnlockView confirmView = activity.findViewById(R.id.lv_new_pass_again);

        // Two dots are rejected: a pattern needs at least three.
        draw(newView, 1, 2);
        assertEquals(app.getString(R.string.please_connect_at_least_3dots), text(root, R.id.tv_create_new));
        draw(newView, 1, 2, 3, 5);
        assertEquals(app.getString(R.string.pattern_saved), text(root, R.id.tv_create_new));
        // After "pattern saved", a delayed step, run here by the 1100 ms idle, switches to the
        // confirm view.
        idle(1100);
        assertEquals(View.VISIBLE, confirmView.getVisibility());
        assertEquals(app.getString(R.string.draw_the_pattern_again_to_confirm), text(root, R.id.tv_create_new));
        idle(100);

        // 1, 4, 7 differs from the first drawing, so the confirmation fails and, after the delay,
        // can be drawn again.
        draw(confirmView, 1, 4, 7);
        assertEquals(app.getString(R.string.patterns_do_not_match), text(root, R.id.tv_create_new));
        idle(1100);
        draw(confirmView, 1, 2, 3, 5);
        assertEquals(app.getString(R.string.your_unlock_pattern_has_been_set_as_below), text(root, R.id.tv_create_new));

        // The first Next opens the security question. A second Next with the answer empty must
        // store nothing and keep the screen open.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_security_question).getVisibility());
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("", db.getStaticString("KEY_PASSWORD"));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_answer)).setText("Rex");
        // With an answer given, everything is saved in one step: the pattern string, the first
        // question of question_arrays as selected by default, the answer, and the service switch.
        // The screen then opens the lock home and finishes.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("1235", db.getStaticString("KEY_PASSWORD"));
        assertEquals(app.getResources().getStringArray(R.array.question_arrays)[0], db.getStaticString("KEY_QUESTION"));
        assertEquals("Rex", db.getStaticString("KEY_ANSWER"));
        assertTrue(db.getStaticBoolean("KEY_APP_LOCKER_SERVICE"));
        assertEquals(ActivityAppsLockHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetWhileTheSavedPatternShowsStaysOnTheNewPatternStep() {
        ActivitySetPassword activity = Robolectric.buildActivity(ActivitySetPassword.class).setup().get();
        idle(100);
        View root = activity.getWindow().getDecorView();
        PatternsUnlockView newView = activity.findViewById(R.id.lv_new_pass);
        PatternsUnlockView confirmView = activity.findViewById(R.id.lv_new_pass_again);

        draw(newView, 1, 2, 3, 5);
        assertEquals(app.getString(R.string.pattern_saved), text(root, R.id.tv_create_new));
        // Reset is pressed while the saved message is still shown, before its delayed switch to
        // the confirm step.
        activity.findViewById(R.id.btn_cancel_reset).performClick();
        idle(1100);
        // the saved drawing's reset timer no longer fires after Reset and jumps to the confirm step
        assertEquals(View.VISIBLE, newView.getVisibility());
        assertEquals(View.GONE, confirmView.getVisibility());
        assertEquals(app.getString(R.string.draw_a_new_unlock_pattern), text(root, R.id.tv_create_new));

        // After the reset, a new pattern goes through the same save-and-confirm steps from the
        // start.
        draw(newView, 3, 6, 9);
        assertEquals(app.getString(R.string.pattern_saved), text(root, R.id.tv_create_new));
        idle(1100);
        assertEquals(View.VISIBLE, confirmView.getVisibility());
        draw(confirmView, 3, 6, 9);
        assertEquals(app.getString(R.string.your_unlock_pattern_has_been_set_as_below), text(root, R.id.tv_create_new));
    }

    @Test
    public void changePatternFromSettingsChecksTheOldOne() {
        db.updateStaticValueString("KEY_PASSWORD", "1235");
        ActivityAppsLockSetting settings = Robolectric.buildActivity(ActivityAppsLockSetting.class).setup().get();
        // The settings edit button marks the setup screen with FLAG_EDIT_PASSWORD; the test builds
        // that screen from the captured intent.
        settings.findViewById(R.id.btn_edit_password).performClick();
        Intent edit = nextStarted(ActivitySetPassword.class);
        assertTrue(edit.getBooleanExtra("FLAG_EDIT_PASSWORD", false));
        ActivitySetPassword activity = Robolectric.buildActivity(ActivitySetPassword.class, edit).setup().get();
        idle(100);
        View root = activity.getWindow().getDecorView();
        PatternsUnlockView oldView = activity.findViewById(R.id.lv_old_pass);
        // In edit mode the old pattern must match first: 9, 8, 7 is not the stored "1235", so the
        // old view stays.
        draw(oldView, 9, 8, 7);
        assertEquals(app.getString(R.string.patterns_do_not_match), text(root, R.id.tv_create_new));
        idle(1100);
        assertEquals(View.VISIBLE, oldView.getVisibility());
        // The matching old pattern hides the old view and, after the delay, moves to the
        // new-pattern step. The new pattern "369" then replaces the stored one.
        draw(oldView, 1, 2, 3, 5);
        idle(1100);
        assertEquals(View.GONE, oldView.getVisibility());
        assertEquals(app.getString(R.string.draw_a_new_unlock_pattern), text(root, R.id.tv_create_new));
        idle(100);
        draw((PatternsUnlockView) activity.findViewById(R.id.lv_new_pass), 3, 6, 9);
        idle(1100);
        draw((PatternsUnlockView) activity.findViewById(R.id.lv_new_pass_again), 3, 6, 9);
        activity.findViewById(R.id.btn_next).performClick();
        ((EditText) activity.findViewById(R.id.edt_answer)).setText("Rex");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("369", db.getStaticString("KEY_PASSWORD"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPatternAsksTheQuestionThenTakesANewPattern() {
        db.updateStaticValueString("KEY_PASSWORD", "1235");
        db.updateStaticValueString("KEY_QUESTION", app.getResources().getStringArray(R.array.question_arrays)[0]);
        db.updateStaticValueString("KEY_ANSWER", "Rex");
        // FLAG_RESET_PASSWORD starts at the security question instead of any pattern.
        ActivitySetPassword activity = Robolectric.buildActivity(ActivitySetPassword.class,
                new Intent(app, ActivitySetPassword.class).putExtra("FLAG_RESET_PASSWORD", true)).setup().get();
        idle(100);
        ((EditText) activity.findViewById(R.id.edt_answer)).setText("Max");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_security_question).getVisibility());

        ((EditText) activity.findViewById(R.id.edt_answer)).setText("Rex");
        activity.findViewById(R.id.btn_next).performClick();
        PatternsUnlockView newView = activity.findViewById(R.id.lv_new_pass);
        assertEquals(View.VISIBLE, newView.getVisibility());
        idle(100);
        draw(newView, 7, 8, 9);
        idle(1100);
        draw((PatternsUnlockView) activity.findViewById(R.id.lv_new_pass_again), 7, 8, 9);
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("789", db.getStaticString("KEY_PASSWORD"));
        assertTrue(activity.isFinishing());
    }

    /** The laid-out row of the home list that shows this label. */
    private View rowOf(ExpandableListView list, String label) {
        idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_app_name);
            if (name != null && label.contentEquals(name.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void homeLocksTwoAppsFromTheListAndTheServiceGuardsBoth() {
        installLauncherApp(NOTES, "Notes");
        installLauncherApp("com.example.maps", "Maps");
        db.updateStaticValueString("KEY_PASSWORD", "1235");
        ActivityAppsLockHome home = Robolectric.buildActivity(ActivityAppsLockHome.class).setup().get();
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        // Locking stores the package name, not the label shown in the row.
        rowOf(list, "Notes").findViewById(R.id.btn_check).performClick();
        assertTrue(new LockedAppsStore(app).isLocked(NOTES));
        assertFalse(new LockedAppsStore(app).isLocked("Notes"));
        rowOf(list, "Maps").findViewById(R.id.btn_check).performClick();
        for (String label : new String[]{"Notes", "Maps"}) {
            ImageView check = rowOf(list, label).findViewById(R.id.img_check);
            assertEquals(R.drawable.ic_lock, shadowOf(check.getDrawable()).getCreatedFromResId());
        }
        // The locked set is saved to apps_locked.json in the app's files dir.
        assertTrue(new File(app.getFilesDir(), "apps_locked.json").isFile());

        // Uses start flags 0 and start id 1.
        ServiceController<AppsLockService> service = Robolectric.buildService(AppsLockService.class).create().startCommand(0, 1);
        // Each locked package that comes to the front must open an unlock screen naming that
        // package in PACKAGE_LOCK.
        for (String pkg : new String[]{NOTES, "com.example.maps"}) {
            reportForeground(pkg);
            assertEquals(pkg, nextUnlockIntent().getStringExtra("PACKAGE_LOCK"));
        }
        service.destroy();

        // A second click on the same row unlocks the app again.
        rowOf(list, "Notes").findViewById(R.id.btn_check).performClick();
        assertFalse(new LockedAppsStore(app).isLocked(NOTES));
    }

    @Test
    public void homeIsGatedByThePattern() {
        db.updateStaticValueString("KEY_PASSWORD", "1235");
        // FLAG_SHOW_LOCK_SCREEN makes the home open on the pattern view, with the list hidden.
        ActivityAppsLockHome home = Robolectric.buildActivity(ActivityAppsLockHome.class,
                new Intent(app, ActivityAppsLockHome.class).putExtra("FLAG_SHOW_LOCK_SCREEN", true)).setup().get();
        idle(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_app_lock_pass).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_app_lock_home).getVisibility());
        PatternsUnlockView lock = home.findViewById(R.id.lock_view);
        // A wrong pattern shows wrong_pattern in the forgot-password text, and the list stays
        // hidden after the delay.
        draw(lock, 3, 2, 1);
        assertEquals(app.getString(R.string.wrong_pattern), text(home.getWindow().getDecorView(), R.id.tv_forgot_password));
        idle(500);
        assertEquals(View.GONE, home.findViewById(R.id.view_app_lock_home).getVisibility());
        draw(lock, 1, 2, 3, 5);
        idle(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_app_lock_home).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_app_lock_pass).getVisibility());
    }

    @Test
    public void serviceOpensUnlockScreenAndOnlyTheRightPatternPasses() {
        installLauncherApp(NOTES, "Notes");
        db.updateStaticValueString("KEY_PASSWORD", "1235");
        new LockedAppsStore(app).addLockedApp(new AppInfo(NOTES, "Notes", true));

        ServiceController<AppsLockService> service = Robolectric.buildService(AppsLockService.class).create().startCommand(0, 1);
        // On start, the service runs in the foreground with a notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // A package that is not locked must not bring up the unlock screen.
        reportForeground("com.example.other");
        assertNull(nextUnlockIntent());

        reportForeground(NOTES);
        Intent unlock = nextUnlockIntent();
        assertNotNull(unlock);
        assertEquals(NOTES, unlock.getStringExtra("PACKAGE_LOCK"));

        ActivityUnlockApp activity = Robolectric.buildActivity(ActivityUnlockApp.class, unlock).setup().get();
        idle(100);
        // lockRootView is a private field read by reflection; the unlock views live under it
        // rather than in the activity's own content.
        View root = ReflectionHelpers.getField(activity, "lockRootView");
        assertEquals("Notes", text(root, R.id.tv_app_name));
        PatternsUnlockView lock = root.findViewById(R.id.lock_view);
        assertEquals(View.VISIBLE, lock.getVisibility());

        // A wrong pattern keeps the unlock screen open and shows the forgot-password entry.
        draw(lock, 1, 4, 7);
        idle(500);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_forgot_password).getVisibility());

        // The right pattern finishes the screen within 300 ms.
        draw(lock, 1, 2, 3, 5);
        idle(300);
        assertTrue(activity.isFinishing());

        // passed: the same package in front again opens no second unlock screen
        while (shadowOf(app).getNextStartedActivity() != null) ;
        reportForeground(NOTES);
        assertNull(nextUnlockIntent());
        service.destroy();
    }

    @Test
    public void reLockPolicyKeepsAnUnlockedAppOpenForTheTimeout() {
        installLauncherApp(NOTES, "Notes");
        db.updateStaticValueString("KEY_PASSWORD", "1235");
        new LockedAppsStore(app).addLockedApp(new AppInfo(NOTES, "Notes", true));
        ActivityAppsLockSetting settings = Robolectric.buildActivity(ActivityAppsLockSetting.class).setup().get();
        // Turning on the re-lock policy stores a timeout of 3. The 3-minute idle below is the
        // point past which the app must lock again.
        settings.findViewById(R.id.btn_re_lock_policy).performClick();
        assertTrue(db.getStaticBoolean("KEY_RE_LOCK_POLICY"));
        assertEquals(3f, db.getStaticFloat("KEY_RE_LOCK_TIMEOUT"), 0.001f);

        // Created without startCommand; the test only needs it to receive the broadcast and poll.
        ServiceController<AppsLockService> service = Robolectric.buildService(AppsLockService.class).create();
        // The unlocked broadcast is sent to this app's package only and marks NOTES as passed, the
        // same as a correct pattern.
        app.sendBroadcast(new Intent("action_application_passed").setPackage(app.getPackageName())
                .putExtra("PACKAGE_UNLOCKED", NOTES));
        idle(100);
        // Leaving NOTES and coming back 2 s later, within the timeout, must not ask again.
        reportForeground("com.example.other");
        idle(2000);
        reportForeground(NOTES);
        assertNull(nextUnlockIntent());

        // Once the timeout has passed, switching away and back must bring up the unlock screen
        // again.
        idle(3 * 60000);
        reportForeground("com.example.other");
        reportForeground(NOTES);
        assertNotNull(nextUnlockIntent());
        service.destroy();
    }

    @Test
    public void settingsSwitchesAreStoredAndObeyed() {
        db.updateStaticValueString("KEY_PASSWORD", "1235");
        db.updateStaticValueBoolean("KEY_APP_LOCKER_SERVICE", true);
        // Listing AppsLockService as running makes the settings switch treat it as on, so the
        // click below stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppsLockService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        ActivityAppsLockSetting settings = Robolectric.buildActivity(ActivityAppsLockSetting.class).setup().get();
        settings.findViewById(R.id.btn_app_locker_service).performClick();
        assertFalse(db.getStaticBoolean("KEY_APP_LOCKER_SERVICE"));
        assertEquals(AppsLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.disable), text(settings.getWindow().getDecorView(), R.id.tv_app_locker_service_description));

        // These switches are only written to the database here; the unlock screen below must then
        // obey them.
        settings.findViewById(R.id.btn_vibrate).performClick();
        settings.findViewById(R.id.btn_anti_peeping).performClick();
        assertTrue(db.getStaticBoolean("KEY_VIBRATE"));
        assertTrue(db.getStaticBoolean("KEY_ANTI_PEEPING"));

        ActivityUnlockApp activity = Robolectric.buildActivity(ActivityUnlockApp.class,
                new Intent(app, ActivityUnlockApp.class).putExtra("PACKAGE_LOCK", NOTES)).setup().get();
        View root = ReflectionHelpers.getField(activity, "lockRootView");
        // With vibrate on, the unlock screen uses lock_view_vibrate and hides lock_view;
        // anti-peeping is passed to that view as a field.
        PatternsUnlockView vibrateLock = root.findViewById(R.id.lock_view_vibrate);
        assertEquals(View.VISIBLE, vibrateLock.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lock_view).getVisibility());
        assertTrue((Boolean) ReflectionHelpers.getField(vibrateLock, "antiPeeping"));
        activity.finish();

        // With no service listed as running, the switch turns on and starts AppsLockService.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        settings.findViewById(R.id.btn_app_locker_service).performClick();
        assertTrue(db.getStaticBoolean("KEY_APP_LOCKER_SERVICE"));
        assertEquals(AppsLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unlockScreenWithoutOverlayAsksForThePermission() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityUnlockApp activity = Robolectric.buildActivity(ActivityUnlockApp.class,
                new Intent(app, ActivityUnlockApp.class).putExtra("PACKAGE_LOCK", NOTES)).setup().get();
        Intent next;
        boolean asked = false;
        // Scans every started intent and keeps the flag from the last ActivityRequestPermission
        // intent; asked stays false if none was started.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ActivityRequestPermission.class.getName())) {
                asked = next.getBooleanExtra("PERMISSION_LOCK_SCREEN", false);
            }
        }
        assertTrue(asked);
        // Without overlay permission the unlock screen also finishes within 400 ms.
        idle(400);
        assertTrue(activity.isFinishing());
    }
}
