/*
 * Holds one more-apps entry as parsed by ConfigFlurry.initData: a package id, icon and banner
 * image links, a description, a title, a priority, and rating and download figures. Every field
 * has a getter and a setter. The constructor's argument order must match the call in initData,
 * which passes the JSON "title" as name and "cover" as linkBanner.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

public class MoreAppObject {
    private String pkm, linkIcon, des, linkBanner, name;
    /**
     * Kept as strings, so the dialog shows them exactly as the config supplied them.
     */
    private String mNumberRate, mTotalDownload;
    private int priority;

    public MoreAppObject(String pkm, String linkIcon, String des, String linkBanner, String name, int priority, String numberRate, String totalDownload) {
        this.pkm = pkm;
        this.linkIcon = linkIcon;
        this.des = des;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
        this.mNumberRate = numberRate;
        this.mTotalDownload = totalDownload;
    }

    /**
     * Used by RemotesMoreApp to check whether the app is installed, and by MoreAppDialog to open
     * its store page.
     */
    public String getPkm() {
        return pkm;
    }

    public void setPkm(String pkm) {
        this.pkm = pkm;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getNumberRate() {
        return mNumberRate;
    }

    public void setNumberRate(String mNumberRate) {
        this.mNumberRate = mNumberRate;
    }

    public String getTotalDownload() {
        return mTotalDownload;
    }

    public void setTotalDownload(String mTotalDownload) {
        this.mTotalDownload = mTotalDownload;
    }
}
