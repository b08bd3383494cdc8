/*
 * Plain holder for a pass-through push message. Every field starts as "", so an unset field reads
 * as empty rather than null.
 */
package com.bridetra.platform.push;

/**
 * 透传推送消息内容
 */
public class PushBean {

    private String title = "";
    private String content = "";
    private String iconurl = "";
    private String id = "";
    private String pkgName = "";
    private String url = "";
    /** 1、2 打开链接，3 打开应用 */
    private String type = "";

    public String getTitle() {
        return title;
    }

    /**
     * Setters store what they are given, so a null argument replaces the "" default.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    /**
     * The value is stored unchecked against the listed types.
     */
    public void setType(String type) {
        this.type = type;
    }
}
