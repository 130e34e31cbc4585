/*
 * Plain data holder for one named schedule time, given as hour and minute.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model;

public class ScheduleTime
{
    public int     id;
    public int     hour;
    public int     minute;
    public String  name;
}
