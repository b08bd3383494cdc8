/*
 * Models one entry of the server's pay channel list, read from JSON into plain fields plus a typed
 * config. parse() picks the config type from the parent channel's name and builds it from the
 * entry's Config object. create() then reads the shared fields and attaches that config. Missing
 * arrays become empty lists and missing min or max amounts become 0, so the amount list is never
 * null after read().
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay channel entry of the channel list (PayChannelId, PayChannelName, PayChannelType,
 * Description, AmountList / MinAmount / MaxAmount in cents) with its config T. Sub-channels (card
 * types, wallet modes) are PayChannels; the top-level channel is a TopLevelPayChannel.
 */
public class PayChannel<T> {

    private String id;
    private String name;
    private String type;
    private String description;
    /**
     * Never null: it starts empty, and read() replaces it with a list from readLongs that may be
     * empty.
     */
    private List<Long> amounts = new ArrayList<Long>();
    private long minAmount;
    private long maxAmount;
    private T data;

    PayChannel() {
    }

    void read(JSONObject json) {
        id = JsonUtils.getString(json, "PayChannelId");
        name = JsonUtils.getString(json, "PayChannelName");
        type = JsonUtils.getString(json, "PayChannelType");
        description = JsonUtils.getString(json, "Description");
        amounts = readLongs(JsonUtils.getArray(json, "AmountList"));
        // Absent MinAmount and MaxAmount read as 0.
        minAmount = json.optLong("MinAmount", 0);
        maxAmount = json.optLong("MaxAmount", 0);
    }

    /**
     * A sub-channel of the channel named parentName. Its "Config" is read as PayAmountConfig for
     * "RechargeCardPay", as PayChannelInfo for "GameCardPay", and kept as JSON otherwise.
     */
    static PayChannel<?> parse(JSONObject json, String parentName) {
        JSONObject config = JsonUtils.getObject(json, "Config");
        // A missing Config becomes an empty object, so the lookups below yield empty lists and the
        // default discount instead of failing.
        if (config == null) {
            config = new JSONObject();
        }
        if ("RechargeCardPay".equals(parentName)) {
            PayAmountConfig amountConfig = new PayAmountConfig();
            amountConfig.setName(JsonUtils.getString(config, "Name"));
            amountConfig.setAmounts(readLongs(JsonUtils.getArray(config, "Amounts")));
            amountConfig.setCardLengths(readInts(JsonUtils.getArray(config, "CardLengths")));
            amountConfig.setPasswordLengths(readInts(JsonUtils.getArray(config, "PasswordLengths")));
            return create(json, amountConfig);
        }
        if ("GameCardPay".equals(parentName)) {
            PayChannelInfo info = new PayChannelInfo();
            info.setName(JsonUtils.getString(config, "Name"));
            info.setAmounts(readLongs(JsonUtils.getArray(config, "Amounts")));
            // Discount defaults to 1.0 when the config has none.
            info.setDiscount(config.optDouble("Discount", 1.0));
            // The number lengths come from the CardLengths key, the same key the RechargeCardPay
            // branch reads as card lengths.
            info.setNumberLengths(readInts(JsonUtils.getArray(config, "CardLengths")));
            info.setPasswordLengths(readInts(JsonUtils.getArray(config, "PasswordLengths")));
            return create(json, info);
        }
        // Any other parent keeps the raw Config JSON, possibly empty, as the channel's data.
        return create(json, config);
    }

    /**
     * Generic so each branch's config type becomes the channel's type parameter; read() runs
     * before the data is attached.
     */
    private static <D> PayChannel<D> create(JSONObject json, D data) {
        PayChannel<D> channel = new PayChannel<D>();
        channel.read(json);
        channel.data = data;
        return channel;
    }

    static List<Long> readLongs(JSONArray array) {
        List<Long> list = new ArrayList<Long>();
        // A null array gives an empty list; optLong turns an element it can't read as a number
        // into 0 rather than failing, e.g. [100, "x"] gives [100, 0].
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optLong(i));
        }
        return list;
    }

    private static List<Integer> readInts(JSONArray array) {
        List<Integer> list = new ArrayList<Integer>();
        // Same rules as readLongs, with optInt: a null array gives an empty list and an unreadable
        // element gives 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }

    void setData(T data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /**
     * The channel's name; for a top-level channel it is also the key PayManager picks the flow by.
     */
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public T getData() {
        return data;
    }

    public List<Long> getAmountOptions() {
        return amounts;
    }

    public long getMinAmount() {
        return minAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }
}
