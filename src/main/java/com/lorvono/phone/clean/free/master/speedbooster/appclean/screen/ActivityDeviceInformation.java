/*
 * Shows a device-information screen with static hardware facts, live battery figures and live CPU
 * readings. onCreate binds views, styles and themes them, and fills the values that don't change
 * (model, screen size, RAM, storage, resolution, Android version, camera megapixels). Between
 * onStart and onStop a battery broadcast receiver refreshes the battery section and the storage
 * and RAM rings, while DeviceInfoTask polls CPU temperature and usage every two seconds on a pool
 * thread and pushes them to the UI through onProgressUpdate. Both temperature bars go through
 * animateTempProgress, which reads the shared tempMax and barWidth fields, so each caller assigns
 * those two fields just before starting its animation.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBatteryOptimize;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.ActivityBigFiles;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.NativeAdView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.HardwareInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SizeFormatter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.HoloCircularProgressBar;

import java.util.Locale;

public class ActivityDeviceInformation extends AppCompatActivity {

    /**
     * The background CPU poller. loadCpuInfo replaces and starts it on every onStart, onStop
     * cancels it while it is running, and onPostExecute clears it.
     */
    private DeviceInfoTask infoTask;
    /**
     * Written on the task's background thread in doInBackground and read on the main thread in
     * onProgressUpdate; it is in degrees Celsius.
     */
    private float cpuTemp;
    /**
     * CPU usage written by doInBackground; onResume treats a negative reading as "unavailable" and
     * hides the performance section.
     */
    private float cpuPerformance;
    /**
     * Starts at 8 until loadCpuInfo reads the real count; toggleClockRows uses it to choose how
     * many per-core rows to reveal.
     */
    private int coreCount = 8;
    /**
     * True while the per-core clock rows are hidden; toggleClockRows flips it and the click
     * handler reads it to decide whether to scroll.
     */
    private boolean clockCollapsed = true;

    private TextView screenSizeValue;
    private TextView ramValue;
    private TextView storageValue;
    private TextView resolutionValue;
    private TextView androidVersionValue;
    private TextView frontCameraValue;
    private TextView rearCameraValue;
    private TextView batteryType;
    private TextView clockRange;
    private TextView cores;
    private TextView cpu0;
    private TextView cpu1;
    private TextView cpu2;
    private TextView cpu3;
    private TextView cpu4;
    private TextView cpu5;
    private TextView cpu6;
    private TextView cpu7;
    private TextView voltage;
    private TextView health;
    private TextView currentPower;
    private TextView maxPower;
    private TextView chargeCount;
    private TextView modelName;
    private TextView currentValue;
    private TextView deviceModelValue;
    private TextView batteryTempValue;
    private TextView cpuTempValue;
    private ImageView clockIcon;
    private FrameLayout chargeCountLayout;
    private LinearLayout clockRow2;
    private LinearLayout clockRow4;
    private LinearLayout clockRow6;
    private LinearLayout clockRow8;

    private String logTag = "ActivityDeviceInformation";

    /**
     * Holds only the most recently created animator; each animate method overwrites it, so earlier
     * animations keep running without being referenced here.
     */
    private ObjectAnimator animator;
    private SuperCleanerDbHelper settings;
    /**
     * Overwritten in onCreate from the stored setting before any temperature is formatted, so the
     * default matters only if that read never happens.
     */
    private boolean useCelsius = true;
    /**
     * Full-scale value of the temperature bar being animated: 100 for Celsius, 212 for Fahrenheit.
     * It is also the divisor for the thumb position, so it must match the unit of the progress
     * value.
     */
    private float tempMax = 100;
    /**
     * Copied from BatteryInfo.capacity when the activity is constructed and refreshed on each
     * battery broadcast.
     */
    private int batteryCapacity = (int) BatteryInfo.capacity;
    /**
     * Pixel width of the temperature bar being animated. Before layout it reads 0, so the thumb's
     * left margin works out to 0.
     */
    private float barWidth = 0;
    private TextView cpuInfo;
    private ProgressBar cpuPerformanceBar;
    private ProgressBar batteryTempBar;
    private ProgressBar cpuTempBar;
    private View batteryTempThumb;
    private View cpuTempThumb;
    private NativeAdView nativeAdTop;
    private NativeAdView nativeAdBottom;
    private HoloCircularProgressBar storageRing;
    private TextView storagePercent;
    private TextView storageTotal;
    private TextView storageUsed;
    private HoloCircularProgressBar ramRing;
    private TextView ramPercent;
    private TextView ramTotal;
    private TextView ramUsed;
    private ScrollView scrollView;

    /**
     * Receives ACTION_BATTERY_CHANGED from onStart to onStop. Because that broadcast is sticky,
     * registering delivers the current battery state at once, and later changes arrive as they
     * happen.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a missing context or missing extras; every read below relies on the
            // extras being present.
            if ((context != null) && (getApplicationContext() != null) && (intent.getExtras() != null)) {
                BatteryInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                BatteryInfo.capacity = SystemUtils.getBatteryCapacity(context);
                batteryCapacity = (int) BatteryInfo.capacity;
                // The health extra is used directly as an index into the string array, and it
                // defaults to 1 when absent, so the array needs an entry at every health value the
                // system can send.
                health.setText(getResources().getStringArray(R.array.battery_health_states)[intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 1)]);
                // The extra is in tenths of a degree Celsius; for example, 352 becomes 35.2.
                BatteryInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                // Readings above 100 are taken as millivolts and shown in volts with one decimal,
                // so 4123 becomes "4.1". Smaller readings are printed as a whole number.
                if (voltage > 100) {
                    ActivityDeviceInformation.this.voltage.setText(String.format(Locale.getDefault(), "%.1f" + getString(R.string.voltage_unit), voltage / 1000f));
                } else {
                    ActivityDeviceInformation.this.voltage.setText(String.format(Locale.getDefault(), "%2d" + getString(R.string.voltage_unit), Integer.valueOf(voltage)));
                }

                batteryType.setText(technology);
                int tempProgress;
                // The bar works in whole degrees of the display unit. For example, 35.2 °C gives
                // progress 35 with max 100, or 35.2 × 1.8 + 32 = 95.36, which gives 95 with max
                // 212 in Fahrenheit.
                if (useCelsius) {
                    tempProgress = (int) BatteryInfo.temperature;
                    tempMax = 100;
                } else {
                    tempProgress = (int) (BatteryInfo.temperature * 1.8f + 32);
                    tempMax = 212;
                }
                // The red threshold compares the Celsius value whatever unit is displayed.
                if (BatteryInfo.temperature >= 50) {
                    batteryTempValue.setTextColor(getResources().getColor(R.color.color_red));
                } else {
                    batteryTempValue.setTextColor(getResources().getColor(R.color.color_blue));
                }
                // The max and barWidth must be set before animateTempProgress, because its
                // listeners divide by tempMax and scale by barWidth on every frame.
                batteryTempBar.setMax((int) tempMax);
                barWidth = batteryTempBar.getWidth();

                animateTempProgress(batteryTempBar, batteryTempThumb, tempProgress, batteryTempValue);

                currentValue.setText(String.format(Locale.getDefault(), "%d%%", Integer.valueOf(BatteryInfo.level)));
                // Estimates the remaining charge as capacity × level / 100; for example, 4000 mAh
                // at 57 % gives 2280.
                currentPower.setText(String.format(Locale.getDefault(), "%5d" + getString(R.string.capacity_unit), (int) (batteryCapacity / 100d * BatteryInfo.level)));
                maxPower.setText(String.format(Locale.getDefault(), "%5d" + getString(R.string.capacity_unit), Integer.valueOf(batteryCapacity)));
                // Shows the text read from this file. If the text is empty, the charge-count row
                // is hidden, and no code here makes it visible again.
                chargeCount.setText(HardwareInfo.readFile("/efs/FactoryApp/batt_cable_count"));
                if (ActivityDeviceInformation.this.chargeCount.getText().toString().length() == 0) {
                    ActivityDeviceInformation.this.chargeCountLayout.setVisibility(View.GONE);

                }
                // Storage and RAM are refreshed on every battery broadcast, so they update
                // whenever the battery state changes.
                updateStorageInfo();
                updateRamInfo();
            }
        }
    };

    /**
     * Back returns to the caller and the clock button expands or collapses the per-core rows. The
     * four action buttons open their screens with EXTRA_KILL set to false and the enter animation,
     * and any other id is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    return;
                case R.id.btn_boost:
                    intent = new Intent(getApplicationContext(), ActivityMemoryBoost.class);
                    break;
                case R.id.btn_clean:
                    intent = new Intent(getApplicationContext(), ActivityBigFiles.class);
                    break;
                case R.id.btn_cool_down:
                    intent = new Intent(getApplicationContext(), ActivityPhoneCooler.class);
                    break;
                case R.id.btn_current_clock:
                    toggleClockRows();
                    // After expanding, the scroll is posted so it runs after the layout pass that
                    // measures the newly visible rows; scrolling at once would stop short of them.
                    if (!clockCollapsed) {
                        scrollView.post(new Runnable() {

                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                    return;
                case R.id.btn_optimize_battery:
                    intent = new Intent(getApplicationContext(), ActivityBatteryOptimize.class);
                    break;
                default:
                    return;
            }
            intent.putExtra("EXTRA_KILL", false);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
        }
    };


    /**
     * Converts a size to megapixels with one decimal, using Locale.US so the separator is always a
     * dot; for example, 4032 × 3024 = 12,192,768 gives "12.2 MP". Below API 23 it returns "0.0
     * MP".
     */
    @SuppressLint("NewApi")
    private String megapixels(final Size size) {
        float megapixels = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The product is computed in int before dividing, which holds for any real sensor
            // resolution.
            megapixels = (size.getWidth() * size.getHeight()) / 1000000f;
        }

        return String.format(Locale.US, "%.1f", megapixels) + " MP";
    }

    @SuppressLint("NewApi")
    private String largestMegapixels(final Size[] sizes) {
        String mp;
        mp = megapixels(sizes[0]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int max = sizes[0].getHeight() * sizes[0].getWidth();
            int count = sizes.length;
            for (int i = 0; i < count; i++) {
                int pixels = sizes[i].getHeight() * sizes[i].getWidth();
                if (pixels > max) {
                    max = pixels;
                    mp = megapixels(sizes[i]);
                }
            }
        }

        return mp;
    }


    /**
     * Animates a ProgressBar to a target over 100 ms and mirrors the animated value into the label
     * as a percent. The end listener writes the exact final value so the bar and text finish on
     * the target even if the last frame falls short.
     */
    private void animateProgress(ProgressBar barProgress, int progress, TextView txtProgress) {
        animator = ObjectAnimator.ofInt(barProgress, "progress", progress);
        animator.setDuration(100);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                barProgress.setProgress(progress);
                if (txtProgress != null) {
                    txtProgress.setText(String.format(Locale.getDefault(), "%d%%", Integer.valueOf(progress)));
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.reverse();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is boxed as an Integer because the animator came from ofInt.
                barProgress.setProgress(((Integer) animation.getAnimatedValue()).intValue());
                if (txtProgress != null) {
                    txtProgress.setText(String.format(Locale.getDefault(), "%d%%", animation.getAnimatedValue()));
                }
            }
        });
        animator.start();
    }

    @SuppressLint({"AnimatorKeep"})
    private void animateTempProgress(final ProgressBar barProgress, final View viewSlider, final int progress, final TextView txtProgress) {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewSlider.getLayoutParams();
        animator = ObjectAnimator.ofInt(barProgress, "progress", progress);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                barProgress.setProgress(progress);
                if (useCelsius) {
                    txtProgress.setText(String.format(Locale.getDefault(), getString(R.string.temperature_c_d), Integer.valueOf(progress)));
                } else {
                    txtProgress.setText(String.format(Locale.getDefault(), getString(R.string.temperature_f_d), Integer.valueOf(progress)));
                }
                // For example, 40 / 100 × 600 px gives a left margin of 240 px. The division is in
                // float because tempMax is a float.
                layoutParams.leftMargin = (int) ((progress / tempMax) * barWidth);
                viewSlider.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.reverse();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                barProgress.setProgress(((Integer) animation.getAnimatedValue()).intValue());
                if (useCelsius) {
                    txtProgress.setText(String.format(Locale.getDefault(), getString(R.string.temperature_c_d), animation.getAnimatedValue()));
                } else {
                    txtProgress.setText(String.format(Locale.getDefault(), getString(R.string.temperature_f_d), animation.getAnimatedValue()));
                }
                // The same margin formula as the end listener, applied to each intermediate value
                // so the thumb follows the bar.
                layoutParams.leftMargin = (int) ((((Integer) animation.getAnimatedValue()).intValue() / tempMax) * barWidth);
                viewSlider.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    @SuppressLint({"AnimatorKeep"})
    private void animateRingProgress(final HoloCircularProgressBar progressBar, final float progress, final TextView txtProgress) {
        animator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setProgress(progress);
                txtProgress.setText(String.format(Locale.getDefault(), "%d%%", Integer.valueOf((int) (progress * 100))));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.reverse();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress(((Float) animation.getAnimatedValue()).floatValue());
                txtProgress.setText(String.format(Locale.getDefault(), "%d%%", Integer.valueOf((int) (((Float) animation.getAnimatedValue()).floatValue() * 100))));
            }
        });
        // The marker jumps to the final fraction at once, while the ring itself animates toward
        // it.
        progressBar.setMarkerProgress(progress);
        animator.start();
    }

    /**
     * Applies the regular or bold typeface to the screen's labels. Several arguments are fields
     * set by bindViews, so it must run after bindViews.
     */
    private void applyTextStyles() {
        TextStyler textStyler = new TextStyler(getApplicationContext());
        textStyler.setRegular((TextView) findViewById(R.id.title_actionbar));
        textStyler.setBold((TextView) findViewById(R.id.tv_device_title));
        textStyler.setBold((TextView) findViewById(R.id.tv_battery_title));
        textStyler.setBold((TextView) findViewById(R.id.tv_cpu_title));
        textStyler.setRegular((TextView) findViewById(R.id.tv_device_model_value));
        textStyler.setRegular((TextView) findViewById(R.id.tv_device_model));
        textStyler.setRegular((TextView) findViewById(R.id.tv_screen_size_value));
        textStyler.setRegular((TextView) findViewById(R.id.tv_screen_size));
        textStyler.setRegular((TextView) findViewById(R.id.tv_ram_value));
        textStyler.setRegular((TextView) findViewById(R.id.tv_ram));
        textStyler.setRegular((TextView) findViewById(R.id.tv_storage_value));
        textStyler.setRegular((TextView) findViewById(R.id.tv_storage));
        textStyler.setRegular((TextView) findViewById(R.id.tv_resolution_value));
        textStyler.setRegular((TextView) findViewById(R.id.tv_resolution));
        textStyler.setRegular((TextView) findViewById(R.id.tv_android_version_value));
        textStyler.setRegular((TextView) findViewById(R.id.tv_android_version));
        textStyler.setRegular((TextView) findViewById(R.id.tv_front_camera_value));
        textStyler.setRegular((TextView) findViewById(R.id.tv_front_camera));
        textStyler.setRegular((TextView) findViewById(R.id.tv_rear_camera_value));
        textStyler.setRegular((TextView) findViewById(R.id.tv_rear_camera));
        textStyler.setRegular(cpuInfo);
        textStyler.setRegular(batteryTempValue);
        textStyler.setRegular(cpuTempValue);
        textStyler.setRegular(health);
        textStyler.setRegular(voltage);
        textStyler.setRegular(batteryType);
        textStyler.setRegular(currentPower);
        textStyler.setRegular(maxPower);
        textStyler.setRegular(chargeCount);
        textStyler.setRegular(currentValue);
        textStyler.setRegular(modelName);
        textStyler.setRegular(clockRange);
        textStyler.setRegular(cores);
        textStyler.setRegular(cpu0);
        textStyler.setRegular(cpu1);
        textStyler.setRegular(cpu2);
        textStyler.setRegular(cpu3);
        textStyler.setRegular(cpu4);
        textStyler.setRegular(cpu5);
        textStyler.setRegular(cpu6);
        textStyler.setRegular(cpu7);
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu_performance));
        textStyler.setRegular((TextView) findViewById(R.id.tv_temp_battery));
        textStyler.setRegular((TextView) findViewById(R.id.tv_temp_cpu));
        textStyler.setRegular((TextView) findViewById(R.id.tv_health_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_voltage_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_battery_type_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_current_power_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_max_power_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_model_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cores_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_clock_range_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_current_clock_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu0_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu1_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu2_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu3_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu4_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu5_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu6_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cpu7_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_charge_count_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_current));
        textStyler.setBold((TextView) findViewById(R.id.tv_optimize_battery));
        textStyler.setBold((TextView) findViewById(R.id.tv_boost_now));
        textStyler.setRegular((TextView) findViewById(R.id.tv_storage_info_percent));
        textStyler.setRegular((TextView) findViewById(R.id.tv_storage_info));
        textStyler.setBold((TextView) findViewById(R.id.tv_storage_used));
        textStyler.setRegular((TextView) findViewById(R.id.tv_storage_space));
        textStyler.setRegular((TextView) findViewById(R.id.tv_storage_total));
        textStyler.setRegular((TextView) findViewById(R.id.tv_clean));
        textStyler.setRegular((TextView) findViewById(R.id.tv_ram_info_percent));
        textStyler.setRegular((TextView) findViewById(R.id.tv_ram_info));
        textStyler.setBold((TextView) findViewById(R.id.tv_ram_used));
        textStyler.setRegular((TextView) findViewById(R.id.tv_ram_total_space));
        textStyler.setRegular((TextView) findViewById(R.id.tv_ram_total));
        textStyler.setRegular((TextView) findViewById(R.id.tv_boost));
    }

    /**
     * Looks up every view this screen writes to and attaches the shared click listener to the
     * back, clock, optimize, cool-down, clean and boost buttons. Every later step reads these
     * fields, so it must run before the rest of setup.
     */
    private void bindViews() {
        cpuPerformanceBar = (ProgressBar) findViewById(R.id.progress_cpu_info);
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        clockIcon = (ImageView) findViewById(R.id.ic_current_clock);
        chargeCountLayout = (FrameLayout) findViewById(R.id.fl_charge_count);
        FrameLayout currentClockButton = (FrameLayout) findViewById(R.id.btn_current_clock);
        clockRow2 = (LinearLayout) findViewById(R.id.ll_current_clock_2);
        clockRow4 = (LinearLayout) findViewById(R.id.ll_current_clock_4);
        clockRow6 = (LinearLayout) findViewById(R.id.ll_current_clock_6);
        clockRow8 = (LinearLayout) findViewById(R.id.ll_current_clock_8);
        currentClockButton.setOnClickListener(clickListener);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        deviceModelValue = (TextView) findViewById(R.id.tv_device_model_value);
        screenSizeValue = (TextView) findViewById(R.id.tv_screen_size_value);
        ramValue = (TextView) findViewById(R.id.tv_ram_value);
        storageValue = (TextView) findViewById(R.id.tv_storage_value);
        resolutionValue = (TextView) findViewById(R.id.tv_resolution_value);
        androidVersionValue = (TextView) findViewById(R.id.tv_android_version_value);
        frontCameraValue = (TextView) findViewById(R.id.tv_front_camera_value);
        rearCameraValue = (TextView) findViewById(R.id.tv_rear_camera_value);
        cpuInfo = (TextView) findViewById(R.id.tv_cpu_info);
        voltage = (TextView) findViewById(R.id.tv_voltage);
        health = (TextView) findViewById(R.id.tv_health);
        batteryType = (TextView) findViewById(R.id.tv_battery_type);
        currentPower = (TextView) findViewById(R.id.tv_current_power);
        maxPower = (TextView) findViewById(R.id.tv_max_power);
        chargeCount = (TextView) findViewById(R.id.tv_charge_count);
        FrameLayout optimizeButton = (FrameLayout) findViewById(R.id.btn_optimize_battery);
        FrameLayout coolDownButton = (FrameLayout) findViewById(R.id.btn_cool_down);
        currentValue = (TextView) findViewById(R.id.tv_current_value);
        modelName = (TextView) findViewById(R.id.tv_model);
        cores = (TextView) findViewById(R.id.tv_cores);
        clockRange = (TextView) findViewById(R.id.tv_clock_range);
        cpu0 = (TextView) findViewById(R.id.tv_cpu0);
        cpu1 = (TextView) findViewById(R.id.tv_cpu1);
        cpu2 = (TextView) findViewById(R.id.tv_cpu2);
        cpu3 = (TextView) findViewById(R.id.tv_cpu3);
        cpu4 = (TextView) findViewById(R.id.tv_cpu4);
        cpu5 = (TextView) findViewById(R.id.tv_cpu5);
        cpu6 = (TextView) findViewById(R.id.tv_cpu6);
        cpu7 = (TextView) findViewById(R.id.tv_cpu7);
        // A TextView that its layout sets to marquee ellipsizing scrolls only while it is
        // selected.
        health.setSelected(true);
        optimizeButton.setOnClickListener(clickListener);
        coolDownButton.setOnClickListener(clickListener);
        batteryTempBar = (ProgressBar) findViewById(R.id.progress_bar_battery_temp);
        batteryTempThumb = findViewById(R.id.thumb_progress_bar_battery_temp);
        batteryTempValue = (TextView) findViewById(R.id.tv_temp_battery_value);
        cpuTempBar = (ProgressBar) findViewById(R.id.progress_bar_cpu_temp);
        cpuTempThumb = findViewById(R.id.thumb_progress_bar_cpu_temp);
        cpuTempValue = (TextView) findViewById(R.id.tv_temp_cpu_value);
        FrameLayout cleanButton = (FrameLayout) findViewById(R.id.btn_clean);
        FrameLayout boostButton = (FrameLayout) findViewById(R.id.btn_boost);
        cleanButton.setOnClickListener(clickListener);
        boostButton.setOnClickListener(clickListener);
        storageRing = (HoloCircularProgressBar) findViewById(R.id.progress_bar_storage);
        // Both rings use the same progress and track colours, set once here.
        storageRing.setProgressColor(getResources().getColor(R.color.icon_increase_color));
        storageRing.setProgressBackgroundColor(getResources().getColor(R.color.color_progress_bar_bg));
        ramRing = (HoloCircularProgressBar) findViewById(R.id.progress_bar_ram);
        ramRing.setProgressColor(getResources().getColor(R.color.icon_increase_color));
        ramRing.setProgressBackgroundColor(getResources().getColor(R.color.color_progress_bar_bg));
        storagePercent = (TextView) findViewById(R.id.tv_storage_info_percent);
        storageTotal = (TextView) findViewById(R.id.tv_storage_total);
        storageUsed = (TextView) findViewById(R.id.tv_storage_used);
        ramPercent = (TextView) findViewById(R.id.tv_ram_info_percent);
        ramTotal = (TextView) findViewById(R.id.tv_ram_total);
        ramUsed = (TextView) findViewById(R.id.tv_ram_used);
    }

    /**
     * Loads the two native ad cards only when the ad gate allows it; otherwise the fields stay
     * null, which onDestroy checks for. An exception is logged, and if the first card throws, the
     * second is not loaded.
     */
    private void loadNativeAds() {
        if (!AdChecker.AdGate.isAdEnabled(this)) return;
        try {
            nativeAdTop = (NativeAdView) findViewById(R.id.card_native_ad_1);
            nativeAdTop.loadAd(logTag, true, true);


            nativeAdBottom = (NativeAdView) findViewById(R.id.card_native_ad_2);
            nativeAdBottom.loadAd(logTag, false, true);


        } catch (Exception e) {
            Log.i(logTag, "Exception = " + e.getMessage());
        }
    }

    private void updateRamInfo() {
        try {
            // The used fraction is 1 − available / total; for example, 2.5 GB free of 8 GB gives
            // 0.6875, shown as 68 %. Any exception skips the whole update.
            long available = SystemUtils.getAvailableRam(this);
            long total = SystemUtils.getTotalRam(this);
            ramTotal.setText(SizeFormatter.formatSizeWithUnit(total));
            ramUsed.setText(SizeFormatter.formatSizeWithUnit(total - available));
            animateRingProgress(ramRing, 1 - available / (float) total, ramPercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the data partition and, when external storage is a separate volume rather than emulated
     * on the same partition, the external volume too. Then it shows used and total and animates
     * the ring. Each stage returns on an exception, leaving the previous text on screen.
     */
    private void updateStorageInfo() {
        double available = 0;
        double total = 0;
        StatFs internal;
        try {
            internal = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // The block count is cast to double before multiplying, so the byte count doesn't
            // overflow int arithmetic on large volumes.
            available = (double) internal.getAvailableBlocks() * internal.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            total = (double) internal.getBlockCount() * internal.getBlockSize();
            // An emulated external store lives on the data partition, so adding it would count the
            // same space twice.
            if (!Environment.isExternalStorageEmulated()) {
                StatFs external = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                total += (double) external.getBlockCount() * external.getBlockSize();
                available += (double) external.getAvailableBlocks() * external.getBlockSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            storageUsed.setText(SizeFormatter.formatSizeWithUnit(total - available));
            storageTotal.setText(SizeFormatter.formatSizeWithUnit(total));
            // For example, 64 GB total with 16 GB free gives 0.75, shown as 75 %.
            animateRingProgress(storageRing, 1.0f - (float) available / (float) total, storagePercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the values that stay fixed for the screen's lifetime. It is called once, from
     * onCreate.
     */
    private void populateStaticInfo() {
        // device model name
        String deviceModel = SystemUtils.getDeviceModel();
        deviceModelValue.setText(deviceModel);

        // screen size (in inches)
        double screenSizeInInches = SystemUtils.getScreenSizeInches(this);
        screenSizeValue.setText(String.format(Locale.getDefault(), "%.1f Inch", screenSizeInInches));

        // ram size
        long ramSizeInByte = SystemUtils.getTotalRam(this);
        ramValue.setText(SizeFormatter.formatSizeWithUnit(ramSizeInByte));

        // storage size
        long storageSizeInByte = SystemUtils.getTotalStorage();

        storageValue.setText(SizeFormatter.formatSizeWithUnit(storageSizeInByte));

        // The resolution starts from the display metrics and is replaced below by the full
        // physical size when that is available; if the reflective lookup fails, the metrics values
        // stay.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int resX = outMetrics.widthPixels;
        int resY = outMetrics.heightPixels;

        float density = outMetrics.density;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            defaultDisplay.getRealSize(realSize);
            resX = realSize.x;
            resY = realSize.y;
        } else {
            try {
                resX = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                resY = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shows pixels and density-independent size; for example, 1080 × 2340 at density 2.75
        // gives "1080x2340 (392x850)", because the integer casts truncate.
        resolutionValue.setText(String.format(Locale.getDefault(), "%dx%d (%dx%d)", resX, resY, (int) (resX / density), (int) (resY / density)));

        // android version
        String androidVersion = "Android " + Build.VERSION.RELEASE;

        androidVersionValue.setText(androidVersion);

        // camera info
        detectCameras();
    }

    @Override
    public void finish() {
        super.finish();
        infoTask.cancel(true);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity and sends it.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_infomation);
        settings = new SuperCleanerDbHelper(getApplicationContext());
        useCelsius = settings.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS");
        loadNativeAds();
        bindViews();
        applyTextStyles();
        applyTheme();
        populateStaticInfo();
        // This instance is not started here; onStart's loadCpuInfo replaces it with a new one and
        // executes that.
        infoTask = new DeviceInfoTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (settings != null) {
            settings.closeDatabase();
            settings = null;
        }
        if (nativeAdTop != null) {
            nativeAdTop.destroy();
        }
        if (nativeAdBottom != null) {
            nativeAdBottom.destroy();
        }
        Runtime.getRuntime().gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (HardwareInfo.getCpuUsage() < 0.0f) {
            findViewById(R.id.view_cpu_performance).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        loadCpuInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(batteryReceiver);
        if (infoTask != null && infoTask.getStatus() == AsyncTask.Status.RUNNING) {
            infoTask.cancel(true);
        }
    }

    public void loadCpuInfo() {
        // The model string is split on spaces and the first two words are shown. "N/A" or a
        // one-word model is shown alone.
        String[] modelWords = HardwareInfo.getCpuModel().split(" ");
        if (modelWords[0].equals("N/A") || modelWords.length < 2) {
            modelName.setText(modelWords[0]);
        } else {
            modelName.setText(modelWords[0] + " " + modelWords[1]);
        }

        // Updates coreCount, which toggleClockRows uses, and shows the count and clock range once
        // per start; the per-core frequencies come later from the task.
        coreCount = HardwareInfo.getCoreCount();
        cores.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(coreCount)));
        clockRange.setText(HardwareInfo.getClockRange());
        infoTask = null;
        // An AsyncTask instance can run only once, so a fresh one is made each start; a new task
        // is always PENDING, so the check below passes.
        infoTask = new DeviceInfoTask();
        if (infoTask.getStatus() == AsyncTask.Status.PENDING || infoTask.getStatus() == AsyncTask.Status.FINISHED) {
            // The pool executor is used because this task loops until cancelled and would
            // otherwise block other AsyncTasks on the default serial executor.
            infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Builds newline-separated megapixel lists for front and rear cameras, one line per camera,
     * and shows them even if detection stopped partway. From API 23 it reads each camera's largest
     * JPEG output size through camera2. Below that it opens each camera with the old API, reads
     * its picture sizes and releases it. Cameras facing other ways are skipped.
     */
    public void detectCameras() {
        StringBuilder frontCameraBuilder = new StringBuilder();
        StringBuilder rearCameraBuilder = new StringBuilder();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
                for (String cameraId : cameraManager.getCameraIdList()) {
                    try {
                        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                        StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        // LENS_FACING is unboxed to int; if it is null, the inner catch skips that
                        // camera and the loop goes on.
                        int facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                        // A camera with no JPEG sizes makes largestMegapixels throw, and the inner
                        // catch skips it.
                        Size[] jpegSizes = configs.getOutputSizes(ImageFormat.JPEG);

                        if (facing == CameraCharacteristics.LENS_FACING_FRONT) {

                            if (frontCameraBuilder.length() > 0) {
                                frontCameraBuilder.append(System.getProperty("line.separator"));
                            }

                            frontCameraBuilder.append(largestMegapixels(jpegSizes));
                        } else if (facing == CameraCharacteristics.LENS_FACING_BACK) {

                            if (rearCameraBuilder.length() > 0) {
                                rearCameraBuilder.append(System.getProperty("line.separator"));
                            }

                            rearCameraBuilder.append(largestMegapixels(jpegSizes));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }else{
                for (int cameraNumber = 0; cameraNumber < Camera.getNumberOfCameras(); cameraNumber++) {
                    String cameraResolution = "";
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraNumber, cameraInfo);

                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                            || cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        Camera camera;
                        // Opening the camera can throw if it is in use; that exits to the outer
                        // catch, so cameras after it are not listed, although earlier ones are
                        // still shown.
                        camera = Camera.open(cameraNumber);
                        Camera.Parameters parameters = camera.getParameters();
                        long max = -1;

                        // Keeps the largest width × height; for example, 4000 × 3000 gives "12.0
                        // MP". The product is computed in int and then widened to long.
                        for (int i = 0; i < parameters.getSupportedPictureSizes().size(); i++) {
                            long n = parameters.getSupportedPictureSizes().get(i).width * parameters.getSupportedPictureSizes().get(i).height;
                            if (n > max) {
                                max = n;
                                cameraResolution = String.format(Locale.US, "%.1f", (float) max / 1000000) + " MP";
                            }
                        }
                        camera.release();
                    }

                    // The text stays empty unless the camera faced front or back, and only those
                    // two cases append anything.
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {

                        if (rearCameraBuilder.length() > 0) {
                            rearCameraBuilder.append(System.getProperty("line.separator"));
                        }

                        rearCameraBuilder.append(cameraResolution);
                    } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                        if (frontCameraBuilder.length() > 0) {
                            frontCameraBuilder.append(System.getProperty("line.separator"));
                        }

                        frontCameraBuilder.append(cameraResolution);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        frontCameraValue.setText(frontCameraBuilder);
        rearCameraValue.setText(rearCameraBuilder);
    }

    /**
     * Colours the status bar, back icon and clock icon. It uses clockIcon, so bindViews must have
     * run first.
     */
    public void applyTheme() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar), getResources().getColor(R.color.color_main_bg));

        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
        clockIcon.setColorFilter(getResources().getColor(R.color.color_red));
    }

    /**
     * Flips between showing and hiding the per-core clock rows and swaps the arrow icon. Expanding
     * reveals rows cumulatively for 2, 4, 6 or 8 cores; any other count reveals no rows, though
     * the icon and state still flip. Collapsing hides all four rows whatever the count.
     */
    public void toggleClockRows() {
        if (clockCollapsed) {
            clockIcon.setImageResource(R.drawable.viewe_up_icon);
            switch (coreCount) {
                case 2:
                    clockRow2.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    clockRow2.setVisibility(View.VISIBLE);
                    clockRow4.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    clockRow2.setVisibility(View.VISIBLE);
                    clockRow4.setVisibility(View.VISIBLE);
                    clockRow6.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    clockRow2.setVisibility(View.VISIBLE);
                    clockRow4.setVisibility(View.VISIBLE);
                    clockRow6.setVisibility(View.VISIBLE);
                    clockRow8.setVisibility(View.VISIBLE);
                    break;
            }
            clockCollapsed = false;
        } else {
            clockIcon.setImageResource(R.drawable.view_down_icon);
            clockRow2.setVisibility(View.GONE);
            clockRow4.setVisibility(View.GONE);
            clockRow6.setVisibility(View.GONE);
            clockRow8.setVisibility(View.GONE);
            clockCollapsed = true;
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public class DeviceInfoTask extends AsyncTask<Void, Void, Void> {

        DeviceInfoTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                while (true) {
                    if (!isCancelled()) {
                        // The raw reading is divided by 10; for example, 452 becomes 45.2 °C.
                        cpuTemp = ((float) HardwareInfo.getCpuTemperature()) / 10.0f;
                        // fall back to an estimate from the battery temperature when the reading is implausible
                        if (cpuTemp < 10.0f || ((int) cpuTemp) == ((int) BatteryInfo.temperature)) {
                            // For example, a battery at 33.0 °C gives an estimated CPU temperature
                            // of 41.6 °C.
                            cpuTemp = BatteryInfo.temperature + 8.6f;
                        }
                        cpuPerformance = HardwareInfo.getCpuUsage();
                        publishProgress();
                        try {
                            // cancel(true) interrupts this sleep. The exception is caught here,
                            // and the next pass sees isCancelled() and leaves the loop.
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Clears the field only when the loop ended without cancellation; a cancelled task
            // gets onCancelled instead, so the field keeps the old task.
            infoTask = null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // The same unit conversion as the battery receiver, followed by setting tempMax and
            // barWidth for the CPU bar before its animation starts.
            int tempProgress;
            if (useCelsius) {
                tempProgress = (int) cpuTemp;
                tempMax = 100;
            } else {
                tempProgress = (int) (cpuTemp * 1.8f + 32);
                tempMax = 212;
            }
            cpuTempBar.setMax((int) tempMax);
            barWidth = cpuTempBar.getWidth();

            animateTempProgress(cpuTempBar, cpuTempThumb, tempProgress, cpuTempValue);
            // Only positive usage readings move the bar, so zero and the negative "unavailable"
            // value leave it as it is.
            if (cpuPerformance > 0.0f) {
                animateProgress(cpuPerformanceBar, (int) cpuPerformance, cpuInfo);
            }
            // All eight frequency labels are updated on every tick whatever the core count; the
            // rows for cores that don't exist stay hidden through toggleClockRows.
            cpu0.setText(HardwareInfo.getCpu0Frequency());
            cpu1.setText(HardwareInfo.getCpu1Frequency());
            cpu2.setText(HardwareInfo.getCpu2Frequency());
            cpu3.setText(HardwareInfo.getCpu3Frequency());
            cpu4.setText(HardwareInfo.getCpu4Frequency());
            cpu5.setText(HardwareInfo.getCpu5Frequency());
            cpu6.setText(HardwareInfo.getCpu6Frequency());
            cpu7.setText(HardwareInfo.getCpu7Frequency());

            // Usage turns the label red at 75 or more; the temperature label turns red at 50 °C,
            // compared in Celsius whatever the display unit.
            if (cpuPerformance >= 75) {
                cpuInfo.setTextColor(getResources().getColor(R.color.color_red));
            } else {
                cpuInfo.setTextColor(getResources().getColor(R.color.color_blue));
            }
            if (cpuTemp >= 50) {
                cpuTempValue.setTextColor(getResources().getColor(R.color.color_red));
            } else {
                cpuTempValue.setTextColor(getResources().getColor(R.color.color_blue));
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
