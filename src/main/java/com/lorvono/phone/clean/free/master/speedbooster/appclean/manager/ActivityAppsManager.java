/*
 * Hosts the app-manager screen: a ViewPager of fragments from TabPagerAdapter with a
 * MaterialTabHost kept in step, plus back and sort buttons. onCreate resets the shared static
 * reload flags, builds tabs and pager, styles the status bar and title, then shows a permission
 * dialog if usage-stats or storage access is missing. Permission and activity results are
 * forwarded to every attached fragment, which is how the pages learn about granted access. The
 * sort button passes the current order to whichever listeners are registered and flips it for the
 * next press.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.manager;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.materialtab.MaterialTabHost;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.materialtab.TabPagerAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.BannerAdView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.List;

/**
 * A tabbed activity that lets the user manage installed apps
 */
public class ActivityAppsManager extends AppCompatActivity implements ActionBar.TabListener {

    private ViewPager pager;
    /**
     * Either listener may stay null; the sort button skips a null one.
     */
    private SortOrderListener nameSortListener;
    private SortOrderListener sizeSortListener;
    private ImageView sortIcon;
    private BannerAdView bannerAd;
    /**
     * Order sent on the next sort press; starts true and is toggled after each press.
     */
    private boolean sortAscending = true;
    public static boolean storagePermissionGranted;
    public static boolean usagePermissionGranted;
    // Set when one tab changes what the other lists; the other tab reloads when shown.
    public static boolean needsReload;
    /**
     * Static, so the value survives across activity instances until prepareState clears it
     * together with needsReload.
     */
    public static boolean needRescanApk;
    public interface SortOrderListener
    {
        void onSortChanged(boolean ascending);
    }

    /**
     * Called from onCreate and again from onResume, so the colours are reapplied when returning to
     * the screen.
     */
    private void applyStatusBarColor() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar), getResources().getColor(R.color.color_main_bg));
        ImageView ic_back = findViewById(R.id.img_back);
        ic_back.setColorFilter(getResources().getColor(R.color.color_orange_1));
    }

    public void setNameSortListener(SortOrderListener listener) {
        this.nameSortListener = listener;
    }

    public void setSizeSortListener(SortOrderListener listener) {
        this.sizeSortListener = listener;
    }

    public void setupTabsAndPager()
    {
        FrameLayout btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(clickListener);
        FrameLayout btnSort = findViewById(R.id.btn_sort);
        sortIcon = findViewById(R.id.img_sort);
        btnSort.setOnClickListener(clickListener);
        final MaterialTabHost tabHost = findViewById(R.id.tab_host);
        tabHost.alignTabsStart();
        tabHost.setNewBackgroundColor(getResources().getColor(R.color.color_main_bg));
        tabHost.setLayoutId(R.layout.tab_widget_app_manager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tabs are added in adapter order so tab index i matches page i, which both listeners
        // below rely on.
        for (int i=0; i < adapter.getCount(); i++)
        {
            tabHost.addTabWithTitle(adapter.getTitleResId(i));
        }

        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Swipes update the tab host, and tab taps move the pager through the listener below.
        pager.addOnPageChangeListener(tabHost);
        tabHost.setOnTabChangeListener(new MaterialTabHost.TabChangeListener() {
            @Override
            public void onTabSelected(int index) {
                pager.setCurrentItem(index);
            }
        });
        // Keeps up to two pages on each side of the current one alive instead of the default one,
        // so their fragments survive switching.
        pager.setOffscreenPageLimit(2);
    }

    /**
     * Calls each attached fragment's result handlers directly, with no system prompt. Missing
     * usage access gives onActivityResult with code 1004, RESULT_OK and null data. Missing storage
     * gives onRequestPermissionsResult with code 1003 and one granted result. Fragments must
     * therefore cope with null data.
     */
    public void requestPermissions()
    {


        if(!SystemUtils.hasUsageStatsPermissionO(this)){
            for (Fragment fragment :  getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(1004, Activity.RESULT_OK, null);

            }

        }
        if(!SystemUtils.hasStoragePermission(this)){
            String []permissions = new String[1];
            permissions[0]= "";
            int []grantResults = new int[1];
            grantResults[0] = PackageManager.PERMISSION_GRANTED;
            for (Fragment fragment :  getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(1003  , permissions, grantResults);

            }

        }
    }


    /**
     * No-op: tab changes go through the MaterialTabHost listener set in setupTabsAndPager.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    break;
                // Example: the first press sends true to both listeners, shows sort_by_alpha and
                // sets the flag to false; the second press sends false and shows sort_by_size.
                case R.id.btn_sort:
                    if(sizeSortListener != null)
                        sizeSortListener.onSortChanged(sortAscending);
                    if(nameSortListener != null)
                        nameSortListener.onSortChanged(sortAscending);
                    if(sortAscending) {
                        sortIcon.setImageResource(R.drawable.sort_by_alpha);
                    }
                    else {
                        sortIcon.setImageResource(R.drawable.sort_by_size);
                    }
                    sortAscending = !sortAscending;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs before the pager builds its pages, so a flag left set by an earlier instance does not
     * trigger a reload.
     */
    public void prepareState()
    {
        needsReload = false;
        needRescanApk = false;
    }

    public void initTitle() {
        final TextStyler styler = new TextStyler(getApplicationContext());
        TextView tvTitle = findViewById(R.id.title_name);
        styler.setRegular(tvTitle);

    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_manager);
        prepareState();
        setupTabsAndPager();
        applyStatusBarColor();
        initTitle();
        //try to request permissions as soon as possible
        boolean hasUsageGranted = SystemUtils.hasUsageStatsPermissionO(this);
        boolean hasStorageGranted = SystemUtils.hasStoragePermission(this);
        if(!hasUsageGranted || !hasStorageGranted) {
            DialogManager dialogManager = new DialogManager(this);
            dialogManager.showAppPermissionDialog(hasUsageGranted, hasStorageGranted);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // back from the usage access screen: ask for storage if it is still missing
        if(requestCode == 1004 && !SystemUtils.hasStoragePermission(getApplicationContext())){
            // Code 1003 is the one fragments later receive through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
        }
        // Every result, whatever its code, goes to all attached fragments, so each must filter by
        // requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(bannerAd != null) {
            bannerAd.destroy();
        }
        Runtime.getRuntime().gc();
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Follows super.onBackPressed so the exit animation applies to the finishing activity.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        if(bannerAd != null)
            bannerAd.pause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result, including the 1003 request made in onActivityResult, to
        // every fragment.
        for (Fragment fragment :  getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if(bannerAd != null)
            bannerAd.resume();

        applyStatusBarColor();
    }
}
