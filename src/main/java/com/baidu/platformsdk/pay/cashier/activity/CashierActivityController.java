/*
 * Fetches the cashier's activity list for the page's access token and keeps the entries, redrawing
 * every registered ActivityNoticeView when a load succeeds. Views register themselves on
 * construction. release drops the page and the views, after which a late reply is ignored.
 */
package com.baidu.platformsdk.pay.cashier.activity;

import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.paycenter.ActivityEntry;
import com.baidu.platformsdk.paycenter.ActivityInfo;
import com.baidu.platformsdk.paycenter.ActivityListRequest;
import com.baidu.platformsdk.paycenter.HttpClient;
import com.baidu.platformsdk.paycenter.PayCenterViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cashier's activities (request 374) and redraws the notice views that show them. Only
 * activities with a message are kept; a failed load leaves the list as it was.
 */
public class CashierActivityController {

    private PayCenterViewController page;

    private List<ActivityEntry> activities = new ArrayList<ActivityEntry>();

    private final List<ActivityNoticeView> views = new ArrayList<ActivityNoticeView>();

    public CashierActivityController(PayCenterViewController page) {
        this.page = page;
    }

    public void loadActivities() {
        String token = page.getExchangeInfo() == null ? null : page.getExchangeInfo().getAccessToken();
        // Without a token no request is sent and the list keeps its current contents.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HttpClient.getInstance().send(ActivityListRequest.createActivityList(page.getContext(), token),
                UICallback.wrap(new ICallback<ActivityInfo>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, ActivityInfo info) {
                        // page is null after release; a non-zero code or missing info keeps the
                        // old list.
                        if (page == null || resultCode != 0 || info == null) {
                            return;
                        }
                        List<ActivityEntry> valid = info.getValidActivities();
                        // A null list becomes an empty one, so the views are cleared rather than
                        // left showing old messages.
                        activities = valid == null ? new ArrayList<ActivityEntry>() : valid;
                        for (ActivityNoticeView view : views) {
                            view.refresh();
                        }
                    }
                }));
    }

    void addView(ActivityNoticeView view) {
        views.add(view);
    }

    /**
     * Views made after this still add themselves, but no reply will refresh them, since the
     * callback stops at page == null.
     */
    public void release() {
        page = null;
        views.clear();
    }

    /**
     * Never null.
     */
    public List<ActivityEntry> getActivities() {
        return activities;
    }
}
