/*
 * Builds and parses one pay-center call that takes only an access token and answers with an action
 * type, optional action info and a list of named activity links. createActionRequest is the only
 * way to get an instance; it fixes the request code and call policy and stores the token, which
 * buildParams later sends as AccessToken. parseResponse turns a successful reply into an
 * ActionResult, or sets result.error and returns false when a required field is missing or
 * malformed.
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

public class ActivityActionRequest extends ApiRequest<ActionResult> {
    private ActivityActionRequest(Context context, String url, RequestConfig config) {
        super(context, url, config);
    }

    /**
     * Set only by the factory and sent by buildParams as given.
     */
    private String accessToken;

    public static ActivityActionRequest createActionRequest(Context context, String accessToken) {
        ActivityActionRequest request = new ActivityActionRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        request.setCallPolicy(4);
        request.setRequestCode((short) 308);
        request.accessToken = accessToken;
        return request;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, ActionResult> result,
                                    JSONObject resp) {
        // A nonzero apiCode skips parsing and returns true with result.data left unset.
        if (apiCode == 0) {
            ActionResult r = new ActionResult();
            int type = 0;
            String st = JsonUtils.getString(resp, "ActionType");
            // An absent or empty ActionType rejects the whole reply before any other field is
            // read.
            if (TextUtils.isEmpty(st)) {
                result.error = missingFieldError("ActionType");
                return false;
            } else {
                try {
                    type = Integer.parseInt(st);
                    // Known types 0 to 4 pass through, and any other number is folded to 0, so 7
                    // becomes 0; non-numeric text such as "x" throws in parseInt and is reported
                    // as an invalid ActionType.
                    switch (type) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            r.setActionType(type);
                            break;
                        default:
                            type = 0;
                            r.setActionType(type);
                            break;
                    }
                } catch (Exception e) {
                    result.error = invalidFieldError("ActionType");
                    return false;
                }
            }

            st = JsonUtils.getString(resp, "ActionInfo");
            if (!TextUtils.isEmpty(st)) {
                r.setActionInfo(ActionInfo.parse(st));
            }

            // A missing ActivityList still yields an empty list, never null, and null array slots
            // are skipped.
            JSONArray activityList = resp.optJSONArray("ActivityList");
            List<ActivityLink> activities = new ArrayList<ActivityLink>(2);

            if (activityList != null) {
                for (int i = 0; i < activityList.length(); i++) {
                    JSONObject obj = activityList.optJSONObject(i);
                    if (obj != null) {
                        String name = JsonUtils.getString(obj, "ActivityName");
                        // An entry without a name fails the whole reply, reported as invalid
                        // rather than missing; ActivityUrl may be empty.
                        if (TextUtils.isEmpty(name)) {
                            result.error = invalidFieldError("ActivityName");
                            return false;
                        }
                        String url = JsonUtils.getString(obj, "ActivityUrl");
                        ActivityLink item = new ActivityLink();
                        item.setName(name);
                        item.setUrl(url);
                        activities.add(item);
                    }
                }
            }
            r.setActivities(activities);
            result.data = r;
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
        // Prefers the pay URL constant and falls back to the inherited URL only when it is empty.
        String url = ApiConstants.PAY_URL;
        if (TextUtils.isEmpty(url)) {
            return super.getUrl();
        }
        return url;
    }
}
