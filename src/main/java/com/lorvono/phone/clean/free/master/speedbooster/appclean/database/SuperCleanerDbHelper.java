/*
 * Stores the app's data in one SQLite file with five tables: a single row of typed settings,
 * ignored package names, named power-mode profiles, battery-history samples and schedule groups.
 * The constructor first lets SQLiteOpenHelper create or upgrade the file, then opens a second
 * read-write connection by path, and every public read and write method uses that connection.
 * Settings are read and written by column name through typed getters and setters that address the
 * row whose _id is 1, seeded by onCreate. Schedule times are packed into one text column by
 * saveSchedule and unpacked by parseScheduleDetails on read. Most data methods catch and print
 * their own exceptions, so a failed write is silent and a failed read returns a default; the
 * constructor and updateBatteryHistory let exceptions reach the caller.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleTime;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.model.AppPowerItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;

import java.util.ArrayList;

public class SuperCleanerDbHelper extends SQLiteOpenHelper {
    /**
     * The direct connection that every query, insert, update and delete below goes through. It is
     * assigned once in the constructor and closed only by closeDatabase, so any call after
     * closeDatabase runs on a closed connection.
     */
    private SQLiteDatabase database;

    /**
     * Schema version 2 is passed to the helper: a file stored at a lower version is handed to
     * onUpgrade on first open, which drops and recreates every table.
     */
    public SuperCleanerDbHelper(Context context) {
        super(context, "super_cleaner_v_1.db", null, 2);

        try {
            String databaseDir;
            // SDK_INT is an int widened to double for this comparison, so the first branch is
            // taken for every level from 5 upward; for example, level 21 gives 21.0 >= 4.2. Only
            // levels below that build the path from external storage.
            if (Build.VERSION.SDK_INT >= 4.2) {
                databaseDir = context.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = Environment.getExternalStorageDirectory().getPath() + context.getPackageName() + "/databases/";
            }

            // Opening through the helper first makes SQLiteOpenHelper run onCreate or onUpgrade,
            // so the file and its tables exist before the direct open below. That open passes no
            // create flag, so it needs the file to be present already. The helper keeps this
            // connection open alongside the direct one.
            getReadableDatabase();

            // This file name has to match the one passed to super above, or the two connections
            // would point at different files.
            String databasePath = databaseDir + "super_cleaner_v_1.db";

            // No OPEN_READONLY flag is passed, so this connection can write.
            // NO_LOCALIZED_COLLATORS skips setting up the locale collator, so queries on this
            // connection cannot use LOCALIZED collation.
            database = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        } catch (Exception ex) {
            // The failure is printed and then rethrown, so construction fails outright instead of
            // returning a helper whose database field is null.
            ex.printStackTrace();
            throw ex;
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each setting is its own column of one row. SQLite does not know the declared types
        // String and long, so it gives those columns NUMERIC affinity: text such as "true" stays
        // text, while numbers stay numbers. float gives REAL affinity and integer gives INTEGER
        // affinity. A new setting needs a column here and a seed value in
        // insertDefaultStaticValues. An existing install only gets the column after the version in
        // the constructor is raised, because onCreate does not run again on it.
        String sqlCreateStaticValueTable = "create table STATIC_VALUE_TABLE(" +
                "_id integer primary key autoincrement," +
                "COLUMN_TEMP_UNIT_CELSIUS String," +
                "COLUMN_SETTING_LANGUAGE_DEFAULT String," +
                "COLUMN_SETTING_LANGUAGE String," +
                "COLUMN_AUTO_KILL_WHEN_SCREEN_OFF String," +
                "COLUMN_ENABLE_SMART_CHARGE String," +
                "COLUMN_ENABLE_SUPER_FAST_CHARGE String," +
                "COLUMN_ENABLE_SUPER_FAST_CHARGE_DO_NOT_ASK_AGAIN String," +
                "COLUMN_REQUEST_OVERLAY_DO_NOT_ASK_AGAIN String," +
                "COLUMN_IS_SHOWED_NEW_FEATURE String," +
                "COLUMN_SMART_CHARGE_NOTIFY_SHOW String," +
                "COLUMN_FAST_CHARGE_SETTING_WIFI String," +
                "COLUMN_FAST_CHARGE_SETTING_BRIGHTNESS integer," +
                "COLUMN_FAST_CHARGE_SETTING_BLUETOOTH String," +
                "COLUMN_FAST_CHARGE_SETTING_SYNC String," +
                "COLUMN_BATTERY_SMART_CHARGE_LAUNCHED String," +
                "COLUMN_POWER_MODE_DO_NOT_SHOW_AGAIN String," +
                "COLUMN_ENABLE_BATTERY_SAVER String," +
                "COLUMN_ENABLE_ADAPTIVE_POWER String," +
                "COLUMN_BATTERY_SAVER_LEVEL integer," +
                "COLUMN_BATTERY_SAVER_MODE_WILL_RUN integer," +
                "COLUMN_BATTERY_SAVER_LAUNCHED String," +
                "COLUMN_ENABLE_NOTIFY_TOOLBAR String," +
                "COLUMN_NOTIFICATION_TYPE String," +
                "COLUMN_NOTIFICATION_ICON_TYPE String," +
                "COLUMN_NOTIFICATION_THEME_TYPE String," +
                "COLUMN_BATTERY_FULL_REMIND String," +
                "COLUMN_BATTERY_FULL_NOTIFY_SHOW String," +
                "COLUMN_BATTERY_SAVER_NOTIFY_SHOW String," +
                "COLUMN_SCHEDULE_LIST String," +
                "COLUMN_MEMORY_HIGH_NOTIFY_SHOW String," +
                "COLUMN_CPU_HIGH_NOTIFY_SHOW String," +
                "COLUMN_IS_RATED String," +
                "COLUMN_ANTI_THEFT_ENABLE String," +
                "COLUMN_ANTI_THEFT_PASS String," +
                "COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING String," +
                "COLUMN_ANTI_THEFT_ALERTS_RUNNING String," +
                "COLUMN_ANTI_THEFT_ALWAYS String," +
                "COLUMN_ANTI_THEFT_FINGERPRINT_UNLOCK String," +
                "COLUMN_ANTI_THEFT_SETTING_TIME_OUT integer," +
                "COLUMN_ANTI_THEFT_CURRENT_TIME_OUT integer," +
                "COLUMN_ANTI_THEFT_SETTING_VOLUME integer," +
                "COLUMN_ANTI_THEFT_SETTING_VIBRATE String," +
                "COLUMN_ANTI_THEFT_SETTING_FLASH String," +
                "COLUMN_TIME_OPTIMIZE integer," +
                "COLUMN_TIME_MEMORY_BOOST integer," +
                "COLUMN_TIME_COOL_DOWN integer," +
                "COLUMN_TIME_CLEAN_JUNK integer," +
                "COLUMN_TIME_BATTERY_OPTIMIZE integer," +
                "COLUMN_JUNK_FOUND_NOTIFY float," +
                "BATTERY_HISTORY_FIRST_TIME String," +
                "BATTERY_HISTORY_LAST_UPDATE_TIME float," +
                "KEY_ENABLE_CHARGING_HISTORY String," +
                "KEY_IS_REALLY_FULL String," +
                "KEY_IS_CHARGING String," +
                "KEY_HISTORY_NORMAL_COUNT integer," +
                "KEY_HISTORY_HEALTHY_COUNT integer," +
                "KEY_HISTORY_OVER_COUNT integer," +
                "KEY_HISTORY_LAST_CHARGING_TIME long," +
                "KEY_HISTORY_LAST_CHARGING_STATUS integer," +
                "KEY_HISTORY_LAST_CHARGING_MODE String," +
                "KEY_HISTORY_CURRENT_CHARGING_MODE String," +
                "KEY_HISTORY_TIME_START float," +
                "KEY_HISTORY_LEVEL_START_CHARGE integer," +
                "KEY_HISTORY_LEVEL_END_CHARGE integer," +
                "KEY_HISTORY_TIME_REALLY_FULL long," +
                "KEY_HISTORY_DURATION long," +
                "KEY_HISTORY_DURATION_FULL_CHARGE long," +
                "KEY_HISTORY_TIME_OVERCHARGED float," +

                //app lock setting
                "KEY_APP_LOCKER_SERVICE String," +
                "KEY_ANSWER String," +
                "KEY_PASSWORD String," +
                "KEY_QUESTION String," +
                "KEY_RE_LOCK_POLICY String," +
                "KEY_USE_FINGERPRINT_UNLOCK String," +
                "KEY_RE_LOCK_TIMEOUT float," +
                "KEY_VIBRATE String," +
                "KEY_ANTI_PEEPING String," +

                //power mode
                "KEY_IS_BATTERY_SAVER_MODE String," +
                "KEY_POWER_MODE_NOTIFICATION String," +
                "KEY_POWER_MODE_ID integer," +
                "KEY_SCHEDULE_TIME_H integer," +
                "KEY_SCHEDULE_TIME_M integer," +
                "KEY_DARK_MODE integer," +

                "NEW_VALUE_00" + " String," +
                "NEW_VALUE_01" + " String," +
                "NEW_VALUE_02" + " String," +
                "NEW_VALUE_03" + " String," +
                "NEW_VALUE_04" + " String," +
                "NEW_VALUE_05" + " String," +
                "NEW_VALUE_06" + " String," +
                "NEW_VALUE_07" + " String," +
                "NEW_VALUE_08" + " String," +
                "NEW_VALUE_09" + " String," +
                "NEW_VALUE_10" + " String," +
                "NEW_VALUE_11" + " String," +

                "NEW_VALUE_12" + " integer," +
                "NEW_VALUE_13" + " integer," +
                "NEW_VALUE_14" + " integer," +
                "NEW_VALUE_15" + " integer," +

                "NEW_VALUE_16" + " long," +
                "NEW_VALUE_17" + " long," +
                "NEW_VALUE_18" + " long," +
                "NEW_VALUE_19" + " long," +

                "NEW_VALUE_20" + " float," +
                "NEW_VALUE_21" + " float," +
                "NEW_VALUE_22" + " float," +
                "NEW_VALUE_23" + " float" +
                ")";

        // APP_PKG has no unique constraint, so the same package name can be stored in several
        // rows.
        String sqlCreateIgnoreAppTable = "create table IGNORE_APP_TABLE(_id integer primary key autoincrement,APP_PKG String)";

        // COLUMN_NAME is unique and not null, so no two profiles can share a name, and this
        // applies to the four seeded ones too. The space before COLUMN_BRIGHTNESS makes no
        // difference to SQL.
        String sqlCreateSaveModeTable = "create table SAVE_MODE_TABLE"
                + "(_id integer primary key autoincrement,"
                + "COLUMN_NAME text not null unique,"
                + "COLUMN_WIFI String,"
                + "COLUMN_MOBILE_DATA String,"
                + "COLUMN_BLUETOOTH String,"
                + "COLUMN_SYNC String,"
                + " COLUMN_BRIGHTNESS integer,"
                + "COLUMN_SCREEN_TIMEOUT integer,"
                + "COLUMN_HAPTIC_FEEDBACK String,"
                + "COLUMN_SOUND integer"
                + ")";

        // One row per sample. COLUMN_BATTERY_DAY groups rows for getBatteryHistory and
        // deleteBatteryHistoryByDay, and COLUMN_BATTERY_HISTORY_TAG is the value that
        // updateBatteryHistory matches on. The time column has REAL affinity, so fractional hours
        // such as 13.5 are kept.
        String sqlCreateBatteryHistory = "create table BATTERY_HISTORY_TABLE"
                + "(_id integer primary key autoincrement,"
                + "COLUMN_BATTERY_DAY integer,"
                + "COLUMN_BATTERY_HISTORY_TIME float,"
                + "COLUMN_BATTERY_HISTORY_PERCENT integer,"
                + "COLUMN_BATTERY_HISTORY_TAG integer"
                + ")";

        // COLUMN_SCHEDULE_DETAILS holds the packed "id_hour_minute@" text written by saveSchedule,
        // and COLUMN_SCHEDULE_ENABLE holds "true" or "false".
        String sqlCreateScheduleTable = "create table SCHEDULE_MODE_TABLE"
                + "(_id integer primary key autoincrement,"
                + "COLUMN_SCHEDULE_NAME String,"
                + "COLUMN_SCHEDULE_DETAILS String,"
                + "COLUMN_SCHEDULE_ENABLE String"
                + ")";

        // Tables are created before any seed insert, because each insert needs its table to exist
        // already.
        db.execSQL(sqlCreateSaveModeTable);
        db.execSQL(sqlCreateStaticValueTable);
        db.execSQL(sqlCreateIgnoreAppTable);
        db.execSQL(sqlCreateBatteryHistory);
        db.execSQL(sqlCreateScheduleTable);

        // The settings row goes into an empty table, so it gets _id 1, the id that every
        // updateStaticValue method targets. The four profiles follow in this order, so on a fresh
        // database High performance is _id 1 and Maximum power saving is _id 4.
        insertDefaultStaticValues(db);
        insertHighPerformanceMode(db);
        insertOptimizedMode(db);
        insertMediumPowerSavingMode(db);
        insertMaximumPowerSavingMode(db);
    }
    //default static value

    private void insertDefaultStaticValues(SQLiteDatabase db) {
        // Every column in the create statement gets a value here, so no getter reads NULL from a
        // freshly seeded row. A column that is added to the table but not here would start as
        // NULL.
        ContentValues values = new ContentValues();

        values.put("COLUMN_REQUEST_OVERLAY_DO_NOT_ASK_AGAIN", "false");
        values.put("COLUMN_IS_SHOWED_NEW_FEATURE", "false");
        values.put("COLUMN_ENABLE_SMART_CHARGE", "true");
        values.put("COLUMN_ENABLE_SUPER_FAST_CHARGE", "false");
        values.put("COLUMN_ENABLE_SUPER_FAST_CHARGE_DO_NOT_ASK_AGAIN", "false");
        values.put("COLUMN_BATTERY_SMART_CHARGE_LAUNCHED", "false");
        values.put("COLUMN_FAST_CHARGE_SETTING_WIFI", "true");
        values.put("COLUMN_FAST_CHARGE_SETTING_BRIGHTNESS", 20);
        values.put("COLUMN_FAST_CHARGE_SETTING_BLUETOOTH", "false");
        values.put("COLUMN_FAST_CHARGE_SETTING_SYNC", "false");
        values.put("COLUMN_POWER_MODE_DO_NOT_SHOW_AGAIN", "false");
        values.put("COLUMN_ENABLE_BATTERY_SAVER", "false");
        values.put("COLUMN_ENABLE_ADAPTIVE_POWER", "false");
        values.put("COLUMN_BATTERY_SAVER_LAUNCHED", "false");
        values.put("COLUMN_BATTERY_SAVER_LEVEL", 30);
        values.put("COLUMN_BATTERY_SAVER_MODE_WILL_RUN", 2);
        values.put("COLUMN_BATTERY_FULL_NOTIFY_SHOW", "false");
        values.put("COLUMN_BATTERY_SAVER_NOTIFY_SHOW", "false");
        values.put("COLUMN_SMART_CHARGE_NOTIFY_SHOW", "false");
        values.put("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF", "true");
        values.put("COLUMN_ENABLE_NOTIFY_TOOLBAR", "true");
        values.put("COLUMN_MEMORY_HIGH_NOTIFY_SHOW", "false");
        values.put("COLUMN_CPU_HIGH_NOTIFY_SHOW", "false");
        // Unlike the other flags, this one is put as a Java boolean rather than text. Android
        // binds it as the number 0, so getStaticBoolean reads the text "0" and returns false. Once
        // updateStaticValueBoolean has run, the column holds "true" or "false".
        values.put("COLUMN_TEMP_UNIT_CELSIUS", false);
        // These three columns have NUMERIC affinity, so a float with no fractional part is stored
        // as an integer: 1.0f becomes 1 and 0f becomes 0. getStaticInt then reads 1 and 0.
        values.put("COLUMN_NOTIFICATION_TYPE", 1.0f);
        values.put("COLUMN_NOTIFICATION_ICON_TYPE", 0f);
        values.put("COLUMN_NOTIFICATION_THEME_TYPE", 0f);
        values.put("COLUMN_BATTERY_FULL_REMIND", "false");
        values.put("COLUMN_ANTI_THEFT_ENABLE", "false");
        values.put("COLUMN_ANTI_THEFT_PASS", "pass_1234");
        values.put("COLUMN_ANTI_THEFT_ALWAYS", "false");
        values.put("COLUMN_ANTI_THEFT_FINGERPRINT_UNLOCK", "false");
        values.put("COLUMN_ANTI_THEFT_SETTING_TIME_OUT", 8);
        values.put("COLUMN_ANTI_THEFT_SETTING_VOLUME", 80);
        values.put("COLUMN_ANTI_THEFT_SETTING_VIBRATE", "true");
        values.put("COLUMN_ANTI_THEFT_SETTING_FLASH", "true");
        values.put("COLUMN_ANTI_THEFT_ALERTS_RUNNING", "false");
        values.put("COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING", "false");
        values.put("COLUMN_ANTI_THEFT_CURRENT_TIME_OUT", 0);
        values.put("COLUMN_IS_RATED", "false");
        values.put("COLUMN_TIME_OPTIMIZE", 0);
        values.put("COLUMN_TIME_MEMORY_BOOST", 0);
        values.put("COLUMN_TIME_COOL_DOWN", 0);
        values.put("COLUMN_SETTING_LANGUAGE", "N/A");
        values.put("COLUMN_SETTING_LANGUAGE_DEFAULT", "N/A");
        values.put("COLUMN_SCHEDULE_LIST", "false_00_00_08_00_2_1@");

        values.put("BATTERY_HISTORY_FIRST_TIME", "true");
        // This column is declared float (REAL affinity), so 0f is stored as 0.0 and getStaticFloat
        // reads it back directly.
        values.put("BATTERY_HISTORY_LAST_UPDATE_TIME", 0f);
        values.put("COLUMN_JUNK_FOUND_NOTIFY", 0f);
        values.put("COLUMN_TIME_CLEAN_JUNK", 0);
        values.put("COLUMN_TIME_BATTERY_OPTIMIZE", 0);

        values.put("KEY_ENABLE_CHARGING_HISTORY", "true");
        values.put("KEY_IS_REALLY_FULL", "false");
        values.put("KEY_IS_CHARGING", "false");
        values.put("KEY_HISTORY_NORMAL_COUNT", 0);
        values.put("KEY_HISTORY_HEALTHY_COUNT", 0);
        values.put("KEY_HISTORY_OVER_COUNT", 0);
        values.put("KEY_HISTORY_LAST_CHARGING_TIME", 0);
        values.put("KEY_HISTORY_LAST_CHARGING_STATUS", 3);
        values.put("KEY_HISTORY_LAST_CHARGING_MODE", "N/A");
        values.put("KEY_HISTORY_CURRENT_CHARGING_MODE", "N/A");
        // This float column is seeded with an int 0; REAL affinity turns it into 0.0, so
        // getStaticFloat returns 0.0 instead of its failure value of -1.
        values.put("KEY_HISTORY_TIME_START", 0);
        // This seeds -1, while the fields around it seed 0. getStaticInt also returns -1 when a
        // read fails, so on this column both cases give the same number.
        values.put("KEY_HISTORY_LEVEL_START_CHARGE", -1);
        values.put("KEY_HISTORY_LEVEL_END_CHARGE", 0);
        values.put("KEY_HISTORY_TIME_REALLY_FULL", 0);
        values.put("KEY_HISTORY_DURATION", 0);
        values.put("KEY_HISTORY_DURATION_FULL_CHARGE", 0);
        values.put("KEY_HISTORY_TIME_OVERCHARGED", 0);

        //app lock setting
        values.put("KEY_APP_LOCKER_SERVICE", "false");
        values.put("KEY_ANSWER", "");
        values.put("KEY_PASSWORD", "");
        values.put("KEY_QUESTION", "");
        values.put("KEY_RE_LOCK_POLICY", "false");
        values.put("KEY_USE_FINGERPRINT_UNLOCK", "true");
        values.put("KEY_RE_LOCK_TIMEOUT", 3);
        values.put("KEY_VIBRATE", "false");
        values.put("KEY_ANTI_PEEPING", "false");
        //power mode info
        values.put("KEY_IS_BATTERY_SAVER_MODE", "false");
        values.put("KEY_POWER_MODE_NOTIFICATION", "false");
        values.put("KEY_POWER_MODE_ID", 0);
        //power mode schedule
        values.put("KEY_SCHEDULE_TIME_H", 0);
        values.put("KEY_SCHEDULE_TIME_M", 0);
        //dark mode
        values.put("KEY_DARK_MODE", 1);

        // The twelve text columns are seeded so that getStaticBoolean reads 00 to 05 as true and
        // 06 to 11 as false. The numeric columns 12 to 23 start at 0, so the int, long and float
        // getters return 0 for them rather than their failure value of -1.
        values.put("NEW_VALUE_00", "true");
        values.put("NEW_VALUE_01", "true");
        values.put("NEW_VALUE_02", "true");
        values.put("NEW_VALUE_03", "true");
        values.put("NEW_VALUE_04", "true");
        values.put("NEW_VALUE_05", "true");
        values.put("NEW_VALUE_06", "false");
        values.put("NEW_VALUE_07", "false");
        values.put("NEW_VALUE_08", "false");
        values.put("NEW_VALUE_09", "false");
        values.put("NEW_VALUE_10", "false");
        values.put("NEW_VALUE_11", "false");

        values.put("NEW_VALUE_12", 0);
        values.put("NEW_VALUE_13", 0);
        values.put("NEW_VALUE_14", 0);
        values.put("NEW_VALUE_15", 0);

        values.put("NEW_VALUE_16", 0);
        values.put("NEW_VALUE_17", 0);
        values.put("NEW_VALUE_18", 0);
        values.put("NEW_VALUE_19", 0);

        values.put("NEW_VALUE_20", 0);
        values.put("NEW_VALUE_21", 0);
        values.put("NEW_VALUE_22", 0);
        values.put("NEW_VALUE_23", 0);

        // If this insert fails, insert returns -1 without throwing, and the table stays empty.
        // After that, every updateStaticValue call matches no row and every getter returns its
        // default.
        db.insert("STATIC_VALUE_TABLE", null, values);
    }


    //default save mode
    private void insertHighPerformanceMode(SQLiteDatabase db) {
        // Each seed method builds one complete profile: switches are stored as the text "true" or
        // "false", and brightness, screen timeout and sound are stored as plain integers.
        ContentValues values = new ContentValues();
        // Because of the unique constraint, the four seeded names must stay distinct. If two
        // clashed, the second insert would return -1 and that profile would be missing without any
        // error.
        values.put("COLUMN_NAME", "High performance");
        values.put("COLUMN_WIFI", "true");
        values.put("COLUMN_MOBILE_DATA", "true");
        values.put("COLUMN_BLUETOOTH", "true");
        values.put("COLUMN_SYNC", "true");
        values.put("COLUMN_BRIGHTNESS", 80);
        values.put("COLUMN_SCREEN_TIMEOUT", 60);
        values.put("COLUMN_HAPTIC_FEEDBACK", "true");
        values.put("COLUMN_SOUND", 2);
        db.insert("SAVE_MODE_TABLE", null, values);
    }

    private void insertOptimizedMode(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("COLUMN_NAME", "Optimized");
        values.put("COLUMN_WIFI", "true");
        values.put("COLUMN_MOBILE_DATA", "false");
        values.put("COLUMN_BLUETOOTH", "false");
        values.put("COLUMN_SYNC", "true");
        values.put("COLUMN_BRIGHTNESS", 50);
        values.put("COLUMN_SCREEN_TIMEOUT", 60);
        values.put("COLUMN_HAPTIC_FEEDBACK", "false");
        values.put("COLUMN_SOUND", 2);
        db.insert("SAVE_MODE_TABLE", null, values);
    }

    private void insertMediumPowerSavingMode(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("COLUMN_NAME", "Medium power saving");
        values.put("COLUMN_WIFI", "true");
        values.put("COLUMN_MOBILE_DATA", "false");
        values.put("COLUMN_BLUETOOTH", "false");
        values.put("COLUMN_SYNC", "false");
        values.put("COLUMN_BRIGHTNESS", 20);
        values.put("COLUMN_SCREEN_TIMEOUT", 30);
        values.put("COLUMN_HAPTIC_FEEDBACK", "false");
        values.put("COLUMN_SOUND", 1);
        db.insert("SAVE_MODE_TABLE", null, values);
    }

    private void insertMaximumPowerSavingMode(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("COLUMN_NAME", "Maximum power saving");
        values.put("COLUMN_WIFI", "false");
        values.put("COLUMN_MOBILE_DATA", "false");
        values.put("COLUMN_BLUETOOTH", "false");
        values.put("COLUMN_SYNC", "false");
        values.put("COLUMN_BRIGHTNESS", 0);
        values.put("COLUMN_SCREEN_TIMEOUT", 15);
        values.put("COLUMN_HAPTIC_FEEDBACK", "false");
        values.put("COLUMN_SOUND", 0);
        db.insert("SAVE_MODE_TABLE", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Log.w only records the message; the drops below are what remove the data.
        Log.w(SuperCleanerDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // SQLite table names are not case-sensitive, so save_mode_table matches SAVE_MODE_TABLE.
        // IF EXISTS stops the drop from failing when a table is missing from the older schema.
        db.execSQL("DROP TABLE IF EXISTS save_mode_table");
        db.execSQL("DROP TABLE IF EXISTS STATIC_VALUE_TABLE");
        db.execSQL("DROP TABLE IF EXISTS IGNORE_APP_TABLE");
        db.execSQL("DROP TABLE IF EXISTS BATTERY_HISTORY_TABLE");
        db.execSQL("DROP TABLE IF EXISTS SCHEDULE_MODE_TABLE");
        // Recreating through onCreate brings back the default settings row and the four default
        // profiles. Ignored apps, battery history, schedules and user-made profiles are not
        // restored.
        onCreate(db);
    }

    /**
     * With isUpdate true, the row whose _id equals _id is overwritten, and an id with no row
     * changes nothing. With isUpdate false, _id is ignored and the new row gets the next
     * autoincrement id.
     */
    public void saveSaveModeProfile(PowerModeItem powerModeItem, boolean isUpdate, int _id) {
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_NAME", powerModeItem.name);
            // Appending "" stores each switch as the text "true" or "false", which is the form
            // getSaveMode and getSaveModes read back with Boolean.parseBoolean.
            values.put("COLUMN_WIFI", powerModeItem.wifi + "");
            values.put("COLUMN_MOBILE_DATA", powerModeItem.mobileData + "");
            values.put("COLUMN_BLUETOOTH", powerModeItem.bluetooth + "");
            values.put("COLUMN_SYNC", powerModeItem.sync + "");
            values.put("COLUMN_BRIGHTNESS", powerModeItem.brightness);
            values.put("COLUMN_SCREEN_TIMEOUT", powerModeItem.screenTimeout);
            values.put("COLUMN_HAPTIC_FEEDBACK", powerModeItem.hapticFeedback + "");
            values.put("COLUMN_SOUND", powerModeItem.sound);

            // A name already used by another profile breaks the unique constraint. On update this
            // throws and the catch below prints it; on insert it makes insert return -1. In both
            // cases nothing is saved and the caller gets no signal.
            if (isUpdate) {
                database.update("SAVE_MODE_TABLE", values, "_id=?", new String[]{_id + ""});
            } else {
                database.insert("SAVE_MODE_TABLE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time is written as "id_hour_minute@". For example, id 3 at 7:05 becomes "3_7_5@". Times
     * with a negative id are left out. A group with no kept times is stored as "", which
     * parseScheduleDetails reads back as an empty list.
     */
    public void saveSchedule(ScheduleGroup scheduleGroup, boolean isUpdate, int _id) {
        StringBuilder stringBuilder = new StringBuilder();
        for (ScheduleTime scheduleTime : scheduleGroup.times) {
            if (scheduleTime.id >= 0) {
                stringBuilder.append(scheduleTime.id)
                        .append("_")
                        .append(scheduleTime.hour)
                        .append("_")
                        .append(scheduleTime.minute)
                        .append("@");
            }
        }
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_SCHEDULE_NAME", scheduleGroup.name);
            // The "@" after the last entry does no harm on read: split drops trailing empty
            // pieces, and parseScheduleDetails skips any other empty ones.
            values.put("COLUMN_SCHEDULE_DETAILS", stringBuilder.toString());
            // The flag is stored as "true" or "false" text and read back with
            // Boolean.parseBoolean, which returns false for anything other than "true" in any
            // letter case.
            values.put("COLUMN_SCHEDULE_ENABLE", scheduleGroup.checked + "");

            // isUpdate works as in saveSaveModeProfile. This table has no unique column, so two
            // groups can share a name and an insert does not fail on that.
            if (isUpdate) {
                database.update("SCHEDULE_MODE_TABLE", values, "_id=?", new String[]{_id + ""});
            } else {
                database.insert("SCHEDULE_MODE_TABLE", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeded profiles can be deleted too. Because _id is AUTOINCREMENT, a deleted id is not handed
     * out again, so later profiles never take over an old id.
     */
    public void deleteSaveMode(int _id) {
        try {
            database.delete("SAVE_MODE_TABLE", "_id=?", new String[]{_id + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting an id that has no row removes nothing and raises no error.
     */
    public void deleteSchedule(int _id) {
        try {
            database.delete("SCHEDULE_MODE_TABLE", "_id=?", new String[]{_id + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * index is stored as the day, hour as the time and chargeState as the tag, and
     * getBatteryHistory maps them back the same way. Nothing checks for an existing row, so
     * repeated calls with the same item add duplicate rows.
     */
    public void insertBatteryHistory(AppPowerItem powerItem) {
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_BATTERY_DAY", powerItem.index);
            values.put("COLUMN_BATTERY_HISTORY_TIME", powerItem.hour);
            values.put("COLUMN_BATTERY_HISTORY_PERCENT", powerItem.percent);
            values.put("COLUMN_BATTERY_HISTORY_TAG", powerItem.chargeState);

            database.insert("BATTERY_HISTORY_TABLE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites time and percent in every row whose tag equals BatteryInfo.currentHistoryTag,
     * whatever its day; day and tag stay as they are. If no row has that tag, nothing changes and
     * no row is inserted. There is no try/catch here, so a database error reaches the caller.
     */
    public void updateBatteryHistory(AppPowerItem powerItem) {
        ContentValues values = new ContentValues();
        values.put("COLUMN_BATTERY_HISTORY_TIME", powerItem.hour);
        values.put("COLUMN_BATTERY_HISTORY_PERCENT", powerItem.percent);

        database.update("BATTERY_HISTORY_TABLE", values, "COLUMN_BATTERY_HISTORY_TAG=?",
                new String[]{BatteryInfo.currentHistoryTag + ""});
    }

    /**
     * The day is passed as a text argument, but the column's INTEGER affinity compares it as a
     * number, so day 3 matches rows stored as 3. Every row for that day is removed in one call.
     */
    public void deleteBatteryHistoryByDay(int day) {
        try {
            database.delete("BATTERY_HISTORY_TABLE", "COLUMN_BATTERY_DAY=?",
                    new String[]{day + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no duplicate check: adding the same package twice stores two rows, and
     * getIgnoredApps then lists it twice.
     */
    public void addIgnoredApp(String packageName) {
        try {
            ContentValues values = new ContentValues();
            values.put("APP_PKG", packageName);
            database.insert("IGNORE_APP_TABLE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with that name, so one call undoes any number of adds. A null packageName
     * fails when it is bound as an argument, and the catch only prints that error.
     */
    public void deleteIgnoreApp(String packageName) {
        try {
            database.delete("IGNORE_APP_TABLE", "APP_PKG=?",
                    new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update static Value of bool type
     */
    public void updateStaticValueBoolean(String key, boolean value) {
        // key is used directly as a column name. A key that is not a column makes update throw,
        // which is caught and printed, so nothing is written. The value is stored as "true" or
        // "false" text, the only form getStaticBoolean reads as true.
        try {
            ContentValues values = new ContentValues();
            values.put(key, value + "");
            // The seeded settings row always has _id 1. If that row is missing, update matches
            // nothing and nothing is saved, without any error.
            database.update("STATIC_VALUE_TABLE", values, "_id=?", new String[]{1 + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update static Value of integer type
     */
    public void updateStaticValueInt(String key, int value) {
        try {
            ContentValues values = new ContentValues();
            // The value is stored as a number. getStaticBoolean on the same key would read text
            // such as "1" and return false, so a key should be read back with the getter of its
            // matching type.
            values.put(key, value);
            database.update("STATIC_VALUE_TABLE", values, "_id=?", new String[]{1 + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update static Value of string type
     */
    public void updateStaticValueString(String key, String value) {
        try {
            ContentValues values = new ContentValues();
            // A null value stores NULL. getStaticString then returns null, and getStaticBoolean
            // returns false through its catch.
            values.put(key, value);
            database.update("STATIC_VALUE_TABLE", values, "_id=?", new String[]{1 + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update static Value of long type
     */
    public void updateStaticValueLong(String key, long value) {
        try {
            ContentValues values = new ContentValues();
            // A long is stored as a 64-bit integer, so values such as a millisecond timestamp do
            // not overflow, in any column affinity.
            values.put(key, value);
            database.update("STATIC_VALUE_TABLE", values, "_id=?", new String[]{1 + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update static Value of float type
     */
    public void updateStaticValueFloat(String key, float value) {
        try {
            ContentValues values = new ContentValues();
            // In an integer-typed or NUMERIC column, a float with no fraction is stored as an
            // integer, so 3.0f becomes 3. getStaticFloat still reads it back as 3.0.
            values.put(key, value);
            database.update("STATIC_VALUE_TABLE", values, "_id=?", new String[]{1 + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get Static Value of type boolean
     */
    public boolean getStaticBoolean(String key) {
        // Reads every row of the table and keeps the value from the last one; with the single
        // seeded row, that is row 1. An empty table leaves result at "false". A NULL value makes
        // equals throw, and the catch turns that into false. Only the exact text "true" gives
        // true, so "TRUE" or a stored 1 gives false.
        Cursor cursor = null;
        try {
            String result = "false";
            cursor = database.query("STATIC_VALUE_TABLE", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex(key));
                }
            }
            return result.equals("true");
        } catch (Exception ex) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * get Static Value of type int
     */
    public int getStaticInt(String key) {
        // Starts at -1, so an empty table returns -1. When the query or read throws, for example
        // for a key that is not a column, the catch also returns -1. A stored -1 therefore looks
        // the same as a failure.
        Cursor cursor = null;
        try {
            int result = -1;
            cursor = database.query("STATIC_VALUE_TABLE", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex(key));
                }
            }
            return result;
        } catch (Exception ex) {
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * get Static Value of type String
     */
    public String getStaticString(String key) {
        // Returns null when the table is empty, when the column holds NULL, or when the read
        // throws, so callers must handle null.
        Cursor cursor = null;
        try {
            String result = null;
            cursor = database.query("STATIC_VALUE_TABLE", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex(key));
                }
            }
            return result;
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * get Static Value of type long
     */
    public long getStaticLong(String key) {
        // Same pattern as getStaticInt, but with -1L as the default for both the empty-table case
        // and the failure case.
        Cursor cursor = null;
        try {
            long result = -1L;
            cursor = database.query("STATIC_VALUE_TABLE", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = cursor.getLong(cursor.getColumnIndex(key));
                }
            }
            return result;
        } catch (Exception ex) {
            return -1L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * get Static Value of type float
     */
    public float getStaticFloat(String key) {
        // Same pattern with -1f as the default. Integer values in the column, such as the 0 seeded
        // into KEY_HISTORY_TIME_OVERCHARGED, are read back as floats, here 0.0.
        Cursor cursor = null;
        try {
            float result = -1f;
            cursor = database.query("STATIC_VALUE_TABLE", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = cursor.getFloat(cursor.getColumnIndex(key));
                }
            }
            return result;
        } catch (Exception ex) {
            return -1f;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //get ignore apps
    public ArrayList<String> getIgnoredApps() {
        // An empty table returns an empty list. null is returned only when an exception occurs,
        // and the empty catch means that failure is not printed either.
        Cursor cursor = null;
        try {
            ArrayList<String> dataPackages = new ArrayList<String>();
            // There is no ORDER BY, so the query states no order for the packages.
            cursor = database.query("IGNORE_APP_TABLE", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    dataPackages.add(cursor.getString(cursor.getColumnIndex("APP_PKG")));
                }
            }
            return dataPackages;
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public ArrayList<AppPowerItem> getBatteryHistory(int day) {
        // Never returns null. With no rows for that day the list is empty, and on an exception the
        // list holds the items read before the failure. The query has no ORDER BY, so it states no
        // order for the samples.
        ArrayList<AppPowerItem> appPowerItems = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("BATTERY_HISTORY_TABLE", null,
                    "COLUMN_BATTERY_DAY=?", new String[]{day + ""}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AppPowerItem historyItem = new AppPowerItem();
                    historyItem.index = cursor.getInt(cursor.getColumnIndex("COLUMN_BATTERY_DAY"));
                    historyItem.hour = cursor.getFloat(cursor.getColumnIndex("COLUMN_BATTERY_HISTORY_TIME"));
                    historyItem.percent = cursor.getInt(cursor.getColumnIndex("COLUMN_BATTERY_HISTORY_PERCENT"));
                    historyItem.chargeState = cursor.getInt(cursor.getColumnIndex("COLUMN_BATTERY_HISTORY_TAG"));

                    appPowerItems.add(historyItem);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appPowerItems;
    }

    public PowerModeItem getSaveMode(int _id) {
        // If no row has this id, the item is returned exactly as its constructor left it, with no
        // fields set here.
        PowerModeItem saveMode = new PowerModeItem();
        Cursor cursor = null;
        try {
            cursor = database.query("SAVE_MODE_TABLE", null, "_id=?", new String[]{_id + ""}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                // A new cursor sits before the first row, so moveToFirst is needed before reading.
                // _id is the primary key, so at most one row matches.
                cursor.moveToFirst();
                saveMode.id = cursor.getInt(cursor.getColumnIndex("_id"));
                saveMode.name = cursor.getString(cursor.getColumnIndex("COLUMN_NAME"));
                // Boolean.parseBoolean returns true only for "true" in any letter case, and false
                // for NULL or any other text.
                saveMode.wifi = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_WIFI")));
                saveMode.mobileData = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_MOBILE_DATA")));
                saveMode.bluetooth = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_BLUETOOTH")));
                saveMode.sync = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_SYNC")));
                saveMode.brightness = cursor.getInt(cursor.getColumnIndex("COLUMN_BRIGHTNESS"));
                saveMode.screenTimeout = cursor.getInt(cursor.getColumnIndex("COLUMN_SCREEN_TIMEOUT"));
                saveMode.hapticFeedback = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_HAPTIC_FEEDBACK")));
                saveMode.sound = cursor.getInt(cursor.getColumnIndex("COLUMN_SOUND"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return saveMode;
    }

    public ArrayList<PowerModeItem> getSaveModes() {
        // Returns every profile, seeded or user-made, as a new list. An exception part way through
        // returns the profiles built so far.
        ArrayList<PowerModeItem> saveModes = new ArrayList<PowerModeItem>();
        Cursor cursor = null;
        try {
            cursor = database.query("SAVE_MODE_TABLE", null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PowerModeItem saveMode = new PowerModeItem();

                    saveMode.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    saveMode.name = cursor.getString(cursor.getColumnIndex("COLUMN_NAME"));
                    saveMode.wifi = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_WIFI")));
                    saveMode.mobileData = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_MOBILE_DATA")));
                    saveMode.bluetooth = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_BLUETOOTH")));
                    saveMode.sync = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_SYNC")));
                    saveMode.brightness = cursor.getInt(cursor.getColumnIndex("COLUMN_BRIGHTNESS"));
                    saveMode.screenTimeout = cursor.getInt(cursor.getColumnIndex("COLUMN_SCREEN_TIMEOUT"));
                    saveMode.hapticFeedback = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_HAPTIC_FEEDBACK")));
                    saveMode.sound = cursor.getInt(cursor.getColumnIndex("COLUMN_SOUND"));

                    saveModes.add(saveMode);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return saveModes;
    }

    public ArrayList<ScheduleGroup> getSchedules() {
        // Each row's details text is parsed into times. A NULL or malformed details value throws
        // out of the loop, and the catch then returns only the groups read before that row.
        ArrayList<ScheduleGroup> scheduleGroups = new ArrayList<ScheduleGroup>();
        Cursor cursor = null;
        try {
            cursor = database.query("SCHEDULE_MODE_TABLE", null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ScheduleGroup scheduleGroup = new ScheduleGroup();

                    scheduleGroup.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    scheduleGroup.name = cursor.getString(cursor.getColumnIndex("COLUMN_SCHEDULE_NAME"));
                    String details = cursor.getString(cursor.getColumnIndex("COLUMN_SCHEDULE_DETAILS"));
                    scheduleGroup.times = parseScheduleDetails(details);
                    scheduleGroup.checked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_SCHEDULE_ENABLE")));

                    scheduleGroups.add(scheduleGroup);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return scheduleGroups;
    }

    public ScheduleGroup getSchedule(int _id) {
        // Like getSaveMode: an unknown id returns the group as its constructor left it, and a
        // malformed details text leaves it partly filled with the fields set before the failure.
        ScheduleGroup schedule = new ScheduleGroup();
        Cursor cursor = null;
        try {
            cursor = database.query("SCHEDULE_MODE_TABLE", null, "_id=?", new String[]{_id + ""}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                schedule.id = cursor.getInt(cursor.getColumnIndex("_id"));
                schedule.name = cursor.getString(cursor.getColumnIndex("COLUMN_SCHEDULE_NAME"));
                String details = cursor.getString(cursor.getColumnIndex("COLUMN_SCHEDULE_DETAILS"));
                schedule.times = parseScheduleDetails(details);
                schedule.checked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("COLUMN_SCHEDULE_ENABLE")));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return schedule;
    }

    // details are "id_hour_minute" entries separated by "@"
    private ArrayList<ScheduleTime> parseScheduleDetails(String details) {
        ArrayList<ScheduleTime> scheduleTimes = new ArrayList<>();
        String[] times = details.split("@");

        for (String s : times) {
            if (s.isEmpty()) continue;
            // Any fields after the third are ignored. Fewer than three fields, or non-numeric
            // text, throws, and the exception goes up to the calling getter's catch. A null
            // details value throws a NullPointerException at the split above.
            String[] timeValue = s.split("_");
            ScheduleTime scheduleTime = new ScheduleTime();
            scheduleTime.id = Integer.parseInt(timeValue[0]);
            scheduleTime.hour = Integer.parseInt(timeValue[1]);
            scheduleTime.minute = Integer.parseInt(timeValue[2]);

            scheduleTimes.add(scheduleTime);
        }

        return scheduleTimes;
    }

    /**
     * Closes only the direct connection. The helper's own connection, opened by
     * getReadableDatabase in the constructor, is closed only by SQLiteOpenHelper.close(). After
     * this call, most data methods catch and print the error from the closed connection;
     * updateBatteryHistory throws it to its caller.
     */
    public void closeDatabase() {
        if (database != null)
            database.close();
    }

}
