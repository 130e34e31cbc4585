/*
 * Supplies two ViewPager pages, the app list at position 0 and APK files at position 1, with a
 * title resource for each position. Out-of-range positions fall back to the app list and its
 * title. Passing 0 to the constructor selects FragmentPagerAdapter's
 * BEHAVIOR_SET_USER_VISIBLE_HINT mode.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.materialtab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.ApkFileFragment;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.AppsListFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
        super(fm, 0);
    }

    @Override
    public int getCount() {
        // This count must match the positions handled in getItem and getTitleResId.
        return 2;
    }

    public int getTitleResId(int position) {
        switch (position) {
            case 0:
                return R.string.apps;
            case 1:
                return R.string.apk_files;
        }
        return R.string.apps;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AppsListFragment.newInstance();
            case 1:
                return ApkFileFragment.newInstance();
        }
        return AppsListFragment.newInstance();
    }
}
