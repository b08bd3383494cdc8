/*
 * Holds the answer to the game's update check as fourteen string fields, filled only by parse and
 * exposed through read-only getters. Every value stays text, numbers and flags included, so
 * callers convert them themselves.
 */
package com.baidu.platformsdk.update;

import org.json.JSONObject;

/**
 * Update record of the game, as answered by the update check.
 */
public class GameUpdateModel {
    /**
     * update is the only key UpdateLoader requires before parsing. The others may be absent from
     * the reply.
     */
    private String update;
    private String updateDes;
    private String isdiff;
    private String patchSize;
    private String force;
    private String packageName;
    private String iconUrl;
    private String sname;
    private String versionCode;
    private String versionName;
    private String filesize;
    private String downloadUrl;
    private String md5;
    private String docid;

    /**
     * Reads the reply; the keys are the field names, missing ones become "".
     */
    public static GameUpdateModel parse(JSONObject json) {
        // optString turns non-string values into text, so a versionCode of 12 is stored as "12". A
        // model built by parse never returns null from its getters.
        GameUpdateModel m = new GameUpdateModel();
        m.update = json.optString("update");
        m.updateDes = json.optString("updateDes");
        m.isdiff = json.optString("isdiff");
        m.patchSize = json.optString("patchSize");
        m.force = json.optString("force");
        m.packageName = json.optString("packageName");
        m.iconUrl = json.optString("iconUrl");
        m.sname = json.optString("sname");
        m.versionCode = json.optString("versionCode");
        m.versionName = json.optString("versionName");
        m.filesize = json.optString("filesize");
        m.downloadUrl = json.optString("downloadUrl");
        m.md5 = json.optString("md5");
        m.docid = json.optString("docid");
        return m;
    }

    public String getUpdate() {
        return update;
    }

    public String getUpdateDes() {
        return updateDes;
    }

    public String getIsdiff() {
        return isdiff;
    }

    public String getPatchSize() {
        return patchSize;
    }

    public String getForce() {
        return force;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSname() {
        return sname;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getDocid() {
        return docid;
    }
}
