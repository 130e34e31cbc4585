/*
 * Checks the device information screen under Robolectric. The test seeds fake system state first:
 * build names, memory, data-partition stats, two cameras and a sticky battery broadcast. It then
 * starts the screen, lets its delayed work run, reads each value label and clicks each shortcut.
 * Every fake is in place before setup because the screen reads them while it starts. Expected
 * texts are derived from the seeded numbers, and started activities are taken back one by one from
 * the shadow's queue.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBatteryOptimize;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.ActivityBigFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {
    private static final int BLOB = 0x21; // the HAL format behind ImageFormat.JPEG
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a camera whose JPEG output list holds 640x480 plus the given size. The expected
     * megapixel text follows the larger size: 4000x3000 = 12,000,000 pixels is shown as 12.0 MP,
     * not the 0.3 MP of 640x480.
     */
    private void camera(String id, int facing, int width, int height) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(c);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(BLOB, new Size(640, 480)).addOutputSize(BLOB, new Size(width, height)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera(id, c);
    }

    @Test
    public void showsDeviceBatteryMemoryAndCpuValuesAndOpensEachShortcut() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free give the expected 4 GB, 3 GB used and 75%.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 2<<20 blocks with 1<<19 free, at the shadow's 4096-byte block, give 8 GB total and 2 GB
        // free, so 6 GB used and 75%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 << 20, 1 << 19, 1 << 19);
        camera("0", CameraCharacteristics.LENS_FACING_BACK, 4000, 3000);
        // 1600x1200 = 1,920,000 pixels, shown as 1.9 MP.
        camera("1", CameraCharacteristics.LENS_FACING_FRONT, 1600, 1200);
        // Sent sticky so the screen can read the battery state when it starts. Temperature 325 is
        // in tenths of a degree Celsius: 32.5 °C is 90.5 °F, shown as 90°F. 4200 mV is shown as
        // 4.2V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));

        ActivityController<ActivityDeviceInformation> controller = Robolectric.buildActivity(ActivityDeviceInformation.class).setup();
        ActivityDeviceInformation a = controller.get();
        // Advances the main looper's clock three seconds so updates posted with a delay during
        // setup have run before any label is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Each row pairs a view id name with its expected trimmed text. 57% of the 1000 mAh
        // maximum gives 570 mAh.
        String[][] expected = {
                {"tv_device_model_value", "Acme Phone 7"}, {"tv_android_version_value", "Android 15"},
                {"tv_rear_camera_value", "12.0 MP"}, {"tv_front_camera_value", "1.9 MP"},
                {"tv_ram_value", "4 GB"}, {"tv_ram_used", "3 GB"}, {"tv_ram_info_percent", "75%"},
                {"tv_storage_value", "8 GB"}, {"tv_storage_used", "6 GB"}, {"tv_storage_info_percent", "75%"},
                {"tv_current_value", "57%"}, {"tv_temp_battery_value", "90°F"}, {"tv_voltage", "4.2V"},
                {"tv_battery_type", "Li-ion"}, {"tv_health", "Good"},
                {"tv_current_power", "570 mAh"}, {"tv_max_power", "1000 mAh"}};
        for (String[] e : expected) {
            // Ids are looked up by name so the table can hold plain strings, and the name doubles
            // as the assertion message.
            int id = a.getResources().getIdentifier(e[0], "id", a.getPackageName());
            assertEquals(e[0], e[1], ((TextView) a.findViewById(id)).getText().toString().trim());
        }
        assertEquals(View.GONE, a.findViewById(R.id.fl_charge_count).getVisibility());

        // Buttons and expected screens are matched by index. Each getNextStartedActivity call
        // takes one intent off the queue, so every click is checked against its own start.
        int[] shortcuts = {R.id.btn_boost, R.id.btn_clean, R.id.btn_cool_down, R.id.btn_optimize_battery};
        Class<?>[] screens = {ActivityMemoryBoost.class, ActivityBigFiles.class, ActivityPhoneCooler.class, ActivityBatteryOptimize.class};
        for (int i = 0; i < shortcuts.length; i++) {
            a.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Runs the rest of the lifecycle so that what the screen set up on start is torn down
        // before the test ends.
        controller.pause().stop().destroy();
    }
}
