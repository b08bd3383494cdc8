/*
 * A row view that inflates its layout into itself, finds its parts by resource name, and is filled
 * by bind from a PayChannelListAdapter for one position. bind sets every part each time, so a
 * reused row keeps nothing of its earlier position.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.paycenter.TopLevelPayChannel;
import com.baidu.platformsdk.paycenter.ResourceIds;

/**
 * One row of a PayChannelListView (layout bdp_paycenter_paymode_item): icon, name, offer text,
 * corner mark and check box.
 */
public class PayChannelItem extends FrameLayout {

    private final ImageView markView;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView tipView;
    private final CheckBox checkBox;
    private TopLevelPayChannel channel;

    public PayChannelItem(Context context) {
        super(context);
        // With attachToRoot true, inflate adds the layout to this frame and returns this frame, so
        // the lookups below search the row's own children.
        View row = LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId(context, "bdp_paycenter_paymode_item"), this, true);
        markView = (ImageView) row.findViewById(ResourceIds.getId(context, "bdp_paycenter_iv_payment_ic_mark"));
        iconView = (ImageView) row.findViewById(ResourceIds.getId(context, "bdp_paycenter_iv_payment_icon"));
        nameView = (TextView) row.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_payment_text"));
        tipView = (TextView) row.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_specialofferdesc_text"));
        checkBox = (CheckBox) row.findViewById(ResourceIds.getId(context, "bdp_checkbox_paychannel"));
    }

    void bind(PayChannelListAdapter adapter, int position) {
        channel = adapter.getChannel(position);
        iconView.setImageResource(adapter.getIconResId(position));
        nameView.setText(adapter.getDisplayName(position));
        String tip = channel.getOfferDesc();
        tipView.setText(tip);
        // An empty or null offer text hides the tip line.
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
        setMarkIcon(PayChannelIcons.getMarkResId(getContext(), channel));
        // Checked only for the adapter's selected position: with selected 2, row 2 is checked and
        // every other row is cleared.
        checkBox.setChecked(adapter.getSelected() == position);
        setEnabled(adapter.isEnabled(position));
    }

    /**
     * Null until the first bind.
     */
    TopLevelPayChannel getChannel() {
        return channel;
    }

    /**
     * 0 hides the mark.
     */
    public void setMarkIcon(int drawableId) {
        // getMarkResId returns 0 for channels without a mark, and that case ends here.
        if (drawableId == 0) {
            markView.setVisibility(GONE);
        } else {
            markView.setImageResource(drawableId);
            markView.setVisibility(VISIBLE);
        }
    }
}
