/*
 * Builds an inflated panel whose ListView shows an OrderModel's vouchers, marks the selected
 * voucher with a check box, and sets the list's height to its full content height. The constructor
 * runs initView, which takes the voucher list from the model, attaches the adapter and measures
 * the rows. setItems later refills that same list and measures again. The selection starts null
 * and resolves to a default on first access, either from getSelectedItem or from the adapter while
 * it draws rows.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherListView implements View.OnClickListener{

    private Context context;
    
    private View rootView;

    private ListView listView;

    /**
     * initView replaces this list with the model's list, so setItems clears and refills that
     * object.
     */
    private List<Voucher> items = new ArrayList<>();

    private VoucherListAdapter adapter;

    /**
     * Supplies the Context used for inflation and resource lookups.
     */
    private ViewController controller;
    
    private Voucher selectedItem;

    private long amountThreshold;

    private long defaultThreshold;
    
    private OrderModel dataSource;
    
    public VoucherListView(ViewController controller, OrderModel model){
        this.controller = controller;
        this.dataSource = model;
        initView();
    }
    
    private void initView(){
        // The adapter inflates rows with this context, so initView must run before any row is
        // drawn.
        context = controller.getContext();
        rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_controller_voucher_list"), null);
        
        listView = (ListView) rootView.findViewById(ResourceIds.getId(context, "bdp_lv_vocher"));

        // items now refers to the object returned by getVouchers, and the initial ArrayList is
        // dropped.
        items = dataSource.getVouchers();
        
        adapter = new VoucherListAdapter();
        listView.setAdapter(adapter);

        // Measuring comes after setAdapter because measureListHeight returns early when the
        // ListView has no adapter.
        measureListHeight(listView);

        setupListeners();
    }

    private void setupListeners() {
        
    }

    private void setupDividers() {
    }

    private void notifyControllerReady() {
        if (controller instanceof Refreshable) {
            ((Refreshable) controller).refresh();
        }
    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    class VoucherListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        public Voucher getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoucherListHolder holder = null;
            // Recycled rows reuse the cached holder. New rows inflate the item layout and cache
            // its three child views in the tag.
            if (convertView == null) {
                if (DisplayUtils.getOrientation(context) == 1) {
                    convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_new"), null);
                } 
                else {
                    convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_new"), null);
                }
                
                holder = new VoucherListHolder();
                holder.nameText = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_name"));
                holder.expireText = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_expire"));
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.getId(context, "bdp_voucher_check"));
                
                convertView.setTag(holder);
            } 
            else {
                holder = (VoucherListHolder) convertView.getTag();
            }

            Voucher item = items.get(position);

            // The name shows the voucher's value through String.valueOf, with no format resource.
            if (item.getType() == Voucher.VoucherType.Balance_Voucher) {
                holder.nameText.setText(String.valueOf(item.getValue()));
            } else {
                holder.nameText.setText(String.valueOf(item.getValue()));
            }

            // A null or empty expiry leaves the label blank. Otherwise the expiry fills the format
            // resource.
            if (!TextUtils.isEmpty(item.getExpireTime())) {
                holder.expireText.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), item.getExpireTime()));
            } else {
                holder.expireText.setText("");
            }
            
            // Identity comparison. getSelectedItem can assign the default selection during the
            // first draw.
            if (item == getSelectedItem()) {
                holder.checkBox.setChecked(true);
            } 
            else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }
    }

    class VoucherListHolder {
        TextView nameText;
        TextView expireText;
        CheckBox checkBox;
    }

    /**
     * Stores the resolved default so later calls return the same object. With no items it stays
     * null, and the next call tries again.
     */
    public Voucher getSelectedItem() {
        if (selectedItem == null) {
            selectedItem = findDefaultItem();
        }
        
        return selectedItem;
    }
    
    /**
     * An empty list gives null. Otherwise the result is index 0, because getFirstListItem reads
     * the same list and getFirstItem is reached only when that entry is null.
     */
    private Voucher findDefaultItem() {
        if (items == null || items.isEmpty()) {
            return null;
        } 
        else if (defaultThreshold <= 0) {
            //默认列表第一个
            return items.get(0);
        } 
        else {
            Voucher listItem = getFirstListItem(items);
            if (listItem == null) {
                return getFirstItem();
            }
            
            return listItem;
        }
    }

    private Voucher getFirstListItem(List<Voucher> listItems) {
        return listItems.get(0);
    }

    private Voucher getFirstItem() {
        return items.get(0);
    }

    /**
     * Only stores the field. The check marks change when the adapter next draws.
     */
    public void setSelectedItem(Voucher item) {
        selectedItem = item;
    }

    /**
     * Null or empty input keeps the current list unchanged. The height is measured again for the
     * new rows.
     */
    public void setItems(List<Voucher> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        
        this.items.clear();
        this.items.addAll(items);
        
        adapter.notifyDataSetChanged();
        measureListHeight(listView);
    }

    /**
     * Sets the list height to its full content height. Each row is measured with spec 0, which is
     * UNSPECIFIED. Example: 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364; no rows
     * give 0.
     */
    public void measureListHeight(ListView listView){
        ListAdapter adapter = listView.getAdapter();
        if(adapter == null){
            return;
        }

        int totalHeight = 0;
        int count = adapter.getCount();

        for(int i = 0; i < count; i++){
            // A null convertView makes this adapter inflate a new row for each position, and that
            // row is used only for measuring.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so there are count - 1 of them. Math.max keeps an empty list
        // at 0 instead of a negative divider total.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
        listView.setLayoutParams(params);
    }
    
    /**
     * The constructor's initView sets rootView. This check rebuilds the panel only if rootView is
     * null.
     */
    public View getView() {
        if (rootView == null) {
            initView();
        }
        
        return rootView;
    }
}
