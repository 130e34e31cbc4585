/*
 * Robolectric tests for ActivityAntiTheft that work through values stored by SuperCleanerDbHelper
 * and simulated pattern drawing. The mode extra 1 opens pattern setup and then the settings panel.
 * Mode 0 opens the alarm screen, whose countdown only the stored pattern stops. Tests seed the
 * database, open the activity, draw over the pattern view's dots, and advance the main looper past
 * the screen's timed steps. They then check hints, views, broadcasts and stored values.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.PatternsUnlockView;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {
    private Application app;
    /**
     * The helper that seeds and checks the values the activity reads and writes. tearDown closes
     * it after each test.
     */
    private SuperCleanerDbHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new SuperCleanerDbHelper(app);
        // frames only as the test clock moves, so the countdown's per-tick animation doesn't run the clock ahead
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        db.closeDatabase();
    }

    /**
     * Presses on the centre of the first dot, moves through the centre of each following dot, then
     * lifts. Dots are numbered from 1, so dot n is child n − 1 of the view. Every event uses the
     * same timestamp.
     */
    private static void draw(PatternsUnlockView view, int... dots) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            View dot = view.getChildAt(dots[i] - 1);
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (dot.getLeft() + dot.getRight()) / 2f, (dot.getTop() + dot.getBottom()) / 2f, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private ActivityAntiTheft open(int mode) {
        ActivityAntiTheft activity = Robolectric.buildActivity(ActivityAntiTheft.class,
                new Intent(app, ActivityAntiTheft.class).putExtra("EXTRA_MODE", mode)).setup().get();
        // Runs the work the activity posts within its first 100 ms of looper time.
        idle(100);
        return activity;
    }

    private String hint(ActivityAntiTheft activity) {
        return ((TextView) activity.findViewById(R.id.tv_create_new)).getText().toString();
    }

    @Test
    public void firstSetupStoresPatternAndSettings() {
        // With no pattern stored, mode 1 starts by creating one.
        ActivityAntiTheft activity = open(1);
        PatternsUnlockView pattern = activity.findViewById(R.id.plv_pass);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());

        // Two dots are rejected, because at least three must be connected.
        draw(pattern, 1, 2);
        assertEquals(app.getString(R.string.please_connect_at_least_3dots), hint(activity));
        draw(pattern, 1, 2, 3, 6);
        assertEquals(app.getString(R.string.pattern_saved), hint(activity));
        // The screen moves on to the confirm step after a delay that 1100 ms of looper time
        // covers.
        idle(1100);
        assertEquals(app.getString(R.string.draw_the_pattern_again_to_confirm), hint(activity));
        draw(pattern, 1, 2, 3, 6);
        assertEquals(app.getString(R.string.your_unlock_pattern_has_been_set_as_below), hint(activity));
        activity.findViewById(R.id.btn_confirm).performClick();

        // The dots 1, 2, 3, 6 are stored as "pass_1236", and confirming the pattern also enables
        // anti-theft.
        assertEquals("pass_1236", db.getStaticString("COLUMN_ANTI_THEFT_PASS"));
        assertTrue(db.getStaticBoolean("COLUMN_ANTI_THEFT_ENABLE"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_anti_theft_setting).getVisibility());

        activity.findViewById(R.id.btn_alerts_always).performClick();
        assertTrue(db.getStaticBoolean("COLUMN_ANTI_THEFT_ALWAYS"));
        activity.findViewById(R.id.btn_alerts_one_time).performClick();
        assertFalse(db.getStaticBoolean("COLUMN_ANTI_THEFT_ALWAYS"));
        activity.findViewById(R.id.ll_vibrate).performClick();
        assertFalse(db.getStaticBoolean("COLUMN_ANTI_THEFT_SETTING_VIBRATE"));
        activity.findViewById(R.id.btn_flash_alert).performClick();
        assertFalse(db.getStaticBoolean("COLUMN_ANTI_THEFT_SETTING_FLASH"));
        ((IndicatorSeekBar) activity.findViewById(R.id.seek_bar_waiting_time)).setProgress(15f);
        assertEquals(15, db.getStaticInt("COLUMN_ANTI_THEFT_SETTING_TIME_OUT"));
        assertEquals("15s", ((TextView) activity.findViewById(R.id.tv_waiting_time)).getText().toString());
        ((IndicatorSeekBar) activity.findViewById(R.id.seek_bar_volume)).setProgress(40f);
        assertEquals(40, db.getStaticInt("COLUMN_ANTI_THEFT_SETTING_VOLUME"));
        activity.findViewById(R.id.btn_anti_theft_enable).performClick();
        assertFalse(db.getStaticBoolean("COLUMN_ANTI_THEFT_ENABLE"));
    }

    @Test
    public void changePatternAsksOldThenNewTwice() {
        // Once a pattern is stored, mode 1 asks for it before showing the settings.
        db.updateStaticValueString("COLUMN_ANTI_THEFT_PASS", "pass_1236");
        db.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        ActivityAntiTheft activity = open(1);
        PatternsUnlockView pattern = activity.findViewById(R.id.plv_pass);
        draw(pattern, 1, 2, 3, 6);
        idle(1100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_anti_theft_setting).getVisibility());

        activity.findViewById(R.id.ll_change_pass).performClick();
        idle(100);
        assertEquals(app.getString(R.string.new_enter_old_password), hint(activity));
        // 7, 8, 9 is not the stored pattern, so the hint reports a mismatch. The old pattern is
        // asked for again after the delay.
        draw(pattern, 7, 8, 9);
        assertEquals(app.getString(R.string.patterns_do_not_match), hint(activity));
        idle(1100);
        draw(pattern, 1, 2, 3, 6);
        idle(1100);
        assertEquals(app.getString(R.string.draw_a_new_unlock_pattern), hint(activity));
        draw(pattern, 7, 8, 9);
        idle(1100);
        assertEquals(app.getString(R.string.draw_the_pattern_again_to_confirm), hint(activity));
        draw(pattern, 7, 8, 9);
        activity.findViewById(R.id.btn_confirm).performClick();
        // The new pattern replaces the old one as "pass_789".
        assertEquals("pass_789", db.getStaticString("COLUMN_ANTI_THEFT_PASS"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_anti_theft_setting).getVisibility());
    }

    @Test
    public void alarmScreenCountsDownAndOnlyTheRightPatternStopsIt() {
        db.updateStaticValueString("COLUMN_ANTI_THEFT_PASS", "pass_1236");
        db.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        // The alarm countdown starts from 3 seconds.
        db.updateStaticValueInt("COLUMN_ANTI_THEFT_CURRENT_TIME_OUT", 3);
        final List<Intent> stops = new ArrayList<>();
        // Records every broadcast sent with this action, so the test can count stop requests.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stops.add(intent);
            }
        }, new IntentFilter("BROADCAST_ANTI_THEFT"));

        ActivityAntiTheft activity = open(0);
        TextView countdown = activity.findViewById(R.id.tv_time_out);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_time_out).getVisibility());
        assertEquals("3", countdown.getText().toString());
        assertTrue(db.getStaticBoolean("COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING"));
        // One second of looper time lowers the count from 3 to 2. Another 2.5 seconds runs it out,
        // and img_time_out appears.
        idle(1000);
        assertEquals("2", countdown.getText().toString());
        idle(2500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_time_out).getVisibility());

        // Back does not close the alarm screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        PatternsUnlockView pattern = activity.findViewById(R.id.plv_pass);
        // The stored dots in the reverse order do not stop the alarm, so drawing order counts.
        draw(pattern, 3, 2, 1);
        idle(1100);
        assertFalse(activity.isFinishing());
        assertTrue(stops.isEmpty());

        draw(pattern, 1, 2, 3, 6);
        idle(1100);
        assertTrue(activity.isFinishing());
        // Exactly one stop broadcast is sent, and both the enable flag and the running flag are
        // cleared.
        assertEquals(1, stops.size());
        assertTrue(stops.get(0).getBooleanExtra("BROADCAST_ANTI_THEFT_STOP_ALERTS", false));
        assertFalse(db.getStaticBoolean("COLUMN_ANTI_THEFT_ENABLE"));
        assertFalse(db.getStaticBoolean("COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING"));
    }

    @Test
    public void alwaysModeKeepsAntiTheftOnAfterStopping() {
        db.updateStaticValueString("COLUMN_ANTI_THEFT_PASS", "pass_1236");
        db.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        // With the always flag set, the right pattern still closes the alarm but leaves anti-theft
        // enabled.
        db.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ALWAYS", true);
        ActivityAntiTheft activity = open(0);
        draw((PatternsUnlockView) activity.findViewById(R.id.plv_pass), 1, 2, 3, 6);
        idle(1100);
        assertTrue(activity.isFinishing());
        assertTrue(db.getStaticBoolean("COLUMN_ANTI_THEFT_ENABLE"));
    }
}
