/*
 * Converts text to and from Base64 of its UTF-8 bytes. ConfigFlurry uses decode to read the remote
 * "ma" payload.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class SecurityUtils {
    public static String encode(String text) {
        String data = "";
        try {
            byte[] dataBytes = text.getBytes("UTF-8");
            // Base64.DEFAULT inserts line breaks into long output.
            data = Base64.encodeToString(dataBytes, Base64.DEFAULT);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Method decode base64 from a encoded string.
     */
    public static String decode(String encoded) {
        String decode = "";
        try {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not
            // caught here and reaches the caller.
            byte[] data = Base64.decode(encoded.getBytes("UTF-8"), Base64.DEFAULT);
            if (data == null) return decode;
            try {
                // Uses the platform default charset, which is UTF-8 on Android.
                decode = new String(data);
            } catch (Exception e) {
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode;
    }
}
