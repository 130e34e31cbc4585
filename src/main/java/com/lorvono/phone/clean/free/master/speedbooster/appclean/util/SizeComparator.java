package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import java.util.Comparator;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;

/**
 * Orders by time, largest value first, whatever the class name says. An exception makes the pair
 * compare as equal.
 */
public class SizeComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo obj1, AppInfo obj2) {
        try {
            return Long.valueOf(obj2.time).compareTo(Long.valueOf(obj1.time));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
