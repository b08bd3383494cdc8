/*
 * Turns an activity-config JSON object into ActivityItem entries by walking its "ActivityList"
 * array. ActivityConfigLoader calls parse on the cached config before handing the result to
 * callers.
 */
package com.baidu.platformsdk.paycenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.baidu.platformsdk.utils.JsonUtils;

public class ActivityList {

    /**
     * Stays null if parse gets a null object or finds no array, and an empty array yields an empty
     * list. An exception partway through the loop keeps the entries added so far.
     */
    private List<ActivityItem> activities;

    public List<ActivityItem> getActivities() {
        return activities;
    }

    public void parse(JSONObject json) {

        if (json == null || JSONObject.NULL.equals(json)) {
            return;
        }

        try {
            JSONArray array = JsonUtils.getArray(json, "ActivityList");
            if (array == null) {
                return;
            }

            activities = new ArrayList<ActivityItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                // id
                String id = JsonUtils.getString(obj, "ActivityId");
                // Entries without an id are dropped rather than kept with a null id.
                if (TextUtils.isEmpty(id)) {
                    continue;
                }

                // 是否过期
                String isExpire = JsonUtils.getString(obj, "IsExpire");
                // A missing flag counts as "0", meaning not expired. Any other non-empty value,
                // such as "1", marks the item expired at the check below.
                if (TextUtils.isEmpty(isExpire)) {
                    isExpire = "0";
                }

                // 活动开始时间
                String beginTime = JsonUtils.getString(obj, "BeginTime");

                // 活动结束时间
                String endTime = JsonUtils.getString(obj, "EndTime");

                ActivityItem item = new ActivityItem();
                item.setId(id);

                if (isExpire.equals("0")) {
                    item.setExpired(false);
                } else {
                    item.setExpired(true);
                }

                item.setBeginTime(beginTime);
                item.setEndTime(endTime);
                item.setInfo(JsonUtils.getString(obj, "ActivityInfo"));

                activities.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
