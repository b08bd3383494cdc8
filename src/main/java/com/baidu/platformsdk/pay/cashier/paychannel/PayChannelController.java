/*
 * Sends the pay channel query, keeps the channel objects from the reply, and then tells the page
 * to set up its handler and run the retry flow code. The reply's PaymentChannel string is parsed
 * twice. PayChannelList yields the accepted ids, and the raw array is then scanned so that only
 * objects whose PayChannelId is among them become TopLevelPayChannels, in array order. After
 * release a late reply is ignored.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.paycenter.ErrorCodeChecker;
import com.baidu.platformsdk.paycenter.HttpClient;
import com.baidu.platformsdk.paycenter.PayCenterViewController;
import com.baidu.platformsdk.paycenter.TopLevelPayChannel;
import com.baidu.platformsdk.paycenter.PayChannelList;
import com.baidu.platformsdk.paycenter.PaymentChannelRequest;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cashier's pay channels (request 300). The reply's PaymentChannel is a JSON array of
 * channel objects; entries without a PayChannelId are skipped. Once loaded, the page builds (or
 * refreshes) its content; a failed load shows the message with the back tips.
 */
public class PayChannelController {

    /**
     * Mark type of the recommended channel.
     */
    private static final int MARK_RECOMMEND = 1;

    private PayCenterViewController page;

    private final List<TopLevelPayChannel> channels = new ArrayList<TopLevelPayChannel>();

    public PayChannelController(PayCenterViewController page) {
        this.page = page;
    }

    public void loadChannels() {
        HttpClient.getInstance().send(PaymentChannelRequest.createPaymentChannelQuery(page.getContext()),
                UICallback.wrap(new ICallback<JSONObject>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, JSONObject reply) {
                        onChannels(resultCode, resultDesc, reply);
                    }
                }));
    }

    private void onChannels(int resultCode, String resultDesc, JSONObject reply) {
        // The page is gone once released.
        if (page == null) {
            return;
        }
        // The list is rebuilt before initHandler and handleOperation run, so anything they read
        // through getChannelList already sees the new channels.
        if (resultCode == 0 && reply != null) {
            setChannels(JsonUtils.getString(reply, "PaymentChannel"));
            page.initHandler();
            page.handleOperation(PayCenterViewController.CODE_FLOW_RETRY);
        } else {
            // The server's text is shown only for a server error code with a non-empty
            // description; otherwise the local bdp_paycenter_tips_channel_get_fail string is used.
            String message = ErrorCodeChecker.isServerError(resultCode) && !TextUtils.isEmpty(resultDesc)
                    ? resultDesc : ResourceHelper.getString(page.getContext(), "bdp_paycenter_tips_channel_get_fail");
            page.requestBackTips(message);
        }
    }

    private void setChannels(String raw) {
        // Cleared first, so a reply that yields no ids leaves an empty list rather than the
        // previous channels.
        channels.clear();
        List<String> ids = new PayChannelList(raw).getChannelIds();
        if (ids == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // With ids [a] and the array [{PayChannelId:a},{PayChannelId:b},3], only the first
                // object is kept; the number is skipped because optJSONObject returns null for it.
                if (item != null && ids.contains(JsonUtils.getString(item, "PayChannelId"))) {
                    channels.add(TopLevelPayChannel.parse(item));
                }
            }
        } catch (JSONException ignored) {
            // PayChannelList parsed the same text, so this does not happen.
        }
    }

    public void release() {
        page = null;
    }

    public List<TopLevelPayChannel> getChannelList() {
        // The live list, not a copy; the next load clears and refills it.
        return channels;
    }

    public TopLevelPayChannel getRecommendChannel() {
        // The first channel with mark type 1 in reply order wins; null when none has it.
        for (TopLevelPayChannel channel : channels) {
            if (channel.getMarkType() == MARK_RECOMMEND) {
                return channel;
            }
        }
        return null;
    }

    public boolean hasRecommendChannel() {
        return getRecommendChannel() != null;
    }

    public boolean isChannelAvailable(TopLevelPayChannel channel) {
        // Uses the list's contains, so the result depends on TopLevelPayChannel's equals.
        return channels.contains(channel);
    }
}
