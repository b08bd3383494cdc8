package com.baidu.platformsdk.paycenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelController;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        cashier.setAmount(19.99f);
        assertEquals(1999, typed[0]);

        assertEquals(1999, AmountFormatter.getAmount(parseBalance("19.99").getBalance()));
        BalanceInfo balance = parseBalance("12.30").getBalance();
        assertEquals(123, balance.getBalance());
        assertEquals(1230, AmountFormatter.getAmount(balance));
    }

    @Test
    public void channelPickerRefreshesWithoutARecommendedChannel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenterViewController page = new PayCenterViewController(
                ViewControllerManager.newInstance(activity, new FrameLayout(activity)));
        PayChannelView picker = new PayChannelView(page, new PayChannelController(page), null);
        picker.refresh(); // no recommended channel: the list shows and cannot be folded
        assertEquals(View.GONE, picker.getRootView().findViewById(
                ResourceIds.getId(context, "bdp_paycenter_channel_select_image")).getVisibility());
    }

    @Test
    public void passwordDialogCanBeDismissedBeforeItIsShown() {
        new PayPasswordDialog(Robolectric.buildActivity(Activity.class).setup().get()).dismiss();
    }

    private BalanceResult parseBalance(String accountMoney) throws Exception {
        ResponseResult<String, Object> result = new ResponseResult<String, Object>();
        BalanceRequest.createVoucherBalance(context, "t", 0).parseResponse(RequestConfig.getDefault(), 0, result,
                new JSONObject().put("AccountMoney", accountMoney).put("PayPasswordSet", "0"));
        return (BalanceResult) result.data;
    }
}
