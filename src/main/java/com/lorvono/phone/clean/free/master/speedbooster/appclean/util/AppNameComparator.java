package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import java.util.Comparator;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;

/**
 * Orders by name, ignoring case. Any exception, such as one from a null name, makes the pair
 * compare as equal.
 */
public class AppNameComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo obj1, AppInfo obj2) {
        try {
            return obj1.appName.compareToIgnoreCase(obj2.appName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
