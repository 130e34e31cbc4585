/*
 * Keeps the locked package names in a table keyed by package name and mirrors it to
 * apps_locked.json in the app's files directory. The constructor loads that file, first writing
 * one seed entry when the path is not a regular file. Each add or remove then rewrites the whole
 * file from the table. The file holds a root object whose data array lists objects with a
 * package_name field.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.storage;

import android.content.Context;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockedAppsStore {
    private Context context;
    /**
     * Keyed by package name, so a package appears at most once.
     */
    private Hashtable<String, AppInfo> lockedApps = new Hashtable<>();
    private String filePath;

    public LockedAppsStore(Context context) {
        this.context = context;
        filePath = SystemUtils.getFilesDirPath(this.context) + File.separatorChar + "apps_locked.json";
        // When the path is not a regular file, a seed entry is written first; if that write fails,
        // the error is only printed and loading is still attempted.
        if (SystemUtils.isRegularFile(filePath)) {
            loadLockedApps();
        } else {
            // Seed the file with a default entry before the first load
            try {
                SystemUtils.writeStringToFile(filePath, "{\n  \"data\": [{\"package_name\":\"com.android.exam\"}  ]\n}\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            loadLockedApps();
        }
    }

    private void loadLockedApps() {
        try {
            String fileContent = SystemUtils.readFileToString(filePath);
            // A null read leaves the table empty. A JSONException stops the loop and keeps the
            // entries parsed before it. Each loaded entry is marked locked and labelled through
            // getAppLabel.
            if (fileContent != null) {
                JSONObject rootJo = new JSONObject(fileContent);
                JSONArray dataJa = rootJo.getJSONArray("data");
                for (int i = 0; i < dataJa.length(); i++) {
                    JSONObject objectJo = dataJa.getJSONObject(i);
                    String packageName = objectJo.getString("package_name");
                    lockedApps.put(packageName, new AppInfo(packageName,
                            SystemUtils.getAppLabel(context, packageName), true));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file from the table; entry order follows Hashtable key iteration, which
     * is not defined. Synchronized so two saves on one instance don't interleave their writes.
     */
    private synchronized void saveLockedApps() {
        if (lockedApps == null || filePath == null)
            return;
        JSONArray dataJa = new JSONArray();
        try {
            for (String lockedApp : lockedApps.keySet()) {
                JSONObject objJo = new JSONObject();
                objJo.put("package_name", lockedApps.get(lockedApp).getPackageName());
                dataJa.put(objJo);
            }
            JSONObject rootJo = new JSONObject();
            rootJo.put("data", dataJa);
            SystemUtils.writeStringToFile(filePath, rootJo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLockedApp(AppInfo appInfo) {
        try {
            if (lockedApps != null && appInfo != null) {
                // A package that is already present has its AppInfo replaced and the file is still
                // rewritten; null input is ignored.
                lockedApps.put(appInfo.getPackageName(), appInfo);

                saveLockedApps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up by package name.
     */
    public boolean isLocked(String packageName) {
        try {
            // Only the key is checked, not the stored AppInfo's locked flag; a null name gives
            // false.
            if (lockedApps != null && packageName != null)
                return lockedApps.containsKey(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void removeLockedApp(AppInfo appInfo) {
        try {
            if (lockedApps != null && appInfo != null) {
                // Removing a package that isn't stored still rewrites the file.
                lockedApps.remove(appInfo.getPackageName());
                saveLockedApps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
