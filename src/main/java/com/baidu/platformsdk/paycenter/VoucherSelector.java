/*
 * Presents vouchers as a single-choice list inside a PopupWindow tied to an anchor view, shows the
 * chosen voucher's value and expiry in two bound TextViews, and hands the choice to an
 * OnVoucherSelectedListener. The constructor prepares the ListView and adapter, and
 * updateItemsWithThreshold loads data and picks defaultThreshold. bindViews attaches the anchor
 * and texts, and refreshItems replaces the data and opens the popup, building the window on its
 * first call. A row click stores the voucher, rewrites the texts and dismisses the popup, after
 * which the dismiss listener reports the stored selection.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.platformsdk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherSelector{

    private Context context;

    private View anchorView;
    private TextView balanceText;
    private TextView expireText;

    /**
     * This list is never reassigned: every update clears and refills this object, which the
     * adapter reads directly.
     */
    private List<Voucher> items = new ArrayList<>();

    private VoucherSelectorAdapter adapter;
    private ListView listView;

    private PopupWindow popupWindow;

    /**
     * Guards the one-time construction of popupWindow in showPopup.
     */
    private boolean popupInitialized = false;

    /**
     * Shared by the click handler, updateTexts, the adapter's check marks and the dismiss
     * listener.
     */
    private Voucher selectedItem;

    private long amountThreshold;

    /**
     * Stays 0 until updateItemsWithThreshold assigns it. findDefaultItem checks whether it is
     * above zero.
     */
    private long defaultThreshold;

    private OnVoucherSelectedListener listener;

    /**
     * The ListView and adapter exist before any anchor is bound, so data can be loaded first.
     */
    public VoucherSelector(Context context, long amountThreshold){
        this.context = context;
        this.amountThreshold = amountThreshold;
        initListView();
    }

    public void bindViews(View anchorView, TextView balanceTextView, TextView expireTextView) {
        this.anchorView = anchorView;
        this.balanceText = balanceTextView;
        this.expireText = expireTextView;

        // updateTexts reads selectedItem without a null check, so a voucher must already be stored
        // before binding.
        updateTexts();

        // Resizes only a popup that is already built, to the new anchor's width.
        if (popupWindow != null) {
            popupWindow.update(anchorView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Null or empty input keeps the old list and defaultThreshold. Example: with amountThreshold
     * 1000, a first value of 1500 cents gives defaultThreshold 1000, and 500 cents gives the
     * threshold argument.
     */
    public void updateItemsWithThreshold(List<Voucher> items, long threshold) {
        if (items == null || items.isEmpty()) {
            return;
        }
        
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

        // Index 0 is present because empty input returned early. getValue is converted to cents
        // before the comparison.
        long firstItemMoney = AmountFormatter.toCents(getFirstItem().getValue());
        if (firstItemMoney >= amountThreshold) {
            this.defaultThreshold = amountThreshold;
        }
        else {
            this.defaultThreshold = threshold;
        }
    }

    /**
     * No-op while the held list is null or empty, and for null or empty input.
     */
    public void refreshItems(List<Voucher> items) {
        if (this.items == null || this.items.isEmpty() || items == null || items.isEmpty()) {
            return;
        }
        
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

        // The first call builds the window and later calls reuse it. The list then scrolls to the
        // stored selection.
        showPopup();
        scrollToItem(selectedItem);
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }

        return false;
    }

    public void updatePopupPosition(final View anchor) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // The resize runs 300 ms later on the anchor's queue, using the width the anchor has
            // then. A hidden or unbuilt popup is left alone.
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.update(anchor, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }, 300);
        }
    }

    /**
     * Needs a popup built by an earlier refreshItems. Dismissal triggers the listener callback.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Caches the resolved default, so it is computed only while the field is null.
     */
    public Voucher getSelectedItem() {
        if (selectedItem == null) {
            selectedItem = findDefaultItem();
        }

        return selectedItem;
    }

    /**
     * Null when the list is empty. Every other path returns index 0, and getFirstItem is used only
     * if that entry is null.
     */
    private Voucher findDefaultItem() {
        if (items == null || items.isEmpty()) {
            return null;
        } 
        else if (defaultThreshold <= 0) {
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
     * The bound texts and check marks are not refreshed here.
     */
    public void setSelectedItem(Voucher item) {
        selectedItem = item;
    }

    /**
     * Scrolls to index 0 whatever the current selection is.
     */
    public void scrollToDefault() {
        scrollToItem(getFirstItem());
    }

    /**
     * The position comes from indexOf, which uses Voucher.equals, so a missing voucher gives -1.
     */
    private void scrollToItem(Voucher item) {
        int position = items.indexOf(item);
        listView.setSelection(position);
    }

    private void showPopup() {
        // The first call wraps listView in a window with the anchor's current width. The
        // outside-touch, focus, background and dismiss settings are attached only this once.
        if (!popupInitialized) {
            popupWindow = new PopupWindow(
                    listView,
                    anchorView.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_bg_gray_f5f5f5")));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal, including an outside touch, reports the field as it stands,
                    // which may be unchanged.
                    if (listener != null) {
                        listener.onVoucherSelected(selectedItem);
                    }
                }
            });
            
            popupInitialized = true;
        }

        // Below API 24 the window drops down from the anchor, raised by 56 dp in pixels. From 24
        // on it sits at the anchor's screen position taken from getLocationOnScreen.
        if (Build.VERSION.SDK_INT < 24) {
            int footerHeight = DisplayUtils.dpToPx(context, 56.0F);
            popupWindow.showAsDropDown(anchorView, 0, -footerHeight);
        } 
        else {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    private void initListView() {
        listView = new ListView(context);
        
        // An orientation value of 0 uses the line divider. Otherwise the list gets a 3 dp dotted
        // divider.
        if(DisplayUtils.getOrientation(context) == 0){
            listView.setDivider(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_horizontal_line")));
        }else{
            listView.setDividerHeight(DisplayUtils.dpToPx(context, 3.0F));
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // software layer so the dotted divider is drawn
            listView.setDivider(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_paycenter_view_dotted_line2")));
        }
                
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items == null || items.isEmpty()) {
                    return;
                }

                // The voucher is stored before dismiss, so the dismiss listener sends the newly
                // clicked one.
                selectedItem = items.get(position);
                
                updateTexts();
                popupWindow.dismiss();
            }
        });
        
        adapter = new VoucherSelectorAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Balance_Voucher uses the balance-voucher string and all other types the plain voucher
     * string, each formatted with the voucher's value.
     */
    private void updateTexts() {
        String balanceContent = null;
        
        if (selectedItem.getType() == Voucher.VoucherType.Balance_Voucher) {
            balanceContent = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_balance_voucher"), selectedItem.getValue());
        } 
        else {
            balanceContent = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_voucher"), selectedItem.getValue());
        }

        String expireContent = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), selectedItem.getExpireTime());

        // Without an expiry time the expiry label is cleared.
        if (!TextUtils.isEmpty(selectedItem.getExpireTime())) {
            balanceText.setText(balanceContent);
            expireText.setText(expireContent);
        } 
        else {
            balanceText.setText(balanceContent);
            expireText.setText("");
        }
    }

    //////////////////////// Adapter and ViewHolder ////////////////////////

    class VoucherSelectorAdapter extends BaseAdapter {

        /**
         * Counts the shared items list, so calling notifyDataSetChanged after each refill keeps
         * the rows in step.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        public Voucher getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions and change meaning when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoucherSelectorHolder holder = null;
            // An orientation value of 1 selects the _lands row layout. The holder caches the three
            // child views for recycled rows.
            if (convertView == null) {
                if (DisplayUtils.getOrientation(context) == 1) {
                    convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_lands"), null);
                } 
                else {
                    convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item"), null);
                }
                
                holder = new VoucherSelectorHolder();
                holder.nameText = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_name"));
                holder.expireText = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_expire"));
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.getId(context, "bdp_voucher_check"));
                
                convertView.setTag(holder);
            } 
            else {
                holder = (VoucherSelectorHolder) convertView.getTag();
            }

            Voucher voucher = items.get(position);

            if (voucher.getType() == Voucher.VoucherType.Balance_Voucher) {
                holder.nameText.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_balance_voucher"), voucher.getValue()));
            } 
            else {
                holder.nameText.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_voucher"), voucher.getValue()));
            }

            // A null or empty expiry leaves the label blank instead of formatting the resource.
            if (!TextUtils.isEmpty(voucher.getExpireTime())) {
                holder.expireText.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), voucher.getExpireTime()));
            } else {
                holder.expireText.setText("");
            }
            
            // Identity check against getSelectedItem, which may store the default while rows draw.
            if (voucher == getSelectedItem()) {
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

    /**
     * Row view cache kept in each row's tag.
     */
    class VoucherSelectorHolder {
        TextView nameText;
        TextView expireText;
        CheckBox checkBox;
    }

    /**
     * The field is read when the popup is dismissed, so setting it after the popup is built still
     * takes effect.
     */
    public void setListener(OnVoucherSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The argument can be null when no voucher was ever stored.
     */
    public interface OnVoucherSelectedListener {
        void onVoucherSelected(Voucher selectedItem);
    }
}
