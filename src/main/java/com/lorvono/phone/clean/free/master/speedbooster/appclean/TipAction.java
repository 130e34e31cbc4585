/*
 * Thin wrappers that pass ad display requests to AdCenter with a key and log the finish callback's
 * flag and message. showBanner looks up a RelativeLayout by id name and passes it as the
 * container; showNative passes the fixed id name "ln_native"; showBannerNative passes only the
 * activity. The two showAnim methods only write a log line.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.mixi.relation.AdCenter;
import com.mixi.relation.NTBNListener;

public class TipAction {
    public static void showBanner(Activity activity, String keyMix, String ln_banner) {
        // findViewId resolves ln_banner by name in the current layout, so this must be called
        // after setContentView.
        RelativeLayout mLeaderboard = activity.findViewById(AllTools.findViewId(activity, ln_banner));
        AdCenter.showBanner(keyMix, activity, mLeaderboard,new NTBNListener() {
            @Override
            public void onFinish(boolean b, String s) {
                Log.e("activity","BanneronFinish: "+s + " --- " + b);
            }
        });
    }

    public static void showNative(Activity activity, String keyMix) {
        // The container name is fixed here, unlike in showBanner, where the caller supplies it.
        AdCenter.showNative(keyMix, activity, "ln_native",new NTBNListener() {
            @Override
            public void onFinish(boolean b, String s) {
                Log.e("xdasd", "NativeonFinish: "+s + " --- " + b);
            }
        });
    }

    public static void showBannerNative(Activity activity, String keyMix) {
        AdCenter.showNativeBanner(activity, keyMix, new NTBNListener() {
            @Override
            public void onFinish(boolean b, String s) {
                Log.e("xdasd", "NativebanneronFinish: "+s + " --- " + b);
            }
        });
    }

    public static void showAnim() {
        Log.e("showAnim", "11111: ");
    }

    public static void showAnim2() {
        Log.e("showAnim", "2222: ");
    }
}
