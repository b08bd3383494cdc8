/*
 * Parses one top-level pay channel from the cashier's JSON. read fills the common fields first,
 * then PayConfig becomes the channel's data. Each SubChannels entry becomes a child PayChannel
 * tagged with this channel's name.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level channel of the cashier's channel list. Beside the common fields it has an offer
 * text (OfferDesc), a corner mark (MarkType, 0 = none), its PayConfig and its SubChannels.
 */
public class TopLevelPayChannel extends PayChannel<JSONObject> {

    private String offerDesc;
    private int markType;
    private List<PayChannel<?>> channels = new ArrayList<PayChannel<?>>();

    public static TopLevelPayChannel parse(JSONObject json) {
        TopLevelPayChannel channel = new TopLevelPayChannel();
        channel.read(json);
        channel.setData(JsonUtils.getObject(json, "PayConfig"));
        channel.offerDesc = JsonUtils.getString(json, "OfferDesc");
        // A missing MarkType reads as 0, meaning no corner mark.
        channel.markType = json.optInt("MarkType", 0);
        JSONArray subs = JsonUtils.getArray(json, "SubChannels");
        // A missing SubChannels leaves the list empty, and entries that are not objects are
        // skipped.
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject sub = subs.optJSONObject(i);
            if (sub != null) {
                // This runs after read, so getName already holds the parent's name.
                channel.channels.add(PayChannel.parse(sub, channel.getName()));
            }
        }
        return channel;
    }

    public String getOfferDesc() {
        return offerDesc;
    }

    public int getMarkType() {
        return markType;
    }

    public List<PayChannel<?>> getChannels() {
        return channels;
    }

    /**
     * Same list as getAmountOptions.
     */
    public List<Long> getAmountList() {
        return getAmountOptions();
    }
}
