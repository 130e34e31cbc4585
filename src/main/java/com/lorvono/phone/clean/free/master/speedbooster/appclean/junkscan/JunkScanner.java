/*
 * Finds junk on the device in five concurrent background scans: cache of installed apps, stray APK
 * files, known cache, log, temp, thumbnail and empty-folder entries, files under the Download
 * folders, and files of at least 10 MB. The constructor starts all five AsyncTasks on the shared
 * thread pool. Each background walk appends to lists and adds to byte counters held on this
 * instance, then calls its task's notifyProgress. The matching onProgressUpdate runs on the main
 * thread, rebinds the views and calls refreshTotals. When a task ends, its onPostExecute sets its
 * scanned flag, sorts its list and swaps its loader for a done mark. Once all five flags are true,
 * refreshTotals plays the finish animation and passes every list and size to the
 * ScanResultListener, so setScanListener must be called before the last task finishes.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.junkscan;

import android.annotation.SuppressLint;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.model.JunkGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.scan.ScanViewProvider;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.AppSizeComparator;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.GroupSizeComparator;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SizeFormatter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.CircularLoadingView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Holds all state shared by the five inner task classes: result lists, byte counters, completion
 * flags and the views they update. Background threads write the lists and counters, and the main
 * thread reads them in refreshTotals.
 */
public class JunkScanner {

    /**
     * Đường dẫn tới external storage thứ 2 như sdcard
     */
    private String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
    /**
     * Receives the five result lists with their byte totals in a single call, made from
     * refreshTotals after every scan has finished.
     */
    public interface ScanResultListener {
        /**
         * The cacheGroups total is junkCacheSize, downloadFiles is the Download-folder list, and
         * totalSize is the sum of the five category sizes.
         */
        public void onScanResult(ArrayList<AppInfo> appCache, double totalAppCacheSize, ArrayList<JunkGroup> apk
                , double totalApkSize, ArrayList<JunkGroup> cacheGroups
                , double totalCacheSize, ArrayList<JunkGroup> downloadFiles
                , double totalDownloadSize, ArrayList<JunkGroup> largeFiles
                , double totalLargeFilesSize, double totalSize);
    }

    // Cache
    private AsyncTask cacheTask;
    // Tín hiệu để dừng việc quét rác
    private boolean cancelled = false;

    // Cho biết từng phần quét đã xong hay chưa
    private boolean appCacheScanned = false;
    /**
     * Each flag is cleared at the start of its task's doInBackground and set only in its
     * onPostExecute, so refreshTotals sees all five true only after every task has ended.
     */
    private boolean apkScanned = false;
    private boolean cacheScanned = false;
    private boolean downloadScanned = false;
    private boolean largeScanned = false;
    /**
     * Stores a running junk total under "COLUMN_JUNK_FOUND_NOTIFY" when the cache, app-cache and
     * APK tasks finish.
     */
    private SuperCleanerDbHelper prefs;

    /**
     * Looked up by reflection in AppCacheScanTask and called only on SDK 25 and lower.
     */
    private Method packageSizeInfoMethod;
    /**
     * Supplies the package manager, system services, views by id and animations.
     */
    private AppCompatActivity activity;

    // Đó là các item rác
    private ArrayList<AppInfo> appCacheItems = new ArrayList<>();
    /**
     * One JunkGroup per .apk file found, sorted by size when ApkScanTask ends.
     */
    private ArrayList<JunkGroup> apkItems = new ArrayList<>();
    /**
     * Filled only in CacheScanTask.onPostExecute, with one group for each non-empty category, so
     * it stays empty while that task runs.
     */
    private ArrayList<JunkGroup> cacheGroups = new ArrayList<>();
    /**
     * Every non-APK file found under the Download folders, whatever its size.
     */
    private ArrayList<JunkGroup> otherFileItems = new ArrayList<>();
    /**
     * Cached in the constructor and used by scanApkDir to parse archives and load their icons.
     */
    private PackageManager packageManager;
    /**
     * Files of at least 10 MB found outside the root Download folders.
     */
    private ArrayList<JunkGroup> largeFileItems = new ArrayList<>();
    /**
     * On SDK 25 and lower this is increased inside the latch lock by binder callbacks; on newer
     * versions it is increased on the task's own thread.
     */
    private double appCacheSize = 0;
    private double apkSize = 0;
    private double otherFilesSize = 0;
    // Tổng kích thước của các file rác
    private double junkCacheSize = 0;
    // Kích thước của các file lớn
    private double largeFilesSize = 0;
    /**
     * Recomputed by refreshTotals on every call as the sum of the five category sizes.
     */
    private double totalSize =0;
    // Kích thước rác hiển thị khi đang quét (cache, app cache, apk)
    private double selectedSize = 0;
    // Normal cache (không phải app cache)
    private ArrayList<String> logPaths = new ArrayList<>();
    /**
     * Each normal-cache category keeps a path list and a byte counter. scanCacheDir fills them,
     * and CacheScanTask.onPostExecute turns each non-empty pair into a JunkGroup.
     */
    private ArrayList<String> webCachePaths = new ArrayList<>();
    private ArrayList<String> faceCachePaths = new ArrayList<>();
    private ArrayList<String> imSdkPaths = new ArrayList<>();

    /**
     * Every byte added to any per-category counter is also added to junkCacheSize, so
     * junkCacheSize always equals the sum of these ten counters.
     */
    private double logSize = 0;
    private double webCacheSize = 0;
    private double faceCacheSize = 0;
    private double imSdkSize = 0;
    /**
     * Contents of folders named UnityAdsVideoCache.
     */
    private ArrayList<String> unityCachePaths = new ArrayList<>();

    private double unityCacheSize = 0;
    /**
     * Contents of folders named .EveryplayCache.
     */
    private ArrayList<String> gameCachePaths = new ArrayList<>();
    private double gameCacheSize = 0;

    /**
     * Contents of folders named ShareSDK.
     */
    private ArrayList<String> shareSdkPaths = new ArrayList<>();
    private double shareSdkSize = 0;

    /**
     * Files whose names end in .tmp.
     */
    private ArrayList<String> tempPaths = new ArrayList<>();

    private double tempFilesSize = 0;
    /**
     * Files whose names end in .thumbnails.
     */
    private ArrayList<String> thumbnailPaths = new ArrayList<>();

    private double thumbnailsSize = 0;
    /**
     * Folders with no entries, plus any parent whose entries are all such empty folders.
     */
    private ArrayList<String> emptyFolderPaths = new ArrayList<>();

    /**
     * Empty folders are not measured: each one counts as 4096 bytes.
     */
    private double emptyFoldersSize = 0;

    /**
     * Category icons, tinted white when their task finishes.
     */
    private ImageView appCacheIcon;

    private ImageView apkIcon;
    private ImageView cacheIcon;
    private ImageView downloadIcon;

    private ImageView largeIcon;

    /**
     * Spinners for each category, hidden when their task finishes.
     */
    private CircularLoadingView appCacheLoading;

    private CircularLoadingView apkLoading;

    private CircularLoadingView cacheLoading;

    private CircularLoadingView downloadLoading;

    private CircularLoadingView largeLoading;

    /**
     * Done marks, made visible and animated when their task finishes.
     */
    private ImageView appCacheDone;

    private ImageView apkDone;

    private ImageView cacheDone;

    private ImageView downloadDone;

    private ImageView largeDone;

    /**
     * A separate zoom-in animation per category, so each done mark plays its own instance.
     */
    private Animation appCacheAnim;

    private Animation apkAnim;

    private Animation cacheAnim;

    private Animation downloadAnim;

    private Animation largeAnim;
    /**
     * Kept hidden until selectedSize first rises above 0.
     */
    private RelativeLayout scanInfoLayout;
    /**
     * Called from refreshTotals without a null check once all scans are done.
     */
    private ScanResultListener scanListener;
    /**
     * Shows selectedSize, which counts cache, app cache and APKs but not downloads or large files.
     */
    private TextView junkFoundText;
    /**
     * Written only after all five scans have finished.
     */
    private TextView totalSizeText;
    /**
     * The per-category size texts are updated by updateJunkViews only while totalsEnabled is true.
     */
    private TextView appCacheText;

    private TextView apkSizeText;
    private TextView junkCacheText;

    private TextView otherFilesText;

    private TextView largeFilesText;

    /**
     * The scanning animation layout, zoomed out and hidden when every scan is done.
     */
    private FrameLayout zoomOutLayout;

    /**
     * The finished-state layout, zoomed in after the scanning layout's animation ends.
     */
    private FrameLayout zoomInLayout;

    /**
     * Gets the unit for totalSize from SizeFormatter.getSizeUnit when the scan finishes.
     */
    private TextView sizeUnitText;

    /**
     * Receives the formatted totalSize when the scan finishes.
     */
    private TextView scanFinishText;

    /**
     * The task fields let the scan methods cast them and call notifyProgress on the running task.
     */
    private AsyncTask apkTask;

    private AsyncTask downloadTask;

    private AsyncTask largeTask;

    /**
     * Set by showTotals; until then the per-category size texts are left untouched.
     */
    private boolean totalsEnabled;

    /**
     * Source of most view references; it is queried again on every bindViews call.
     */
    private ScanViewProvider viewProvider;

    /**
     * View fields are not bound here. bindViews runs on the first progress update of any task or
     * in showTotals.
     */
    public JunkScanner(AppCompatActivity activity, ScanViewProvider viewProvider) {
        this.activity = activity;
        this.viewProvider = viewProvider;
        // Kept for APK archive parsing.
        packageManager = this.activity.getPackageManager();
        // Uses the application context.
        prefs = new SuperCleanerDbHelper(this.activity.getApplicationContext());

        // Five separate instances are loaded from one resource, so each done mark can animate on
        // its own.
        appCacheAnim = AnimationUtils.loadAnimation(this.activity, R.anim.anim_zoom_in);
        apkAnim = AnimationUtils.loadAnimation(this.activity, R.anim.anim_zoom_in);
        cacheAnim = AnimationUtils.loadAnimation(this.activity, R.anim.anim_zoom_in);
        downloadAnim = AnimationUtils.loadAnimation(this.activity, R.anim.anim_zoom_in);
        largeAnim = AnimationUtils.loadAnimation(this.activity, R.anim.anim_zoom_in);
        try {
            // Chạy song song tất cả các task quét
            new AppCacheScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            // Each field is set before its task starts, since the scan reads it on the first file found.
            (apkTask = new ApkScanTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

            (cacheTask = new CacheScanTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            (downloadTask = new DownloadScanTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            (largeTask = new LargeFileScanTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        } catch (Exception e) {
            // A failure to start any task is only printed, and the tasks after it are not started.
            e.printStackTrace();
        }
    }

    /**
     * Thu thập dữ liệu cho một cache app
     */
    private long collectAppCache(List<AppInfo> items, PackageStats ps, boolean succeeded) {
        // Internal and external cache are summed, so an app with 3 MB internal and 1 MB external
        // cache reports 4,194,304 bytes.
        long cacheSize = ps.cacheSize + ps.externalCacheSize;
        // A failed stats call or zero cache returns 0, so such apps are left out of the list on
        // this path.
        if (succeeded && cacheSize > 0) {
            try {
                PackageManager pm = activity.getPackageManager();
                // If the package can no longer be found, the app gets no list entry, but its size
                // is still returned and counted in the total.
                ApplicationInfo ai = pm.getApplicationInfo(ps.packageName, PackageManager.GET_META_DATA);
                AppInfo item = new AppInfo();
                item.packageName = ps.packageName;
                item.appName = pm.getApplicationLabel(ai).toString();
                item.checked = true;
                item.size = (int) cacheSize;
                item.icon = SystemUtils.getAppIcon(activity, item.packageName);
                items.add(item);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The return value is what the caller adds to appCacheSize.
            return cacheSize;
        }
        return 0;
    }

    /**
     * Quét đệ quy thư mục để tìm cache, log, file tạm, thumbnail và thư mục rỗng
     */

    private void scanCacheDir(String dir) {
        // A null path, such as an unset SECONDARY_STORAGE variable, ends the call at once.
        if (dir == null)
            return;


        // Each recursive call has its own try, so an exception ends only the directory being
        // scanned, and its parent's loop continues with the next entry.
        try {
            File file = new File(dir);
            // listFiles returns null for a path that is missing, unreadable or not a directory.
            if (file.listFiles() == null) {
                return;
            }
            // Số thư mục rỗng đã gặp trong thư mục này
            int emptyDirCount = 0;
            for (File entry : file.listFiles()) {
                // Cancellation is checked before every entry, so a stop takes effect within one
                // entry.
                if (cancelled) {
                    return;
                }

                if (entry == null) {
                    continue;
                }

                // For the named folders below, only their direct children are listed and each
                // child's length() is added; they are not recursed into further.
                if (entry.isDirectory()) {
                    // This branch matches any folder whose name ends in .face; the branches below
                    // need an exact name.
                    if (entry.getName().endsWith(".face")) {
                        for (File element : new File(entry.toString()).listFiles()) {
                            if (cancelled)
                                return;
                            if (element != null) {
                                faceCachePaths.add(element.getAbsolutePath());
                                junkCacheSize += element.length();
                                faceCacheSize += element.length();
                                ((CacheScanTask) cacheTask).notifyProgress();
                            }
                        }
                    } else if (entry.getName().equals("im_sdk")) {
                        for (File element : new File(entry.toString()).listFiles()) {
                            if (cancelled)
                                return;
                            if (element != null) {
                                imSdkPaths.add(element.getAbsolutePath());
                                junkCacheSize += element.length();
                                imSdkSize += element.length();
                                ((CacheScanTask) cacheTask).notifyProgress();
                            }
                        }
                    } else if (entry.getName().equals("UnityAdsVideoCache")) {
                        for (File element : new File(entry.toString()).listFiles()) {
                            if (cancelled)
                                return;
                            if (element != null) {
                                unityCachePaths.add(element.getAbsolutePath());
                                junkCacheSize += element.length();
                                unityCacheSize += element.length();
                                ((CacheScanTask) cacheTask).notifyProgress();
                            }
                        }
                    } else if (entry.getName().equals(".SystemConfig")) {
                        for (File element : new File(entry.toString()).listFiles()) {
                            if (cancelled)
                                return;
                            if (element != null) {
                                webCachePaths.add(element.getAbsolutePath());
                                junkCacheSize += element.length();
                                webCacheSize += element.length();
                                ((CacheScanTask) cacheTask).notifyProgress();
                            }
                        }
                    } else if (entry.getName().equals(".EveryplayCache")) {
                        for (File element : new File(entry.toString()).listFiles()) {
                            if (cancelled)
                                return;
                            if (element != null) {
                                gameCachePaths.add(element.getAbsolutePath());
                                junkCacheSize += element.length();
                                gameCacheSize += element.length();
                                ((CacheScanTask) cacheTask).notifyProgress();
                            }
                        }
                    } else if (entry.getName().equals("ShareSDK")) {
                        for (File element : new File(entry.toString()).listFiles()) {
                            if (cancelled)
                                return;
                            if (element != null) {
                                shareSdkPaths.add(element.getAbsolutePath());
                                junkCacheSize += element.length();
                                shareSdkSize += element.length();
                                ((CacheScanTask) cacheTask).notifyProgress();
                            }
                        }
                    } else {
                        // Thư mục rỗng, mỗi thư mục được tính 4096 byte
                        if (entry.listFiles() != null && entry.listFiles().length == 0) {
                            emptyDirCount++;
                            emptyFolderPaths.add(entry.getAbsolutePath());
                            junkCacheSize += 4096.0;
                            emptyFoldersSize += 4096.0;
                            // This adds the scanned directory itself once all of its entries turn
                            // out to be empty folders. With two entries that are both empty
                            // folders, the first gives 2 - 1 = 1 and the second gives 2 - 2 = 0,
                            // so the parent is added at the second. One file or non-empty folder
                            // among the entries keeps the count above zero.
                            if ((entry.getParentFile().listFiles().length - emptyDirCount) == 0) {
                                // Trường hợp folder cha trống
                                emptyFolderPaths.add(entry.getParentFile().getAbsolutePath());
                                junkCacheSize += 4096.0;
                                emptyFoldersSize += 4096.0;
                            }

                            ((CacheScanTask) cacheTask).notifyProgress();
                        }else {
                            // Quét đệ quy thư mục con
                            scanCacheDir(entry.toString());
                        }
                    }
                } else {
                    // Only .log, .tmp and .thumbnails files are collected. Other files take the
                    // continue below and trigger no progress update.
                    if (entry.getName().endsWith(".log")) {
                        logPaths.add(entry.getAbsolutePath());
                        junkCacheSize += entry.length();
                        logSize += entry.length();
                    } else if (entry.getName().endsWith(".tmp")) {
                        tempPaths.add(entry.getAbsolutePath());
                        junkCacheSize += entry.length();
                        tempFilesSize += entry.length();
                    } else if (entry.getName().endsWith(".thumbnails")) {
                        thumbnailPaths.add(entry.getAbsolutePath());
                        junkCacheSize += entry.length();
                        thumbnailsSize += entry.length();
                    } else {
                        continue;
                    }
                    ((CacheScanTask) cacheTask).notifyProgress();
                }
            }
        } catch (Exception refe) {

            refe.printStackTrace();
        }
    }


    /**
     * Quét tất cả các cache linh tinh khác
     */
    private void scanCaches() {
        // Gọi hàm quét cache
        scanCacheDir(secondaryStoragePath);
        // The secondary volume is scanned first, then the primary; a null secondary path is
        // skipped inside scanCacheDir.
        scanCacheDir(Environment.getExternalStorageDirectory().toString());
    }

    /**
     * Runs on the main thread from refreshTotals, after bindViews has filled the view fields.
     */
    private void updateJunkViews() {
        try {
            // The info panel is revealed with a fade the first time any junk is counted, and it is
            // not animated again after that.
            if (selectedSize > 0 && scanInfoLayout.getVisibility() != View.VISIBLE) {
                Animation animZoomIn = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_fade_in);
                scanInfoLayout.setVisibility(View.VISIBLE);
                scanInfoLayout.startAnimation(animZoomIn);
            }
            junkFoundText.setText(SizeFormatter.formatSize(selectedSize));
            // Per-category texts follow the live counters only after showTotals has been called.
            if (totalsEnabled) {
                appCacheText.setText(SizeFormatter.formatSize(appCacheSize));
                apkSizeText.setText(SizeFormatter.formatSize(apkSize));
                junkCacheText.setText(SizeFormatter.formatSize(junkCacheSize));
                otherFilesText.setText(SizeFormatter.formatSize(otherFilesSize));
                largeFilesText.setText(SizeFormatter.formatSize(largeFilesSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from every progress update and every onPostExecute. For example, with 50 MB APKs, 20
     * MB cache, 100 MB downloads, 300 MB large files and 30 MB app cache, totalSize is 500 MB and
     * selectedSize is 100 MB.
     */
    private void refreshTotals() {
        totalSize = apkSize + junkCacheSize + otherFilesSize + largeFilesSize + appCacheSize;
        selectedSize = junkCacheSize + appCacheSize + apkSize;
        updateJunkViews();
        // The finishing steps below run only when all five tasks have set their flags.
        if (appCacheScanned && apkScanned && cacheScanned && downloadScanned && largeScanned) {
            totalSizeText.setText(SizeFormatter.formatSize(totalSize));
            scanFinishText.setText(SizeFormatter.formatSize(totalSize));
            sizeUnitText.setText(SizeFormatter.getSizeUnit(totalSize));
            Animation animZoomOut = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_out);
            zoomOutLayout.startAnimation(animZoomOut);
            // The listener is attached right after the animation starts; it swaps the scanning
            // layout for the finished layout when the zoom-out ends.
            animZoomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    zoomOutLayout.setVisibility(View.INVISIBLE);
                    Animation animZoomIn = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_in);
                    zoomInLayout.startAnimation(animZoomIn);
                    zoomInLayout.setVisibility(View.VISIBLE);
                }
            });
            // Passes the field lists themselves and the raw byte totals.
            scanListener.onScanResult(appCacheItems, appCacheSize, apkItems, apkSize, cacheGroups, junkCacheSize, otherFileItems, otherFilesSize, largeFileItems, largeFilesSize, totalSize);
        }
    }

    /**
     * Quét đệ quy tìm các file APK
     */
    private void scanApkDir(String dir) {
        // A null path returns at once; an unlistable path returns at the check below.
        if (dir == null)
            return;

        File cacheFile = new File(dir);
        if (cacheFile.listFiles() == null) {
            return;
        }
        for (File apkFiles : cacheFile.listFiles()) {
            if (cancelled) {
                return;
            }

            if (apkFiles == null) {
                continue;
            }

            // Hidden directories are not searched for APKs, unlike the cache and large-file walks.
            if (apkFiles.isDirectory() && !apkFiles.isHidden()) {
                scanApkDir(apkFiles.toString());
            } else if (apkFiles.getName().endsWith(".apk")) {
                JunkGroup item = new JunkGroup();
                // Đường dẫn
                item.name = apkFiles.getAbsolutePath();

                // Kích thước
                item.size = apkFiles.length();
                // APK entries start checked, which marks them for cleaning by default.
                item.checked = true;
                // apkSize and apkItems grow together, so apkSize is the sum of the listed sizes.
                apkSize += apkFiles.length();

                // Lấy thông tin package
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFiles.getAbsolutePath(), 0);
                if (packageInfo != null) {
                    // Pointing sourceDir and publicSourceDir at the archive lets loadIcon read the
                    // icon from the APK file rather than from an installed app.
                    packageInfo.applicationInfo.sourceDir = apkFiles.getAbsolutePath();
                    packageInfo.applicationInfo.publicSourceDir = apkFiles.getAbsolutePath();
                    item.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                }
                // Thêm vào danh sách
                apkItems.add(item);

                ((ApkScanTask) apkTask).notifyProgress();
            }
        }
    }

    /**
     * Đây là quét những file tải về
     */
    private void scanDownloadDir(String dir) {
        // Recurses through every subfolder, hidden ones included, and collects all files
        // regardless of size.
        if (dir == null)
            return;


        File cacheFile = new File(dir);
        if (cacheFile.listFiles() == null) {
            return;
        }
        for (File otherFiles : cacheFile.listFiles()) {
            if (cancelled) {
                return;
            }

            if (otherFiles == null) {
                continue;
            }

            if (otherFiles.isDirectory()) {
                scanDownloadDir(otherFiles.toString());
            } else if (!otherFiles.getName().endsWith(".apk")) {
                JunkGroup itemSize = new JunkGroup();
                itemSize.name = otherFiles.getAbsolutePath();
                itemSize.size = otherFiles.length();
                otherFileItems.add(itemSize);
                // otherFilesSize is the sum of the lengths in otherFileItems.
                otherFilesSize += otherFiles.length();

                ((DownloadScanTask) downloadTask).notifyProgress();
            }
        }
    }

    /**
     * Quét file APK
     */
    private void scanApks() {
        // Scans the secondary volume first, then the primary one; a null secondary path returns
        // immediately.
        scanApkDir(secondaryStoragePath);
        scanApkDir(Environment.getExternalStorageDirectory().toString());
    }

    /**
     * Quét các file lớn (từ 10 MB), bỏ qua thư mục Download
     */
    private void scanLargeFiles(String dir) {

        // A null path, as when the secondary storage variable is unset, ends the call.
        if (dir == null) {

            return;
        }

        File cacheFile = new File(dir);
        if (cacheFile.listFiles() == null) {
            return;
        }
        // Lấy tất cả các file
        for (File largeFiles : cacheFile.listFiles()) {
            if (cancelled) {
                return;
            }
            if (largeFiles == null) {
                continue;
            }

            // The Download folder at a storage root is skipped, because the download scan covers
            // it; a Download folder deeper down is searched.
            if (largeFiles.isDirectory() && !(largeFiles.getName().equals("Download")
                    && (largeFiles.getParent().equals(Environment.getExternalStorageDirectory().toString())
                    || largeFiles.getParent().equals(secondaryStoragePath)))) {
                scanLargeFiles(largeFiles.toString());
            } else if (!largeFiles.getName().endsWith(".apk") && largeFiles.length() >= 10485760) {
                JunkGroup item = new JunkGroup();
                // Đường dẫn
                item.name = largeFiles.getAbsolutePath();
                // Size của file
                item.size = largeFiles.length();
                // Thêm vào danh sách file lớn
                largeFileItems.add(item);
                // largeFilesSize stays equal to the sum of the listed sizes.
                largeFilesSize += largeFiles.length();
                ((LargeFileScanTask) largeTask).notifyProgress();
            }
        }
    }
    /**
     * Quét các file lớn
     */
    private void scanLargeFilesOnStorage() {
        // Quét file lớn cho local storage và cho sdcard
        scanLargeFiles(Environment.getExternalStorageDirectory().toString());
        // The primary volume comes first here, unlike the other scans; order only affects the list
        // before it is sorted.
        scanLargeFiles(secondaryStoragePath);
    }
    /**
     * Looks up every view again on each call. Every doInBackground except AppCacheScanTask's early
     * null-service exit publishes one update before returning, so the views are bound by the time
     * onPostExecute touches them.
     */
    private void bindViews() {
        junkFoundText = activity.findViewById(R.id.tv_junk_found_value_main);
        scanFinishText = activity.findViewById(R.id.tv_junk_scan_finish);
        sizeUnitText = activity.findViewById(R.id.tv_size_unit);
        scanInfoLayout = activity.findViewById(R.id.view_junk_scan_info);
        // The remaining views come from the provider rather than from the activity layout.
        zoomOutLayout = viewProvider.getScanningAnim();
        zoomInLayout = viewProvider.getFinishAnim();
        totalSizeText = viewProvider.getTotalText();
        appCacheText = viewProvider.getSystemCacheSizeText();
        apkSizeText = viewProvider.getApkSizeText();
        junkCacheText = viewProvider.getAdCacheSizeText();
        otherFilesText = viewProvider.getDownloadSizeText();
        largeFilesText = viewProvider.getBinSizeText();
        appCacheLoading = viewProvider.getSystemCacheLoader();
        apkLoading = viewProvider.getApkLoader();
        cacheLoading = viewProvider.getAdCacheLoader();
        downloadLoading = viewProvider.getDownloadLoader();
        largeLoading = viewProvider.getBinLoader();
        appCacheIcon = viewProvider.getSystemCacheIcon();
        apkIcon = viewProvider.getApkIcon();
        cacheIcon = viewProvider.getAdCacheIcon();
        downloadIcon = viewProvider.getDownloadIcon();
        largeIcon = viewProvider.getBinIcon();
        appCacheDone = viewProvider.getSystemCacheDone();
        apkDone = viewProvider.getApkDone();
        cacheDone = viewProvider.getAdCacheDone();
        downloadDone = viewProvider.getDownloadDone();
        largeDone = viewProvider.getBinDone();
    }

    /**
     * Quét cache, log, file tạm, thumbnail và thư mục rỗng
     */
    @SuppressLint("StaticFieldLeak")
    public class CacheScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {

        /**
         * Gives the outer scan methods access to publishProgress. The empty string is ignored;
         * each call only triggers a main-thread refresh.
         */
        private void notifyProgress() {
            publishProgress("");
        }

        /**
         * After the walk, one last update is published, then the thread sleeps 500 ms, which
         * delays onPostExecute by that much.
         */
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... params) {
            cacheScanned = false;
            try {
                scanCaches();

                publishProgress("");
                SystemClock.sleep(500L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is unused; onPostExecute reads the shared fields instead.
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread for each matched entry, so the counters on screen follow the
         * walk.
         */
        protected void onProgressUpdate(String... values) {
            if (cancelled) {
                return;
            }
            bindViews();
            refreshTotals();
        }

        /**
         * Groups are built in a fixed order, each only when its path list is non-empty, then
         * sorted by size. If only logs and temp files were found, cacheGroups ends with two
         * groups.
         */
        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            try {
                // The flag is set before grouping, so the refreshTotals call below can complete
                // the whole scan if this task is the last to finish.
                cacheScanned = true;
                if (imSdkPaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("Im SDK", imSdkPaths, imSdkSize, true));
                }

                if (unityCachePaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("UnityAdsCache", unityCachePaths, unityCacheSize, true));
                }

                if (faceCachePaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("Face detection cache", faceCachePaths, faceCacheSize, true));
                }
                if (webCachePaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("Ali's Webcache", webCachePaths, webCacheSize, true));
                }
                if (gameCachePaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("Game cache", gameCachePaths, gameCacheSize, true));
                }
                if (shareSdkPaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("ShareSDK's ads", shareSdkPaths, shareSdkSize, true));
                }
                if (thumbnailPaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("thumbnails", thumbnailPaths, thumbnailsSize, true));
                }
                if (emptyFolderPaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("Empty folders", emptyFolderPaths, emptyFoldersSize, true));
                }
                if (logPaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("Log", logPaths, logSize, true));
                }
                if (tempPaths.size() > 0) {
                    cacheGroups.add(new JunkGroup("temp files", tempPaths, tempFilesSize, true));
                }
                // The stored figure is APK, cache, app-cache and download bytes at this moment;
                // large files are not included, and tasks still running are counted only as far as
                // they have got.
                prefs.updateStaticValueFloat("COLUMN_JUNK_FOUND_NOTIFY", (float) (apkSize + junkCacheSize + appCacheSize + otherFilesSize));

                // Sắp xếp các nhóm theo kích thước
                Collections.sort(cacheGroups, new GroupSizeComparator());
                // Refreshes after sorting, so a final listener call receives the sorted groups.
                refreshTotals();
                cacheIcon.setColorFilter(Color.WHITE);
                cacheLoading.setVisibility(View.GONE);
                cacheDone.setVisibility(View.VISIBLE);
                cacheDone.startAnimation(cacheAnim);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Quét cache của các ứng dụng đã cài
     */
    @SuppressLint("StaticFieldLeak")
    public class AppCacheScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {
        /**
         * Unlike the other tasks, this one has no notifyProgress, because per-app results are not
         * published one by one.
         */
        public AppCacheScanTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Chooses the hidden getPackageSizeInfo call on SDK 25 and lower, and StorageStatsManager
         * on newer versions.
         */
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... params) {
            // The flag is cleared here and set true in onPostExecute.
            appCacheScanned = false;
            try {
                // Lấy method ẩn getPackageSizeInfo qua reflection
                packageSizeInfoMethod = activity.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            // The installed-app list is read once and used by both branches below.
            final List<ApplicationInfo> installedApps = activity.getPackageManager()
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            // Chờ cho tới khi mọi app đã được xử lý
            final CountDownLatch latch = new CountDownLatch(installedApps.size());
            try {
                // SDK 25 is the last level where this reflection path is used.
                if (Build.VERSION.SDK_INT <= 25) {
                    for (ApplicationInfo entry : installedApps) {
                        if (cancelled) {
                            break;
                        }

                        // The call returns at once; results arrive later through the observer, and
                        // the latch below waits for them.
                        packageSizeInfoMethod.invoke(activity.getPackageManager(), entry.packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats ps, boolean succeeded) {
                                if (cancelled) {
                                    return;
                                }
                                // Callbacks arrive on several binder threads at once, so the
                                // total, the list and the latch are updated under its lock.
                                synchronized (latch) {
                                    // collectAppCache returns 0 for failed or empty results, so
                                    // only apps with cache raise the total.
                                    appCacheSize += collectAppCache(appCacheItems, ps, succeeded);
                                    latch.countDown();
                                }
                            }
                        });

                    }
                } else {
                    // From SDK 26 the cache size comes from StorageStatsManager, queried per
                    // volume and per package for the current user.
                    StorageStatsManager statsManager = (StorageStatsManager) activity.getSystemService(Context.STORAGE_STATS_SERVICE);
                    StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);

                    // If either service is missing, the task ends without publishing progress;
                    // onPostExecute still marks it finished.
                    if (statsManager == null || storageManager == null) {
                        return null;
                    }

                    List<StorageVolume> volumes = storageManager.getStorageVolumes();
                    // A volume without a UUID string is queried under StorageManager.UUID_DEFAULT.
                    final UUID uuidDefault = StorageManager.UUID_DEFAULT;
                    for (StorageVolume entry : volumes) {

                        String uuidStr = entry.getUuid();
                        UUID uuid = uuidStr == null ? uuidDefault : UUID.fromString(uuidStr);

                        UserHandle myUserHandle = android.os.Process.myUserHandle();
                        // Each volume pass adds one AppInfo for every installed app and adds its
                        // cache bytes to appCacheSize.
                        for (ApplicationInfo app : installedApps) {
                            if (cancelled)
                                break;
                            long cacheSize = 0;
                            // Without usage access, or for a package the volume can't report on,
                            // the size stays 0, but the app is still listed.
                            if (SystemUtils.hasUsageStatsPermissionO(activity)) {
                                try { cacheSize = statsManager.queryStatsForPackage(uuid, app.packageName, myUserHandle).getCacheBytes(); }
                                catch (PackageManager.NameNotFoundException | IOException e) { e.printStackTrace(); }
                            }
                            // appCacheSize grows whether or not the label lookup below succeeds.
                            appCacheSize += cacheSize;
                            try {
                                PackageManager pm = activity.getPackageManager();
                                ApplicationInfo ai = pm.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA);
                                AppInfo item = new AppInfo();
                                item.packageName = app.packageName;
                                item.appName = pm.getApplicationLabel(ai).toString();
                                item.checked = true;
                                // The entry keeps the byte count found for this volume, which may
                                // be 0.
                                item.size = (int) cacheSize;
                                item.icon = SystemUtils.getAppIcon(activity, item.packageName);
                                appCacheItems.add(item);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The latch is sized for one count per app. After the first volume
                            // pass it is already at zero, and further countDown calls do nothing.
                            synchronized (latch) {
                                latch.countDown();
                            }
                        }
                    }
                }

                // On the reflection path this blocks until every observer callback has counted
                // down; on the newer path the count is already zero.
                latch.await();
                // One update after all apps are counted refreshes the screen, then a 500 ms pause
                // delays onPostExecute.
                publishProgress("");
                SystemClock.sleep(500L);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Publishes only once per run, from the end of doInBackground.
         */
        protected void onProgressUpdate(String... values) {
            if (cancelled) {
                return;
            }

            bindViews();
            refreshTotals();
        }

        /**
         * Sorts the list by size and records the interim junk total before the final refresh.
         */
        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            try {
                appCacheScanned = true;
                prefs.updateStaticValueFloat("COLUMN_JUNK_FOUND_NOTIFY", (float) (apkSize + junkCacheSize + appCacheSize + otherFilesSize));
                Collections.sort(appCacheItems, new AppSizeComparator());
                refreshTotals();
                appCacheIcon.setColorFilter(Color.WHITE);
                appCacheLoading.setVisibility(View.GONE);
                appCacheDone.setVisibility(View.VISIBLE);
                appCacheDone.startAnimation(appCacheAnim);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Quét file APK
     */
    @SuppressLint("StaticFieldLeak")
    public class ApkScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {

        private void notifyProgress() {
            publishProgress("");
        }

        /**
         * Walks both volumes for APKs, then publishes a final update and pauses 500 ms before
         * onPostExecute.
         */
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... params) {
            apkScanned = false;
            try {
                scanApks();
                publishProgress("");
                SystemClock.sleep(500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Triggered by each APK found and by the final update from doInBackground.
         */
        protected void onProgressUpdate(String... values) {
            if (cancelled) {
                return;
            }
            bindViews();
            refreshTotals();
        }

        /**
         * Records the interim junk total, sorts the APK list by size and marks the row done.
         */
        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            try {
                apkScanned = true;

                // The stored sum covers APK, cache, app-cache and download bytes found so far.
                prefs.updateStaticValueFloat("COLUMN_JUNK_FOUND_NOTIFY", (float) (apkSize + junkCacheSize + appCacheSize + otherFilesSize));

                Collections.sort(apkItems, new GroupSizeComparator());

                refreshTotals();

                apkIcon.setColorFilter(Color.WHITE);
                apkLoading.setVisibility(View.GONE);
                apkDone.setVisibility(View.VISIBLE);
                apkDone.startAnimation(apkAnim);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Quét thư mục Download
     */

    @SuppressLint("StaticFieldLeak")
    public class DownloadScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {

        private void notifyProgress() {
            publishProgress("");
        }

        /**
         * Scans the root Download folder of each volume, then publishes and pauses like the other
         * tasks.
         */
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... params) {
            downloadScanned = false;
            try {
                scanDownloadFolders();

                publishProgress("");
                SystemClock.sleep(500L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Triggered by each non-APK file found under Download and by the final update.
         */
        protected void onProgressUpdate(String... values) {
            if (cancelled) {
                return;
            }
            bindViews();
            refreshTotals();
        }

        /**
         * Unlike the cache, app-cache and APK tasks, this one does not write the stored junk
         * total.
         */
        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            try {
                downloadScanned = true;
                Collections.sort(otherFileItems, new GroupSizeComparator());
                refreshTotals();
                downloadIcon.setColorFilter(Color.WHITE);
                downloadLoading.setVisibility(View.GONE);
                downloadDone.setVisibility(View.VISIBLE);
                downloadDone.startAnimation(downloadAnim);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Quét file lớn
     */
    @SuppressLint("StaticFieldLeak")
    public class LargeFileScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {
        private void notifyProgress() {
            publishProgress("");
        }

        /**
         * Searches both volumes for files of at least 10 MB, then publishes and pauses before
         * onPostExecute.
         */
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... params) {
            largeScanned = false;
            try {
                scanLargeFilesOnStorage();

                publishProgress("");
                SystemClock.sleep(500L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same refresh as the other tasks, with the cancel check written as a guard around it.
         */
        protected void onProgressUpdate(String... values) {
            if (!cancelled) {
                bindViews();
                refreshTotals();
            }
        }

        /**
         * Sorting happens before the flag is set and refreshTotals runs, so a final listener call
         * gets the sorted list.
         */
        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            try {
                Collections.sort(largeFileItems, new GroupSizeComparator());
                largeScanned = true;
                refreshTotals();
                largeIcon.setColorFilter(Color.WHITE);
                largeLoading.setVisibility(View.GONE);
                largeDone.setVisibility(View.VISIBLE);
                largeDone.startAnimation(largeAnim);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Quét các thư mục Download
     */
    private void scanDownloadFolders() {
        // Quét với đường dẫn này
        if (new File(Environment.getExternalStorageDirectory().toString() + "/Download").listFiles() != null) {
            // Only the Download folder at the top of each volume is scanned, recursively; Download
            // folders deeper down are searched by the large-file scan instead.
            scanDownloadDir(Environment.getExternalStorageDirectory().toString() + "/Download");
        }

        // The same root Download folder on the secondary volume, built from the SECONDARY_STORAGE
        // path.
        if (new File(secondaryStoragePath + "/Download").listFiles() != null) {
            scanDownloadDir(secondaryStoragePath + "/Download");
        }
    }

    /**
     * Must be set before the last task finishes, since refreshTotals calls it without a null
     * check.
     */
    public void setScanListener(ScanResultListener scanResultListener) {
        scanListener = scanResultListener;
    }

    /**
     * Bật hiển thị kích thước của từng mục
     */
    public void showTotals() {
        // Turns on live per-category texts for later updateJunkViews calls.
        totalsEnabled = true;
        // Binds the views here as well, since this may be called before any task has published
        // progress.
        bindViews();
        // Shows the current counters at once; later changes arrive through updateJunkViews.
        appCacheText.setText(SizeFormatter.formatSize(appCacheSize));
        apkSizeText.setText(SizeFormatter.formatSize(apkSize));
        junkCacheText.setText(SizeFormatter.formatSize(junkCacheSize));
        otherFilesText.setText(SizeFormatter.formatSize(otherFilesSize));
        largeFilesText.setText(SizeFormatter.formatSize(largeFilesSize));
    }

}
