/*
 * Backs a PayChannelListView with a fixed list of channels. Every row reports the same item type,
 * which is the pay mode given at construction. Each isEnabled call asks the controller whether
 * that row's channel is still available, so availability is never stored here. The selected
 * position is only recorded; the view shows a new selection by rebuilding all of its rows.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;

import com.baidu.platformsdk.paycenter.TopLevelPayChannel;

import java.util.List;

/**
 * The rows of a PayChannelListView: one per channel, each of the list's pay mode; a row is
 * enabled while its channel is still offered.
 */
public class PayChannelListAdapter extends PayChannelListProvider {

    private final List<TopLevelPayChannel> channels;
    private final int payMode;
    private final PayChannelController controller;
    /**
     * -1 means no row is selected. setSelected stores any index as given, with no range check.
     */
    private int selected = -1;

    public PayChannelListAdapter(Context context, List<TopLevelPayChannel> channels, int payMode,
                                 PayChannelController controller) {
        super(context);
        this.channels = channels;
        this.payMode = payMode;
        this.controller = controller;
    }

    @Override
    public int getSize() {
        return channels.size();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public void setSelected(int selected) {
        this.selected = selected;
    }

    int getSelected() {
        return selected;
    }

    @Override
    public int getItemType(int position) {
        // Every row gets the same type, regardless of position.
        return payMode;
    }

    @Override
    public boolean isEnabled(int position) {
        // Not cached: the answer follows the controller's state at the moment of the call.
        return controller.isChannelAvailable(channels.get(position));
    }

    @Override
    public String getIconResName(int position) {
        // The icon is looked up by the channel's type, so channels of one type share an icon name.
        return PayChannelIcons.getIconName(channels.get(position).getType());
    }

    @Override
    public String getChannelName(int position) {
        return channels.get(position).getName();
    }

    @Override
    public TopLevelPayChannel getChannel(int position) {
        return channels.get(position);
    }
}
