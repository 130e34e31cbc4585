/*
 * Holds one group of junk paths, with a name, a total size and flags for selection, display and
 * cleaning state.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class JunkGroup {
    public String name;
    public ArrayList<String> paths;
    public double size;
    public boolean checked;
    public boolean deleted, cleaned, hideCleanButton;
    public boolean hasResidue;
    public String title;
    public Drawable icon;
    public boolean expanded;

    public JunkGroup() {
    }

    /**
     * The selected argument is stored as checked, and every other field keeps its default of false
     * or null.
     */
    public JunkGroup(String name, ArrayList<String> paths, double size, boolean selected) {
        this.name = name;
        this.paths = paths;
        this.size = size;
        this.checked = selected;
    }
}
