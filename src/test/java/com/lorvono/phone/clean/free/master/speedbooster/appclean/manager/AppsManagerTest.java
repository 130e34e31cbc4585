/*
 * Robolectric tests for ActivityAppsManager's two tabs: one lists installed apps and one lists APK
 * files. The helpers first fake installed packages, per-package code sizes and APK files in the
 * external Download folder, then build the activity. Tests read rows straight from each tab's
 * ExpandableListAdapter. Scans finish off the main thread, so tests either poll with waitFor until
 * a list turns visible, or queue the AsyncTask work and run it by hand with runQueued. In the apps
 * tab, group 0 holds user apps and group 1 system apps. In the APK tab, group 0 holds files of
 * installed packages and group 1 the rest.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {
    /**
     * The shared application whose package manager and system services the helpers change. The
     * test's own package also counts as a user app in the lists.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The scans run on the thread pool and post back to the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times. Each round sleeps 20 ms of real time so worker threads can run,
        // then runs main-looper tasks due within the next 100 ms of looper time. That gives a scan
        // about 4 seconds of real waiting.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more after the loop, so it still passes if it turned true
        // on the last idle. If it never held, this assert fails the test.
        assertTrue(done.getAsBoolean());
    }

    /**
     * A system app gets FLAG_SYSTEM, which the first test shows places it in group 1 of the apps
     * tab.
     */
    private void install(String pkg, String label, String version, boolean system) {
        PackageInfo pi = packageInfo(pkg, label, version);
        if (system) pi.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /**
     * Gives the package a code size in the default volume's storage stats for the current user.
     * Tests call this on the activity before setup, so the figures exist when the first scan reads
     * them. For example, 1 << 20 bytes shows as "1 MB".
     */
    private static void stats(Context screen, String pkg, long bytes) {
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        shadowOf(screen.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /**
     * Builds the smallest PackageInfo the screens read: package name, version name, and a
     * non-localized label used as the shown name.
     */
    private static PackageInfo packageInfo(String pkg, String label, String version) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        return pi;
    }

    /**
     * Writes a zero-filled file of the given size into Download on external storage. mkdirs comes
     * first because FileOutputStream cannot create a file in a folder that does not exist.
     */
    private static File file(String name, int bytes) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Registers archive info for the file's absolute path, so the shadow package manager parses
     * the file as this package. A file made by file alone has no archive info and is listed by its
     * file name, as broken.apk shows.
     */
    private File apk(String name, int bytes, String pkg, String label, String version) throws Exception {
        File f = file(name, bytes);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(f.getAbsolutePath(), packageInfo(pkg, label, version));
        return f;
    }

    /**
     * Finds the tab's fragment among those the activity's fragment manager holds and returns its
     * list. It fails with an AssertionError naming the class if no such fragment is present.
     */
    private static ExpandableListView list(ActivityAppsManager a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.expandableListView);
        throw new AssertionError(tab);
    }

    private static View row(ExpandableListView list, int group, int child) {
        // Builds a new child view from the adapter with no convertView, rather than taking the row
        // shown on screen. Tests therefore fetch rows again after each sort or data change.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup as list, but it returns the fragment itself, for the detach and attach
     * transactions.
     */
    private static Fragment tab(ActivityAppsManager a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f;
        throw new AssertionError(tab);
    }

    /** Runs the scans queued on the test's executor, each on this thread, and their results. */
    private static void runQueued(List<Runnable> queued) {
        // Runs the oldest queued task first. It then idles the main looper for a second so
        // whatever that task posted back reaches the list before the next task runs. Tasks queued
        // along the way are also run, because the loop goes on until the list is empty.
        while (!queued.isEmpty()) {
            queued.remove(0).run();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Before
    public void primaryVolume() {
        // Adds a mounted primary volume on the external storage directory with a null filesystem
        // UUID, so each test has internal storage among the storage manager's volumes.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setFsUuid(null).build());
    }

    @Test
    public void appsTabListsAppsSortsThemAndUninstallsTheCheckedOnesInTurn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.b.zeta", "Zeta", "2.0", false);
        install("com.a.alpha", "alpha", "1.1", false);
        install("com.sys.core", "Core", "9", true);
        ActivityController<ActivityAppsManager> controller = Robolectric.buildActivity(ActivityAppsManager.class);
        ActivityAppsManager a = controller.get();
        // Sizes are Zeta 3 MB (3 << 20 = 3,145,728 bytes), alpha 1 MB and Core 2 MB. The test's
        // own package, shown as "Phone Cleaner", gets 10 MB.
        stats(a, "com.b.zeta", 3 << 20);
        stats(a, "com.a.alpha", 1 << 20);
        stats(a, "com.sys.core", 2 << 20);
        stats(a, app.getPackageName(), 10 << 20);
        controller.setup();
        ExpandableListView apps = list(a, AppsListFragment.class);
        waitFor(() -> apps.getVisibility() == View.VISIBLE);
        ExpandableListAdapter adapter = apps.getExpandableListAdapter();
        // Group 0 holds Zeta, alpha and the test's own package. The system app Core alone lands in
        // group 1.
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("Core", text(row(apps, 1, 0), R.id.tv_app_name));
        View alpha = row(apps, 0, 0);
        // Lowercase "alpha" comes before "Zeta", so the default order is not case-sensitive string
        // order.
        assertEquals("alpha", text(alpha, R.id.tv_app_name));
        assertEquals("1.1", text(alpha, R.id.tv_app_type));
        assertEquals("1 MB", text(alpha, R.id.tv_app_size));

        // The first sort click orders by size, largest first: Phone Cleaner 10 MB, Zeta 3 MB,
        // alpha 1 MB.
        a.findViewById(R.id.btn_sort).performClick();
        assertEquals("Phone Cleaner", text(row(apps, 0, 0), R.id.tv_app_name));
        assertEquals("Zeta", text(row(apps, 0, 1), R.id.tv_app_name));
        assertEquals("alpha", text(row(apps, 0, 2), R.id.tv_app_name));
        // The second click gives alpha, Phone Cleaner, Zeta, which is name order. An ascending
        // size sort would have put Zeta in the middle.
        a.findViewById(R.id.btn_sort).performClick();
        assertEquals("alpha", text(row(apps, 0, 0), R.id.tv_app_name));
        assertEquals("Zeta", text(row(apps, 0, 2), R.id.tv_app_name));

        // Checks alpha and Zeta in the name order just restored.
        row(apps, 0, 0).findViewById(R.id.btn_check).performClick();
        row(apps, 0, 2).findViewById(R.id.btn_check).performClick();
        // Back from the details page opened in the info dialog: no uninstall starts.
        row(apps, 0, 0).findViewById(R.id.btn_app_manager_item).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("alpha", text(info.getWindow().getDecorView(), R.id.tv_title));
        info.findViewById(R.id.btn_info).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        // 0 is Activity.RESULT_CANCELED, the same code the uninstall results below arrive with.
        shadowOf(a).receiveResult(details, 0, null);
        assertNull(shadowOf(a).getNextStartedActivity());

        ((View) apps.getParent()).findViewById(R.id.btn_uninstall).performClick();
        // Checked apps are uninstalled one at a time in list order, so only alpha's ACTION_DELETE
        // has started.
        Intent first = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, first.getAction());
        assertEquals("package:com.a.alpha", first.getDataString());
        // Removing the package before delivering the result models a finished uninstall. The
        // result then starts Zeta's uninstall, and alpha leaves group 0, which drops from 3 rows
        // to 2.
        shadowOf(app.getPackageManager()).removePackage("com.a.alpha");
        shadowOf(a).receiveResult(first, 0, null);
        assertEquals("package:com.b.zeta", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(2, adapter.getChildrenCount(0));
    }

    @Test
    public void apkTabGroupsFilesSortsThemAndDeletesTheChecked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.b.zeta", "Zeta", "2.0", false);
        // zeta.apk is an older version (1.0) of the installed Zeta 2.0, so it goes to group 0.
        // game.apk's package is not installed and broken.apk has no archive info, so both go to
        // group 1.
        File old = apk("zeta.apk", 3000, "com.b.zeta", "Zeta", "1.0");
        File game = apk("game.apk", 9000, "com.x.game", "Game", "3.2");
        File broken = file("broken.apk", 5000);
        ActivityAppsManager a = Robolectric.buildActivity(ActivityAppsManager.class).setup().get();
        ExpandableListView apks = list(a, ApkFileFragment.class);
        waitFor(() -> apks.getVisibility() == View.VISIBLE);
        assertEquals(1, apks.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, apks.getExpandableListAdapter().getChildrenCount(1));
        View installed = row(apks, 0, 0);
        assertEquals("Zeta", text(installed, R.id.tv_app_name));
        assertEquals("Version 1.0", text(installed, R.id.tv_app_type));
        // 3000 bytes show as "3.00 kB", so this tab counts sizes in decimal units of 1000 bytes.
        assertEquals("3.00 kB", text(installed, R.id.tv_app_size));
        // A file without archive info is listed under its file name.
        assertEquals("broken.apk", text(row(apks, 1, 0), R.id.tv_app_name));
        assertEquals("Game", text(row(apks, 1, 1), R.id.tv_app_name));

        // Sorting by size puts Game (9000 bytes) ahead of broken.apk (5000 bytes) in group 1.
        a.findViewById(R.id.btn_sort).performClick();
        View biggest = row(apks, 1, 0);
        assertEquals("Game", text(biggest, R.id.tv_app_name));
        assertEquals("9.00 kB", text(biggest, R.id.tv_app_size));

        biggest.findViewById(R.id.btn_check).performClick();
        ((View) apks.getParent()).findViewById(R.id.btn_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The checked file is deleted as soon as the dialog's OK is clicked, before any rescan
        // runs.
        assertFalse(game.exists());
        assertTrue(old.exists() && broken.exists());
        // Deleting starts a rescan. Waiting for a group 1 count of 1, not just for visibility,
        // avoids reading the list before the new results replace the old ones.
        waitFor(() -> apks.getVisibility() == View.VISIBLE && apks.getExpandableListAdapter().getChildrenCount(1) == 1);
        assertEquals("broken.apk", text(row(apks, 1, 0), R.id.tv_app_name));
    }

    @Test
    public void cancellingThePermissionDialogStillLoadsBothTabs() throws Exception {
        // Sets the usage-stats app op to MODE_IGNORED, so the screen opens a permission dialog
        // before it scans.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        file("other.apk", 100);
        ActivityAppsManager a = Robolectric.buildActivity(ActivityAppsManager.class).setup().get();
        ExpandableListView apps = list(a, AppsListFragment.class), apks = list(a, ApkFileFragment.class);
        // A full second of looper time passes with the dialog still open, and both lists stay
        // empty.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, apps.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, apks.getExpandableListAdapter().getChildrenCount(1));
        ShadowDialog.getLatestDialog().cancel();
        waitFor(() -> apps.getVisibility() == View.VISIBLE && apks.getVisibility() == View.VISIBLE);
        // Only the test's own package is installed, and other.apk has no archive info, so each
        // checked group holds one row.
        assertEquals(1, apps.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, apks.getExpandableListAdapter().getChildrenCount(1));
    }

    /**
     * With an SD card (a portable volume, whose id is short, not a UUID) both tabs fill; binding
     * a group header reports no data change; when the pager destroys and makes again the pages'
     * views, both tabs fill again.
     */
    @Test
    public void tabsFillWithAnSdCardAndAgainWhenThePagesAreMadeAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A removable SD card whose fsUuid "1234-ABCD" is a short id, added next to the primary
        // volume from primaryVolume.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sd",
                new File(app.getCacheDir(), "sd"), "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).setFsUuid("1234-ABCD").build());
        install("com.b.zeta", "Zeta", "2.0", false);
        install("com.sys.core", "Core", "9", true);
        apk("game.apk", 9000, "com.x.game", "Game", "3.2");
        ActivityController<ActivityAppsManager> controller = Robolectric.buildActivity(ActivityAppsManager.class);
        ActivityAppsManager a = controller.get();
        // Each package gets 1 MB, registered before setup as in the first test.
        for (String pkg : new String[]{"com.b.zeta", "com.sys.core", app.getPackageName()}) stats(a, pkg, 1 << 20);
        controller.setup();
        ExpandableListView apps = list(a, AppsListFragment.class), apks = list(a, ApkFileFragment.class);
        waitFor(() -> apps.getVisibility() == View.VISIBLE && apks.getVisibility() == View.VISIBLE);
        // Group 0 holds Zeta and the test's own package; Core stays in group 1.
        assertEquals(2, apps.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, apks.getExpandableListAdapter().getChildrenCount(1));

        // A one-element array lets the anonymous observer raise a count that the test reads
        // afterwards.
        int[] changes = new int[1];
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        for (ExpandableListView l : new ExpandableListView[]{apps, apks}) {
            l.getExpandableListAdapter().registerDataSetObserver(observer);
            // Binds group 0 expanded and group 1 collapsed in each tab. Any data-change notice
            // sent while binding would raise the count above 0.
            l.getExpandableListAdapter().getGroupView(0, true, null, l);
            l.getExpandableListAdapter().getGroupView(1, false, null, l);
        }
        assertEquals(0, changes[0]);

        FragmentManager fm = a.getSupportFragmentManager();
        for (Fragment f : new Fragment[]{tab(a, AppsListFragment.class), tab(a, ApkFileFragment.class)}) {
            // commitNow applies each detach and attach at once, which destroys and rebuilds the
            // fragment's view. The lists found earlier then belong to old views, so they are
            // looked up again below.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        ExpandableListView apps2 = list(a, AppsListFragment.class), apks2 = list(a, ApkFileFragment.class);
        waitFor(() -> apps2.getVisibility() == View.VISIBLE && apks2.getVisibility() == View.VISIBLE);
        assertEquals(2, apps2.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, apps2.getExpandableListAdapter().getChildrenCount(1));
        // Group 1 of the rebuilt APK tab still holds only game.apk.
        assertEquals("Game", text(row(apks2, 1, 0), R.id.tv_app_name));
    }

    /** Two uninstalls, each followed by a look at the APK tab, start two APK scans before either runs. */
    @Test
    public void twoApkScansStartedTogetherListEachFileOnce() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        // Every AsyncTask execute now only adds its task to queued, so scans run only when
        // runQueued runs them, on the test thread.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.b.zeta", "Zeta", "2.0", false);
        install("com.a.eta", "Eta", "1.0", false);
        apk("game.apk", 9000, "com.x.game", "Game", "3.2");
        ActivityAppsManager a = Robolectric.buildActivity(ActivityAppsManager.class).setup().get();
        // Runs the scans queued during setup so both tabs start filled.
        runQueued(queued);
        ExpandableListView apps = list(a, AppsListFragment.class), apks = list(a, ApkFileFragment.class);
        assertEquals(1, apks.getExpandableListAdapter().getChildrenCount(1));
        ViewPager pager = a.findViewById(R.id.pager);
        for (String name : new String[]{"Zeta", "Eta"}) {
            // Shows the apps tab without animation before each uninstall.
            pager.setCurrentItem(0, false);
            for (int i = 0; i < apps.getExpandableListAdapter().getChildrenCount(0); i++) {
                if (name.equals(text(row(apps, 0, i), R.id.tv_app_name)))
                    row(apps, 0, i).findViewById(R.id.btn_check).performClick();
            }
            ((View) apps.getParent()).findViewById(R.id.btn_uninstall).performClick();
            Intent uninstall = shadowOf(a).getNextStartedActivity();
            // The package name is the scheme-specific part of the "package:" data URI, so
            // whichever app the screen picked is the one removed.
            shadowOf(app.getPackageManager()).removePackage(uninstall.getData().getSchemeSpecificPart());
            shadowOf(a).receiveResult(uninstall, 0, null);
            // Turning to the APK tab after the uninstall queues an APK scan that does not run yet.
            pager.setCurrentItem(1, false);
        }
        // Exactly two tasks wait here, one per round, so both APK scans have started before either
        // runs.
        assertEquals(2, queued.size());
        runQueued(queued);
        assertEquals(View.VISIBLE, apks.getVisibility());
        // After both scans finish, game.apk is listed once, not once per scan.
        assertEquals(1, apks.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("Game", text(row(apks, 1, 0), R.id.tv_app_name));
    }
}
