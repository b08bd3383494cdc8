/*
 * Shows one PayChannelItem per adapter position, stacked vertically, with no view recycling: every
 * refresh removes all rows and creates them again. bindChannels must come first, because
 * updateChannels builds its adapter from the controller and channel type that bindChannels stores.
 * A tap records the position in the adapter and rebuilds every row, so the new items show the
 * selection when they bind.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.paycenter.TopLevelPayChannel;

import java.util.List;

/**
 * A column of pay channel rows; a tap on an enabled row selects it.
 */
public class PayChannelListView extends LinearLayout {

    private PayChannelListAdapter adapter;
    private PayChannelController controller;
    private int channelType;

    public PayChannelListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bindChannels(PayChannelController controller, int channelType) {
        this.controller = controller;
        this.channelType = channelType;
        // Both fields are stored before this call, since updateChannels reads them when it builds
        // the adapter.
        updateChannels(controller.getChannelList());
    }

    public void updateChannels(List<TopLevelPayChannel> channels) {
        setAdapter(new PayChannelListAdapter(getContext(), channels, channelType, controller));
    }

    public void setAdapter(PayChannelListAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void refresh() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop index is copied into a final local so that each anonymous listener captures
            // its own position.
            final int position = i;
            PayChannelItem item = new PayChannelItem(getContext());
            item.bind(adapter, position);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setSelected(position);
                    // The rebuild replaces the tapped view too, so any row reference held from
                    // before, such as one returned by findItem, is detached after a selection.
                    refresh();
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The row of that channel, or null.
     */
    public PayChannelItem findItem(TopLevelPayChannel channel) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds as long as children are added only by refresh, which adds nothing but
            // PayChannelItem rows.
            PayChannelItem item = (PayChannelItem) getChildAt(i);
            // Rows are matched by identity, so only the same TopLevelPayChannel instance the
            // adapter holds will match, not an equal copy.
            if (item.getChannel() == channel) {
                return item;
            }
        }
        return null;
    }
}
