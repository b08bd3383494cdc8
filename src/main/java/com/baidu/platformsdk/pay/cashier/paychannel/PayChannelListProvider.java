/*
 * Supplies the pay-channel rows position by position: subclasses report counts, selection, item
 * type, enabled state, icon resource name and channel, while this base keeps the Context and turns
 * the icon name into a drawable id.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;

import com.baidu.platformsdk.paycenter.TopLevelPayChannel;
import com.baidu.platformsdk.paycenter.ResourceIds;

public abstract class PayChannelListProvider {
    private Context context;

    public PayChannelListProvider(Context context){
        this.context = context;
    }

    public abstract int getSize();
    public abstract int getCount();
    public abstract void setSelected(int position);
    public abstract int getItemType(int position);
    public abstract boolean isEnabled(int position);
    public abstract String getIconResName(int position);
    public int getIconResId(int position){
        return ResourceIds.getDrawableId(context, getIconResName(position));
    }
    public abstract String getChannelName(int position);
    /**
     * Defaults to the raw channel name; subclasses override this when the shown label must differ.
     */
    public String getDisplayName(int position){
        return getChannelName(position);
    }
    public abstract TopLevelPayChannel getChannel(int position);
    public Context getContext(){
        return context;
    }
}
