/*
 * Holds static values shared across the whole process. These include file-extension lists by
 * category, numeric codes for file types, sort orders and charge-history rows, scan progress
 * counters, the last battery readings, and an accent color with its gradient drawable. Most fields
 * are public and non-final, so any class can change them and every reader sees the change.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import android.graphics.Color;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;

public class BatteryInfo {

    public static float density;

    /**
     * Read once when the class loads; System.getenv returns null if the variable is not set.
     */
    public static String secondaryStorage = System.getenv("SECONDARY_STORAGE");

    // File extensions by category
    public static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".heif", ".heic", ".svg", ".psd", ".raw", ".dng", ".ico", ".tiff"};
    public static final String[] VIDEO_EXTENSIONS = {".mp4", ".avi", ".3gp", ".3g2", ".flv", ".h264", ".m4v", ".mkv", ".mov", ".mp4", ".mpg", ".mpeg", ".wmv", ".vob"};
    public static final String[] AUDIO_EXTENSIONS = {".mp3", ".flac", ".ogg", ".oga", ".mogg", ".aif", ".cda", ".mid", ".midi", ".mpa", ".wav", ".wma", ".wpl"};
    public static final String[] DOCUMENT_EXTENSIONS = {".doc", ".docx", ".dot", ".docm", ".dotx", ".dotm", ".docb", ".pub", ".xlsx", ".xls", ".xlt", ".xltm", ".ppt", ".pptx", ".pps", ".pdf", ".txt", ".odt", ".rtf", ".text", ".wks", ".wps", ".wpd"};
    public static final String[] ARCHIVE_EXTENSIONS = {".apk", ".rar", ".7z", ".iso", ".tar", ".jar", ".xap", ".appx", ".egg", ".zip", ".bin"};

    /**
     * These are not final, and their values overlap with other code sets (TABLE_YESTERDAY and
     * TYPE_FIRST_CHARGE are also 1), so compare a code only within its own set.
     */
    public static int TYPE_ALL = 0;
    public static int TYPE_IMAGE = 1;
    public static int TYPE_VIDEO = 2;
    public static int TYPE_AUDIO = 3;

    public static int SORT_BY_NAME = 0;
    public static int SORT_BY_SIZE = 1;
    public static int SORT_BY_TIME = 2;

    /**
     * These start at zero and keep their values for the life of the process, since nothing here
     * resets them.
     */
    public static int scanCount = 0;
    public static int scanProgress = 0;
    public static int scanTotal = 0;
    public static float usedRatio = 0;
    public static double totalSize = 0;

    // Last BATTERY_CHANGED values: level in percent, temperature in degrees Celsius, capacity in mAh.
    public static int level;
    public static int plugged;
    public static int status;
    public static float temperature;
    public static double capacity;
    /**
     * Evaluated once at class load from the primary external storage directory.
     */
    public static String rootPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();

    // Charge history: the day of a row and the kind of point it is.
    public static final int TABLE_TODAY = 0;
    public static final int TABLE_YESTERDAY = 1;
    public static final int TABLE_BEFORE_YESTERDAY = 2;
    public static final int TYPE_INITIAL = 0;
    public static final int TYPE_FIRST_CHARGE = 1;
    public static final int TYPE_HOURLY = 2;
    public static final int TYPE_CURRENT = 3;
    /**
     * These are aliases: STATE_DASHED has TYPE_INITIAL's value 0, and STATE_ICON and
     * currentHistoryTag both have TYPE_CURRENT's value 3.
     */
    public static final int STATE_DASHED = TYPE_INITIAL;
    public static final int STATE_ICON = TYPE_CURRENT;
    public static final int currentHistoryTag = TYPE_CURRENT;

    public static boolean scanning = false;
    public static int accentColor = Color.parseColor("#0099ff");
    public static int accentGradient = R.drawable.gradient_cyan;
}
