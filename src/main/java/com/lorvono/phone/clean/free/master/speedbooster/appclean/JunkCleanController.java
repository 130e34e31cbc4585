/*
 * Runs the junk-clean screen of an activity. It starts a JunkScanner, keeps the per-category lists
 * and totals that the scan listener delivers, shows them in an expandable list, and on request
 * runs a background task that frees app cache through hidden package-manager calls and deletes the
 * checked files. Control goes from startScan to the listener, then to showScanResults. Next,
 * startCleaning starts CacheCleanTask, whose onPostExecute leads to playCleanFinishAnimation and
 * then showFinishResult. The task and the UI thread share the item lists and their flags: the task
 * marks items deleted, and a cancel tap sets cancelRequested and then calls updateTotals. While a
 * clean runs, idle is false, so hideCleanPanel will not close the panel.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.adapter.JunkCleanAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.model.JunkGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.junkscan.JunkScanner;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.scan.ScanViewProvider;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.results.MessageHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdSettings;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker.AdGate;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SizeFormatter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Views are looked up once in the constructor and reused. groupIndex and childIndex remember the
 * row opened by showCleanDialog, so that removeItem and onCacheSizeResult later act on that same
 * row.
 */
class JunkCleanController {

    /**
     * Passed as the placement name when the interstitial AdController is created.
     */
    private String placementTag = "SC_SubViewCleanJunk";
    private AppCompatActivity activity;
    private SuperCleanerDbHelper prefs;

    private RelativeLayout cleanJunkView;
    private FrameLayout cleaningView;
    private TextView deleteInfo;
    private TextView sizeUnitText;
    private TextView scanFinishText;
    private RelativeLayout scanningView;
    private RelativeLayout scanFinishView;

    /**
     * Set only by setCacheSize; refreshTexts uses it only after a clean has finished.
     */
    private double totalCacheBytes;
    private TextView cleanCompleteInfo;
    private LottieAnimationView doneAnimation;
    private TextView cleanedFinishText;
    /**
     * Empty until setCacheSize formats it; shown in the finish text and handed to the result
     * handler.
     */
    private String cleanedSummary = "";
    private FrameLayout cleanButton;
    private FrameLayout cancelButton;
    private FrameLayout cleaningAnimView;
    private ScanViewProvider scanViews;
    /**
     * Set on the UI thread by the cancel button and polled by the background task between items;
     * onPostExecute clears it again.
     */
    private boolean cancelRequested;
    private TextStyler themeHelper;
    private RelativeLayout scanInfoView;
    private MessageHelper resultHandler;
    private TextView cleanNowText;
    /**
     * The system cache group, one AppInfo per app; the scan listener replaces the whole list.
     */
    private ArrayList<AppInfo> junkGroups = new ArrayList<>();
    /**
     * Becomes true only at the end of the finish animation in showFinishResult.
     */
    private boolean cleared = false;
    private int groupIndex;
    private int childIndex;
    /**
     * Stays null until showScanResults runs, yet showCleanDialog and onCacheSizeResult read it, so
     * they must only be called after results are shown.
     */
    private ArrayList<String> itemNames;
    private ExpandableListView junkListView;

    private JunkCleanAdapter junkAdapter;
    private JunkScanner scanner;
    private AdController interstitialAd;

    /**
     * getItem maps group 1 to apkItems, 2 to adCacheItems, 3 to downloadItems and 4 to binItems;
     * group 0 is the system cache held in junkGroups.
     */
    private ArrayList<JunkGroup> apkItems = new ArrayList<>();
    private ArrayList<JunkGroup> adCacheItems = new ArrayList<>();
    private ArrayList<JunkGroup> downloadItems = new ArrayList<>();
    private ArrayList<JunkGroup> binItems = new ArrayList<>();

    /**
     * Per-category running totals from the scan; updateTotals and removeItem subtract from them as
     * items go.
     */
    private double systemCacheSize = 0;
    private double apkSize = 0;
    private double downloadSize = 0;
    private double adCacheSize = 0;
    private double binSize = 0;

    private AdSettings adConfig;
    /**
     * False from startCleaning until the task ends or cancel is tapped; hideCleanPanel checks it.
     */
    private boolean idle = true;

    private Method sizeInfoMethod;
    /**
     * A field rather than a local so the anonymous stats observer in getCacheSize can write to it.
     */
    private int cacheBytes;
    /**
     * When false, showScanResults switches views without animating them.
     */
    private boolean panelVisible;

    /**
     * Order matters: initViews must fill the view fields, and resultHandler must exist, before
     * applyTheme uses both.
     */
    JunkCleanController(AppCompatActivity act, SuperCleanerDbHelper prefs, TextStyler themeHelper, AdSettings adSettings) {
        this.activity = act;
        this.prefs = prefs;
        this.themeHelper = themeHelper;
        adConfig = adSettings;
        scanViews = new ScanViewProvider(activity, themeHelper);
        resultHandler = new MessageHelper(activity, 3);
        initViews();
        applyTheme();
        tintBackIcon();
    }

    /**
     * Returns one app's cache size in bytes. On API 26 and up it asks StorageStatsManager once per
     * storage volume, and each successful query overwrites cacheBytes, so the last volume that
     * answers decides the result. Below that it calls the hidden getPackageSizeInfo, whose
     * observer writes cacheBytes. Every failure is only logged, so a total failure returns 0.
     */
    private int getCacheSize(String pkg) {
        cacheBytes = 0;
        // SDK 25 is the last level without StorageStatsManager.
        if (Build.VERSION.SDK_INT > 25) {
            StorageStatsManager stats = (StorageStatsManager) activity.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
            if (stats == null || sm == null) { return cacheBytes; }
            List<StorageVolume> volumes = sm.getStorageVolumes();
            UserHandle myUserHandle = android.os.Process.myUserHandle();
            for (StorageVolume v : volumes) {
                try {
                    String uuidStr = v.getUuid();
                    // A null UUID marks the primary volume, which StorageStatsManager addresses as
                    // UUID_DEFAULT.
                    UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                    StorageStats storageStats = stats.queryStatsForPackage(uuid, pkg,  myUserHandle);
                    long cacheQuota = storageStats.getCacheBytes();
                    // Narrowed to int to match the field and the return type.
                    cacheBytes = (int) cacheQuota;
                } catch (PackageManager.NameNotFoundException el) {
                    el.printStackTrace();
                } catch (IOException el) {
                    el.printStackTrace();
                } catch (IllegalArgumentException el) {
                    // A portable card's short volume id is no UUID; that volume is passed over.
                    el.printStackTrace();
                }

            }
        } else {
            try {
                // Looked up on the runtime class because the method is not in the public
                // PackageManager API.
                sizeInfoMethod = activity.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            } catch (NoSuchMethodException el) {
                el.printStackTrace();
            }
            try {
                // The result comes back through a binder callback. Internal and external cache are
                // added, so 40 KB plus 10 KB reports 50 KB.
                sizeInfoMethod.invoke(activity.getPackageManager(), pkg, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                        cacheBytes = (int) (pStats.cacheSize + pStats.externalCacheSize);
                    }
                });
            } catch (IllegalArgumentException el) {
                el.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // This catch-all also takes the exception thrown when the lookup above found no
                // method, and cacheBytes then stays 0.
                e.printStackTrace();
            }
        }
        return cacheBytes;
    }

    /**
     * Deletes children first and then the file itself, because a directory must be empty before
     * delete can remove it. With deleteRoot true, f must be a directory; a plain file is left
     * alone. Children recurse with deleteRoot false, so files inside are removed. For example,
     * cache/a.tmp is deleted, then cache. The mount check repeats at every level, and the delete
     * results are ignored.
     */
    private void deleteRecursive(File f, boolean deleteRoot) {
        if (!isExternalStorageMounted()) { return; }
        if (f == null || !f.exists()) { return; }
        if (deleteRoot && !f.isDirectory()) { return; }
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child, false);
                }
            }
        }
        f.delete();
    }

    /**
     * Returns null for group 0 or any unknown group. A childPos outside the list throws
     * IndexOutOfBoundsException.
     */
    private JunkGroup getItem(int groupPos, int childPos) {
        ArrayList<JunkGroup> items;
        switch (groupPos) {
            case 1: { items = apkItems; break; }
            case 2: { items = adCacheItems; break; }
            case 3: { items = downloadItems; break; }
            case 4: { items = binItems; break; }
            default: return null;
        }
        return items.get(childPos);
    }
    
    /**
     * Re-enables the clean button that startCleaning disabled.
     */
    private void hideCleaningView() {
        cleanButton.setClickable(true);
        cleaningView.setVisibility(View.GONE);
    }
    
    /**
     * Records the clean time and zeroes the stored found-junk value before it animates. The three
     * info views share one fade-out, and its end listener shows the done animation and the
     * completion text, then hands over to showFinishResult.
     */
    private void playCleanFinishAnimation() {
        prefs.updateStaticValueLong("COLUMN_TIME_CLEAN_JUNK", System.currentTimeMillis());
        prefs.updateStaticValueFloat("COLUMN_JUNK_FOUND_NOTIFY", 0F);
        scanFinishView.setVisibility(View.GONE);
        Animation disappearAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out_300);
        Animation zoomOutAnim   = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_out);
        cleaningAnimView.setVisibility(View.INVISIBLE);
        cleaningAnimView.startAnimation(zoomOutAnim);
        deleteInfo.setVisibility(View.INVISIBLE);
        deleteInfo.startAnimation(disappearAnim);
        cleanCompleteInfo.setVisibility(View.INVISIBLE);
        cleanCompleteInfo.startAnimation(disappearAnim);
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.startAnimation(disappearAnim);
        disappearAnim.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                doneAnimation.setVisibility(View.VISIBLE);
                doneAnimation.playAnimation();
                cleanCompleteInfo.setVisibility(View.VISIBLE);
                cleanCompleteInfo.setText(activity.getString(R.string.storage_cleaned));
                Animation appearAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in);
                cleanCompleteInfo.startAnimation(appearAnim);
                showFinishResult();
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
    }
    
    /**
     * The start state shows the scanning view and hides the scan-finish and cleaning views.
     */
    private void initViews() {
        cleanJunkView = activity.findViewById(R.id.sub_view_clean_junk);

        FrameLayout backButton = activity.findViewById(R.id.btn_back);
        cleanButton = activity.findViewById(R.id.btn_clean_junk_now);
        backButton.setOnClickListener(clickListener);
        cleanButton.setOnClickListener(clickListener);
        // Stays unclickable until the result list or hideCleaningView enables it.
        cleanButton.setClickable(false);
        scanningView = activity.findViewById(R.id.sub_view_junk_scanning);
        scanFinishView = activity.findViewById(R.id.sub_view_junk_scan_finish);
        cleaningView = activity.findViewById(R.id.sub_view_cleaning_junk);

        scanningView.setVisibility(View.VISIBLE);
        scanFinishView.setVisibility(View.GONE);
        cleaningView.setVisibility(View.GONE);
        scanFinishText = activity.findViewById(R.id.tv_junk_scan_finish);
        sizeUnitText = activity.findViewById(R.id.tv_size_unit);
        cleanNowText = activity.findViewById(R.id.tv_clean_now);
        cleanCompleteInfo = activity.findViewById(R.id.tv_clean_junk_complete_info);
        deleteInfo = activity.findViewById(R.id.tv_clean_junk_delete_info);
        cleaningAnimView = activity.findViewById(R.id.view_anim_junk_cleaning);
        cleanedFinishText = activity.findViewById(R.id.tv_cleaned_finish);
        scanInfoView = activity.findViewById(R.id.view_junk_scan_info);
        junkListView = activity.findViewById(R.id.list_view_junk_found);
        doneAnimation = activity.findViewById(R.id.animation_clean_junk_done);
        cancelButton = activity.findViewById(R.id.btn_cancel_clean);
        cancelButton.setOnClickListener(clickListener);
    }
    
    /**
     * Builds the adapter one second after the scan reports, on a Handler tied to the calling
     * thread's Looper. The order of the group names must match the indices used by getItem and
     * removeItem. Groups 1 to 4 are expanded and the system cache group at 0 stays collapsed.
     */
    private void showScanResults() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                itemNames = new ArrayList<>();
                // showCleanDialog and onCacheSizeResult find this group by matching this exact
                // text with contains, so changing it breaks their branch.
                itemNames.add("system cache");
                itemNames.add("APK");
                itemNames.add("Ad Cache");
                itemNames.add("Download");
                itemNames.add("bin");
                junkAdapter = new JunkCleanAdapter(activity, itemNames, junkGroups, systemCacheSize, apkItems, apkSize, adCacheItems, adCacheSize, downloadItems, downloadSize, binItems, binSize);
                junkListView.setAdapter(junkAdapter);
                junkAdapter.notifyDataSetChanged();
                for (int i = 1; i < itemNames.size(); i++) {
                    junkListView.expandGroup(i);
                }
                Animation disappearAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_zoom_out_300);
                scanningView.setVisibility(View.GONE);
                if (panelVisible) { scanningView.startAnimation(disappearAnim); }
                Animation appearAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_zoom_in);
                scanFinishView.setVisibility(View.VISIBLE);
                if (panelVisible) { scanFinishView.startAnimation(appearAnim); }
            }
        }, 1000);
    }
    
    /**
     * Only MEDIA_MOUNTED counts as mounted; read-only and every other state return false.
     */
    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState() != null
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Creates the interstitial at most once, and only with a network connection and ads enabled.
     * Any exception leaves interstitialAd null, so a later call tries again.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd == null && SystemUtils.isNetworkConnected(activity) && AdGate.isAdEnabled(activity)) {
                interstitialAd = new AdController(activity, adConfig, true, true, placementTag);
                interstitialAd.setAdListener(new AdController.AdListener() {
                    // When an ad is shown, the results appear only after it closes;
                    // showFinishResult covers the case where no ad is ready.
                    public void onAdClosed() { resultHandler.showResults(cleanedSummary); }
                    public void onAdFailed() {}
                });
            }
        } catch (Exception el) {
            el.printStackTrace();
        }
    }
    
    /**
     * Called on cancel. Every item the task already marked deleted but not yet counted has its
     * size taken from its category total, and is then flagged cleaned so it is never taken away
     * twice. The selected* sums gather only checked items. For example, two deleted APKs of 5 MB
     * (checked) and 2 MB (unchecked) lower apkSize by 7 MB and give selectedApkSize = 5 MB.
     */
    private void updateTotals() {
        try {
            double selectedApkSize = 0;
            for (JunkGroup item : apkItems) {
                if (item.deleted && !item.cleaned) {
                    if (item.checked) { selectedApkSize += item.size; }
                    apkSize -= item.size;
                    item.cleaned = true;
                }
            }
            double selectedAdCacheSize = 0;
            for (JunkGroup item : adCacheItems) {
                if (item.deleted && !item.cleaned) {
                    if (item.checked) { selectedAdCacheSize += item.size; }
                    adCacheSize -= item.size;
                    item.cleaned = true;
                }
            }
            double selectedDownloadSize = 0;
            for (JunkGroup item : downloadItems) {
                if (item.deleted && !item.cleaned) {
                    if (item.checked) { selectedDownloadSize += item.size; }
                    downloadSize -= item.size;
                    item.cleaned = true;
                }
            }
            double selectedBinSize = 0;
            for (JunkGroup item : binItems) {
                if (item.deleted && !item.cleaned) {
                    if (item.checked) { selectedBinSize += item.size; }
                    binSize -= item.size;
                    item.cleaned = true;
                }
            }

            // The totals and cleaned flags are already updated when the adapter is missing; only
            // the list refresh is skipped.
            if (junkAdapter == null) return;
            junkAdapter.onCleaned(apkSize, selectedApkSize, adCacheSize, selectedAdCacheSize,
                    downloadSize, selectedDownloadSize, binSize, selectedBinSize);
            junkAdapter.notifyDataSetChanged();
        } catch (Exception el) {
            el.printStackTrace();
        }
    }

    private void applyTheme() {
        themeHelper.setRegular(activity.findViewById(R.id.title_name_clean));
        themeHelper.setRegular(scanFinishText);
        themeHelper.setRegular(sizeUnitText);
        themeHelper.setBold(cleanNowText);
        themeHelper.setRegular(cleanCompleteInfo);
        themeHelper.setRegular(cleanCompleteInfo);
        themeHelper.setRegular(deleteInfo);
        themeHelper.setRegular(activity.findViewById(R.id.tv_junk_free_able));
        themeHelper.setBold(activity.findViewById(R.id.tv_cancel_clean));
        resultHandler.applyFonts(themeHelper);
    }

    private void tintBackIcon() {
        ImageView icon = activity.findViewById(R.id.img_back);
        icon.setColorFilter(activity.getResources().getColor(R.color.color_blue));
    }

    /**
     * Runs 1.5 seconds after the done animation starts. Once the cleaning view has faded, it shows
     * the summary. It calls showResults directly unless ads are enabled and a ready interstitial
     * exists, in which case onAdClosed shows them. Setting cleared here is what lets refreshTexts
     * rebuild the summary.
     */
    private void showFinishResult() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                cleaningView.setVisibility(View.GONE);
                Animation disappearAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out);
                cleaningView.startAnimation(disappearAnim);
                disappearAnim.setAnimationListener(new AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        cleanedFinishText.setVisibility(View.VISIBLE);
                        cleanedFinishText.setText(cleanedSummary);
                        if (!AdGate.isAdEnabled(activity) || interstitialAd == null || !interstitialAd.isReady()) {
                            resultHandler.showResults(cleanedSummary);
                        }
                        scanInfoView.clearAnimation();
                        scanInfoView.setVisibility(View.INVISIBLE);
                        cleared = true;
                    }
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationStart(Animation animation) {}
                });
            }
        }, 1500);
    }

    // Reloads the displayed texts and the cleaned summary
    void refreshTexts() {
        // Rebuilds the summary only after a finished clean with a positive total; otherwise the
        // touch-to-clean prompt is shown.
        if (cleared && totalCacheBytes > 0) {
            cleanedSummary = String.format(activity.getString(R.string.cleared_cache_summary_text),
                    SizeFormatter.formatSize(totalCacheBytes), SizeFormatter.getSizeUnit(totalCacheBytes));
            cleanedFinishText.setText(cleanedSummary);
        } else { cleanedFinishText.setText(R.string.touch_to_clean); }
        ((TextView) activity.findViewById(R.id.title_name_clean)).setText(R.string.junk_clean);
        ((TextView) activity.findViewById(R.id.tv_junk_free_able)).setText(R.string.free_able);
        ((TextView) activity.findViewById(R.id.tv_clean_junk_complete_info)).setText(R.string.cleaning_junk_file);
        ((TextView) activity.findViewById(R.id.tv_junk_found_clean)).setText(R.string.touch_to_clean);
        ((TextView) activity.findViewById(R.id.tv_cancel_clean)).setText(R.string.cancel);

        // The adapter exists only after showScanResults, so before that only the plain texts are
        // reset.
        if (junkAdapter != null) {
            junkAdapter.notifyDataSetChanged();
            junkAdapter.updateCleanText();
        }
    }
    
    /**
     * Stores the total and formats the summary at once, so the finish text has its value before
     * the clean ends.
     */
    void setCacheSize(double sum) {
        totalCacheBytes = sum;
        cleanedSummary = String.format(activity.getString(R.string.cleared_cache_summary_text),
                SizeFormatter.formatSize(totalCacheBytes), SizeFormatter.getSizeUnit(totalCacheBytes));
    }
    
    /**
     * Acts only on result code 101, and only when the row chosen in showCleanDialog belongs to the
     * system cache group. It then re-reads that app's cache size and refreshes the list.
     */
    public void onCacheSizeResult(int resultCode) {
        if (resultCode != 101) { return; }
        if (itemNames.get(groupIndex).contains("system cache")) {
            AppInfo appGroup = junkGroups.get(childIndex);
            appGroup.size = getCacheSize(appGroup.packageName);
            if (junkAdapter != null) { junkAdapter.notifyDataSetChanged(); }
        }
    }
    
    /**
     * Stores the chosen row for the later removeItem or onCacheSizeResult. System cache rows open
     * the app cache dialog. Ad cache items list all their paths under a display name, while APK,
     * download and bin items show their single name as both title and path.
     */
    void showCleanDialog(int groupPos, int childPos) {
        DialogManager dialogManager = new DialogManager(activity);
        groupIndex = groupPos;
        childIndex = childPos;
        String dialogTitle;
        if (itemNames.get(groupPos).contains("system cache")) {
            AppInfo appGroup = junkGroups.get(childIndex);
            dialogManager.showAppCacheCleanDetailDialog(appGroup.appName, appGroup.packageName, appGroup.size);
        } else {
            JunkGroup item = getItem(groupPos, childPos);
            if (item == null) { return; }
            ArrayList<String> detailPaths = new ArrayList<>();
            if (groupPos == 2) {
                detailPaths.addAll(item.paths);
                dialogTitle = SystemUtils.getCacheDisplayName(activity, item.name);
            } else {
                detailPaths.add(item.name);
                dialogTitle = item.name;
            }
            dialogManager.showJunkFileDetailDialog(dialogTitle, item.size, detailPaths);
        }

    }
    
    /**
     * Sets idle to false and disables the clean button before anything else, so back and a second
     * tap are held off. The background work starts only after the slide-in ends.
     * THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's default serial
     * executor.
     */
    void startCleaning() {
        idle = false;
        cleanButton.setClickable(false);
        cleaningView.setVisibility(View.VISIBLE);
        Animation appearAnim = AnimationUtils.makeInChildBottomAnimation(activity);
        cleaningView.startAnimation(appearAnim);
        appearAnim.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                ImageView cleanIcon = activity.findViewById(R.id.bg_progress_junk_cleaning);
                Animation zoomAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom);
                cleanIcon.startAnimation(zoomAnim);
                ImageView iconOne = activity.findViewById(R.id.bg_junk_cleaning_1);
                Animation iconOneAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_bg);
                // Restarts itself at its own end, so the pulse repeats while cleaning runs, with
                // the view hidden between rounds.
                iconOneAnim.setAnimationListener(new AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        iconOne.setVisibility(View.GONE);
                        iconOne.startAnimation(iconOneAnim);
                    }
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationStart(Animation animation) { iconOne.setVisibility(View.VISIBLE); }
                });
                iconOne.startAnimation(iconOneAnim);
                final ImageView iconTwo = activity.findViewById(R.id.bg_junk_cleaning_2);
                final Animation iconTwoAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_bg_2);
                iconTwoAnim.setAnimationListener(new AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        iconTwo.setVisibility(View.GONE);
                        iconTwo.startAnimation(iconTwoAnim);
                    }
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationStart(Animation animation) { iconTwo.setVisibility(View.VISIBLE); }
                });
                iconTwo.startAnimation(iconTwoAnim);
                LottieAnimationView loadingAnimation = activity.findViewById(R.id.animation_cleaning_junk_file);
                loadingAnimation.playAnimation();
                new CacheCleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
    }

    /**
     * A non-static inner class, so it reads and writes the controller's lists, flags and views.
     * First it frees app cache, then it deletes checked items that are not yet deleted, in this
     * order: APK, ad cache, download, bin. Each path goes to the UI through publishPath. A cancel
     * makes it return early, so only items already handled carry the deleted flag.
     */
    @SuppressLint("StaticFieldLeak")
    public class CacheCleanTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the worker thread and read in onProgressUpdate on the UI thread; only the
         * latest value is shown.
         */
        private String currentPath;

        @Override
        protected void onPreExecute() { super.onPreExecute(); }

        @Override
        protected Void doInBackground(Void... v) {
            try {
                // Counted down either by the freeStorageAndNotify observer or at once on M and up,
                // so await below cannot block there.
                final CountDownLatch doneSignal = new CountDownLatch(1);
                StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                try {
                    Method m = activity.getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                    // Below M the hidden freeStorageAndNotify call signals the latch when done
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Asks to free as many bytes as the whole data partition holds. The count
                        // is cast to long before multiplying: 2,000,000 blocks × 4096 bytes is
                        // 8,192,000,000, which an int product could not hold.
                        m.invoke(activity.getPackageManager(), (long) stat.getBlockCount() * stat.getBlockSize(), new IPackageDataObserver.Stub() {
                            public void onRemoveCompleted(String packageName, boolean succeeded) {
                                doneSignal.countDown();
                            }
                        });
                    } else { doneSignal.countDown(); }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (isExternalStorageMounted()) {
                            // For each directory under Android/data, deletes its cache subfolder,
                            // such as Android/data/com.example.app/cache, and shows the package
                            // directory's path.
                            final File external = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
                            final String externalCachePattern = external.getAbsolutePath() + "/%s/cache";
                            if (external.isDirectory()) {
                                File[] externalFiles = external.listFiles();
                                if (externalFiles != null) {
                                    for (File file : externalFiles) {
                                        if (cancelRequested) { return null; }
                                        deleteRecursive(new File(String.format(externalCachePattern, file.getName())), true);
                                        publishPath(file.getPath());
                                        try { Thread.sleep(20); } catch (InterruptedException e) { e.printStackTrace(); }
                                    }
                                }
                            }
                        }
                    } else {
                        PackageManager pm = activity.getPackageManager();
                        // Searches the runtime class's own declared methods by name, because the
                        // overload is not in the public API.
                        Method[] methods = pm.getClass().getDeclaredMethods();
                        for (Method mh : methods) {
                            if (mh.getName().equals("freeStorage")) {
                                Class<?>[] types = mh.getParameterTypes();
                                if (types.length == 2) {
                                    // 8589934592 is 8 × 1024³ bytes (8 GiB). Only the first
                                    // freeStorage overload that takes two parameters is called.
                                    try { mh.invoke(pm, 8589934592L, null); } catch (Exception e) { e.printStackTrace(); }
                                    break;
                                }
                            }
                        }

                        // On this branch the loop only shows each package name with a 10 ms pause;
                        // it deletes nothing.
                        for (final AppInfo gi : junkGroups) {
                            publishPath(gi.packageName);
                            if (cancelRequested) { return null; }
                            try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
                        }
                    }
                    // Waits until the observer reports, which happens only below M; on later
                    // versions the latch is already at zero.
                    doneSignal.await();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException | NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (apkItems != null && apkItems.size() > 0) {
                    File f = null;
                    for (JunkGroup item : apkItems) {
                        if (cancelRequested) { return null; }
                        // Already-deleted items are skipped, so a clean started after a cancel
                        // does not handle them again.
                        if (!item.checked || item.deleted) { continue; }
                        if (item != null && item.name != null) { f = new File(item.name); }
                        if (f != null) { f.delete(); }
                        publishPath(item.name);
                        // Set whether or not File.delete succeeded; updateTotals goes by this flag
                        // alone.
                        item.deleted = true;
                        try { Thread.sleep(30); } catch (InterruptedException e) { e.printStackTrace(); }
                    }
                }

                if (adCacheItems != null && adCacheItems.size() > 0) {
                    File f = null;
                    for (JunkGroup item : adCacheItems) {
                        if (!item.checked || item.deleted) { continue; }
                        for (String path : item.paths) {
                            // The cancel check is made per path, so a cancel part-way through an
                            // item leaves some of its files gone while its deleted flag stays
                            // false.
                            if (cancelRequested) { return null; }
                            if (path != null) { f = new File(path); }
                            if (f != null) { f.delete(); }
                            publishPath(path);
                            try { Thread.sleep(30); } catch (InterruptedException e) { e.printStackTrace(); }
                        }
                        // Marked only after all of the item's paths have been handled.
                        item.deleted = true;
                    }
                }

                if (downloadItems != null && downloadItems.size() > 0) {
                    File f = null;
                    for (JunkGroup item : downloadItems) {
                        if (cancelRequested) { return null; }
                        if (!item.checked || item.deleted) { continue; }
                        if (item != null && item.name != null) { f = new File(item.name); }
                        if (f != null) { f.delete(); }
                        publishPath(item.name);
                        item.deleted = true;
                        try { Thread.sleep(30); } catch (InterruptedException e) { e.printStackTrace(); }
                    }
                }

                if (binItems != null && binItems.size() > 0) {
                    File f = null;
                    for (JunkGroup item : binItems) {
                        if (cancelRequested) { return null; }
                        if (!item.checked || item.deleted) { continue; }
                        if (item != null && item.name != null) { f = new File(item.name); }
                        if (f != null) { f.delete(); }
                        publishPath(item.name);
                        item.deleted = true;
                        try { Thread.sleep(30); } catch (InterruptedException e) { e.printStackTrace(); }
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
            idle = true;
            if (!cancelRequested) { playCleanFinishAnimation(); }
            else { cancelRequested = false; }
        }

        @Override
        protected void onProgressUpdate(Void... values) { deleteInfo.setText(currentPath); }

        /**
         * Each call asks for a progress update, but since there is a single field, updates that
         * run late show the newest path rather than every one.
         */
        private void publishPath(String path) {
            currentPath = path;
            publishProgress();
        }
    }
    
    /**
     * Returns true while a clean runs without doing anything, so the panel cannot be closed
     * mid-task. It returns true when it hid a visible panel, and false when nothing was shown or
     * an exception occurred. Clearing panelVisible stops showScanResults from animating later.
     */
    boolean hideCleanPanel() {
        try {
            if (!idle) { return true; }
            if (cleanJunkView != null && cleanJunkView.getVisibility() == View.VISIBLE) {
                cleanJunkView.clearAnimation();
                Animation disappearAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out);
                cleanJunkView.setVisibility(View.GONE);
                cleanJunkView.startAnimation(disappearAnim);
                disappearAnim.setAnimationListener(new AnimationListener() {
                    public void onAnimationEnd(Animation animation) { cleanJunkView.clearAnimation(); }
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationStart(Animation animation) {}
                });
                panelVisible = false;
                return true;
            }
            return false;
        } catch (Exception el) {
            return false;
        }
    }

    /**
     * The clean button only opens the warning dialog; this listener starts nothing itself.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                switch (v.getId()) {

                    case R.id.btn_back: {
                        hideCleanPanel();
                        break;
                    }

                    case R.id.btn_clean_junk_now: {
                        new DialogManager(activity).showJunkCleanWarningDialog();
                        break;
                    }

                    case R.id.btn_cancel_clean: {
                        // Sets idle at once rather than waiting for the task, so the panel can
                        // close even while the worker is still finishing its current item.
                        idle = true;
                        cancelRequested = true;
                        hideCleaningView();
                        updateTotals();
                        break;
                    }
                    default: break;

                }
            } catch (Exception el) {
                el.printStackTrace();
            }
        }
    };

    public void releaseAd() { resultHandler.releaseAd(); }

    /**
     * Uses the row stored by showCleanDialog. The category total always drops by the item's full
     * size, but removedSize counts it only when it was checked. For example, removing a checked 3
     * MB download lowers downloadSize by 3 MB and reports 3 MB; an unchecked one reports 0. Group
     * 0 changes nothing but still notifies the adapter, and index errors are caught and only
     * logged.
     */
    void removeItem() {
        double removedSize = 0;
        try {
            switch (groupIndex) {
                case 1:
                    if (apkItems.get(childIndex).checked) { removedSize = apkItems.get(childIndex).size; }
                    apkSize -= apkItems.get(childIndex).size;
                    apkItems.remove(childIndex);
                    break;
                case 2:
                    if (adCacheItems.get(childIndex).checked) { removedSize = adCacheItems.get(childIndex).size; }
                    adCacheSize -= adCacheItems.get(childIndex).size;
                    adCacheItems.remove(childIndex);
                    break;
                case 3:
                    if (downloadItems.get(childIndex).checked) { removedSize = downloadItems.get(childIndex).size; }
                    downloadSize -= downloadItems.get(childIndex).size;
                    downloadItems.remove(childIndex);
                    break;
                case 4:
                    if (binItems.get(childIndex).checked) { removedSize = binItems.get(childIndex).size; }
                    binSize -= binItems.get(childIndex).size;
                    binItems.remove(childIndex);
                    break;
                default:
                    break;

            }

            if (junkAdapter == null) { return; }
            junkAdapter.onItemCleaned(groupIndex, removedSize, apkSize, adCacheSize, downloadSize, binSize);
            junkAdapter.notifyDataSetChanged();
        } catch (Exception el) {
            el.printStackTrace();
        }
    }
    
    /**
     * Needs startScan to have run first, because it calls scanner.showTotals. The ads are loaded
     * only after the slide-in ends.
     */
    void showCleanPanel() {
        panelVisible = true;
        cleanJunkView.clearAnimation();
        Animation appearAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        appearAnim.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                showInterstitialAd();
                resultHandler.loadAd();
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        cleanJunkView.setVisibility(View.VISIBLE);
        cleanJunkView.startAnimation(appearAnim);
        scanner.showTotals();
    }
    
    /**
     * Runs only once per controller, since scanner stays set afterwards. The listener stores the
     * lists and sizes it receives, replacing the empty starting lists, and then schedules
     * showScanResults.
     */
    void startScan() {
        if (scanner != null) { return; }
        cleanedFinishText.setVisibility(View.GONE);
        scanner = new JunkScanner(activity, scanViews);
        scanner.setScanListener(new JunkScanner.ScanResultListener() {
            public void onScanResult(ArrayList<AppInfo> groupItems, double systemCacheSize, ArrayList<JunkGroup> apkItems, double apkSize,
                                     ArrayList<JunkGroup> adCacheItems, double adCacheSize, ArrayList<JunkGroup> downloadItems, double downloadSize,
                                     ArrayList<JunkGroup> binItems, double binSize, double totalSize) {
                try {
                    junkGroups = groupItems;
                    JunkCleanController.this.apkItems = apkItems;
                    JunkCleanController.this.adCacheItems = adCacheItems;
                    JunkCleanController.this.downloadItems = downloadItems;
                    JunkCleanController.this.binItems = binItems;
                    JunkCleanController.this.systemCacheSize = systemCacheSize;
                    JunkCleanController.this.apkSize = apkSize;
                    JunkCleanController.this.adCacheSize = adCacheSize;
                    JunkCleanController.this.downloadSize = downloadSize;
                    JunkCleanController.this.binSize = binSize;
                    showScanResults();
                } catch (IllegalStateException el) {
                    el.printStackTrace();
                } catch (Exception el) {
                    el.printStackTrace();
                }
            }
        });
    }

}
