/*
 * Changes device power settings on request: screen brightness and its mode, screen timeout,
 * Bluetooth, mobile data, sync, Wi-Fi, ringer mode and haptic feedback. The constructor fetches
 * the system services once. Each setter then uses a service or writes Settings.System directly.
 * All methods but setWifiEnabled return early when context is null. Most catch failures and only
 * print them, so callers are not told whether a change took effect.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.Method;

public class BatterySaverController {

    private Context context;
    private AudioManager audioManager;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private BluetoothAdapter bluetoothAdapter;

    public BatterySaverController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // getDefaultAdapter returns null on a device without Bluetooth; setBluetoothEnabled then
        // throws inside its try, and the error is only printed.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    // Screen brightness ////////////////////////////////////////////////////////////////////////////

    public int getScreenBrightness() {
        int brightness = 0;
        if (context == null) {
            return brightness;
        }

        try {
            // Converts the stored 0 to 255 value to a percent by integer division: 128 * 100 / 255
            // = 12800 / 255, which truncates to 50. Returns 0 if the setting is missing.
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException ex) {
            ex.printStackTrace();
        }
        return brightness;
    }

    public void setScreenBrightness(int brightness) {
        if (context == null) {
            return;
        }

        try {
            // Manual mode is written first, so the level written next is the one the screen uses.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Converts a percent back to 0 to 255: 50 * 255 / 100 truncates to 127. Reading that
            // back gives 127 * 100 / 255 = 49, so a round trip can lose one percent.
            int newBrightness = brightness * 255 / 100;
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, newBrightness);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setBrightnessMode(int mode) {
        if (context == null) {
            return;
        }

        try {
            // mode is written unchanged, so it should be SCREEN_BRIGHTNESS_MODE_MANUAL or
            // SCREEN_BRIGHTNESS_MODE_AUTOMATIC.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Screen timeout ///////////////////////////////////////////////////////////////////////////////

    public void setScreenTimeout(int timeoutMillis) {
        if (context == null) {
            return;
        }

        try {
            // timeoutMillis is written unchanged to SCREEN_OFF_TIMEOUT, which the platform reads as
            // milliseconds.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Bluetooth ////////////////////////////////////////////////////////////////////////////////////

    public void setBluetoothEnabled(boolean enabled) {
        if (context == null) {
            return;
        }

        try {
            if (enabled) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Mobile data //////////////////////////////////////////////////////////////////////////////////

    public void setMobileDataEnabled(boolean enabled) {
        if (context == null || connectivityManager == null) {
            return;
        }

        try {
            // Looks up, by reflection on the manager's runtime class, a public method
            // setMobileDataEnabled(boolean). If it is absent the NoSuchMethodException is printed,
            // and a failure of the call itself lands in the second catch.
            Method method = connectivityManager.getClass().getMethod("setMobileDataEnabled", boolean.class);
            method.invoke(connectivityManager, enabled);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setAutoSync(boolean enabled) {
        if (context == null) {
            return;
        }

        // A static, device-wide switch for automatic sync. Context is checked but not used, and
        // nothing here catches an exception from this call.
        ContentResolver.setMasterSyncAutomatically(enabled);
    }

    // Wifi /////////////////////////////////////////////////////////////////////////////////////////

    public void setWifiEnabled(boolean enabled) {
        try {
            // There is no context check, and only SecurityException is caught, so any other
            // exception, such as one from a null wifiManager, reaches the caller.
            wifiManager.setWifiEnabled(enabled);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    // Sound and haptic feedback ////////////////////////////////////////////////////////////////////

    public void setRingerMode(int ringerMode) {
        if (context == null) {
            return;
        }

        try {
            // ringerMode is passed straight to AudioManager, so it should be one of its
            // RINGER_MODE constants.
            audioManager.setRingerMode(ringerMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setHapticFeedback(boolean enabled) {
        if (context == null) {
            return;
        }

        try {
            // Stored as 1 for enabled and 0 for disabled.
            Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, enabled ? 1 : 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
