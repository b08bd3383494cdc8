/*
 * Holds the current log-upload task id, null until set; it is volatile, so other threads see the
 * latest value.
 */
package com.bridetra.platform.qcloud;

/**
 * 当前日志上传任务的编号
 */
public class Identifier {

    private static volatile String taskid;

    public static void setTaskid(String id) {
        taskid = id;
    }

    public static String getTaskid() {
        return taskid;
    }
}
