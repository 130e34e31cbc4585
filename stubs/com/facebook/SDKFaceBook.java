package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the sign-in SDK's init wrapper (not rebuilt): nothing to start.
 */
public class SDKFaceBook {
    public static void init(Activity activity) {
    }
}
