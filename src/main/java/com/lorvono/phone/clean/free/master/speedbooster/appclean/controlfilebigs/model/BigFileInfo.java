package com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Plain mutable holder; every field is public and starts as null, zero or false.
 */
public class BigFileInfo {
    public Uri uri;
    public String name;
    public float sizeMb;
    public Drawable icon;
    public String label;
    public String summary;
    public boolean checked;
    public String path;
    public long size;
    public String date;
    // Album art of an audio file, null when it has none.
    public Uri albumArtUri;
}
