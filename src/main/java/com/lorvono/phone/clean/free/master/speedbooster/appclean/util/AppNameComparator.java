/*
 * Sorts apps alphabetically by name, ignoring case. If either name is null, the
 * NullPointerException is caught and the pair counts as equal.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import java.util.Comparator;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;

public class AppNameComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo a, AppInfo b) {
        try {
            return a.appName.compareToIgnoreCase(b.appName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
