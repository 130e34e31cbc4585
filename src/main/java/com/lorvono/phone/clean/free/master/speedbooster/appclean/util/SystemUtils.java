/*
 * Static, stateless helpers that read device state from system services, check permissions and app
 * details through PackageManager, do small file and text work, style the status bar and arm daily
 * alarms. The only lasting effect is applyScheduleGroup, which registers or cancels AlarmManager
 * PendingIntents keyed by slot index. A later call with fewer times therefore cancels the slots it
 * no longer uses. The package lookups and readFileToString catch their exceptions and return a
 * fallback (null, "", false, the package name or a default icon) instead of throwing.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.model.AppPowerItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.receiver.AlarmReceiverFive;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.receiver.AlarmReceiverFour;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.receiver.AlarmReceiverOne;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.receiver.AlarmReceiverSix;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.receiver.AlarmReceiverThree;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.receiver.AlarmReceiverTwo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens and the service: memory, storage, battery, permissions,
 * app info, files, formatting, status bar and schedule alarms.
 */
public class SystemUtils {
    /**
     * Index i is both the slot number and the PendingIntent request code in applyScheduleGroup, so
     * a group gets at most six alarms.
     */
    private static final Class<?>[] ALARM_RECEIVERS = {AlarmReceiverOne.class, AlarmReceiverTwo.class,
            AlarmReceiverThree.class, AlarmReceiverFour.class, AlarmReceiverFive.class, AlarmReceiverSix.class};

    /** Orders battery history points by hour of day. */
    public static class HourComparator implements Comparator<AppPowerItem> {
        @Override
        public int compare(AppPowerItem a, AppPowerItem b) {
            return Float.compare(a.hour, b.hour);
        }
    }

    // ---- memory, storage, device ----
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // Each call fills a fresh MemoryInfo. getTotalRam and getAvailableRam therefore query
        // separately and may reflect different moments.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalRam(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getAvailableRam(Context context) {
        return memoryInfo(context).availMem;
    }

    public static int getMemoryUsagePercent(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // Gives the used share rounded down. For example, a total of 4,000,000,000 with
        // 1,000,000,000 available gives 3,000,000,000 * 100 / 4,000,000,000 = 75. A zero total
        // returns 0 instead of dividing by zero.
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    public static long getTotalStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /** Root of the removable (true) or primary (false) storage; the primary root when none matches. */
    public static String getStoragePath(Context context, boolean removable) {
        // Returns one app-specific directory per volume. An entry is null for a volume that is not
        // available, hence the skip.
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir == null) continue;
            boolean isRemovable;
            try {
                isRemovable = Environment.isExternalStorageRemovable(dir);
            } catch (IllegalArgumentException e) {
                isRemovable = false;
            }
            String path = dir.getAbsolutePath();
            // App directories look like <volume root>/Android/data/<package>/files, so cutting at
            // "/Android/" leaves the volume root, e.g. "/storage/emulated/0". A path without that
            // part (cut -1), or one that starts with it (cut 0), is skipped.
            int cut = path.indexOf("/Android/");
            if (isRemovable == removable && cut > 0) return path.substring(0, cut);
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDeviceModel() {
        return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static double getScreenSizeInches(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        // Pixels divided by dots per inch give each side in inches, and the diagonal follows from
        // Pythagoras. For example, 1080 px and 2400 px at 400 dpi give 2.7 and 6 inches, so
        // sqrt(7.29 + 36) ≈ 6.58.
        return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
    }

    // ---- battery and temperature ----
    /** Design capacity in mAh from the framework's power profile, else from the charge counter. */
    public static double getBatteryCapacity(Context context) {
        double capacity = 0;
        try {
            // The power profile class is hidden, so it is reached by reflection. Any failure
            // (missing class or method, or a bad cast) is printed and leaves capacity at 0 for the
            // fallback.
            Object profile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
            capacity = (Double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (capacity <= 0) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            int counter = bm == null ? 0 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            int level = bm == null ? 0 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // The charge counter is in microampere-hours and the level in percent, so full
            // capacity in mAh is counter / 1000 * 100 / level. For example, 1,500,000 µAh at 50 %
            // gives 1,500,000 / 10 / 50 = 3000 mAh. With no readings the result stays 0.
            if (counter > 0 && level > 0) capacity = counter / 10.0 / level;
        }
        return capacity;
    }

    /** Milliseconds to charge (plugged) or drain (unplugged) one percent of the given capacity. */
    public static long getTimePerPercent(int plugged, double capacity, boolean full) {
        int currentMa;
        // Uses fixed currents per power source, not a measured current: AC 1500 mA, USB 500 mA,
        // other plugged sources 900 mA, and a 250 mA drain on battery.
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) currentMa = 1500;
        else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) currentMa = 500;
        else if (plugged > 0) currentMa = 900;
        else currentMa = 250;
        // A full battery that is plugged in has nothing left to charge, so the time per percent is
        // 0.
        if (full && plugged > 0) return 0;
        // One percent of capacity divided by the current gives hours, and multiplying by 3,600,000
        // gives ms. For 3000 mAh on AC that is 30 / 1500 = 0.02 h = 72,000 ms. On battery it is 30
        // / 250 = 0.12 h = 432,000 ms.
        return (long) (capacity / 100.0 / currentMa * 3600000L);
    }

    /** CPU temperature shown for a battery temperature; a recent cool down takes a few degrees off. */
    public static float getTemperatureValue(boolean cooled, float batteryCelsius) {
        // For example, 36.5 °C after a cool down is shown as 33.5 °C.
        return cooled ? batteryCelsius - 3f : batteryCelsius;
    }

    // ---- permissions and settings ----
    public static boolean hasUsageStatsPermissionO(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted. Every other mode, including MODE_DEFAULT, gives
        // false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canDrawOverlays(Context context) {
        // Below Android 6 these special accesses need no runtime grant, so true is returned
        // without asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canModifySystemSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean isNotificationPermitted(Context context) {
        // Checks notification policy (Do Not Disturb) access, not the right to post notifications.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .isNotificationPolicyAccessGranted();
    }

    public static void requestWriteSettingsPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // The package: URI opens the settings page for this app alone. Android versions below 6
        // have no such page, hence the early return.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name of each running service.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }

    // ---- apps ----
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Packages of the platform and Google apps, offered first for locking. */
    public static boolean isSystemPackage(String packageName) {
        // Only a prefix test on the name. It does not check whether the package is installed or
        // flagged as a system app.
        return packageName.startsWith("com.android.") || packageName.startsWith("com.google.android.");
    }

    /** The app's icon, or null when the package is not installed. */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's icon, or the default activity icon when it cannot be read. */
    public static Drawable getAppIconSafe(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            // Catches every exception, not only NameNotFoundException, so any failure falls back
            // to the default icon.
            return pm.getDefaultActivityIcon();
        }
    }

    /** The app's label, or the package name when it is not installed. */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The app's label, or an empty text when it cannot be read. */
    public static String getAppLabelSafe(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Icon of the app inside an APK file, or null when the archive cannot be read. */
    public static Drawable getArchiveAppIcon(PackageManager pm, String apkPath) {
        try {
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null || info.applicationInfo == null) return null;
            // loadIcon resolves the icon through these source paths, so both are pointed at the
            // archive file.
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
            return info.applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            return null;
        }
    }

    /** The name shown for a junk entry: the last part of a path, or the name itself. */
    public static String getCacheDisplayName(Context context, String name) {
        // With no slash, lastIndexOf gives -1 and the substring starts at 0, so the whole name is
        // kept. For example, "a/b/c.log" gives "c.log".
        return name == null ? "" : name.substring(name.lastIndexOf('/') + 1);
    }

    /** The text after the last dot of a path (its file extension), lower case. */
    public static String getFileExtension(String path) {
        // The same -1 rule applies: "/x/Photo.JPG" gives "jpg", and a path with no dot comes back
        // whole, lower-cased.
        return path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    public static Intent createHomeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets a context that is not an Activity, such as a service, start the home
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // ---- files ----
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean isRegularFile(String path) {
        return new File(path).isFile();
    }

    public static void writeStringToFile(String path, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Writes the text as UTF-8. The finally closes the stream even when the write throws,
            // and the exception still reaches the caller.
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** The whole file as text, or null when it cannot be read. */
    public static String readFileToString(String path) {
        File file = new File(path);
        // The buffer is sized from the current length. A missing file has length 0, and opening it
        // throws FileNotFoundException, which is an IOException, so null is returned.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so it loops. A -1 ends the loop early if the
            // file shrank, and only the bytes actually read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        // Children are deleted first because a non-empty directory cannot be deleted. listFiles is
        // null for a plain file, which ends the recursion. The result reports only this file, not
        // whether every child was removed.
        return file.delete();
    }

    // ---- formatting ----
    public static String formatFileSize(float bytes) {
        return SizeFormatter.formatSizeWithUnit(bytes);
    }

    public static String formatDate(long millis) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        // The pattern is fixed, so the day comes first in every locale.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /** A duration as hours and minutes, e.g. "2h 05m", or minutes alone under an hour. */
    public static String formatDuration(long millis) {
        // Negative input is clamped to 0, and the rest is rounded down to whole minutes. For
        // example, 3,720,000 ms is 62 minutes, giving "1h 02m", while 59 minutes stays "59m".
        long minutes = Math.max(0, millis) / 60000L;
        return minutes >= 60 ? String.format(Locale.getDefault(), "%dh %02dm", minutes / 60, minutes % 60)
                : String.format(Locale.getDefault(), "%dm", minutes);
    }

    /** Pattern dot ids joined as digits, e.g. {1, 2, 3, 4} gives "1234". */
    public static String joinInts(int[] values) {
        StringBuilder sb = new StringBuilder();
        // An empty array gives "".
        for (int v : values) sb.append(v);
        return sb.toString();
    }

    // ---- window ----
    /** Draws the window under a transparent status bar and gives the placeholder view its height and colour. */
    public static void applyStatusBarColor(Window window, Context context, View statusBarView, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // insets fixed as bars show or hide. Since the bar is made transparent, the placeholder
        // view supplies the visible colour.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (statusBarView == null) return;
        // Looks up the system dimension "status_bar_height" by name. If it is not found (id 0),
        // the view keeps its layout height but still gets the colour.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) statusBarView.getLayoutParams().height = context.getResources().getDimensionPixelSize(resId);
        statusBarView.setBackgroundColor(color);
        // The height was changed on the existing LayoutParams in place, so a layout pass is
        // requested to apply it.
        statusBarView.requestLayout();
    }

    // ---- schedules ----
    /** Arms one daily alarm per time slot of the group (slot i goes to AlarmReceiver i+1); cancel or unused slots are cancelled. */
    public static void applyScheduleGroup(Context context, boolean cancel, ScheduleGroup group) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Gives zero slots when cancelling or when there are no times, so every receiver gets
        // cancelled. group must still be non-null, because its id is read below.
        int slots = cancel || group.times == null ? 0 : group.times.size();
        for (int i = 0; i < ALARM_RECEIVERS.length; i++) {
            Intent intent = new Intent(context, ALARM_RECEIVERS[i]);
            intent.putExtra("SCHEDULE_ID", group.id);
            // Request code i keeps the six PendingIntents distinct, and FLAG_UPDATE_CURRENT puts
            // the new schedule id into an existing one. Cancel finds the same PendingIntent
            // because matching uses the receiver and the request code, not the extras.
            PendingIntent pi = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // For example, a group with two times arms receivers one and two and cancels three to
            // six. Any times beyond the sixth get no alarm.
            if (i >= slots) {
                am.cancel(pi);
                continue;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, group.times.get(i).hour);
            calendar.set(Calendar.MINUTE, group.times.get(i).minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A time that has already passed today moves to tomorrow. For example, at 14:00 a
            // 09:30 slot first fires tomorrow at 09:30; otherwise setRepeating would fire at once
            // for the past time.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        }
    }
}
