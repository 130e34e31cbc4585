/*
 * Shows the apps on an ignore list kept by a database helper and lets the user move apps between
 * that list and the remaining installed apps. onCreate reads the stored package names. A
 * background task then sorts every installed package into an ignored list or an addable list, and
 * onPostExecute gives each list its own adapter. The add button switches to add mode. Back closes
 * an open search first, then leaves add mode, then finishes. Search filters the list on screen
 * against a backup copy, which closeSearch puts back.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.adapter.AppListAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.AppNameComparator;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.CircularLoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ActivityIgnoreApp extends AppCompatActivity {
    /**
     * Null until onPostExecute creates it, which is why the add button returns early while it is
     * still null.
     */
    public AppListAdapter addAdapter;
    /**
     * Installed apps not on the ignore list, sorted by name; while a search is open it holds only
     * the matching subset. onDestroy sets it to null.
     */
    public ArrayList<AppInfo> addableApps = new ArrayList<>();
    private FrameLayout addButton;
    private LinearLayout appCountLayout;
    private LinearLayout bottomLayout;
    private ImageView bottomLeftCorner;
    private ImageView bottomRightCorner;
    private TextView countText;
    /**
     * One listener serves the back, cancel, add and search views and picks the action by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_add:
                    {
                        if (ActivityIgnoreApp.this.addAdapter == null) {
                            return;
                        }
                        // closeSearch must run before addMode becomes true, so that a search
                        // opened on the ignored list is restored into ignoredApps and not into
                        // addableApps.
                        ActivityIgnoreApp.this.closeSearch();
                        ActivityIgnoreApp.this.addMode = true;
                        // In add mode the counter shows the number of addable apps instead of
                        // ignored ones.
                        ActivityIgnoreApp.this.countText.setText(String.format(Locale.getDefault(), "%d",
                                ActivityIgnoreApp.this.addableApps.size()));
                        ActivityIgnoreApp.this.addAdapter.notifyDataSetChanged();
                        ActivityIgnoreApp.this.titleText.setText(R.string.add_to_ignore_list);
                        ActivityIgnoreApp.this.emptyView.setVisibility(View.GONE);
                        // Shows either the addable list, with its entry animation, or the empty
                        // view when no app is left to add.
                        if (ActivityIgnoreApp.this.addableApps.size() > 0) {
                            ActivityIgnoreApp.this.ignoredRecycler.setVisibility(View.GONE);
                            ActivityIgnoreApp.this.addRecycler.setVisibility(View.VISIBLE);
                            ActivityIgnoreApp.this.playLayoutAnimation(ActivityIgnoreApp.this.addRecycler);
                        } else {
                            ActivityIgnoreApp.this.emptyView.setVisibility(View.VISIBLE);
                        }
                        // The add button and the bottom bar stay hidden while in add mode;
                        // onBackPressed makes them visible again.
                        ActivityIgnoreApp.this.addButton.setVisibility(View.GONE);
                        ActivityIgnoreApp.this.bottomLayout.setVisibility(View.GONE);
                        ActivityIgnoreApp.this.bottomLeftCorner.setVisibility(View.GONE);
                        ActivityIgnoreApp.this.bottomRightCorner.setVisibility(View.GONE);
                        break;
                    }
                case R.id.btn_back:
                case R.id.icon_cancel:
                    // The cancel icon in the search bar takes the back path, so the first press
                    // only closes the search through closeSearch.
                    ActivityIgnoreApp.this.onBackPressed();
                    break;
                // Ignored too until the loader has filled the lists and created the adapters, so the
                // search never snapshots or filters a list the loader is still adding to.
                case R.id.btn_search:
                    {
                        if (ActivityIgnoreApp.this.ignoredAdapter == null) {
                            return;
                        }
                        // Hiding searchButton also marks the search as open, because closeSearch
                        // tests that view's visibility.
                        ActivityIgnoreApp.this.titleText.setVisibility(View.GONE);
                        ActivityIgnoreApp.this.searchButton.setVisibility(View.GONE);
                        ActivityIgnoreApp.this.appCountLayout.setVisibility(View.GONE);
                        ActivityIgnoreApp.this.searchLayout.setVisibility(View.VISIBLE);
                        ActivityIgnoreApp.this.searchEdit.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) ActivityIgnoreApp.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            // SHOW_FORCED makes the keyboard appear even though focus was set in code
                            // and not by a touch.
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    };
    private EditText searchEdit;
    private CircularLoadingView loadingView;
    private RecyclerView ignoredRecycler;
    private RecyclerView addRecycler;
    private TextView emptyView;
    private LinearLayout searchButton;
    private TextView titleText;
    private RelativeLayout searchLayout;
    /**
     * Chooses which list is on screen, which list search filters and which list closeSearch
     * restores.
     */
    private boolean addMode = false;
    /**
     * Snapshot of the list being searched. It is empty when no search is open, and the first text
     * change of a search fills it.
     */
    public ArrayList<AppInfo> allAppsBackup = new ArrayList<>();
    public AppListAdapter ignoredAdapter;
    public ArrayList<AppInfo> ignoredApps = new ArrayList<>();
    /**
     * Package names read from the store in onCreate; the loader compares them to installed
     * packages ignoring case.
     */
    public ArrayList<String> ignoredPackages = new ArrayList<>();
    private SuperCleanerDbHelper ignoreStore;


    /**
     * Returns false when no search is open, so the caller can go on to its next step. Returns true
     * after closing the search and restoring the full list.
     */
    private boolean closeSearch() {
        if (this.searchButton.getVisibility() != View.GONE) {
            return false;
        }
        hideKeyboard(this);
        // Clearing the text fires onTextChanged with empty input, which already refills the active
        // list from the backup (or snapshots it first if nothing was typed) before the explicit
        // restore below.
        this.searchEdit.setText("");
        this.titleText.setVisibility(View.VISIBLE);
        this.searchButton.setVisibility(View.VISIBLE);
        this.appCountLayout.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.GONE);
        // The list to restore is picked by addMode, so callers must change addMode only after
        // calling this.
        if (this.addMode) {
            this.addableApps.clear();
            this.addableApps.addAll(this.allAppsBackup);
            this.addAdapter.notifyDataSetChanged();
        } else {
            this.ignoredApps.clear();
            this.ignoredApps.addAll(this.allAppsBackup);
            AppListAdapter adapter = this.ignoredAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Emptying the backup makes the next search take a fresh snapshot of the current list.
        this.allAppsBackup.clear();
        return true;
    }

    private void applyTypefaces() {
        TextStyler textStyler = new TextStyler(this);
        textStyler.setRegular(this.titleText);
        textStyler.setRegular(this.countText);
        textStyler.setRegular(this.emptyView);
        textStyler.setRegular((EditText) findViewById(R.id.edt_search));
        textStyler.setBold((TextView) findViewById(R.id.tv_add));
    }

    private void initStatusBar() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar), getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
    }

    /**
     * Any exception from the package manager, such as an unknown package, gives the launcher icon
     * instead.
     */
    public Drawable getAppIcon(String packageName) {
        try {
            return getApplicationContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return getApplicationContext().getResources().getDrawable(R.drawable.ic_launcher);
        }
    }

    /**
     * Hides the soft keyboard for the focused view's window; called on pause and when the search
     * closes.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            // A new unattached view stands in when nothing has focus, so getWindowToken is called
            // on a real object.
            currentFocus = new View(activity);
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Drops the first app whose package name matches, ignoring case. With no search open the
     * backup is empty and nothing happens. This keeps a moved app from coming back into its old
     * list when closeSearch restores the backup.
     */
    public void removeFromSearchBackup(String packageName) {
        if (this.allAppsBackup != null) {
            for (int i = 0; i < this.allAppsBackup.size(); i++) {
                if (this.allAppsBackup.get(i).packageName.equalsIgnoreCase(packageName)) {
                    this.allAppsBackup.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Moves the app at position i of addableApps, which is the filtered subset while a search is
     * open, onto the ignore list. Every read of addableApps.get(i) must come before the remove
     * below, or a different app would be recorded.
     */
    public void addToIgnored(int i) {
        this.ignoredApps.add(this.addableApps.get(i));
        Collections.sort(this.ignoredApps, new AppNameComparator());
        removeFromSearchBackup(this.addableApps.get(i).packageName);
        // Saves the package in the store, so the next launch of this screen finds it in
        // ignoredPackages.
        this.ignoreStore.addIgnoredApp(this.addableApps.get(i).packageName);
        this.addableApps.remove(i);
        this.countText.setText(String.format(Locale.getDefault(), "%d", this.addableApps.size()));
        // Only addAdapter is told of changes here; ignoredAdapter is refreshed when onBackPressed
        // leaves add mode.
        this.addAdapter.notifyItemRemoved(i);
        // Each remaining row is rebound with Boolean.FALSE as the change payload passed to the
        // adapter.
        for (int i2 = 0; i2 < this.addableApps.size(); i2++) {
            this.addAdapter.notifyItemChanged(i2, Boolean.FALSE);
        }
        // The empty view is shown once the last addable app has been added.
        this.emptyView.setVisibility(this.addableApps.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Mirror of addToIgnored: moves ignored app i back to the addable list and deletes it from the
     * store. Here the empty view is only shown when the list reaches zero and is never hidden.
     */
    public void removeFromIgnored(int i) {
        this.addableApps.add(this.ignoredApps.get(i));
        Collections.sort(this.addableApps, new AppNameComparator());
        removeFromSearchBackup(this.ignoredApps.get(i).packageName);
        this.ignoreStore.deleteIgnoreApp(this.ignoredApps.get(i).packageName);
        this.ignoredApps.remove(i);
        this.countText.setText(String.format(Locale.getDefault(), "%d", this.ignoredApps.size()));
        this.ignoredAdapter.notifyItemRemoved(i);
        for (int i2 = 0; i2 < this.ignoredApps.size(); i2++) {
            this.ignoredAdapter.notifyItemChanged(i2, Boolean.FALSE);
        }
        if (this.ignoredApps.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back works in three steps: close an open search, else leave add mode, else finish with the
     * exit animation.
     */
    @Override
    public void onBackPressed() {
        if (closeSearch()) {
            return;
        }
        if (this.addMode) {
            // The ignored list may have grown while in add mode through addToIgnored, which never
            // notified this adapter.
            this.ignoredAdapter.notifyDataSetChanged();
            this.countText.setText(String.format(Locale.getDefault(), "%d", this.ignoredApps.size()));
            this.addMode = false;
            this.titleText.setText(R.string.app_ignore_list);
            this.emptyView.setVisibility(View.GONE);
            if (this.ignoredApps.size() > 0) {
                this.addRecycler.setVisibility(View.GONE);
                this.ignoredRecycler.setVisibility(View.VISIBLE);
                playLayoutAnimation(this.ignoredRecycler);
            } else {
                this.addRecycler.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
            }
            this.addButton.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.bottomLeftCorner.setVisibility(View.VISIBLE);
            this.bottomRightCorner.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
        // No enter animation for the screen below and an exit animation for this one.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_ignore_app);
        // initViews must run first, because applyTypefaces and the listeners use the views it
        // looks up.
        initViews();
        applyTypefaces();
        initStatusBar();
        this.ignoreStore = new SuperCleanerDbHelper(getApplicationContext());
        // The stored names are read before the loader starts, because doInBackground sorts
        // packages against them.
        this.ignoredPackages = this.ignoreStore.getIgnoredApps();
        // THREAD_POOL_EXECUTOR lets the loader run in parallel with other AsyncTasks rather than
        // waiting in the serial queue.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        // Setting the lists to null tells a loader still running to stop: doInBackground returns
        // early when ignoredPackages or addableApps is null, and onPostExecute skips setup when
        // ignoredApps is null.
        if (this.ignoredPackages != null) {
            this.ignoredPackages.clear();
            this.ignoredPackages = null;
        }
        if (this.ignoredApps != null) {
            this.ignoredApps.clear();
            this.ignoredApps = null;
        }
        if (this.addableApps != null) {
            this.addableApps.clear();
            this.addableApps = null;
        }
        if (this.ignoreStore != null) {
            this.ignoreStore.closeDatabase();
            this.ignoreStore = null;
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        hideKeyboard(this);
        super.onPause();
    }

    /**
     * Sets the row entry animation, asks the adapter to rebind so a layout pass happens, and
     * schedules the animation for that pass.
     */
    private void playLayoutAnimation(RecyclerView recyclerView) {
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation));
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Looks up every view, wires the shared click listener, and sets the starting state: title and
     * count visible, search bar hidden.
     */
    public void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this.clickListener);
        this.addButton = (FrameLayout) findViewById(R.id.btn_add);
        this.bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        this.bottomLeftCorner = (ImageView) findViewById(R.id.view_conner_bottom_left);
        this.bottomRightCorner = (ImageView) findViewById(R.id.view_conner_bottom_right);
        this.addButton.setOnClickListener(this.clickListener);
        this.loadingView = (CircularLoadingView) findViewById(R.id.progress_bar);
        this.ignoredRecycler = (RecyclerView) findViewById(R.id.list_view);
        this.addRecycler = (RecyclerView) findViewById(R.id.list_view_app);
        this.emptyView = (TextView) findViewById(R.id.tv_no_item);
        this.countText = (TextView) findViewById(R.id.tv_app_count);
        this.titleText = (TextView) findViewById(R.id.title_name);
        this.searchButton = (LinearLayout) findViewById(R.id.btn_search);
        this.appCountLayout = (LinearLayout) findViewById(R.id.view_app_count);
        this.searchLayout = (RelativeLayout) findViewById(R.id.layout_search);
        ImageView imageView = (ImageView) findViewById(R.id.icon_cancel);
        this.searchEdit = (EditText) findViewById(R.id.edt_search);
        this.searchButton.setOnClickListener(this.clickListener);
        imageView.setOnClickListener(this.clickListener);
        this.titleText.setVisibility(View.VISIBLE);
        this.searchButton.setVisibility(View.VISIBLE);
        this.appCountLayout.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.GONE);
        // Each text change filters the list on screen from allAppsBackup.
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                AppListAdapter adapter;
                AppInfo appInfo;
                if (ActivityIgnoreApp.this.addMode) {
                    // The first change of a search copies the full list into the backup; later
                    // changes always filter from that copy, so deleting characters widens the
                    // results again.
                    if (ActivityIgnoreApp.this.allAppsBackup.size() == 0) {
                        ActivityIgnoreApp.this.allAppsBackup.addAll(ActivityIgnoreApp.this.addableApps);
                    }
                    ActivityIgnoreApp.this.addableApps.clear();
                    // Empty text puts the whole backup back, as closeSearch does.
                    if (charSequence.length() == 0) {
                        ActivityIgnoreApp.this.addableApps.addAll(ActivityIgnoreApp.this.allAppsBackup);
                    } else {
                        for (int i = 0; i < ActivityIgnoreApp.this.allAppsBackup.size(); i++) {
                            appInfo = ActivityIgnoreApp.this.allAppsBackup.get(i);
                            // The match is a case-insensitive substring of the app name. For
                            // example "ca" keeps "Calculator" and "Camera" but not "Clock".
                            if (appInfo.appName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                ActivityIgnoreApp.this.addableApps.add(appInfo);
                            }
                        }
                    }
                    adapter = ActivityIgnoreApp.this.addAdapter;
                } else {
                    if (ActivityIgnoreApp.this.allAppsBackup.size() == 0) {
                        ActivityIgnoreApp.this.allAppsBackup.addAll(ActivityIgnoreApp.this.ignoredApps);
                    }
                    ActivityIgnoreApp.this.ignoredApps.clear();
                    if (charSequence.length() == 0) {
                        ActivityIgnoreApp.this.ignoredApps.addAll(ActivityIgnoreApp.this.allAppsBackup);
                    } else {
                        for (int i = 0; i < ActivityIgnoreApp.this.allAppsBackup.size(); i++) {
                            appInfo = ActivityIgnoreApp.this.allAppsBackup.get(i);
                            if (appInfo.appName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                ActivityIgnoreApp.this.ignoredApps.add(appInfo);
                            }
                        }
                    }
                    // The search opens only once the loader has finished, so ignoredAdapter is set
                    // when the user types.
                    adapter = ActivityIgnoreApp.this.ignoredAdapter;
                    if (adapter == null) {
                        return;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds AppInfo entries for installed packages off the main thread, then shows the results on
     * the main thread in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadAppsTask extends AsyncTask<String, Void, String> {
        LoadAppsTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Flags 0 asks for basic package info only; the label, icon and system flag come from
            // applicationInfo.
            List<PackageInfo> installedPackages = ActivityIgnoreApp.this.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                // Packages with a null versionName are skipped and appear in neither list.
                if (packageInfo.versionName != null) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.appName = packageInfo.applicationInfo.loadLabel(ActivityIgnoreApp.this.getPackageManager()).toString();
                    appInfo.packageName = packageInfo.packageName;
                    // Falls back to the launcher icon when the package's icon cannot be loaded.
                    appInfo.icon = ActivityIgnoreApp.this.getAppIcon(appInfo.packageName);
                    String summary;
                    // When FLAG_SYSTEM is clear the app is labelled a user app.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        summary = ActivityIgnoreApp.this.getString(R.string.user_app);
                    } else {
                        summary = ActivityIgnoreApp.this.getString(R.string.system_app);
                    }
                    appInfo.summary = summary;
                    // onDestroy sets these fields to null, so a null here means the screen is gone
                    // and the loader returns without sorting.
                    if (ActivityIgnoreApp.this.ignoredPackages != null && ActivityIgnoreApp.this.addableApps != null) {
                        int i2 = 0;
                        // With no stored names, every package counts as addable.
                        if (ActivityIgnoreApp.this.ignoredPackages.size() == 0) {
                            ActivityIgnoreApp.this.addableApps.add(appInfo);
                        } else {
                            // A match files the app as ignored and stops. If the last name is
                            // reached with no match, the app is addable. Example with stored [a,
                            // b]: package b misses at index 0 and matches at 1, so it is ignored;
                            // package c misses at 0 and at 1, and 1 is the last index, so it is
                            // addable.
                            while (true) {
                                if (i2 >= ActivityIgnoreApp.this.ignoredPackages.size()) {
                                    break;
                                } else if (packageInfo.packageName.equalsIgnoreCase(ActivityIgnoreApp.this.ignoredPackages.get(i2))) {
                                    appInfo.isIgnored = true;
                                    ActivityIgnoreApp.this.ignoredApps.add(appInfo);
                                    break;
                                } else {
                                    if (i2 == ActivityIgnoreApp.this.ignoredPackages.size() - 1) {
                                        appInfo.isIgnored = false;
                                        ActivityIgnoreApp.this.addableApps.add(appInfo);
                                    }
                                    i2++;
                                }
                            }
                        }
                    } else {
                        return null;
                    }
                }
            }
            // Both lists are sorted by name, the same order that addToIgnored and
            // removeFromIgnored keep after each move.
            Collections.sort(ActivityIgnoreApp.this.ignoredApps, new AppNameComparator());
            Collections.sort(ActivityIgnoreApp.this.addableApps, new AppNameComparator());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading spinner hides whatever the outcome, even when the lists are gone.
            ActivityIgnoreApp.this.loadingView.setVisibility(View.GONE);
            // ignoredApps is null only when onDestroy has run; adapters are then not built, so the
            // guards against null adapters stay in effect.
            if (ActivityIgnoreApp.this.ignoredApps != null) {
                ActivityIgnoreApp.this.ignoredAdapter = new AppListAdapter(ActivityIgnoreApp.this, ActivityIgnoreApp.this.ignoredApps, true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityIgnoreApp.this.ignoredRecycler.getContext());
                ActivityIgnoreApp.this.ignoredRecycler.setLayoutManager(linearLayoutManager);
                ActivityIgnoreApp.this.ignoredRecycler.setAdapter(ActivityIgnoreApp.this.ignoredAdapter);
                // The addable adapter is set up now, but its list stays hidden until the add
                // button switches to add mode.
                ActivityIgnoreApp.this.addAdapter = new AppListAdapter(ActivityIgnoreApp.this, ActivityIgnoreApp.this.addableApps, false);
                LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(ActivityIgnoreApp.this.addRecycler.getContext());
                ActivityIgnoreApp.this.addRecycler.setLayoutManager(linearLayoutManager2);
                ActivityIgnoreApp.this.addRecycler.setAdapter(ActivityIgnoreApp.this.addAdapter);
                // The counter starts at the number of ignored apps, the list shown first.
                ActivityIgnoreApp.this.countText.setText(String.format(Locale.getDefault(), "%d", ActivityIgnoreApp.this.ignoredApps.size()));
                // Either the ignored list with its entry animation or the empty view is shown.
                if (ActivityIgnoreApp.this.ignoredApps.size() > 0) {
                    ActivityIgnoreApp.this.ignoredRecycler.setVisibility(View.VISIBLE);
                    ActivityIgnoreApp.this.playLayoutAnimation(ActivityIgnoreApp.this.ignoredRecycler);
                } else {
                    ActivityIgnoreApp.this.emptyView.setVisibility(View.VISIBLE);
                }
                ActivityIgnoreApp.this.addButton.setVisibility(View.VISIBLE);
                ActivityIgnoreApp.this.bottomLayout.setVisibility(View.VISIBLE);
                ActivityIgnoreApp.this.bottomLeftCorner.setVisibility(View.VISIBLE);
                ActivityIgnoreApp.this.bottomRightCorner.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
