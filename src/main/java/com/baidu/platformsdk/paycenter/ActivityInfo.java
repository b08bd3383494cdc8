/*
 * Holds the activity list and action info returned by ActivityListRequest, and offers a filtered
 * view of the entries that carry a message.
 */
package com.baidu.platformsdk.paycenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityInfo {
    private List<ActivityEntry> activities;
    private ActionInfo info;

    public List<ActivityEntry> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityEntry> activities) {
        this.activities = activities;
    }

    /**
     * Returns null when the list is null or empty; otherwise a new list of the entries with a
     * non-empty message, so messages "a", "" and null yield one entry.
     */
    public List<ActivityEntry> getValidActivities() {
        List<ActivityEntry> valid = null;
        if (activities != null && !activities.isEmpty()) {
            valid = new ArrayList<ActivityEntry>();
            for (ActivityEntry e : activities) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    valid.add(e);
                }
            }
        }
        return valid;
    }

    public ActionInfo getInfo() {
        return info;
    }

    public void setInfo(JSONObject o) {
        info = ActionInfo.parse(o);
    }
}
