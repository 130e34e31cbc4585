/*
 * Holds one installed app's package name, display label, icon and locked flag for the app-lock
 * list. Instances sort with locked apps first and by package name within each group, while
 * equality is decided by app name alone.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.model;

import android.graphics.drawable.Drawable;

public class AppInfo implements Comparable<AppInfo>{

    private boolean locked;
    public String packageName;
    public Drawable icon;
    public String appName;

    public AppInfo(String packageName,String appName,boolean locked)
    {
        this.packageName = packageName;
        this.appName = appName;
        this.locked = locked;
    }

    @Override
    public int compareTo(AppInfo o) {

        // Example: a locked com.b sorts before an unlocked com.a; two locked or two unlocked apps
        // compare by package name, so com.a comes before com.b.
        if(locked && o.locked)
        {
            return packageName.compareTo(o.getPackageName());
        }else if(locked)
        {
            return -1;
        }else if(o.locked)
        {
            return 1;
        }

        return packageName.compareTo(o.getPackageName());
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean equals(Object other) {
        if(other instanceof AppInfo)
            return appName.equals(((AppInfo)other).getAppName());
        return false;
    }
}
