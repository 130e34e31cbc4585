/*
 * Plain holder for one .apk file found on storage, filled once through the constructor.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.model;

import android.graphics.drawable.Drawable;

/**
 * An .apk file found on storage; filePath and apkPath both name the archive.
 */
public class ApkInfo {
    public Drawable icon;
    public String packageName;
    public CharSequence appName;
    public String filePath;
    public String apkPath;
    /**
     * Held as a long, so archives larger than 2 GB fit.
     */
    public long size;
    public String versionName;
    /**
     * The constructor does not set it, so every new instance starts false.
     */
    public boolean checked;

    public ApkInfo(Drawable icon, String packageName, CharSequence appName, String filePath, String apkPath, long size, String versionName) {
        this.icon = icon;
        this.packageName = packageName;
        this.appName = appName;
        this.filePath = filePath;
        this.apkPath = apkPath;
        this.size = size;
        this.versionName = versionName;
    }
}
