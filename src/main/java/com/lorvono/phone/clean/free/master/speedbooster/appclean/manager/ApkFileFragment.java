/*
 * Finds APK files on shared storage, splits them into archives whose package is already installed
 * and all others, and shows the two groups in an expandable list that can be sorted, checked,
 * opened and deleted. ScanApkTask walks the storage roots on a pool thread through scanDirectory,
 * then on the main thread copies its results into installedApks and otherApks, which the adapter
 * holds by reference, and sortLists orders them and picks the visible views. The open methods
 * record selectedPosition and showingInstalled, which deleteSelectedItem and onResume read later.
 * checkedCount counts checked items across both groups and gates the delete dialog.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.adapter.ApkExpandableAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.model.ApkInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.CircularLoadingView;
import com.rey.material.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ApkFileFragment extends Fragment {

    /**
     * Set true by a running ScanApkTask and false when it posts; startScan reads it to avoid
     * starting a second task, while onCreateView and onRequestPermissionsResult start a task
     * without reading it.
     */
    private boolean scanning;
    private Context context;
    private Activity activity;
    private ArrayList<ApkInfo> installedApks;
    private ArrayList<ApkInfo> otherApks;
    private CircularLoadingView progressBar;
    private DialogManager actionHandler;
    private ExpandableListView expandableList;
    private ApkExpandableAdapter adapter;
    /**
     * Group of the item last opened; it picks the list deleteSelectedItem removes from and gates
     * the move of newly installed items in onResume.
     */
    private boolean showingInstalled;
    /**
     * Index within that group; it stays meaningful only while the list has not been changed since
     * the item was opened.
     */
    private int selectedPosition;
    /**
     * Request code of the last activity result; onResume reads it and nothing here resets it.
     */
    private int lastRequestCode;
    private LinearLayout bottomLayout;
    private TextView noItemView;
    /**
     * Number of checked items across both groups, kept in step by the toggle methods and reset to
     * 0 by startScan.
     */
    private int checkedCount;
    private PackageManager packageManager;
    /**
     * True orders both groups by size, largest first; false orders them by label.
     */
    private boolean sortBySize;

    /**
     * A null path returns false without touching the file system; otherwise the result is what
     * File.delete reports, so a missing or undeletable file also gives false.
     */
    private boolean deleteFile(String fileName) {
        File file = null;
        if (fileName != null) {
            file = new File(fileName);
        }
        if (file != null) {
            return file.delete();
        }
        return false;
    }

    /**
     * Scans the directory recursively for APK files
     * Files whose package is installed will be added to installedFound
     * Other files will be added to otherFound
     **/

    private void scanDirectory(String directoryName, ArrayList<ApkInfo> installedFound, ArrayList<ApkInfo> otherFound) {
        if (directoryName != null) {
            File f = new File(directoryName);

            // listFiles gives null when the path is not a readable directory, which ends the
            // recursion at unreadable folders and at a missing root.
            if (f.listFiles() != null) {
                File[] fList = f.listFiles();
                // The folder is listed a second time here, so this null check covers that second
                // read on its own.
                if (fList == null)
                    return;

                for (File file : fList) {
                    if (file == null) {
                        continue;
                    }
                    // Hidden directories are not entered, so dot-folders are never searched, while
                    // hidden files are still matched by name below.
                    if (file.isDirectory() && !file.isHidden()) {
                        scanDirectory(file.toString(), installedFound, otherFound);
                    } else if (file.getName().endsWith(".apk")) {
                        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                        if (packageInfo != null) {
                            final String appPackageDirectory = file.getAbsolutePath();
                            // getPackageArchiveInfo leaves the source paths unset; pointing them
                            // at the archive lets loadIcon and loadLabel read resources from this
                            // file.
                            packageInfo.applicationInfo.sourceDir = appPackageDirectory;
                            packageInfo.applicationInfo.publicSourceDir = appPackageDirectory;
                            // Classification is by package name only, so an archive of any version
                            // of an installed app goes to installedFound.
                            if (isInstalledPackage(packageInfo.packageName)) {
                                installedFound.add(
                                        new ApkInfo(
                                                packageInfo.applicationInfo.loadIcon(packageManager),
                                                packageInfo.packageName,
                                                packageInfo.applicationInfo.loadLabel(packageManager),
                                                file.getPath(),
                                                file.getAbsolutePath(),
                                                file.length(),
                                                packageInfo.versionName
                                        )
                                );
                            } else {
                                otherFound.add(
                                        new ApkInfo(
                                                packageInfo.applicationInfo.loadIcon(packageManager),
                                                packageInfo.packageName,
                                                packageInfo.applicationInfo.loadLabel(packageManager),
                                                file.getPath(),
                                                file.getAbsolutePath(),
                                                file.length(),
                                                packageInfo.versionName
                                        )
                                );
                            }
                        } else {
                            // Archives the package manager cannot parse are still listed, with no
                            // icon, an empty package name and the file name as label:
                            // ".../Download/broken.apk" becomes "broken.apk".
                            final String txt = file.getPath();
                            String[] array = txt.split("/");
                            otherFound.add(new ApkInfo(null, "", array[array.length - 1], file.getPath(), file.getAbsolutePath(), file.length(), ""));
                        }
                    }
                }
            }
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * is turned into false; it goes through the activity, so the fragment must be attached.
     */
    private boolean isInstalledPackage(String packageApk) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getApplicationInfo(packageApk, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The arguments bundle is empty; nothing here reads it.
     */
    public static ApkFileFragment newInstance() {
        Bundle args = new Bundle();
        ApkFileFragment fragment = new ApkFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The lists exist from construction, so the adapter built in onCreateView always wraps
     * non-null lists.
     */
    public ApkFileFragment() {
        scanning = false;
        installedApks = new ArrayList<ApkInfo>();
        otherApks = new ArrayList<ApkInfo>();
        showingInstalled = true;
        lastRequestCode = 0;
        checkedCount = 0;
        sortBySize = false;
    }

    /**
     * Shows the spinner and clears both groups and the checked count before scanning; if a scan is
     * already running, no new task starts and that task's results fill the lists when it posts.
     */
    private void startScan() {
        progressBar.setVisibility(View.VISIBLE);
        expandableList.setVisibility(View.GONE);
        if (installedApks != null) {
            installedApks.clear();
        }

        if (otherApks != null) {
            otherApks.clear();
        }
        checkedCount = 0;

        if (!scanning) {
            new ScanApkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sorts both groups in the current order, then shows the list or the empty text; any
     * exception, such as from views of a destroyed layout, is printed and swallowed.
     */
    private void sortLists() {
        try {
            if (sortBySize) {
                Collections.sort(installedApks, new SizeDescComparator());
                Collections.sort(otherApks, new SizeDescComparator());
            } else {
                Collections.sort(installedApks, new NameComparator());
                Collections.sort(otherApks, new NameComparator());
            }

            // One item in either group is enough to show the list; only when both are empty does
            // noItemView appear.
            if (installedApks.size() > 0 || otherApks.size() > 0) {
                progressBar.setVisibility(View.GONE);
                expandableList.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                noItemView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                noItemView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // The lists are dropped with the view; the fragment keeps empty ones for later scan
        // callbacks and list actions and for the adapter and scan of its next view.
        if (installedApks != null) {
            installedApks.clear();
            installedApks = new ArrayList<ApkInfo>();
        }

        if (otherApks != null) {
            otherApks.clear();
            otherApks = new ArrayList<ApkInfo>();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning with request code 3 after an item of the other list was opened
        if (lastRequestCode == 3 && !showingInstalled) {
            // Move installed package to installedApks list
            for (int i = 0; i < otherApks.size(); i++) {
                // Removing index i shifts the next item into i, so i-- keeps it from being
                // skipped: with [a, b] and a now installed, a moves and b, now at 0, is checked
                // next.
                if (isInstalledPackage(otherApks.get(i).packageName)) {
                    // This static flag makes the apps tab reload, since an APK got installed.
                    ActivityAppsManager.needsReload = true;
                    installedApks.add(otherApks.get(i));
                    otherApks.remove(i);
                    i--;
                }
            }

            // Items moved into installedApks were appended at its end, so both groups are sorted
            // again before the adapter refreshes.
            if (sortBySize) {
                Collections.sort(installedApks, new SizeDescComparator());
                Collections.sort(otherApks, new SizeDescComparator());
            } else {
                Collections.sort(installedApks, new NameComparator());
                Collections.sort(otherApks, new NameComparator());
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_apps_apk_file, container, false);
        // context, activity and packageManager are set here and used by scanDirectory and
        // isInstalledPackage, so the scans started below come after them.
        context = getContext();
        activity = getActivity();
        packageManager = context.getPackageManager();

        progressBar = view.findViewById(R.id.progress_bar);
        expandableList = view.findViewById(R.id.expandableListView);
        bottomLayout = view.findViewById(R.id.layout_bottom);
        noItemView = view.findViewById(R.id.tv_no_item);


        FrameLayout btnClean = view.findViewById(R.id.btn_clean);
        btnClean.setOnClickListener(clickListener);

        TextStyler textStyler = new TextStyler(context);
        textStyler.setBold(view.findViewById(R.id.tv_clean));
        textStyler.setRegular(noItemView);

        progressBar.setColor(getResources().getColor(R.color.color_progress_loading));

        // The adapter gets the same list objects the scan and list actions change in place, which
        // is why they are filled with clear and addAll instead of being replaced.
        adapter = new ApkExpandableAdapter(activity, this, installedApks, otherApks);
        expandableList.setAdapter(adapter);
        // Group 0 and group 1 are both opened so every scanned item is visible without a tap.
        expandableList.expandGroup(0);
        expandableList.expandGroup(1);

        actionHandler = new DialogManager(activity);

        // Without storage permission no scan starts here; onRequestPermissionsResult starts one
        // later.
        if (SystemUtils.hasStoragePermission(context)) {
            new ScanApkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        ((ActivityAppsManager) activity).setSizeSortListener(new ActivityAppsManager.SortOrderListener() {
            @Override
            public void onSortChanged(boolean isSortAsc) {
                Log.i("ApkFileFragment", "sortApk");
                // A true value selects size order, largest first; false selects name order, and
                // the choice also holds for later scans through sortLists.
                sortBySize = isSortAsc;
                // The callback can arrive when no adapter is set yet; then only sortBySize changes
                // and the next scan sorts by it.
                if (installedApks != null && otherApks != null && adapter != null) {
                    if (sortBySize) {
                        Collections.sort(installedApks, new SizeDescComparator());
                        Collections.sort(otherApks, new SizeDescComparator());
                    } else {
                        Collections.sort(installedApks, new NameComparator());
                        Collections.sort(otherApks, new NameComparator());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is kept; resultCode and data are not read here.
        lastRequestCode = requestCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A scan starts whatever the request code or grant results; without access the directory
        // listings come back null and the groups stay empty.
        new ScanApkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_clean:
                    // With nothing checked, a tap on the button does nothing.
                    if (checkedCount > 0) {
                        actionHandler.showDeleteApkDialog(ApkFileFragment.this, checkedCount);
                    }
                    break;
            }
        }
    };

    /**
     * Checked/Unchecked installedApk item
     **/
    public void toggleInstalledChecked(int position) {
        try {
            // The flag is flipped in place on the shared item, so the adapter shows the new state
            // after the refresh.
            installedApks.get(position).checked = !installedApks.get(position).checked;
            adapter.notifyDataSetChanged();

            // checkedCount follows the new state after the toggle; a rescan resets it.
            if (installedApks.get(position).checked) {
                // From 0 checked, checking one item gives 1 and unchecking it again gives 0.
                checkedCount++;
            } else {
                checkedCount--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open installedApk Dialog
     **/
    public void openInstalled(int position) {
        // Position and group are stored before the dialog opens, so a later deleteSelectedItem or
        // onResume acts on this item.
        selectedPosition = position;
        showingInstalled = true;
        actionHandler.showApkDetailDialog(this, installedApks.get(position), true);
    }

    /**
     * Check/Uncheck otherApk item
     **/
    public void toggleOtherChecked(int position) {
        try {
            otherApks.get(position).checked = !otherApks.get(position).checked;
            adapter.notifyDataSetChanged();

            // Same counting as for the installed group; both groups share one checkedCount.
            if (otherApks.get(position).checked) {
                checkedCount++;
            } else {
                checkedCount--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open otherApks Dialog
     **/
    public void openOther(int position) {
        selectedPosition = position;
        showingInstalled = false;
        actionHandler.showApkDetailDialog(this, otherApks.get(position), false);
    }

    /**
     * Start scanning when user visible fragment
     **/

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A scan runs only when ActivityAppsManager.needRescanApk is set; the flag is cleared
        // first, so one request gives one scan.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (ActivityAppsManager.needRescanApk) {
                ActivityAppsManager.needRescanApk = false;
                // The empty text is found through the activity, which returns the first view with
                // this id in the activity's hierarchy.
                activity.findViewById(R.id.tv_no_item).setVisibility(View.INVISIBLE);
                startScan();
            }
        }
    }

    /**
     * Delete selected item(installedApks or otherApks item) method
     **/

    public void deleteSelectedItem() {
        // The entry leaves the list only when its file was actually deleted, so a failed delete
        // keeps it shown.
        if (showingInstalled) {
            if (deleteFile(installedApks.get(selectedPosition).filePath)) {
                installedApks.remove(selectedPosition);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (deleteFile(otherApks.get(selectedPosition).filePath)) {
                otherApks.remove(selectedPosition);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Delete checked files method
     **/
    public void deleteCheckedFiles() {
        // Results of the deletions are not checked; the rescan below rebuilds both groups from
        // disk, so any file that survived reappears, unchecked.
        for (ApkInfo fileInfo : installedApks) {
            if (fileInfo != null && fileInfo.checked) {
                deleteFile(fileInfo.filePath);
            }
        }

        for (ApkInfo fileInfo : otherApks) {
            if (fileInfo != null && fileInfo.checked) {
                deleteFile(fileInfo.filePath);
            }
        }
        // Start Scanning here
        startScan();
    }

    /**
     * Scan Apk Task
     **/
    @SuppressLint("StaticFieldLeak")
    public class ScanApkTask extends AsyncTask<String, Void, String> {

        // The scan fills these lists on a pool thread. onPostExecute hands their entries to the
        // lists the adapter holds, on the main thread, so each scan replaces what an earlier or a
        // concurrent one found instead of adding to it.
        private final ArrayList<ApkInfo> installedFound = new ArrayList<ApkInfo>();
        private final ArrayList<ApkInfo> otherFound = new ArrayList<ApkInfo>();

        @Override
        protected String doInBackground(String... params) {
            // Set on the pool thread once the task runs, not when it is queued.
            scanning = true;
            try {
                // Both roots are scanned into the same lists; the primary one only when it is not
                // the root already scanned (no removable storage).
                String removableRoot = SystemUtils.getStoragePath(context, true);
                scanDirectory(removableRoot, installedFound, otherFound);
                if (!Environment.getExternalStorageDirectory().toString().equals(removableRoot))
                    scanDirectory(Environment.getExternalStorageDirectory().toString(), installedFound, otherFound);
                // publishProgress reaches onProgressUpdate, which only calls super.
                publishProgress();
                // Holds the result back by half a second after the scan finishes, so the spinner
                // stays up at least that long after the last file is read.
                SystemClock.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate();
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // Runs on the main thread, so replacing list contents here and refreshing the adapter
            // cannot interleave with the adapter reading them.
            scanning = false;
            installedApks.clear();
            installedApks.addAll(installedFound);
            otherApks.clear();
            otherApks.addAll(otherFound);
            sortLists();
        }
    }

    /**
     * Comparators
     */

    public class NameComparator implements Comparator<ApkInfo> {
        /**
         * Labels are compared as strings ignoring case; for unparsed archives the label is the
         * file name, so "alpha.apk" sorts just after "Alpha".
         */
        public int compare(ApkInfo left, ApkInfo right) {
            return left.appName.toString().compareToIgnoreCase(right.appName.toString());
        }
    }

    /**
     * Swapping the arguments to Long.compare gives descending order; equal sizes compare as 0, and
     * since Collections.sort is stable they keep their earlier order.
     */
    public class SizeDescComparator implements Comparator<ApkInfo> {
        public int compare(ApkInfo left, ApkInfo right) {
            // Larger files come first: a 30 MB file sorts before a 5 MB one.
            return Long.compare(right.size, left.size);
        }
    }
}
