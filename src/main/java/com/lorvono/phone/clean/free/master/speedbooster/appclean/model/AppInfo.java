package com.lorvono.phone.clean.free.master.speedbooster.appclean.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as junk clean, boost, cooler, battery optimize, the ignore list and the apps manager list it.
 */
public class AppInfo {
    public String packageName;
    public String appName;
    public String versionName;
    public String summary;
    public Drawable icon;
    public long size;
    public long cacheSize;
    public long dataSize;
    /**
     * Stored on its own; nothing here keeps it equal to the sum of size, cacheSize and dataSize.
     */
    public long totalSize;
    public String installDate;
    public boolean checked;
    public boolean removable;
    public boolean isIgnored;
    public boolean isLast;

    /**
     * Every field starts at null, 0 or false.
     */
    public AppInfo() {
    }
}
