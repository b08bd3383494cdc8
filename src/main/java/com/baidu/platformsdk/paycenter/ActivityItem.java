/*
 * Data holder for one activity entry as filled in by ActivityList.parse. Begin and end times stay
 * as the raw strings from the response, and expired is derived from the IsExpire field.
 */
package com.baidu.platformsdk.paycenter;

public class ActivityItem {

    private String id;

    /**
     * True for any IsExpire value other than "0"; see ActivityList.parse.
     */
    private boolean expired;

    private String beginTime;

    private String endTime;

    private String info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
