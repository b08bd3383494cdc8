/*
 * Requests the activity list for an access token and converts the reply into an ActivityInfo. The
 * factory fixes the request code and call policy; buildParams sends the stored token as
 * AccessToken, and parseResponse reads ActivityList and ActivityInfo without rejecting the reply
 * for any missing field.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.utils.JsonUtils;

public class ActivityListRequest extends ApiRequest<ActivityInfo> {
    private ActivityListRequest(Context context, String url, RequestConfig config) {
        super(context, url, config);
    }

    private String accessToken;

    public static ActivityListRequest createActivityList(Context context, String accessToken) {
        ActivityListRequest request = new ActivityListRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        request.setCallPolicy(4);
        request.setRequestCode((short) 374);
        request.accessToken = accessToken;
        return request;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, ActivityInfo> result,
                                    JSONObject resp) {
        // A nonzero apiCode returns true with no data; a successful reply always sets result.data.
        if (apiCode == 0) {
            ActivityInfo info = new ActivityInfo();
            JSONArray activities = JsonUtils.getArray(resp, "ActivityList");
            // When ActivityList is absent, setActivities is never called, so getValidActivities
            // later returns null rather than an empty list.
            if (activities != null) {
                List<ActivityEntry> list = new ArrayList<ActivityEntry>();
                for (int i = 0; i < activities.length(); i++) {
                    // Null slots are dropped silently; ActivityMsg and ActivityUrl are stored even
                    // when empty, and getValidActivities filters on the message later.
                    JSONObject ac = activities.optJSONObject(i);
                    if (ac != null) {
                        String activityId = JsonUtils.getString(ac, "ActivityId");
                        // 跳过没有 ActivityId 的活动
                        if (!TextUtils.isEmpty(activityId)) {
                            String msg = JsonUtils.getString(ac, "ActivityMsg");
                            String url = JsonUtils.getString(ac, "ActivityUrl");
                            ActivityEntry entry = new ActivityEntry();
                            entry.setId(activityId);
                            entry.setMessage(msg);
                            entry.setUrl(url);
                            list.add(entry);
                        }
                    }
                }
                info.setActivities(list);
            }
            // Called whether or not ActivityInfo is present, so ActionInfo.parse receives whatever
            // getObject returns for a missing key.
            info.setInfo(JsonUtils.getObject(resp, "ActivityInfo"));
            result.data = info;
        }
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("AccessToken", accessToken);
        return data;
    }

    @Override
    protected String getUrl() {
        // Uses the pay URL constant unless it is empty, then the inherited URL.
        String url = ApiConstants.PAY_URL;
        if (TextUtils.isEmpty(url)) {
            return super.getUrl();
        }
        return url;
    }
}
