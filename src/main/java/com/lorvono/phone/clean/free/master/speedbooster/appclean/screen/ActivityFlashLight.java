/*
 * Toggles the torch of the first camera id on each launch, then finishes at once without showing a
 * layout.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Opened by the toolbar notification's flashlight button: switches the torch of the first camera
 * and closes.
 */
public class ActivityFlashLight extends Activity {
    /**
     * Static, so it survives between launches in the same process; it returns to false when the
     * process restarts, and it is flipped only after setTorchMode returns.
     */
    private static boolean torchOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // setTorchMode needs API 23 (M); on older devices nothing happens.
            if (cameraManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], !torchOn);
                torchOn = !torchOn;
            }
        } catch (Exception e) {
            // Any failure, such as an empty camera id list, is logged, and the activity still
            // finishes.
            e.printStackTrace();
        }
        finish();
    }
}
