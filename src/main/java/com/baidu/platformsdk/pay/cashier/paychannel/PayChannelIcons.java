/*
 * Builds drawable names for pay channel icons and corner marks.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;

import com.baidu.platformsdk.paycenter.TopLevelPayChannel;
import com.baidu.platformsdk.paycenter.ResourceIds;

import java.util.Locale;

/**
 * Drawable names of the channel icons ("bdp_paycenter_ic_" + the channel's type or id in lower
 * case) and of the corner marks ("bdp_paycenter_ic_mark_" + mark type).
 */
public class PayChannelIcons {

    public static String getIconName(String key) {
        // Locale.US keeps lower-casing independent of the device locale; a null key becomes
        // bdp_paycenter_ic_null through String.valueOf.
        return "bdp_paycenter_ic_" + String.valueOf(key).toLowerCase(Locale.US);
    }

    /**
     * 0 when the channel has no mark.
     */
    public static int getMarkResId(Context context, TopLevelPayChannel channel) {
        if (channel.getMarkType() == 0) {
            return 0;
        }
        // Mark type 2, for example, looks up bdp_paycenter_ic_mark_2.
        return ResourceIds.getDrawableId(context, "bdp_paycenter_ic_mark_" + channel.getMarkType());
    }
}
