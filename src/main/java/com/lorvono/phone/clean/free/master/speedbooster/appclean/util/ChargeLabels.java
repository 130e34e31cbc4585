/*
 * Returns today's, yesterday's and the day before yesterday's dates as yyyy-MM-dd strings in the
 * default time zone, plus the current time as a fractional hour.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChargeLabels {

    public static String getYesterday() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so on March 1 this gives the last day of
        // February.
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    public static String getDayBeforeYesterday() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -2);
        return dateFormat.format(cal.getTime());
    }

    public static String getToday() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    public static float getHourOfDay() {
        Calendar cal = Calendar.getInstance();
        // Minutes become a fraction of an hour, so 14:30 gives 14 + 30 / 60 = 14.5; seconds are
        // ignored.
        return cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) / 60f;
    }
}
