/*
 * Checks pay-center parts built directly in a bare Activity, with no server behind them. It covers
 * cent conversion of typed and parsed amounts, the channel picker with no recommended channel,
 * dismissing a dialog and the kudian and voucher popups. rowsShown counts a popup's rows by taking
 * the last window held by Robolectric's window manager and finding the first ListView in its view
 * tree.
 */
package com.baidu.platformsdk.paycenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelController;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashierDeskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void amountsAreKeptInCents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCashierController cashier = new PayCashierController(
                ViewControllerManager.newInstance(activity, new FrameLayout(activity)));
        final long[] typed = new long[1];
        cashier.setPayCallback(new MoneySelectListener() {
            @Override
            public void onMoneySelected(long cent) {
                typed[0] = cent;
            }
        });
        // 19.99f is stored as slightly less than 19.99, about 1998.9999 once times 100. The
        // expected 1999 shows that the controller rounds rather than truncates.
        cashier.setAmount(19.99f);
        assertEquals(1999, typed[0]);

        assertEquals(1999, AmountFormatter.getAmount(parseBalance("19.99").getBalance()));
        // A reply of "12.30" yields getBalance() 123 but getAmount 1230, so the raw BalanceInfo
        // value and the cent amount differ by a factor of ten. A reply of "19.99" yields 1999
        // cents.
        BalanceInfo balance = parseBalance("12.30").getBalance();
        assertEquals(123, balance.getBalance());
        assertEquals(1230, AmountFormatter.getAmount(balance));
    }

    @Test
    public void channelPickerRefreshesWithoutARecommendedChannel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenterViewController page = new PayCenterViewController(
                ViewControllerManager.newInstance(activity, new FrameLayout(activity)));
        // null is passed as the recommended channel, which is the case refresh must cope with.
        PayChannelView picker = new PayChannelView(page, new PayChannelController(page), null);
        picker.refresh(); // no recommended channel: the list shows and cannot be folded
        assertEquals(View.GONE, picker.getRootView().findViewById(
                ResourceIds.getId(context, "bdp_paycenter_channel_select_image")).getVisibility());
    }

    @Test
    public void passwordDialogCanBeDismissedBeforeItIsShown() {
        // There is no assertion: the test passes if dismiss on a dialog that was never shown
        // throws nothing.
        new PayPasswordDialog(Robolectric.buildActivity(Activity.class).setup().get()).dismiss();
    }

    @Test
    public void selectorsShowEveryRowOfAListRefreshedWhileOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        // Runs the pending main-looper work before the anchor view is used by the popups.
        shadowOf(Looper.getMainLooper()).idle();

        KudianItem kudian = new KudianItem();
        kudian.setMoney(5);
        // Each selector is primed with one item of money 5 and threshold 0, and asked for its
        // selection, before its views are bound. Both selectors keep that order.
        KudianSelector kudians = new KudianSelector(activity, 0);
        kudians.updateItemsWithThreshold(Arrays.asList(kudian), 0);
        kudians.getSelectedItem();
        kudians.bindViews(anchor, new TextView(activity), new TextView(activity));
        kudians.refreshItems(Arrays.asList(kudian)); // opens the popup
        shadowOf(Looper.getMainLooper()).idle();
        kudians.refreshItems(Arrays.asList(new KudianItem(), new KudianItem())); // as reloaded: new entries
        // A second refresh while the popup is open replaces one row with two. Counting 2 shows
        // that the open list picks up the new entries.
        assertEquals(2, rowsShown(activity));
        kudians.dismiss();

        Voucher voucher = new Voucher();
        voucher.setMoney(5);
        VoucherSelector vouchers = new VoucherSelector(activity, 0);
        vouchers.updateItemsWithThreshold(Arrays.asList(voucher), 0);
        vouchers.getSelectedItem();
        vouchers.bindViews(anchor, new TextView(activity), new TextView(activity));
        vouchers.refreshItems(Arrays.asList(voucher));
        shadowOf(Looper.getMainLooper()).idle();
        vouchers.refreshItems(Arrays.asList(new Voucher(), new Voucher()));
        assertEquals(2, rowsShown(activity));
    }

    /** The rows of the list in the topmost window, once laid out. */
    private static int rowsShown(Activity activity) {
        // Idling first lets the popup's list lay out. A ListView's child count covers only the
        // rows laid out, so counting before layout would come short.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The last view the window manager holds is the most recently added window, which here is
        // the open popup.
        return find(views.get(views.size() - 1)).getChildCount();
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first in child order. For a view that is not a ViewGroup the loop never runs, so
        // such a leaf returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private BalanceResult parseBalance(String accountMoney) throws Exception {
        ResponseResult<String, Object> result = new ResponseResult<String, Object>();
        // parseResponse gets a hand-built JSON reply holding only AccountMoney and PayPasswordSet,
        // so the balance parsing runs with no network. It leaves the parsed BalanceResult in
        // result.data.
        BalanceRequest.createVoucherBalance(context, "t", 0).parseResponse(RequestConfig.getDefault(), 0, result,
                new JSONObject().put("AccountMoney", accountMoney).put("PayPasswordSet", "0"));
        return (BalanceResult) result.data;
    }
}
