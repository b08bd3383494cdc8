/*
 * A mutable holder for an activity's id, message and url, filled through setters after it is
 * created.
 */
package com.baidu.platformsdk.paycenter;

/**
 * One cashier activity (promotion) of the activity list.
 */
public class ActivityEntry {

    private String id;
    private String message;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
