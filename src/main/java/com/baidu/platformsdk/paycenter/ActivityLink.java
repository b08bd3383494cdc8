/*
 * Holds an activity's name and url, filled through setters after it is created.
 */
package com.baidu.platformsdk.paycenter;

/**
 * One activity of the action reply (ActivityName, ActivityUrl).
 */
public class ActivityLink {

    private String name;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
