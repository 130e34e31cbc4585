/*
 * Fetches remote configuration through the Flurry SDK and turns it into app state: a static list
 * of more-apps entries, plus ad ids saved in the app's private SharedPreferences. funcQueryFlurry
 * builds the agent, registers a config listener and starts a fetch, then returns at once; the data
 * arrives later through the listener. When activation completes, initData parses the decoded "ma"
 * payload into listMoreAppObject and reads native ad ids from AdCenter, saving each one under a
 * key chosen by its "type". Every getter and setter uses one preferences file named after the
 * package. Getters return "" for ids that were never stored, so callers see real ids only after
 * the first successful activation.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;
import com.mixi.relation.AdCenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFlurry {

    /**
     * Fully qualified class name; MoreAppDialog also uses it as its log tag.
     */
    public static String TAG = ConfigFlurry.class.getName();
    private static final String ID_BANNER_ADMOB = "ID_BANNER_ADMOB";
    /**
     * The stored key differs from the constant's name, so code that reads these preferences
     * directly must use "ID_NATIVE_ADS".
     */
    private static final String ID_NATIVE_ADMOB = "ID_NATIVE_ADS";
    private static final String ID_BANNER_FB = "ID_BANNER_FB";
    private static final String ID_NATIVE_BANNER_FB = "ID_NATIVE_BANNER_FB";
    private static final String ID_NATIVE_FB = "ID_NATIVE_FB";
    private static final String ID_NATIVE_BANNER_ADMOB = "ID_NATIVE_BANNER_ADMOB";
    private static final String CHECK_FB = "CHECK_FB";
    private static final String NUMBER_BACK_APP = "NUMBER_BACK_APP";
    private static final String NUMBER_BACK_FILE = "NUMBER_BACK_FILE";
    /**
     * Shared with RemotesMoreApp and MoreAppDialog, which index into it. initData appends and
     * never clears, so each completed query adds its entries to whatever the list already holds.
     */
    public static ArrayList<MoreAppObject> listMoreAppObject = new ArrayList<>();
    public static ArrayList<UpdatedModel> mListUpdateVersion = new ArrayList<>();
    /**
     * Lets initData run at most once per funcQueryFlurry call, even if activation completes more
     * than once; funcQueryFlurry resets it.
     */
    private static boolean isCheckQuery = false;
    private static boolean isCheckChangeScreen = false;

    /**
     * Resetting both flags first means each call allows one new initData pass. Results come
     * asynchronously, so nothing is loaded yet when this method returns.
     */
    public static void funcQueryFlurry(final Activity activity, String id_flurry) {
        try {
            isCheckQuery = false;
            isCheckChangeScreen = false;
            new FlurryAgent.Builder()
                    .build(activity, id_flurry);
            final FlurryConfig mFlurryConfig = FlurryConfig.getInstance();
            mFlurryConfig.registerListener(new FlurryConfigListener() {
                @Override
                public void onFetchSuccess() {
                    // Activating the fetched values triggers onActivateComplete, and the data is
                    // read there rather than here.
                    mFlurryConfig.activateConfig();
                    Log.e("TAGGGGG", "onFetchSuccess");
                }

                @Override
                public void onFetchNoChange() {

                }

                @Override
                public void onFetchError(boolean b) {
                    Log.e("TAGGGGG", "onFetchError");
                    if (!isCheckChangeScreen) {
                        isCheckChangeScreen = true;
                    }
                }

                @Override
                public void onActivateComplete(boolean b) {
                    Log.e("TAGGGGG", "onActivateComplete");
                    // The flag is set after initData returns. initData catches its own exceptions,
                    // so a bad payload still marks this query as done, and later activations in
                    // the same run do not retry.
                    if (!isCheckQuery) {
                        initData(mFlurryConfig, activity);
                        isCheckQuery = true;
                    }
                }
            });
            // The fetch starts only after the listener is registered, so the callbacks above
            // receive its outcome.
            mFlurryConfig.fetchConfig();
        } catch (Exception ex) {
            // A setup failure is logged and swallowed; no data loads, and the getters keep
            // returning earlier stored values or "".
            Log.e("TAGGGGG", "Exception__total: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private static void initData(FlurryConfig mFlurryConfig, Activity activity) {
        try {
            // more-apps list from the remote config
            String s = mFlurryConfig.getString("ma", "-1");
            // The config value is Base64 text that must decode to an object with an "apps" array.
            s = SecurityUtils.decode(s);
            JSONObject jsonObject = new JSONObject(s);
            JSONArray appsJson = jsonObject.getJSONArray("apps");
            int size = appsJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject appJson = appsJson.getJSONObject(i);
                // getString throws on any missing key, and priority must be a numeric string for
                // parseInt. Entries added before a bad one stay: if entry 0 is valid and entry 1
                // lacks "cover", the list gains only entry 0.
                MoreAppObject moreAppObject = new MoreAppObject(appJson.getString("pkm"),
                        appJson.getString("icon"), appJson.getString("des"), appJson.getString("cover"),
                        appJson.getString("title"), Integer.parseInt(appJson.getString("priority")),
                        appJson.getString("numberRate"), appJson.getString("totalDownload"));
                listMoreAppObject.add(moreAppObject);
            }
        } catch (Exception e) {
            Log.e("TAGGGGG", "Exception_onActivateComplete: " + e.getMessage());
            e.printStackTrace();
        }
        // A separate try, so a missing or bad "ma" does not skip the ad ids, and a bad ad-id
        // payload does not undo the more-apps list already loaded.
        try {
                // native ad ids
                String adJson = AdCenter.getID("Native", "run_app_2", activity);
                // Requires an object with an "ads" array whose items each carry "type" and "id".
                JSONObject native1 = new JSONObject(adJson);
                JSONArray jNative = native1.getJSONArray("ads");
                for (int i = 0; i < jNative.length(); i++) {
                    JSONObject jsonN = jNative.getJSONObject(i);
                    // Only the types "fb" and "admob" are stored; other types are skipped. When
                    // several items share a type, the last id wins, because each write replaces
                    // the value before it.
                    boolean isCheckFb = jsonN.getString("type").equals("fb");
                    if (isCheckFb) {
                        setIdNativeFacebook(activity, jsonN.getString("id"));
                    } else {
                        if (jsonN.getString("type").equals("admob")) {
                            setIdNativeAdMob(activity, jsonN.getString("id"));
                        }
                    }
                }

        } catch (Exception e) {
            Log.e("TAGGGGG", "Exception_onActivateComplete: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each setter writes one key with apply(), which updates the in-memory preferences at once and
     * writes to disk in the background, so a getter called right after sees the new value.
     */
    private static void setIdBannerFacebook(Activity activity, String idAds) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ID_BANNER_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeFacebook(Activity activity, String idAds) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ID_NATIVE_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeBannerFacebook(Activity activity, String idAds) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ID_NATIVE_BANNER_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeBannerAdMob(Activity activity, String idAds) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ID_NATIVE_BANNER_ADMOB, idAds);
        editor.apply();
    }

    /**
     * Saved as a string under CHECK_FB; getEnableFB returns it as stored, without parsing.
     */
    private static void setEnableFB(Activity activity, String idAds) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CHECK_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeAdMob(Activity activity, String idAds) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ID_NATIVE_ADMOB, idAds);
        editor.apply();
    }

    private static void setIdBannerAdMob(Activity activity, String idAds) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ID_BANNER_ADMOB, idAds);
        editor.apply();
    }

    /**
     * Every id getter returns "" when its key was never written, for example before the first
     * config activation.
     */
    public static String getIdBannerFB(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(ID_BANNER_FB, "");
    }

    public static String getIdNativeFB(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(ID_NATIVE_FB, "");
    }

    public static String getIdNativeBannerFB(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(ID_NATIVE_BANNER_FB, "");
    }

    public static String getIdNativeBannerAdMob(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(ID_NATIVE_BANNER_ADMOB, "");
    }

    public static String getEnableFB(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(CHECK_FB, "");
    }

    public static String getIdBannerAdMob(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(ID_BANNER_ADMOB, "");
    }

    public static String getIdNativeAdMob(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(ID_NATIVE_ADMOB, "");
    }

    /**
     * Stored as an int, separate from the string ad ids, in the same preferences file.
     */
    public static void setNumberBackApp(Activity activity, int number) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(NUMBER_BACK_APP, number);
        editor.apply();
    }

    /**
     * Returns 1 when no value has been set yet; getNumberBackFile uses the same default.
     */
    public static int getNumberBackApp(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(NUMBER_BACK_APP, 1);
    }

    public static void setNumberBackFile(Activity activity, int number) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(NUMBER_BACK_FILE, number);
        editor.apply();
    }

    public static int getNumberBackFile(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(NUMBER_BACK_FILE, 1);
    }
}
