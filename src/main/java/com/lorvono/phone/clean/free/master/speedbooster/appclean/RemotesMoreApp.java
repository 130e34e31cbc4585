/*
 * Picks a random entry from the config's more-apps list. If that app is not installed, it shows
 * the entry in a MoreAppDialog; if it is installed, it runs the "open_app" ad through AdsUtil.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;

import java.util.Random;

public class RemotesMoreApp {
        public static void showMoreApp(Activity activity) {
        try {
            if (activity == null) return;

            // An empty list means the config has not activated yet or had no entries; nothing is
            // shown, not even the ad.
            if (ConfigFlurry.listMoreAppObject == null || ConfigFlurry.listMoreAppObject.size() <= 0) {
                return;
            }

            // The randomly picked entry is checked and, when not installed, shown by the dialog.
            int indexRemote = new Random().nextInt(ConfigFlurry.listMoreAppObject.size());

            String pk = ConfigFlurry.listMoreAppObject.get(indexRemote).getPkm();
            if (AllTools.checkInstalled(pk, activity)) {
                AdsUtil.loadAndRunads(activity, "open_app");
            } else {
                MoreAppDialog mMoreAppDialog = new MoreAppDialog(activity, AllTools.getIdStyle(activity, "CustomDialog"));
                mMoreAppDialog.index = indexRemote;
                mMoreAppDialog.show();
            }
        } catch (Exception e) {
            // Any failure, including in the dialog, falls back to the ad.
            AdsUtil.loadAndRunads(activity, "open_app");
            e.printStackTrace();
        }
    }
}
