/*
 * Immutable announcement whose time window AnnouncementList checks when asked for the running
 * ones.
 */
package com.baidu.platformsdk.paycenter;

/**
 * One announcement, shown between its begin and end time (ms; end 0 = no end).
 */
public class Announcement {

    private final String title;
    private final String content;
    /**
     * These two fields are package-visible so AnnouncementList can filter on them directly.
     */
    final long beginTime;
    final long endTime;

    Announcement(String title, String content, long beginTime, long endTime) {
        this.title = title;
        this.content = content;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
