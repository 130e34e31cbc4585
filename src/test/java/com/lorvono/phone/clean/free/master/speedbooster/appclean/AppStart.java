/*
 * Boots the app under Robolectric with native graphics. It feeds fixed storage, memory and battery
 * figures to the shadows and runs the splash for two seconds of clock. It then opens the dashboard
 * with the intent the splash started and lets ten seconds of frames pass. Finally it prints every
 * visible non-empty text and saves the rendered window as a PNG.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, not a test: starts the app as the phone does (README: the start command) and shows the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Frames follow the clock, as on a phone, so the dashboard's endless animations don't spin idle().
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // The phone's storage, memory and battery, as its system reports them.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 * 1024 * 1024, 6 * 1024 * 1024, 6 * 1024 * 1024);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        // 3L << 29 is 1.5 GiB free of the 4 GiB above, again 62.5% in use.
        memory.availMem = 3L << 29;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Level 76 of scale 100; temperature is in tenths of a degree, so 312 is 31.2 °C; plugged
        // 0 means running on battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the intent the splash itself started, so whatever the splash put in that
        // intent reaches the dashboard.
        ActivityPhoneCleaner dashboard = Robolectric.buildActivity(ActivityPhoneCleaner.class, next).setup().get();
        // 625 steps of 16 ms give ten seconds of clock, one frame at a time.
        for (int i = 0; i < 625; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        print(dashboard.getWindow().getDecorView());
        View root = dashboard.getWindow().getDecorView();
        // At least 1×1, since Bitmap.createBitmap rejects a zero width or height, which a window
        // that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(id + ((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
