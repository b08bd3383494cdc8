package com.baidu.platformsdk.paycenter;

import static com.baidu.platformsdk.paycenter.CashierDeskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baidu.platformsdk.CallbackInvoker;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.ali.AliPayActivity;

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

import stubserver.AccountEndpoints;
import stubserver.PayEndpoints;
import stubserver.StubServer;

/**
 * Each pay method as PayManager starts it: its page, its order on the stand-in server and the result it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private String uid;
    private Activity activity;
    private ViewControllerManager manager;
    private FrameLayout frame;
    private String serial;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0).useAsProxy();
        uid = CashierDeskTest.login("payer" + System.nanoTime()).getUid();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void webPageFlowsReportSubmittedUntilTheResultPageFindsTheOrderPaid() throws Exception {
        for (String name : new String[] {"TencentPay", "QuickPay", "YiBaoCashCardPay", "QQWalletPay"}) {
            pay(name, 1999, null);
            waitFor(() -> top() instanceof WebView);
            assertNotNull(name, PayEndpoints.findOrder(serial));
            manager.onBackPressed(); // leaving the web page: outcome not known yet
            waitFor(() -> resultCode() != null);
            assertEquals(name, BasePayController.RESULT_SUBMIT, (int) resultCode());
        }
        AccountEndpoints.markPaid(PayEndpoints.findOrder(serial));
        click("bdp_payflow_btn_result_query");
        waitFor(() -> Integer.valueOf(0).equals(resultCode()));
        click("bdp_payflow_btn_result_finish");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mo9AmountPageThenWebPageAnswersFail() throws Exception {
        pay("Mo9Pay", 0, null);
        waitFor(() -> find("bdp_paycenter_btn_pay") != null);
        click("bdp_paycenter_btn_pay");
        waitFor(() -> top() instanceof WebView);
        assertNotNull(PayEndpoints.findOrder(serial));
        WebView page = (WebView) top();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl() + "&PayStatus=0");
        assertEquals(BasePayController.RESULT_FAIL, (int) resultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aliFastDeductWaitsForTheWalletsAnswer() throws Exception {
        install("com.eg.android.AlipayGphone", 1);
        PayEndpoints.signAliFast(uid);
        pay("AliPay", 1999, null);
        // the loading dialog comes first, the confirm dialog once the server answers the query
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.baidu.platformsdk.widget.ConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(id("bdp_confirm_dialog_positive")).performClick();
        waitFor(() -> PayEndpoints.findOrder(serial) != null && shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.eg.android.AlipayGphone", shadowOf(activity).getNextStartedActivity().getPackage());
        assertFalse("no result while the wallet is open", activity.isFinishing());

        AccountEndpoints.markPaid(PayEndpoints.findOrder(serial));
        Robolectric.buildActivity(AliPayActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bdpsdkalipay://pay?is_success=T"))).setup();
        waitFor(() -> activity.isFinishing());
        assertEquals(BasePayController.RESULT_SUCCESS, (int) resultCode());
    }

    @Test
    public void weixinWalletHandsTheOrderToThePlugin() throws Exception {
        install("com.baidu.platformsdk.wxplugin", 1);
        pay("WeixinWallet", 1999, null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String cashSerial = PayEndpoints.findOrder(serial);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("Parameter").contains(cashSerial));
        context.sendBroadcast(new Intent(com.baidu.platformsdk.wxpay.WxPayHelper.ACTION_RESULT).putExtra("ResultCode", 1));
        waitFor(() -> activity.isFinishing());
        assertEquals(BasePayController.RESULT_SUBMIT, (int) resultCode());
    }

    @Test
    public void cardPayFailsUntilTheOrderIsPaid() throws Exception {
        String[][] cards = {{"RechargeCardPay", "12345678901234567", "123456789012345678"},
            {"GameCardPay", "1234567890123456", "1234567890123456"}};
        for (String[] card : cards) {
            pay(card[0], 0, null);
            submitCard(card[1], card[2]);
            assertEquals(card[0], BasePayController.RESULT_FAIL, (int) resultCode());
            AccountEndpoints.markPaid(PayEndpoints.findOrder(serial));
            pay(card[0], 0, serial);
            submitCard(card[1], card[2]);
            assertEquals(card[0], BasePayController.RESULT_SUCCESS, (int) resultCode());
        }
    }

    @Test
    public void balancePayFailsWhileTheOrderIsUnpaid() throws Exception {
        PayEndpoints.setBalance(uid, 100000);
        for (String name : new String[] {"Bean91Pay", "KubiPay"}) {
            pay(name, 1999, null);
            waitFor(() -> find("bdp_paycenter_btn_pay") != null);
            click("bdp_paycenter_btn_pay");
            waitFor(() -> activity.isFinishing());
            assertNotNull(name, PayEndpoints.findOrder(serial));
            assertEquals(name, BasePayController.RESULT_FAIL, (int) resultCode());
        }
    }

    @Test
    public void voucherPayFailsWhileTheOrderIsUnpaid() throws Exception {
        String voucher = PayEndpoints.addVoucher(uid, 1000, 1, "代金券", "2099-12-31");
        open(1999, null);
        new PayManager().startVoucherPay(new PayCenterViewController(manager), ExchangeInfo.fromOrder(order()),
                new CallbackExtraHolder(), ActionInfo.parseVoucher(new JSONObject().put("VoucherId", voucher).toString()),
                manager);
        waitFor(() -> activity.isFinishing());
        assertNotNull(PayEndpoints.findOrder(serial));
        assertEquals(BasePayController.RESULT_FAIL, (int) resultCode());
    }

    private void submitCard(String number, String password) throws Exception {
        waitFor(() -> find("bdp_paycenter_btn_game_card_pay") != null);
        ((EditText) find("bdp_paycenter_et_card_number")).setText(number);
        ((EditText) find("bdp_paycenter_et_card_password")).setText(password);
        click("bdp_paycenter_btn_game_card_pay");
        waitFor(() -> activity.isFinishing());
    }

    /** Starts the channel's flow in a new host activity as PayManager does for the cashier. */
    private void pay(String channelName, long cents, String cpSerial) throws Exception {
        open(cents, cpSerial);
        CallbackExtraHolder extra = new CallbackExtraHolder();
        extra.setExtInfo("ext");
        new PayManager().startChannelPay(ExchangeInfo.fromOrder(order()), channel(channelName), extra, null, false,
                new PayOptions(), 0, manager);
        idle();
    }

    private void open(long cents, String cpSerial) {
        PayOrderInfo order = CashierDeskTest.order(uid, cents);
        if (cpSerial != null) {
            order.setCooperatorOrderSerial(cpSerial);
        }
        serial = order.getCooperatorOrderSerial();
        activity = Robolectric.buildActivity(Activity.class,
                new Intent(context, Activity.class).putExtra(CashierDeskActivity.ORDER, order)).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        manager = ViewControllerManager.newInstance(activity, frame);
    }

    private PayOrderInfo order() {
        return activity.getIntent().getParcelableExtra(CashierDeskActivity.ORDER);
    }

    private PayChannel2 channel(String name) throws Exception {
        JSONArray list = new JSONArray(CashierDeskTest.serverReply(
                PaymentChannelRequest.createPaymentChannelQuery(context)).getString("PaymentChannel"));
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).getString("PayChannelName"))) {
                return PayChannel2.parse(list.getJSONObject(i));
            }
        }
        throw new AssertionError("no channel " + name);
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private Integer resultCode() {
        Intent result = shadowOf(activity).getResultIntent();
        return result == null ? null : result.getIntExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, 99);
    }

    private View top() {
        return frame.getChildCount() == 0 ? null : frame.getChildAt(frame.getChildCount() - 1);
    }

    private View find(String name) {
        return activity.getWindow().getDecorView().findViewById(id(name));
    }

    private void click(String name) {
        find(name).performClick();
        idle();
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
