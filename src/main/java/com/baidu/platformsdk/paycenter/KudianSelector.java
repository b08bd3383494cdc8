/*
 * Shows a list of KudianItem entries in a PopupWindow tied to a bound anchor view, writes the
 * chosen entry's amount and expiry into two bound TextViews, and reports the choice to a listener.
 * The constructor builds the ListView and adapter, which share the items list and the selectedItem
 * field with the click handler, the text updater and the popup. The popup is built lazily the
 * first time refreshItems shows it, so bindViews must supply the anchor before that. Each
 * dismissal, whether from a row click or an outside touch, passes the current selectedItem to the
 * listener.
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

public class KudianSelector {

    private Context context;

    private View anchorView;
    private TextView balanceText;
    private TextView expireText;

    /**
     * This list is never reassigned: each update clears and refills the same object, which the
     * adapter reads directly.
     */
    private List<KudianItem> items = new ArrayList<>();

    private KudianSelectorAdapter adapter;
    private ListView listView;

    private PopupWindow popupWindow;

    /**
     * Set once showPopup has built popupWindow, so later calls reuse that window along with its
     * settings and dismiss listener.
     */
    private boolean popupInitialized = false;

    /**
     * Null until setSelectedItem, a row click or getSelectedItem fills it. updateTexts reads this
     * field directly, not through getSelectedItem.
     */
    private KudianItem selectedItem;

    /**
     * Compared with the first item's money after AmountFormatter.toCents, so it must be in the
     * same unit as that result.
     */
    private long amountThreshold;

    /**
     * Stays 0 until updateItemsWithThreshold assigns it. findDefaultItem branches on whether it is
     * above zero.
     */
    private long defaultThreshold;

    private OnKudianSelectedListener listener;

    /**
     * The ListView and adapter exist from construction, so updateItemsWithThreshold can notify the
     * adapter before any views are bound.
     */
    public KudianSelector(Context context, long amountThreshold){
        this.context = context;
        this.amountThreshold = amountThreshold;
        initListView();
    }

    public void bindViews(View anchorView, TextView balanceTextView, TextView expireTextView) {
        this.anchorView = anchorView;
        this.balanceText = balanceTextView;
        this.expireText = expireTextView;

        // updateTexts dereferences selectedItem without a null check, so an item must already be
        // set through setSelectedItem or getSelectedItem before binding.
        updateTexts();

        // Resizes an already built popup to the new anchor's current width. Before the popup
        // exists, its width is taken when showPopup creates it.
        if (popupWindow != null) {
            popupWindow.update(anchorView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Null or empty input returns early and keeps the previous list and defaultThreshold. Example:
     * with amountThreshold 1000, a first item of 1500 cents sets defaultThreshold to 1000, and a
     * first item of 500 cents sets it to the threshold argument.
     */
    public void updateItemsWithThreshold(List<KudianItem> items, long threshold) {
        if (items == null || items.isEmpty()) {
            return;
        }
        
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

        // Index 0 is present because the early return rejected empty input.
        long firstItemMoney = AmountFormatter.toCents(getFirstItem().getMoney());
        if (firstItemMoney >= amountThreshold) {
            this.defaultThreshold = amountThreshold;
        }
        else {
            this.defaultThreshold = threshold;
        }
    }

    /**
     * Returns early while the currently held list is null or empty, so a list must already be
     * loaded through updateItemsWithThreshold. Null or empty input keeps the held list.
     */
    public void refreshItems(List<KudianItem> items) {
        if (this.items == null || this.items.isEmpty() || items == null || items.isEmpty()) {
            return;
        }
        
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

        // The popup opens first, and the list then scrolls to the stored selection.
        showPopup();
        scrollToItem(selectedItem);
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        
        return false;
    }

    public void updatePopupPosition(final View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // The update runs 300 ms later on the view's message queue and reads view.getWidth()
            // at that time. Nothing is queued while the popup is hidden or not yet built.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.update(view, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }, 300);
        }
    }

    /**
     * popupWindow exists only after refreshItems has shown the popup once. Dismissing it triggers
     * the listener callback.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Resolves the default on the first call and stores it, so later calls and the adapter's check
     * marks get the same object. With no items the field stays null, and the next call tries
     * again.
     */
    public KudianItem getSelectedItem() {
        if (selectedItem == null) {
            selectedItem = findDefaultItem();
        }
        
        return selectedItem;
    }

    /**
     * An empty list gives null. Every other path returns index 0: getFirstListItem reads index 0
     * of the same list, so the getFirstItem fallback runs only when that entry is null.
     */
    private KudianItem findDefaultItem() {
        if (items == null || items.isEmpty()) {
            return null;
        } 
        else if (defaultThreshold <= 0) {
            return items.get(0);
        } 
        else {
            KudianItem listItem = getFirstListItem(items);
            if (listItem == null) {
                return getFirstItem();
            }
            
            return listItem;
        }
    }

    private KudianItem getFirstListItem(List<KudianItem> listItems) {
        return listItems.get(0);
    }

    private KudianItem getFirstItem() {
        return items.get(0);
    }

    /**
     * Only stores the field. The bound texts are rewritten on a row click or bindViews, and the
     * check marks when the adapter next draws.
     */
    public void setSelectedItem(KudianItem item) {
        selectedItem = item;
    }

    /**
     * Targets index 0 whatever the current selection is.
     */
    public void scrollToDefault() {
        KudianItem defaultItem = getFirstItem();
        scrollToItem(defaultItem);
    }

    /**
     * The position comes from indexOf, which matches by equals, so an item absent from the list
     * yields -1.
     */
    private void scrollToItem(KudianItem item) {
        int position = items.indexOf(item);
        listView.setSelection(position);
    }

    private void showPopup() {
        // The window is built once around listView, sized to the anchor's width at that moment and
        // to its content height.
        if (!popupInitialized) {
            popupWindow = new PopupWindow(
                    listView,
                    anchorView.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Outside touches dismiss the window, and it takes focus.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_bg_gray_f5f5f5")));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The listener reads the field at dismissal time, so an outside touch reports
                    // the unchanged selection.
                    if (listener != null) {
                        listener.onKudianSelected(selectedItem);
                    }
                }
            });
            
            popupInitialized = true;
        }

        // Below API 24 the popup drops down from the anchor and is raised by 56 dp converted to
        // pixels. From API 24 on it is placed at the anchor's own top-left screen position,
        // overlapping the anchor.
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
        
        // An orientation value of 0 uses the plain line divider. Any other value uses a 3 dp
        // dotted divider.
        if(DisplayUtils.getOrientation(context) == 0){
            listView.setDivider(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_horizontal_line")));
        }else{
            listView.setDividerHeight(DisplayUtils.dpToPx(context, 3.0F));
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // software layer so the dotted divider is drawn
            listView.setDivider(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_paycenter_view_dotted_line2")));
        }
                
        // In single-choice mode one row can be checked at a time. The click handler also records
        // the chosen item itself.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items == null || items.isEmpty()) {
                    return;
                }

                // The item is stored before dismiss, so the dismiss listener reports the newly
                // clicked entry.
                selectedItem = items.get(position);
                
                updateTexts();
                popupWindow.dismiss();
            }
        });
        
        adapter = new KudianSelectorAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Picks the string resource by type: Balance_Kudian gets the balance wording and all other
     * types the plain one. Each is formatted with the item's money.
     */
    private void updateTexts() {
        String balanceContent = null;
        
        if (selectedItem.getType() == KudianItem.KudianType.Balance_Kudian) {
            balanceContent = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_balance_kudian"), selectedItem.getMoney());
        } 
        else {
            balanceContent = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_kudian"), selectedItem.getMoney());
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

    class KudianSelectorAdapter extends BaseAdapter {

        /**
         * The row count follows the shared items list, so calling notifyDataSetChanged after each
         * refill keeps the rows in step.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        public KudianItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so a given id refers to a different item after the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KudianSelectorHolder holder = null;
            // New rows are inflated and their child views cached in a holder tag, and recycled
            // rows reuse that holder. An orientation value of 1 picks the _lands layout.
            if (convertView == null) {
                if (DisplayUtils.getOrientation(context) == 1) {
                    convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_lands"), null);
                } 
                else {
                    convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item"), null);
                }
                
                holder = new KudianSelectorHolder();
                holder.nameText = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_name"));
                holder.expireText = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_expire"));
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.getId(context, "bdp_voucher_check"));
                
                convertView.setTag(holder);
            } 
            else {
                holder = (KudianSelectorHolder) convertView.getTag();
            }

            KudianItem item = items.get(position);

            if (item.getType() == KudianItem.KudianType.Balance_Kudian) {
                holder.nameText.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_balance_kudian"), item.getMoney()));
            } 
            else {
                holder.nameText.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_kudian"), item.getMoney()));
            }

            if (!TextUtils.isEmpty(item.getExpireTime())) {
                holder.expireText.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), item.getExpireTime()));
            } else {
                holder.expireText.setText("");
            }
            
            // Compares by identity with getSelectedItem, which can set the default selection as a
            // side effect during the first draw.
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

    /**
     * Caches a row's three child views so recycled rows skip findViewById.
     */
    class KudianSelectorHolder {
        TextView nameText;
        TextView expireText;
        CheckBox checkBox;
    }

    /**
     * The field is read only when the popup is dismissed, so a listener set after the popup is
     * built still takes effect.
     */
    public void setListener(OnKudianSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is the selectedItem field and can be null if no item was ever stored.
     */
    public interface OnKudianSelectedListener {
        void onKudianSelected(KudianItem selectedItem);
    }
}
