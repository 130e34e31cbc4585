package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model;

import java.io.Serializable;

/**
 * A power mode as SAVE_MODE_TABLE stores it. Ids 1 to 4 are the built-in modes; brightness 1000
 * stands for automatic brightness and the screen timeout is in seconds.
 */
public class PowerModeItem implements Serializable {
    /**
     * Serializable lets a mode travel as the EDIT_MODE extra to ActivityCreatePowerMode.
     */
    public int id;
    public String name;
    public boolean wifi;
    public boolean mobileData;
    public boolean bluetooth;
    public boolean sync;
    public int brightness;
    public int screenTimeout;
    public boolean hapticFeedback;
    public int sound;
    /**
     * selected and detailVisible are screen state. The shown code always sets them together.
     */
    public boolean selected;
    public boolean detailVisible;
}
