/*
 * Response model that adds a log_flag int and a task_id string to the fields inherited from
 * BaseResult, with plain getters and setters.
 */
package com.bridetra.platform.netresponse;

public class LogSwitchResult extends BaseResult {
    private int log_flag;
    private String task_id;

    public int getLog_flag() {
        return log_flag;
    }

    public void setLog_flag(int log_flag) {
        this.log_flag = log_flag;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
}
