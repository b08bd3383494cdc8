/*
 * Holds the parsed reply of ActivityActionRequest: an action type kept within 0 to 4, an optional
 * ActionInfo left null when absent, and the activity links, which that parser always sets,
 * possibly empty.
 */
package com.baidu.platformsdk.paycenter;

import java.util.List;

public class ActionResult {
    private List<ActivityLink> activities;
    private ActionInfo actionInfo;
    private int actionType;

    public List<ActivityLink> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityLink> activities) {
        this.activities = activities;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
