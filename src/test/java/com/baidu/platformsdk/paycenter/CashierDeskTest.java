package com.baidu.platformsdk.paycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.CallbackInvoker;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.tencent.stat.StatService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CashierDeskTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0).useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cashierShowsTheServersChannelsAndBackEndsWithCancel() throws Exception {
        CashierDeskActivity activity = openCashier("payer1");
        JSONArray channels = new JSONArray(serverReply(PaymentChannelRequest.createPaymentChannelQuery(context))
                .getString("PaymentChannel"));

        assertEquals(channels.getJSONObject(0).getString("PayChannelName"), channelText(activity, "bdp_paymod_first"));
        assertEquals(channels.getJSONObject(1).getString("PayChannelName"), channelText(activity, "bdp_paymod_second"));

        activity.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        close.findViewById(id("bdp_paycenter_btn_dialog_ensure")).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(-3001, shadowOf(activity).getResultIntent()
                .getIntExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, 0));
    }

    @Test
    public void pickedChannelIsHandedToPayManager() throws Exception {
        CashierDeskActivity activity = openCashier("payer2");
        String second = channelText(activity, "bdp_paymod_second");

        activity.findViewById(id("bdp_paymod_second")).performClick();
        activity.findViewById(id("bdp_btn_pay")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // PayManager records the channel once it has started that channel's flow.
        assertTrue(StatService.getRecordedEvents().contains("event pay_" + second));
    }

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
    public void payChecksTheOrderBeforeOpeningTheCashier() throws Exception {
        UserSession session = login("payer3");
        PayOrderInfo order = order(session.getUid(), 10000001);
        assertFalse(pay(order));
        assertEquals(-3002, lastCode);

        order.setTotalPriceCent(1999);
        order.setCpUid("someone-else");
        assertFalse(pay(order));
        assertEquals(-3002, lastCode);

        order.setCpUid(session.getUid());
        assertTrue(pay(order));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), started.getComponent().getClassName());
    }

    private int lastCode;

    private boolean pay(PayOrderInfo order) {
        lastCode = 0;
        SystemClock.sleep(1500); // pay() drops calls less than a second apart
        return BDPlatformSDK.getInstance().pay(context, order, null, new ICallback<PayOrderInfo>() {
            @Override
            public void onCallback(int code, String desc, PayOrderInfo data) {
                lastCode = code;
            }
        });
    }

    /**
     * Opens the cashier as the holder's startCashier does and waits until it shows the channels.
     */
    private CashierDeskActivity openCashier(String user) throws Exception {
        UserSession session = login(user);
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("user", AccountApi.getCashierInfo(context));
        intent.putExtra(CashierDeskActivity.ORDER, order(session.getUid(), 1999));
        intent.putExtra("callback_extra", "extra");
        CashierDeskActivity activity = Robolectric.buildActivity(CashierDeskActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(id("bdp_paymod_first")) != null
                && !channelText(activity, "bdp_paymod_first").isEmpty());
        return activity;
    }

    private String channelText(Activity activity, String slot) {
        View mode = activity.findViewById(id(slot));
        return ((TextView) mode.findViewById(id("bdp_tv_payment_text"))).getText().toString();
    }

    static PayOrderInfo order(String uid, long cents) {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-" + System.nanoTime());
        order.setProductName("钻石");
        order.setTotalPriceCent(cents);
        order.setRatio(10);
        order.setCpUid(uid);
        return order;
    }

    private BalanceResult parseBalance(String accountMoney) throws Exception {
        ResponseResult<String, Object> result = new ResponseResult<String, Object>();
        BalanceRequest.createVoucherBalance(context, "t", 0).parseResponse(RequestConfig.getDefault(), 0, result,
                new JSONObject().put("AccountMoney", accountMoney).put("PayPasswordSet", "0"));
        return (BalanceResult) result.data;
    }

    /** Logs in (the stand-in makes the account) and keeps the session; PayFlowsTest uses it too. */
    static UserSession login(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final Object[] session = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        SdkTaskFacade.startJsonTask(context, new JSONObject().put("AccountName", name).put("Password", "pw"),
                new ICallback<Object>() {
                    @Override
                    public void onCallback(int code, String desc, Object data) {
                        session[0] = data;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        PayConfigManager.getInstance().saveSession(context, (UserSession) session[0]);
        return (UserSession) session[0];
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static JSONObject serverReply(ApiRequest<JSONObject> request) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpClient.getInstance().send(request, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int code, String desc, JSONObject data) {
                reply[0] = data;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return reply[0];
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
