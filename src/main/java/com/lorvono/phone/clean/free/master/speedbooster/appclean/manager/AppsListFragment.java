/*
 * Lists installed packages in two groups, apps without the system flag and apps with it, and lets
 * the user sort them, inspect them and uninstall checked user apps one at a time. A background
 * PackageLoadTask fills the two list fields that were passed to the adapter. When it reaches the
 * last package in the listing, it posts a sort and an adapter refresh to the UI thread. The
 * isLoading flag keeps reloadApps from starting a scan while one runs. Uninstall and settings
 * screens are started for a result, and onActivityResult drops a row only after checking that its
 * package is no longer installed.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.adapter.AppExpandableAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.AppNameComparator;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SizeComparator;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.CircularLoadingView;
import com.rey.material.widget.FrameLayout;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AppsListFragment extends Fragment {

    private LinearLayout bottomLayout;
    private CircularLoadingView progressBar;
    private ExpandableListView expandableListView;

    /**
     * Filled by the background scan and by nothing else; onDestroyView swaps both fields for new
     * empty lists, so each adapter built in onCreateView gets the lists that exist at that moment.
     */
    private ArrayList<AppInfo> userApps = new ArrayList<>();
    private ArrayList<AppInfo> systemApps = new ArrayList<>();
    /**
     * Read and written only by reloadApps and the task's onPreExecute and onPostExecute; scans
     * started from onCreateView or onActivityResult ignore it.
     */
    private boolean isLoading = false;
    private Activity activity;
    /**
     * Set from the host activity's sort listener and read by sortApps, so a scan that finishes
     * later still sorts in the order the user last picked.
     */
    private boolean sortBySize = false;
    private AppExpandableAdapter adapter;
    private DialogManager appActionHelper;
    /**
     * Index into userApps shared by the uninstall chain, showUserAppInfo and the handlers for
     * request codes 2 and 4; it is only meaningful while the list has not been reordered since it
     * was set.
     */
    private int selectedPosition;

    /**
     * Any lookup failure, for example a package removed between listing and lookup, yields the
     * launcher icon instead of an exception, so the scan never stops on a missing icon.
     */
    private Drawable getAppIcon(String packageName) {
        Drawable icon;
        try {
            icon = activity.getApplicationContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            icon = activity.getApplicationContext().getResources().getDrawable(R.drawable.ic_launcher);
        }
        return icon;
    }

    @SuppressLint("SimpleDateFormat")
    private String getInstallDate(String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        long installedTime;
        String dateInString;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            installedTime = packageInfo.firstInstallTime;
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(installedTime);

            dateInString = sdf.format(calendar.getTime());
        } catch (PackageManager.NameNotFoundException e) {
            Date installed = new Date(0);
            dateInString = installed.toString();
        }
        return dateInString;
    }

    private void requestUninstall(String packageName) {
        // ACTION_DELETE with a package: URI asks the system uninstaller to remove exactly that
        // package; the user can still cancel, which is why the result handler checks whether the
        // app is gone.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

        // Request code 4 routes the result back to the step that checks removal and moves on to
        // the next selected app.
        activity.startActivityForResult(uninstallIntent, 4);
    }

    /**
     * Requests an uninstall for the first selected user app at or after the given index and
     * records its index; the result arrives in onActivityResult with request code 4, which
     * continues with the next selected app, so selected apps are uninstalled one at a time.
     */
    private void uninstallSelected(int start) {
        // If no checked app exists at or after start, nothing is requested and the chain ends
        // quietly, with selectedPosition keeping its last value.
        for (int i = start; i < userApps.size(); i++) {
            if (userApps.get(i).checked) {
                selectedPosition = i;
                requestUninstall(userApps.get(i).packageName);
                break;
            }
        }
    }

    /**
     * The argument bundle is empty; the fragment reads no arguments.
     */
    public static AppsListFragment newInstance() {
        Bundle args = new Bundle();
        AppsListFragment fragment = new AppsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void reloadApps() {
        // The spinner is shown even when no new scan starts; only sortApps, run at the end of a
        // scan, switches back to the list.
        progressBar.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.GONE);
        // The lists are cleared only when no scan is running; a running scan is left to fill them
        // and show them when it ends.
        if (!isLoading) {
            if (userApps != null) userApps.clear();
            if (systemApps != null) systemApps.clear();
            new PackageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Called on the UI thread once the last package has been reached, so both lists are complete,
     * or as complete as the size queries allow, when they are sorted.
     */
    private void sortApps() {
        try {
            if (sortBySize) {
                Collections.sort(userApps, new SizeComparator());
                Collections.sort(systemApps, new SizeComparator());
            } else {
                Collections.sort(userApps, new AppNameComparator());
                Collections.sort(systemApps, new AppNameComparator());
            }
            // With both lists empty the views are not switched, so the spinner stays up and the
            // list stays hidden.
            if (userApps.size() > 0 || systemApps.size() > 0) {
                progressBar.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class PackageLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag is set here, on the main thread as the task starts, and cleared in
            // onPostExecute, so a reload requested while a scan runs does not start a second scan.
            isLoading = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // With flag 0 each PackageInfo still carries packageName, versionName,
                // firstInstallTime and applicationInfo, which is all the loop reads.
                List<PackageInfo> packageInfoList = activity.getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < packageInfoList.size(); i++) {
                    PackageInfo packageInfo = packageInfoList.get(i);
                    PackageManager pm = activity.getPackageManager();

                    final AppInfo appInfo = new AppInfo();
                    appInfo.appName = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                    appInfo.packageName = packageInfo.packageName;
                    appInfo.versionName = packageInfo.versionName;
                    appInfo.icon = getAppIcon(appInfo.packageName);
                    appInfo.installDate = getInstallDate(appInfo.packageName);
                    // Marks only the final entry so that exactly one package triggers the sort and
                    // refresh; with 120 packages, index 119 is flagged.
                    if (i == packageInfoList.size() - 1) {
                        appInfo.isLast = true;
                    }
                    // apps without the system flag go to the user list
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        appInfo.removable = true;
                        userApps.add(appInfo);
                    } else {
                        appInfo.removable = false;
                        systemApps.add(appInfo);
                    }

                    // API 26 and later query StorageStatsManager directly; older releases reach
                    // the hidden getPackageSizeInfo through reflection in the else branch.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                        StorageStatsManager storageStatsManager = (StorageStatsManager) activity.getSystemService(Context.STORAGE_STATS_SERVICE);
                        StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                        if (storageManager == null || storageStatsManager == null) {
                            // Returning here ends the whole scan, not just this package;
                            // onPostExecute still runs and clears isLoading, and rows already
                            // added stay listed.
                            return null;
                        }
                        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                        UUID uuid;
                        // Each volume with a usable UUID overwrites the same size fields, so the
                        // values from the last such volume win; for the last package the sort and
                        // refresh are posted once per volume.
                        for (StorageVolume storageVolume : storageVolumes) {
                            final String uuidStr = storageVolume.getUuid();
                            try {
                                uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                            } catch (IllegalArgumentException e) {
                                // A portable volume (an SD card not adopted as internal storage)
                                // has a short id such as "1234-ABCD", not a UUID; apps are not
                                // installed there, so it is skipped.
                                continue;
                            }
                            try {
                                UserHandle userHandle = Process.myUserHandle();
                                // The permission is checked for every volume of every package;
                                // without it the size fields are left as they were, but the final
                                // refresh is still posted so the list appears.
                                if (SystemUtils.hasUsageStatsPermissionO(getActivity())) {
                                    StorageStats storageStats = storageStatsManager.queryStatsForPackage(uuid, packageInfo.packageName, userHandle);
                                    appInfo.cacheSize = storageStats.getCacheBytes();
                                    appInfo.dataSize = storageStats.getDataBytes();
                                    appInfo.size = storageStats.getAppBytes();
                                    // The total is the sum of the three parts, e.g. a 2 MB cache,
                                    // 10 MB of data and 30 MB of app code give 42 MB.
                                    appInfo.totalSize = appInfo.cacheSize + appInfo.dataSize + appInfo.size;
                                    if (appInfo.isLast) {
                                        // Sorting and adapter notification are posted to the main
                                        // thread because the adapter's views may only be touched
                                        // there.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sortApps();
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                } else {
                                    if (appInfo.isLast) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sortApps();
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else
                        try {
                            // The hidden method takes a package name and an IPackageStatsObserver
                            // and returns nothing; the sizes arrive later in the observer
                            // callback, which may run after doInBackground has returned.
                            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                            method.invoke(pm, packageInfo.packageName, new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                                    try {
                                        appInfo.cacheSize = pStats.cacheSize;
                                        appInfo.dataSize = pStats.dataSize;
                                        appInfo.size = pStats.codeSize;
                                        appInfo.totalSize = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
                                        if (appInfo.isLast) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    sortApps();
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Clearing the flag here re-enables reloadApps, even if observer callbacks from the
            // older size branch are still pending.
            isLoading = false;
        }
    }

    @Override
    public void onDestroyView() {
        // The lists are dropped with the view; the fragment keeps empty ones for a result that
        // arrives later and for the adapter and scan of its next view.
        if (userApps != null) {
            userApps.clear();
            userApps = new ArrayList<>();
        }
        if (systemApps != null) {
            systemApps.clear();
            systemApps = new ArrayList<>();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps_manager, container, false);
        // Captured here because the helpers and the scan use this field rather than calling
        // getActivity on a background thread.
        activity = getActivity();
        progressBar = view.findViewById(R.id.progress_bar);
        expandableListView = view.findViewById(R.id.expandableListView);
        bottomLayout = view.findViewById(R.id.layout_bottom);
        FrameLayout uninstallBtn = view.findViewById(R.id.btn_uninstall);
        uninstallBtn.setOnClickListener(uninstallClickListener);
        appActionHelper = new DialogManager(activity);
        TextStyler tvStyler = new TextStyler(activity);
        tvStyler.setRegular(view.findViewById(R.id.tv_uninstall));

        // The adapter gets the user list first and the system list second; group 0 is then
        // expanded and group 1 collapsed.
        adapter = new AppExpandableAdapter(getActivity(), this, userApps, systemApps);
        expandableListView.setAdapter(adapter);
        expandableListView.expandGroup(0);
        expandableListView.collapseGroup(1);
        // The first scan starts only when SystemUtils.hasUsageStatsPermissionO returns true;
        // otherwise the lists stay empty until a reload or a request-code 1004 result starts one.
        if (SystemUtils.hasUsageStatsPermissionO(getContext())) {
            new PackageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        ((ActivityAppsManager) activity).setNameSortListener(new ActivityAppsManager.SortOrderListener() {
            @Override
            public void onSortChanged(boolean isSortBySize) {
                sortBySize = isSortBySize;
                // Sorting is skipped while the lists or the adapter are missing.
                if (userApps != null && systemApps != null && adapter != null) {
                    // Uses the same comparators as sortApps but leaves view visibility alone,
                    // since the lists may already be on screen.
                    if (sortBySize) {
                        Collections.sort(userApps, new SizeComparator());
                        Collections.sort(systemApps, new SizeComparator());
                    } else {
                        Collections.sort(userApps, new AppNameComparator());
                        Collections.sort(systemApps, new AppNameComparator());
                    }
                    Log.i("anh.dt", "sortApps");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    private View.OnClickListener uninstallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the uninstall button is wired to this listener, and it always starts the chain
            // from the first user app.
            switch (view.getId()) {
                case R.id.btn_uninstall:
                    uninstallSelected(0);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts a new scan directly; unlike reloadApps it neither clears the lists nor consults
        // isLoading.
        if (requestCode == 1004) {
            new PackageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if (requestCode == 4) {
            // If the app at index 3 was removed, its row is deleted and the next app moves into
            // index 3, so nextSelected drops from 4 back to 3; if the user cancelled, the app
            // stays and the search resumes at 4.
            int nextSelected = selectedPosition + 1;
            // The bounds check covers a list that shrank or was replaced while the uninstaller was
            // open, for example after onDestroyView.
            if (selectedPosition < userApps.size())
                if (!SystemUtils.isAppInstalled(userApps.get(selectedPosition).packageName, activity)) {
                    // Sets the static flag on ActivityAppsManager; this fragment never reads it.
                    ActivityAppsManager.needRescanApk = true;
                    userApps.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    nextSelected--;
                }
            uninstallSelected(nextSelected);
        }

        // Only a removal is handled here; unlike code 4, no further app is processed.
        if (requestCode == 2) {
            if (selectedPosition < userApps.size())
                if (!SystemUtils.isAppInstalled(userApps.get(selectedPosition).packageName, activity)) {
                    ActivityAppsManager.needRescanApk = true;
                    userApps.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                }
        }
    }

    /**
     * The parameter shadows the selectedPosition field, so the field is left unchanged, and the
     * index refers to systemApps, not userApps.
     */
    public void showSystemAppInfo(int selectedPosition) {
        DialogManager dialogManager = new DialogManager(getActivity());
        dialogManager.showAppInfoDialog(systemApps.get(selectedPosition));
    }

    /**
     * The index is read from systemApps and the parameter shadows the field; the settings screen
     * is started with request code 2, whose handler checks the row at the stored selectedPosition
     * in userApps.
     */
    public void openSystemAppSettings(int selectedPosition) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + systemApps.get(selectedPosition).packageName);
            intent.setData(uri);
            activity.startActivityForResult(intent, 2);
        } catch (IllegalArgumentException ignored) {
            ignored.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the checked flag that uninstallSelected looks for; an index outside the list is logged
     * instead of thrown.
     */
    public void toggleUserAppSelection(int clickedPosition) {
        try {
            userApps.get(clickedPosition).checked = !userApps.get(clickedPosition).checked;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the system-app methods, this one stores the index in the field, so later results for
     * request codes 2 and 4 refer to this row.
     */
    public void showUserAppInfo(int clickedPosition) {
        selectedPosition = clickedPosition;
        appActionHelper.showAppInfoDialog(userApps.get(clickedPosition));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The static needsReload flag is reset before reloading, so one request from
        // ActivityAppsManager causes at most one reload, and only when this page becomes visible.
        if (isVisibleToUser) {
            if (ActivityAppsManager.needsReload) {
                ActivityAppsManager.needsReload = false;
                reloadApps();
            }
        }
    }
}
