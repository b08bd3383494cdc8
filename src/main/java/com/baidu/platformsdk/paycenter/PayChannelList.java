/*
 * Parses a raw JSON array string into pay channel ids, reading "PayChannelId" from each element
 * and keeping only non-empty values.
 */
package com.baidu.platformsdk.paycenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.utils.JsonUtils;

public class PayChannelList {

    /**
     * Null when the input is empty or is not a valid JSON array; otherwise a list, possibly empty
     * if no element carries an id.
     */
    private List<String> channelIds;

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public PayChannelList(String raw) {
        parse(raw);
    }

    private void parse(String raw) {

        if (TextUtils.isEmpty(raw)) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(raw);
            if (JSONObject.NULL.equals(jsonArray)) {
                return;
            }
            channelIds = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String id = JsonUtils.getString(jsonObject, "PayChannelId");
                if (!TextUtils.isEmpty(id)) {
                    channelIds.add(id);
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
