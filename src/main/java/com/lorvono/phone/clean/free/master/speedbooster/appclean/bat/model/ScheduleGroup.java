/*
 * Plain data holder for a named schedule with a checked flag and its list of ScheduleTime entries.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model;

import java.util.ArrayList;

public class ScheduleGroup
{
    public int           id;
    public String        name;
    public boolean       checked;
    public ArrayList<ScheduleTime> times;
}
