package com.lorvono.phone.clean.free.master.speedbooster.appclean;

/**
 * One published version for the update dialog: its message, whether the update is forced, its
 * version code and the store url.
 */
public class UpdatedModel {
    private String des, url;
    private boolean force;
    private int versionCode;

    /**
     * The argument order (des, force, versionCode, url) differs from the field order. No setter
     * exists, so the values stay as constructed.
     */
    public UpdatedModel(String des, boolean force, int versionCode, String url) {
        this.des = des;
        this.force = force;
        this.versionCode = versionCode;
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public boolean isForce() {
        return force;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }
}
