package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import java.util.Comparator;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.model.JunkGroup;

/**
 * Largest size first. An exception makes the pair compare as equal.
 */
public class GroupSizeComparator implements Comparator<JunkGroup> {
    @Override
    public int compare(JunkGroup a, JunkGroup b) {
        try {
            return Double.valueOf(b.size).compareTo(a.size);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
