/*
 * Drives the dashboard's junk scan and clean end to end on a Robolectric device. setUp grants
 * storage and usage access, mounts a primary volume at the external storage root and installs one
 * package. Each test writes sized files under that root before dashboard() opens the app and
 * injects that package's cache size. The helpers pump 16 ms frames until a view condition holds,
 * then find list rows by name to read sizes, tick boxes or press buttons. The tests check both the
 * on-screen totals and which files still exist.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A list view only makes child views for rows that fit, so the 1600dp height lets row() find every
 * file row without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class JunkCleanTest {
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private ActivityPhoneCleaner a;
    private StorageVolume volume;

    @Before
    public void setUp() throws Exception {
        // With frames paused they come only as the looper clock is advanced, so the dashboard's
        // animations cannot keep the looper from going idle.
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Usage access lets the app read other packages' StorageStats, which the app cache rows
        // are built from.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        volume = new StorageVolumeBuilder("primary", root, "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.cachey";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        // The label is what the cache row shows as its name, matched later by row("Cachey").
        pi.applicationInfo.nonLocalizedLabel = "Cachey";
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /**
     * Creates a file of exactly the given size under the storage root, making parent folders
     * first; setLength sizes it without writing data, and an existing file is cut or grown to that
     * size.
     */
    private File file(String path, long size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    /** Frames every 16 ms of clock, so view animations keep pace with time as on a phone. */
    private static void until(BooleanSupplier done, String what) throws InterruptedException {
        // At most 2000 frames, that is 32 seconds of clock; every eighth frame also sleeps 2 ms of
        // wall time so work on other threads can advance while the clock is driven.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (i % 8 == 0) Thread.sleep(2);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** The shown list row whose name is the given text, or null (the list is laid out on a tall screen). */
    private View row(String name) throws InterruptedException {
        // Ten frames first so a list change just made by a click is laid out before its children
        // are read.
        for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        ViewGroup list = (ViewGroup) v(R.id.list_view_junk_found);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_name_item);
            if (t != null && t.getText().toString().equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    private static String size(View row) {
        // A missing row fails here with an assertion instead of a NullPointerException on the next
        // statement.
        assertNotNull(row);
        return ((TextView) row.findViewById(R.id.tv_size_item)).getText().toString();
    }

    /** Dashboard after its splash and the permission check that starts the automatic scan. */
    private void dashboard() throws InterruptedException {
        a = Robolectric.buildActivity(ActivityPhoneCleaner.class).setup().get();
        // Stats are registered after the activity exists but before the waits below, during which
        // the automatic scan runs: 5 MB of cache for the installed package on the primary volume.
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 5 * MB;
        shadowOf(a.getSystemService(StorageStatsManager.class)).addStorageStats(UUID.fromString(volume.getUuid()),
                "com.example.cachey", Process.myUserHandle(), stats);
        until(() -> v(R.id.sub_view_splash).getVisibility() == View.GONE, "splash over");
        long checked = SystemClock.uptimeMillis() + 2000;
        until(() -> SystemClock.uptimeMillis() > checked, "permission check");
    }

    private void tileOpensPanel() throws InterruptedException {
        v(R.id.btn_clean_junk).performClick();
        until(() -> v(R.id.sub_view_junk_scan_finish).getVisibility() == View.VISIBLE, "scan finished");
        assertEquals(View.VISIBLE, v(R.id.sub_view_clean_junk).getVisibility());
    }

    /** Finds the four kinds with their sizes, deletes the chosen, keeps the rest, shows what was freed. */
    @Test
    public void tileScansChosenJunkIsDeletedOthersStayAndResultShowsFreed() throws Exception {
        File apk = file("old.apk", 2 * MB);
        File log = file("games/app.log", MB);
        File download = file("Download/report.pdf", 3 * MB);
        File big = file("Movies/big.mp4", 12 * MB);
        File bigKept = file("Movies/kept.mkv", 11 * MB);
        dashboard();
        tileOpensPanel();
        // The five files and the app cache add up to 2 + 1 + 3 + 12 + 11 + 5 = 34 MB, shown as the
        // number with its unit in a separate view.
        assertEquals("34", text(R.id.tv_junk_scan_finish));
        assertEquals("MB", text(R.id.tv_size_unit));
        assertEquals("2 MB", size(row("old.apk")));
        // The log file is grouped under a row named "Log" rather than its file name.
        assertEquals("1 MB", size(row("Log")));
        assertEquals("3 MB", size(row("report.pdf")));
        assertEquals("12 MB", size(row("big.mp4")));
        ((ExpandableListView) v(R.id.list_view_junk_found)).expandGroup(0);
        // The app cache rows sit in group 0, which has to be expanded before row() can find them.
        assertEquals("5 MB", size(row("Cachey")));
        // APK and ad cache start chosen, downloads and big files not: choose two, drop the APK.
        row("report.pdf").findViewById(R.id.cb_item).performClick();
        row("big.mp4").findViewById(R.id.cb_item).performClick();
        row("old.apk").findViewById(R.id.cb_item).performClick();
        // The chosen total starts with the APK and the log, 2 + 1 = 3 MB; adding 3 and 12 and
        // dropping 2 gives 16 MB.
        assertEquals("CLEAN NOW 16 MB", text(R.id.tv_clean_now));
        until(() -> v(R.id.tv_clean_now).getWidth() > 0, "clean now label laid out");
        v(R.id.btn_clean_junk_now).performClick();
        // The clean button asks for confirmation in a dialog, whose own clean button starts the
        // deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clean).performClick();
        until(() -> v(R.id.view_results_information).getVisibility() == View.VISIBLE, "result shown");
        assertFalse(download.exists());
        assertFalse(big.exists());
        // The log was chosen from the start, so it goes too; the unchosen APK and the 11 MB video
        // stay.
        assertFalse(log.exists());
        assertTrue(apk.exists());
        assertTrue(bigKept.exists());
        assertEquals("16 MB of junk cleared", text(R.id.tv_congratulations_info));
    }

    /** Cleaned under five minutes ago: no automatic scan; a tap scans, the next opens the panel with the totals. */
    @Test
    public void withinFiveMinutesOfACleanTheTileRescansThenShowsTotals() throws Exception {
        file("old.apk", 2 * MB);
        file("Download/report.pdf", 3 * MB);
        SuperCleanerDbHelper db = new SuperCleanerDbHelper(app);
        // Recording a clean at the current time makes the dashboard skip its automatic scan, so
        // the tile shows its idle label.
        db.updateStaticValueLong("COLUMN_TIME_CLEAN_JUNK", System.currentTimeMillis());
        db.closeDatabase();
        dashboard();
        assertEquals("Touch to clean", text(R.id.tv_cleaned_finish));
        assertEquals(View.GONE, v(R.id.sub_view_junk_scan_finish).getVisibility());
        v(R.id.btn_clean_junk).performClick();
        until(() -> v(R.id.sub_view_junk_scan_finish).getVisibility() == View.VISIBLE, "scan finished");
        // The first tap after such a clean only scans; the panel stays hidden until a later tap.
        assertEquals(View.GONE, v(R.id.sub_view_clean_junk).getVisibility());
        Thread.sleep(300); // the tile drops a tap within 300 ms (wall clock) of the last
        tileOpensPanel();
        // The panel's totals are plain numbers: 2 MB of APKs, 3 MB of downloads and 5 MB of app
        // cache.
        assertEquals("2", text(R.id.tv_size_apk));
        assertEquals("3", text(R.id.tv_size_download));
        assertEquals("5", text(R.id.tv_size_system_cache));
    }

    /** A row's own button shows that file and deletes it alone; the list and the chosen total follow. */
    @Test
    public void rowButtonDeletesOnlyThatFile() throws Exception {
        File apk = file("old.apk", 2 * MB);
        File download = file("Download/report.pdf", 3 * MB);
        dashboard();
        tileOpensPanel();
        // Only the APK starts chosen here, so the total is 2 MB.
        assertEquals("CLEAN NOW 2 MB", text(R.id.tv_clean_now));
        row("old.apk").findViewById(R.id.btn_item_clean_junk).performClick();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("old.apk", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2 MB", ((TextView) detail.findViewById(R.id.tv_size_size)).getText().toString());
        // After confirming, the chosen total drops from 2 MB to zero, shown as "0 KB", and the row
        // leaves the list.
        detail.findViewById(R.id.btn_clean).performClick();
        assertFalse(apk.exists());
        assertTrue(download.exists());
        assertEquals("CLEAN NOW 0 KB", text(R.id.tv_clean_now));
        assertNull(row("old.apk"));
        assertEquals("3 MB", size(row("report.pdf")));
    }

    /** With a card whose volume id is no UUID, an app's cache is read again on return from its settings. */
    @Test
    public void appCacheIsReadAgainAfterItsSettingsWithACardInserted() throws Exception {
        // A removable card whose filesystem id is not in UUID form is mounted beside the primary
        // volume.
        StorageVolume card = new StorageVolumeBuilder("card", new File(root.getParentFile(), "card"), "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid("1234-5678").build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(card);
        dashboard();
        tileOpensPanel();
        ((ExpandableListView) v(R.id.list_view_junk_found)).expandGroup(0);
        assertEquals("5 MB", size(row("Cachey")));
        row("Cachey").findViewById(R.id.btn_item_clean_junk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clean).performClick();
        // The row's clean opens the package's settings for a result with request code 101 rather
        // than deleting anything.
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        // The user clears most of the cache there and comes back.
        StorageStats stats = new StorageStats();
        stats.cacheBytes = MB;
        // The same volume, package and user as in dashboard(), now with 1 MB of cache.
        shadowOf(a.getSystemService(StorageStatsManager.class)).addStorageStats(UUID.fromString(volume.getUuid()),
                "com.example.cachey", Process.myUserHandle(), stats);
        // A cancelled result with no data is enough for the row to be refreshed from the new
        // stats.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("1 MB", size(row("Cachey")));
    }
}
