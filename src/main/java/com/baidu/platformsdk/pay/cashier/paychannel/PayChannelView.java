/*
 * Builds and drives the pay-channel picker screen. The constructor caches the recommend flag from
 * the PayChannelController, then inflates the layout, binds the recommend and tip views, and fills
 * a ListView from the controller's channel list through the inner adapter, sized to show every
 * row. A row tap stores the chosen channel, redraws the rows so only that channel is checked and
 * highlighted, and reports it to the ChannelListener. The recommend section and the other-channel
 * section are PayChannelListView children; refresh() updates them and decides again whether the
 * other channels sit behind a tip row that toggles their visibility.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.paycenter.TopLevelPayChannel;
import com.baidu.platformsdk.paycenter.PayModeController;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制显示支付通道列表的View
 * layout 可控制是否显示推荐支付
 */
@SuppressLint("NewApi")
public class PayChannelView {
    private Context context;
    /**
     * Taken by reference from payChannelData when the list is built; the adapter and the click
     * handler read it directly, so row positions index into this list.
     */
    private List<TopLevelPayChannel> channelList;
    private int payMode = 2;
    private PayChannelController payChannelData;
    /**
     * Cached from the controller in setPayData; updateRecommendState can only clear it, so once
     * false it stays false until setPayData runs again.
     */
    private boolean hasRecommendChannel;
    private PayChannelAdapter channelAdapter;
    private ViewController viewController;
    private TopLevelPayChannel selectedChannel;
    private PayModeController.ChannelListener channelListener;
    private ListView channelListView;

    private View recommendPaymentView;
    private LinearLayout recommendContentLayout;
    private View payModeLayout;
    private View channelTipLayout;
    private TextView channelSelectTips;
    private ImageView channelSelectImage;
    private LinearLayout channelAdapterLayout;

    /**
     * Both stay null until addRecommendChannel or addOtherChannels creates them; refresh and
     * updateChannelItem skip whichever is null.
     */
    private PayChannelListView recommendListLayout;
    private PayChannelListView payChannelListLayout;

    private View rootView;

    public PayChannelView(ViewController viewController, PayChannelController payChannelData, PayModeController.ChannelListener channelListener) {
        this.viewController = viewController;
        this.channelListener = channelListener;
        context = this.viewController.getContext();
        // Must run before initChannelList, which reads payChannelData for the channel list.
        setPayData(payChannelData, 2);
        initChannelList();
    }

    private void initChannelList() {
        // Inflated without a parent, so the caller attaches the view returned by getRootView to
        // its own container.
        rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_channel_new"), null);
        bindRecommendViews();

        channelListView = (ListView) rootView.findViewById(ResourceIds.getId(context, "bdp_lv_paychannel"));
        channelList = payChannelData.getChannelList();
        channelAdapter = new PayChannelAdapter();
        channelListView.setAdapter(channelAdapter);
        // Runs after setAdapter because adjustListHeight reads the adapter back from the list;
        // with no adapter it returns without resizing.
        adjustListHeight(channelListView);
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards a tap arriving while the list is null or empty, so
                // channelList.get(position) is never reached without data.
                if (channelList == null || channelList.isEmpty()) {
                    return;
                }
                selectedChannel = channelList.get(position);
                setSelectedChannel(selectedChannel);
                channelAdapter.notifyDataSetChanged();
                if (channelListener != null) {
                    // The listener receives null as the first argument and the tapped channel as
                    // the second.
                    channelListener.onResultSelected(null, selectedChannel);
                }
            }
        });
    }

    private void bindRecommendViews() {
        recommendPaymentView = rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_recommend_payment"));
        recommendContentLayout = (LinearLayout) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_recommend_content"));
        payModeLayout = rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_paymode"));
        channelTipLayout = rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_channel_tip_layout"));
        channelSelectTips = (TextView) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_channel_select_tips"));
        channelSelectImage = (ImageView) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_channel_select_image"));
        channelAdapterLayout = (LinearLayout) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_channel_adapter_layout"));
    }

    private void setPayData(PayChannelController payData, int payMode) {
        this.payChannelData = payData;
        this.payMode = payMode;
        hasRecommendChannel = payChannelData.hasRecommendChannel();
    }

    /**
     * Refreshes each child list only if it was created, then re-evaluates the recommend channel
     * because its availability may have changed.
     */
    public void refresh() {
        if (recommendListLayout != null) {
            recommendListLayout.refresh();
        }
        if (payChannelListLayout != null) {
            payChannelListLayout.refresh();
        }
        updateRecommendState();
    }

    private void updateRecommendState() {
        // Drops recommend mode when the controller no longer has a recommend channel or reports it
        // unavailable.
        if(payChannelData.getRecommendChannel() == null
                || !payChannelData.isChannelAvailable(payChannelData.getRecommendChannel())){
            hasRecommendChannel = false;
        }
        // With a recommend channel, the other channels start hidden and the tip row toggles them;
        // without one they are shown, the tip row is not clickable and the arrow image is removed.
        if (hasRecommendChannel) {
            unfold();
            setFoldEnabled(true);
            channelSelectImage.setImageResource(ResourceIds.getDrawableId(context, "bdp_account_icon_unfold_selector"));
        } else {
            fold();
            setFoldEnabled(false);
            channelSelectImage.setVisibility(View.GONE);
        }
    }

    /**
     * True while channelAdapterLayout is visible; fold and unfold keep it in step with that
     * visibility and with the arrow image.
     */
    private boolean isFolded = false;

    private void setFoldEnabled(boolean enabled) {
        channelTipLayout.setClickable(enabled);
        if (enabled) {
            channelTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the state: visible channels are hidden and hidden ones are
                    // shown.
                    if (!isFolded) {
                        fold();
                    } else {
                        unfold();
                    }
                }
            });
        }
    }

    /**
     * Shows the other-channel container, swaps the arrow to the fold drawable and marks isFolded
     * true; unfold below does the reverse.
     */
    private void fold() {
        channelAdapterLayout.setVisibility(View.VISIBLE);
        channelSelectImage.setImageResource(ResourceIds.getDrawableId(context, "bdp_account_icon_fold_selector"));
        isFolded = true;
    }

    private void unfold() {
        channelAdapterLayout.setVisibility(View.GONE);
        channelSelectImage.setImageResource(ResourceIds.getDrawableId(context, "bdp_account_icon_unfold_selector"));
        isFolded = false;
    }

    /**
     * Wraps the single recommend channel in a one-element list so it can reuse
     * PayChannelListAdapter, and switches the tip text to invite picking another mode; with no
     * recommend channel the section is hidden and the plain mode-selection tip is used.
     */
    private void addRecommendChannel() {
        if(payChannelData.getRecommendChannel() != null){
            recommendListLayout = new PayChannelListView(context);
            List<TopLevelPayChannel> channels = new ArrayList<TopLevelPayChannel>();
            channels.add(payChannelData.getRecommendChannel());
            recommendListLayout.setAdapter(new PayChannelListAdapter(context, channels, payMode, payChannelData));
            recommendContentLayout.addView(recommendListLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            recommendPaymentView.setVisibility(View.VISIBLE);
            channelSelectTips.setText(ResourceHelper.getString(context, "bdp_paycenter_recommend_pay_other_mode_select"));
        }else{
            channelSelectTips.setText(ResourceHelper.getString(context, "bdp_paycenter_pay_mode_select"));
            recommendPaymentView.setVisibility(View.GONE);
        }
    }

    private void addOtherChannels() {
        // A null or empty channel list hides the whole pay-mode section instead of adding an empty
        // list view.
        if (payChannelData.getChannelList() == null || payChannelData.getChannelList().isEmpty()) {
            payModeLayout.setVisibility(View.GONE);
        } else {
            payChannelListLayout = new PayChannelListView(context);
            payChannelListLayout.setAdapter(new PayChannelListAdapter(context, payChannelData.getChannelList(), payMode, payChannelData));
            channelAdapterLayout.addView(payChannelListLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            payModeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the mark icon is refreshed, and only on the first match: the recommend list is searched
     * before the other-channel list, so a channel present in both updates only its recommend row.
     */
    public void updateChannelItem(TopLevelPayChannel channel){
        if(channel == null){
            return;
        }
        PayChannelItem channelItem = null;
        if(recommendListLayout != null){
            channelItem = recommendListLayout.findItem(channel);
        }
        if(channelItem == null && payChannelListLayout != null){
            channelItem = payChannelListLayout.findItem(channel);
        }
        if(channelItem != null){
            channelItem.setMarkIcon(PayChannelIcons.getMarkResId(context, channel));
        }
    }

    public View getRootView() {
        // The constructor already builds rootView, so this normally returns the existing view; the
        // rebuild happens only if rootView is null.
        if (rootView == null) {
            initChannelList();
        }
        return rootView;
    }

    /**
     * Sets the list to its full content height so it shows every row without scrolling of its own.
     * Each row is built fresh and measured, the heights are summed and one divider per gap is
     * added: 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
     */
    public void adjustListHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (null == adapter)
            return;
        int totalHeight = 0;
        final int count = adapter.getCount();
        for (int i = 0; i < count ; i++) {
            View item = adapter.getView(i, null, list);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0 in both directions, so each row
            // reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = list
                .getLayoutParams();
        layoutParams.height = totalHeight
                + list.getDividerHeight()
                * (adapter.getCount() - 1);
        list.setLayoutParams(layoutParams);
    }

    /**
     * Row positions map one-to-one onto channelList, and the item id is the position itself.
     */
    class PayChannelAdapter extends BaseAdapter {

        private PayChannelAdapter() {
        }

        @Override
        public int getCount() {
            return channelList.size();
        }

        public TopLevelPayChannel getChannel(int position) {
            return channelList.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getChannel(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when none is passed in, and its child
            // views are cached in a ViewHolder stored as the tag so reuse skips the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_paymode_item"), null);
                holder = new ViewHolder();
                holder.markView = (ImageView) convertView.findViewById(ResourceIds.getId(context, "bdp_paycenter_iv_payment_ic_mark"));
                holder.iconView = (ImageView) convertView.findViewById(ResourceIds.getId(context, "bdp_paycenter_iv_payment_icon"));
                holder.nameView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_payment_text"));
                holder.tipView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_specialofferdesc_text"));
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.getId(context, "bdp_checkbox_paychannel"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TopLevelPayChannel channel = channelList.get(position);
            holder.iconView.setImageResource(ResourceIds.getDrawableId(context, getChannelIconName(position)));
            holder.nameView.setText(getChannelName(position));
            String tip = getChannelTip(position);
            // Both branches set visibility because a recycled row may still carry the previous
            // channel's tip or mark.
            if (!TextUtils.isEmpty(tip)) {
                holder.tipView.setText(tip);
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
            int iconId = getChannelMarkIcon(position);
            // A mark id of 0 means there is no mark resource, so the mark view is hidden.
            if (iconId != 0) {
                holder.markView.setImageResource(iconId);
                holder.markView.setVisibility(View.VISIBLE);
            } else {
                holder.markView.setVisibility(View.GONE);
            }
            // Compared by reference, so the row is highlighted only when it holds the very object
            // stored as selectedChannel.
            if (channel == getSelectedChannel()) {
                holder.checkBox.setChecked(true);
                convertView.setBackgroundColor(Color.parseColor("#dbf1ff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        public String getChannelIconName(int position) {
            return PayChannelIcons.getIconName(channelList.get(position).getId());
        }

        public String getChannelName(int position) {
            return channelList.get(position).getName();
        }

        public String getChannelTip(int position) {
            return channelList.get(position).getOfferDesc();
        }

        public int getChannelMarkIcon(int position) {
            return PayChannelIcons.getMarkResId(context, channelList.get(position));
        }

        public TopLevelPayChannel getChannelItem(int position) {
            return channelList.get(position);
        }
    }

    class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView tipView;
        private TextView extraTextView;
        private ImageView markView;
        private CheckBox checkBox;

        private ViewHolder() {
        }
    }


    public TopLevelPayChannel getSelectedChannel() {
        return selectedChannel;
    }

    /**
     * Redraws all rows so the checkbox and highlight move to the new selection; a null channel or
     * one not in the list leaves no row checked.
     */
    public void setSelectedChannel(TopLevelPayChannel selectedChannel) {
        this.selectedChannel = selectedChannel;
        channelAdapter.notifyDataSetChanged();
    }
}
