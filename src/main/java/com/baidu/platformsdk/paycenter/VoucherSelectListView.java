/*
 * Turns the order's voucher list into tappable ListView rows and decides which voucher is
 * preselected. initView inflates the layout, takes the list from the OrderModel and wires a
 * VoucherAdapter and an item click listener; it runs once from the constructor and again on each
 * getView call. A tap on an enabled row toggles the selection through setSelectedVoucher, redraws
 * the rows and passes the result to the ChannelListener. getSelectedOrDefault fills an empty
 * selection from the order's balance and coupon flags. setVouchers, refresh, scrollToSelected and
 * setListViewHeight then act on the list and adapter built by the latest initView.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the order's vouchers and keeps the chosen one in step with the OrderModel. Every selection
 * change is reported through the ChannelListener.
 */
public class VoucherSelectListView implements View.OnClickListener {

    /**
     * Taken from the controller in initView. The adapter inflates rows and resolves every resource
     * through it, so it must be set before the adapter's first getView.
     */
    private Context context;
    /**
     * Supplies the voucher list, the balance and coupon flags, and the amounts
     * computeDefaultVoucher compares. It also receives every selection made here.
     */
    private OrderModel orderModel;
    /**
     * The placeholder that was shown or hidden according to the list as it stood at the last
     * initView.
     */
    private LinearLayout emptyView;

    /**
     * Both this and the adapter hold the instances from the most recent initView, so refresh,
     * setVouchers and scrollToSelected reach only the latest root view.
     */
    private ListView listView;
    private VoucherAdapter adapter;
    private ViewController controller;

    private View rootView;

    /**
     * initView replaces this with the order model's list, and setVouchers then clears and refills
     * whatever list is held here.
     */
    private List<Voucher> vouchers = new ArrayList<Voucher>();
    /**
     * May be null, and every notification checks it first. The second argument passed to it is
     * always null in this class.
     */
    private PayModeController.ChannelListener channelListener;

    /**
     * Mirrors the order model's selection. Change it only through setSelectedVoucher so the two
     * stay equal.
     */
    private Voucher selectedVoucher;

    private long lastClickTime;
    private long lastRefreshTime;

    /**
     * initView runs here so that listView and adapter already exist when refresh, setVouchers or
     * scrollToSelected first use them.
     */
    public VoucherSelectListView(ViewController controller, OrderModel orderModel,
                                 PayModeController.ChannelListener listener) {
        this.controller = controller;
        this.orderModel = orderModel;
        this.channelListener = listener;

        initView();
    }

    /**
     * 获得上下文、初始化listView、实例化Adapter、设置监听
     */
    private void initView() {

        // This runs from the constructor and again from every getView call. Each run inflates a
        // new root view, adapter and click listener.
        context = controller.getContext();
        rootView = LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId(context, "bdp_controller_voucher_list"), null);
        listView = (ListView) rootView.findViewById(ResourceIds.getId(context, "bdp_lv_vocher"));
        // The adapter reads this field on every call rather than holding its own copy.
        vouchers = orderModel.getVouchers();
        adapter = new VoucherAdapter();
        listView.setAdapter(adapter);

        emptyView = (LinearLayout) rootView.findViewById(ResourceIds
                .getId(context, "bdp_vocher_package_nothing"));

        // Visibility is decided only here. Later setVouchers calls leave the empty view as it is.
        if (vouchers.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The listener reads the vouchers field at tap time, so after setVouchers refills the
        // list, taps index the new contents. position maps straight to a list index because no
        // header views are added to this ListView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without this guard, a tap on an empty list would index past its end.
                if (vouchers == null || vouchers.isEmpty()) {
                    return;
                }

                Voucher voucher = vouchers.get(position);
                if ("1".equals(voucher.getStatus())) {
                    // 禁用不相应点击
                    return;
                }

                // The tapped voucher is compared with the model's selection using equals, while
                // getView highlights rows by identity.
                Voucher selectedVoucher = orderModel.getSelectedVoucher();
                // Tapping the current selection clears it. Tapping any other enabled voucher
                // replaces it.
                if (selectedVoucher != null && selectedVoucher.equals(voucher)) {

                    // === 取消选中当前代金券 ===

                    setSelectedVoucher(null);

                    // 刷新UI
                    adapter.notifyDataSetChanged();

                    // 通知监听者
                    if (channelListener != null) {
                        // Null tells the listener that no voucher is selected.
                        channelListener.onResultSelected(null, null);
                    }

                } else {

                    // === 选中该代金券 ===

                    setSelectedVoucher(voucher);

                    // Rebinds every row so only the new selection shows the selected style.
                    adapter.notifyDataSetChanged();

                    if (channelListener != null) {
                        // getSelectedVoucher now returns the voucher just set, so the listener
                        // receives the tapped voucher.
                        channelListener.onResultSelected(getSelectedVoucher(), null);
                    }
                }
            }
        });

        onViewReady();
    }

    private void onViewReady() {
    }

    private void onDataReady() {
    }

    /**
     * 若controller可刷新则刷新
     */
    private void refreshController() {
        // Only controllers implementing Refreshable are refreshed; any other controller is left
        // untouched.
        if (controller instanceof Refreshable) {
            ((Refreshable) controller).refresh();
        }
    }

    /**
     * Every call builds a new root view through initView before returning it.
     */
    public View getView() {
        // Earlier root views keep their own adapter and listener, but after this call only the new
        // ones are reachable through the fields.
        initView();
        return rootView;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Redraws the rows, e.g. after the selection changed elsewhere.
     */
    public void refresh() {
        // getView compares rows with this view's selectedVoucher field, not with the model, so a
        // selection shows here only if it went through setSelectedVoucher or getSelectedOrDefault.
        adapter.notifyDataSetChanged();
    }

    /**
     * Row adapter over the outer vouchers list. Item ids are the row positions.
     */
    class VoucherAdapter extends BaseAdapter {

        /**
         * Private, so only the outer class creates adapters, one per initView.
         */
        private VoucherAdapter() {
        }

        @Override
        public int getCount() {
            // Reads the outer field on each call, so a list refilled by setVouchers is counted
            // once notifyDataSetChanged runs.
            return vouchers.size();
        }

        public Voucher getVoucher(int position) {
            // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException, per the
            // List contract.
            return vouchers.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getVoucher(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            VoucherHolder holder;

            // Rows are inflated once and then recycled. The holder caches the child views so
            // rebinding skips findViewById.
            if (convertView == null) {

                if (DisplayUtils.getOrientation(context) == 1) {
                    convertView = LayoutInflater.from(context).inflate(
                            ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_new"), null);
                } else {
                     convertView = LayoutInflater.from(context).inflate(
                            ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_new"), null);
                }
                // The holder is built only for freshly inflated rows. Each child is looked up by
                // resource name through ResourceIds.
                holder = new VoucherHolder();
                holder.name = (TextView) convertView.findViewById(ResourceIds.getId(context,
                        "bdp_pay_voucher_name"));
                holder.expire = (TextView) convertView.findViewById(ResourceIds.getId(context,
                        "bdp_pay_voucher_expire"));
                holder.check = (CheckBox) convertView.findViewById(ResourceIds.getId(context,
                        "bdp_voucher_check"));
                holder.background = (RelativeLayout) convertView.findViewById(ResourceIds
                        .getId(context, "rl_voucher_bg"));
                holder.info = (RelativeLayout) convertView.findViewById(ResourceIds.getId(context,
                        "bdp_rr_voucher_info"));
                holder.title = (TextView) convertView.findViewById(ResourceIds.getId(context,
                        "bdp_pay_voucher_title"));
                holder.yuan = (TextView) convertView.findViewById(ResourceIds.getId(context,
                        "bdp_pay_voucher_yuan"));
                holder.desc = (TextView) convertView.findViewById(ResourceIds.getId(context,
                        "bdp_pay_voucher_des"));
                holder.expireEnd = (TextView) convertView.findViewById(ResourceIds.getId(context,
                        "bdp_pay_voucher_expire_end"));
                holder.diffCondition = (TextView) convertView.findViewById(ResourceIds.getId(
                        context, "bdp_pay_voucher_diffConditionMoney"));
                // Every inflated row carries its holder as a tag, which is what lets the else
                // branch below cast the tag without a check.
                convertView.setTag(holder);

            } else {
                holder = (VoucherHolder) convertView.getTag();
            }

            // Recycled rows still show the previous voucher, so visibility and text are reset
            // below for each field.
            Voucher voucher = vouchers.get(position);
            if (voucher.getType() == Voucher.VoucherType.Balance_Voucher) {
                holder.name.setText(String.valueOf(voucher.getValue()));
            } else {
                holder.name.setText(String.valueOf(voucher.getValue()));
            }
            Voucher.VoucherType voucherType = voucher.getType();
            String voucherTitle = voucher.getName();
            // Baidu coin vouchers get a fixed title and hide the description, expiry, expiry-end
            // and condition rows.
            if (voucherType == Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.title.setText(ResourceHelper.getString(context, "bdp_paycenter_baidu_balance_card"));
            } else if (!TextUtils.isEmpty(voucherTitle)) {
                // Category "15" gets its own prefix before the name. Every other category uses the
                // generic voucher prefix.
                if ("15".equals(voucher.getCategory())) {
                    // The prefix string and the name are joined with nothing between them. For
                    // example, a name "A" gives the bdp_paycenter_str_kudian text followed
                    // directly by "A".
                    holder.title.setText(ResourceHelper.getString(context, "bdp_paycenter_str_kudian") + voucherTitle);
                } else {
                    holder.title.setText(ResourceHelper.getString(context, "bdp_paycenter_str_voucher") + voucherTitle);
                }
            } else {
                // Set to empty rather than left alone so a recycled row does not keep the previous
                // voucher's title.
                holder.title.setText("");
            }

            // TextUtils.isEmpty treats null and "" alike, so a missing description also hides the
            // row.
            if (!TextUtils.isEmpty(voucher.getDescription()) && voucherType != Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(voucher.getDescription());
            } else {
                holder.desc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(voucher.getExpireTime()) && voucherType != Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.expire.setVisibility(View.VISIBLE);
                // The expire time string fills the format argument of the
                // bdp_paycenter_voucher_expire resource.
                holder.expire.setText(context.getString(ResourceIds
                        .getStringId(context, "bdp_paycenter_voucher_expire"), voucher.getExpireTime()));
            } else {
                holder.expire.setVisibility(View.GONE);
            }

            // Shown for flag "1"; hidden for "0", a Baidu coin voucher or any other flag, as the
            // row layout starts it.
            if ("0".equals(voucher.getExpireFlag()) || voucherType == Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.expireEnd.setVisibility(View.GONE);
            } else if ("1".equals(voucher.getExpireFlag())) {
                holder.expireEnd.setVisibility(View.VISIBLE);
            } else {
                holder.expireEnd.setVisibility(View.GONE);
            }

            String diffConditionMoney = voucher.getDiffConditionMoney();

            // This is a plain string compare, so only an empty value or exactly "0" hides the row.
            if (TextUtils.isEmpty(diffConditionMoney) || diffConditionMoney.equals("0") || voucherType == Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.diffCondition.setVisibility(View.GONE);
            } else {
                holder.diffCondition.setVisibility(View.VISIBLE);
                // The raw string goes into the format unchanged, with no parsing. For example,
                // "20" fills the placeholder as "20".
                holder.diffCondition.setText(String.format(ResourceHelper.getString(context,
                        "bdp_paycenter_diffconditionmoney"), diffConditionMoney));
            }


            // The selected style wins over the disabled style. The disabled style applies to
            // status "1" only on non-Baidu-coin vouchers.
            if (voucher == getSelectedVoucher()) {
                holder.background.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_selected"));
                holder.info.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_half"));
                // Selected and normal rows use the same text colors. Only the background drawables
                // and the check box tell them apart.
                holder.name.setTextColor(Color.parseColor("#ff9249"));
                holder.yuan.setTextColor(Color.parseColor("#ff9249"));
                holder.check.setChecked(true);
            } else if ("1".equals(voucher.getStatus()) && voucherType != Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.background.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_unenable"));
                holder.info.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_half_unenable"));
                // Disabled rows grey both amount text views. They never show as checked, because a
                // selected voucher takes the first branch.
                holder.name.setTextColor(Color.parseColor("#999999"));
                holder.yuan.setTextColor(Color.parseColor("#999999"));
                holder.check.setChecked(false);
            } else {
                holder.background.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher"));
                holder.info.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_half"));
                holder.name.setTextColor(Color.parseColor("#ff9249"));
                holder.yuan.setTextColor(Color.parseColor("#ff9249"));
                holder.check.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * One per inflated row, stored as the row's tag so rebinding reuses the child views found at
     * inflation.
     */
    class VoucherHolder {
        TextView name;
        TextView expire;
        CheckBox check;
        RelativeLayout background;
        RelativeLayout info;
        TextView title;
        TextView yuan;
        TextView desc;
        TextView expireEnd;
        TextView diffCondition;

        private VoucherHolder() {
        }
    }

    /**
     * Returns only what has been set. Unlike getSelectedOrDefault, it never computes a default,
     * and it returns null before any selection.
     */
    public Voucher getSelectedVoucher() {
        return selectedVoucher;
    }

    /**
     * Computes a default on first use and stores it in the order model too. If the default is
     * null, it is recomputed on the next call.
     */
    public Voucher getSelectedOrDefault() {

        if (selectedVoucher == null) {
            selectedVoucher = computeDefaultVoucher();
            // Passing the field back through setSelectedVoucher copies the computed default into
            // the order model. Neither the adapter nor the ChannelListener is told, so call
            // refresh if the rows should show it.
            setSelectedVoucher(selectedVoucher);
        }
        return selectedVoucher;
    }

    /**
     * Chooses the voucher to preselect from the order's balance and coupon flags. Returns null for
     * an empty list or when nothing fits.
     */
    private Voucher computeDefaultVoucher() {

        // Guards every index 0 read in the branches below.
        if (vouchers == null || vouchers.isEmpty()) {
            return null;
        }

        // 不使用百度钱包余额
        if (!orderModel.isUseBalance()) {
            // Without balance, the first voucher is used unless its status is "1". getStatus must
            // be non-null here.
            Voucher voucher = firstOf(vouchers);

            // firstOf is vouchers.get(0), so this is null only when the list's first element is
            // itself null.
            if (voucher == null) {
                return fallbackVoucher();
            } else if (voucher.getStatus().equals("1")) {
                return null;
            }

            // For example, a first voucher with status "0" is returned, while status "1" leaves no
            // default.
            return voucher;

        } else if (orderModel.isUseBalance() && orderModel.isUseCoupon()) { // 使用百度钱包余额且使用代金券
            Voucher voucher = vouchers.get(0);
            if (voucher == null) {
                return fallbackVoucher();
            }
            // A voucher this user cannot use is not preselected, as without balance: the list
            // would not let it be tapped off again.
            if (voucher.getStatus().equals("1")) {
                return null;
            }

            // 百度钱包余额
            long balance = orderModel.getBalance();
            // 代金券
            long voucherAmount = orderModel.getVoucherAmount(voucher);

            // 两者均非负时
            if (balance >= 0 && voucherAmount >= 0) {
                // Both amounts non-negative: a balance of 500 with an amount of 300 keeps the
                // voucher, while a balance of 200 with an amount of 300 falls back.
                if (balance >= voucherAmount) {
                    return voucher;
                }
                return fallbackVoucher();
            }
            // 余额非负、代金券为负时
            if ((balance >= 0 && voucherAmount < 0)) {
                // A zero balance falls back even though the voucher amount is negative.
                if (balance == 0) {
                    return fallbackVoucher();
                }
                // For example, a balance of 100 with a voucher amount of -50 keeps the voucher.
                return voucher;
            }

            if ((balance < 0 && voucherAmount >= 0)) {
                // With a negative balance, the voucher is kept only when its amount is exactly 0.
                if (voucherAmount == 0) {
                    return voucher;
                }
                // For example, a balance of -100 with an amount of 0 keeps the voucher, while an
                // amount of 50 falls back.
                return fallbackVoucher();
            }

            if (balance < 0 && voucherAmount < 0) {
                // Both amounts negative: a balance of -100 with an amount of -200 falls back,
                // while a balance of -300 with an amount of -200 keeps the voucher.
                if (balance > voucherAmount) {
                    return fallbackVoucher();
                }
                return voucher;
            }
        } else if (orderModel.isUseBalance()) {
            // Using balance without a coupon always takes the first voucher.
            return fallbackVoucher();
        }

        return null;
    }

    /**
     * Throws on an empty list, so callers check first; computeDefaultVoucher does so at its start.
     */
    private Voucher firstOf(List<Voucher> vouchers) {
        return vouchers.get(0);
    }

    /**
     * Returns the first voucher, as firstOf does, so callers need a non-empty list.
     */
    private Voucher fallbackVoucher() {
        return vouchers.get(0);
    }

    /**
     * The only place that sets both this view's selection and the model's selection.
     */
    public void setSelectedVoucher(Voucher selectedVoucher) {
        // Both sides get the same reference, null included, so clearing here also clears the
        // model's selection.
        this.selectedVoucher = selectedVoucher;
        orderModel.setSelectedVoucher(this.selectedVoucher);
    }

    /**
     * Null or empty input is ignored, so the current list stays. The selection is not cleared when
     * the list is replaced.
     */
    public void setVouchers(List<Voucher> vouchers) {
        if (vouchers == null || vouchers.isEmpty()) {
            return;
        }
        // Pass a different list object from the one held here: clear runs first, so the same
        // object would already be empty when addAll reads it.
        this.vouchers.clear();
        this.vouchers.addAll(vouchers);
        // Only the adapter from the latest initView is notified.
        adapter.notifyDataSetChanged();
    }

    /**
     * 滚动到当前选中的代金券.
     */
    public void scrollToSelected() {
        // Setting the adapter again resets the list before jumping. indexOf returns -1 when the
        // selection is no longer in the list.
        if (selectedVoucher != null) {
            // Looks up this view's field, not the model's selection, so a voucher selected only in
            // the model is not scrolled to.
            int index = vouchers.indexOf(selectedVoucher);
            listView.setAdapter(adapter);
            listView.setSelection(index);
        }
    }

    /**
     * Fixes the ListView height to fit every row. For example, 3 rows of 100px with a 2px divider
     * give 304px.
     */
    public void setListViewHeight(ListView listView) {

        // Sizes the ListView passed in, which need not be this view's own listView, using that
        // list's own adapter.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter inflate a fresh row for every item, so this
            // costs one inflation per row.
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // getLayoutParams is null until the ListView has layout params, so call this only once it
        // has them, for example after it has been inflated into a parent.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // count rows have count - 1 dividers between them, and no rows have none.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(count - 1, 0));

        // Setting the params again is what requests a new layout at the fixed height.
        listView.setLayoutParams(params);
    }
}
