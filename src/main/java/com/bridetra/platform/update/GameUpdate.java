/*
 * Carries one game's update details in fields filled through setters and read back through the
 * getters. Every value is kept as a String, including sizes, the version code and flags, so any
 * comparison or arithmetic needs the caller to parse it first.
 */
package com.bridetra.platform.update;

/**
 * 游戏更新信息（来自 GameUpdateModel）
 */
public class GameUpdate {

    private String update;
    private String updateDes;
    private String isdiff;
    private String patchSize;
    /**
     * Kept as text; no boolean is derived here, so callers compare it as a string.
     */
    private String force;
    private String packageName;
    private String iconUrl;
    private String sname;
    private String versionCode;
    private String versionName;
    private String filesize;
    private String downloadUrl;
    /**
     * The checksum is stored as given, with no change to its case or length.
     */
    private String md5;
    private String docid;

    /**
     * The empty constructor lets the object be created first and then filled field by field
     * through the setters.
     */
    public GameUpdate() {
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUpdateDes() {
        return updateDes;
    }

    public void setUpdateDes(String updateDes) {
        this.updateDes = updateDes;
    }

    public void setIsdiff(String isdiff) {
        this.isdiff = isdiff;
    }

    public void setPatchSize(String patchSize) {
        this.patchSize = patchSize;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
