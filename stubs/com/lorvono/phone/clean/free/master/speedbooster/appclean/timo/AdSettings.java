package com.lorvono.phone.clean.free.master.speedbooster.appclean.timo;

import android.content.Context;

/**
 * Stand-in for the ad SDK's settings holder (not rebuilt); only passed on to AdController.
 */
public class AdSettings {
    public AdSettings(Context context) {
    }
}
