/*
 * Sorts apps largest first, because b is compared to a: sizes 5 and 9 give a positive result, so 9
 * comes first.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import java.util.Comparator;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;

public class AppSizeComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo a, AppInfo b) {
        try {
            return Long.valueOf(b.size).compareTo(Long.valueOf(a.size));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
