/*
 * Runs each pay channel end to end the way PayManager starts it. open builds a fresh host Activity
 * that carries a PayOrderInfo, plus a ViewControllerManager over its frame. channel picks the
 * channel's entry from the server's channel list, and pay starts that channel's flow on them. The
 * tests then play the channel's pages and look up the order the server recorded under the
 * cooperator serial. Last, they read the result code the host sets. Pages are read from frame's
 * top child or the host's decor view, and outside is checked for intents sent to other apps.
 */
package com.baidu.platformsdk.paycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baidu.gamesdk.GameSdkTestBase;
import com.baidu.platformsdk.CallbackInvoker;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.ali.AliPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AccountEndpoints;
import stubserver.PayEndpoints;

/**
 * Each pay method as PayManager starts it: its page, its order on the stand-in server and the result it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowsTest extends GameSdkTestBase {

    /**
     * The payer's uid, set before each test and used as the order's CP uid and for setting up
     * balance, voucher and password on the server.
     */
    private String uid;
    /**
     * activity, manager, frame and serial are all replaced by every open call. After a second pay
     * in a loop, the helpers therefore see only the newest host and order.
     */
    private Activity activity;
    private ViewControllerManager manager;
    private FrameLayout frame;
    private String serial;

    @Before
    public void signInThePayer() throws Exception {
        uid = signIn(unique()).getUid();
    }

    @Test
    public void webPageFlowsReportSubmittedUntilTheResultPageFindsTheOrderPaid() throws Exception {
        for (String name : new String[] {"TencentPay", "QuickPay", "YiBaoCashCardPay", "QQWalletPay"}) {
            pay(name, 1999, null);
            drive(() -> top() instanceof WebView);
            // The order exists on the server by the time the web page is up, filed under the
            // serial set by open.
            assertNotNull(name, PayEndpoints.findOrder(serial));
            manager.onBackPressed(); // leaving the web page: outcome not known yet
            drive(() -> resultCode() != null);
            assertEquals(name, BasePayController.RESULT_SUBMIT, (int) resultCode());
        }
        // After the loop, serial and activity belong to the last channel only. Once its order is
        // marked paid, the result page's query button turns the result into 0, and the finish
        // button closes the host.
        AccountEndpoints.markPaid(PayEndpoints.findOrder(serial));
        click("bdp_payflow_btn_result_query");
        drive(() -> Integer.valueOf(0).equals(resultCode()));
        click("bdp_payflow_btn_result_finish");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mo9AmountPageThenWebPageAnswersFail() throws Exception {
        // Started with 0 cents. The flow first shows its own page with bdp_paycenter_btn_pay, and
        // only clicking it leads on to the web page.
        pay("Mo9Pay", 0, null);
        drive(() -> find("bdp_paycenter_btn_pay") != null);
        click("bdp_paycenter_btn_pay");
        drive(() -> top() instanceof WebView);
        assertNotNull(PayEndpoints.findOrder(serial));
        WebView page = (WebView) top();
        // Acts as if the page navigated to its last URL with PayStatus=0 appended. The client
        // catches that URL and reports RESULT_FAIL and finishes at once, so no drive is needed
        // before the checks.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl() + "&PayStatus=0");
        assertEquals(BasePayController.RESULT_FAIL, (int) resultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aliFastDeductWaitsForTheWalletsAnswer() throws Exception {
        // Registers the wallet package with version code 1 and signs the payer up for fast deduct
        // on the server, so the flow takes the deduct path and asks for confirmation.
        install("com.eg.android.AlipayGphone", 1);
        PayEndpoints.signAliFast(uid);
        pay("AliPay", 1999, null);
        // the loading dialog comes first, the confirm dialog once the server answers the query
        drive(() -> ShadowDialog.getLatestDialog() instanceof com.baidu.platformsdk.widget.ConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(id("bdp_confirm_dialog_positive")).performClick();
        // Confirming creates the order and starts the wallet outside the SDK. The host must stay
        // open, since no result exists yet.
        drive(() -> PayEndpoints.findOrder(serial) != null && !outside.isEmpty());
        assertEquals("com.eg.android.AlipayGphone", outside.get(0).getPackage());
        assertFalse("no result while the wallet is open", activity.isFinishing());

        AccountEndpoints.markPaid(PayEndpoints.findOrder(serial));
        // Opening AliPayActivity with an is_success=T view URI acts as the wallet coming back.
        // Because the order was marked paid first, the host finishes with RESULT_SUCCESS.
        Robolectric.buildActivity(AliPayActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bdpsdkalipay://pay?is_success=T"))).setup();
        drive(() -> activity.isFinishing());
        assertEquals(BasePayController.RESULT_SUCCESS, (int) resultCode());
    }

    @Test
    public void weixinWalletHandsTheOrderToThePlugin() throws Exception {
        install("com.baidu.platformsdk.wxplugin", 1);
        pay("WeixinWallet", 1999, null);
        drive(() -> !outside.isEmpty());
        // With the plugin package present, the order goes to it. The first outgoing Intent's
        // Parameter extra must contain what findOrder returns for the serial.
        assertTrue(outside.get(0).getStringExtra("Parameter").contains(PayEndpoints.findOrder(serial)));
        // A result broadcast with ResultCode 1 ends the flow with RESULT_SUBMIT, not success.
        app.sendBroadcast(new Intent(com.baidu.platformsdk.wxpay.WxPayHelper.ACTION_RESULT).putExtra("ResultCode", 1));
        drive(() -> activity.isFinishing());
        assertEquals(BasePayController.RESULT_SUBMIT, (int) resultCode());
    }

    @Test
    public void cardPayFailsUntilTheOrderIsPaid() throws Exception {
        // Each row holds a channel name, a card number and a card password: 17 and 18 digits for
        // the first kind, 16 and 16 for the second.
        String[][] cards = {{"RechargeCardPay", "12345678901234567", "123456789012345678"},
            {"GameCardPay", "1234567890123456", "1234567890123456"}};
        for (String[] card : cards) {
            pay(card[0], 0, null);
            submitCard(card[1], card[2]);
            assertEquals(card[0], BasePayController.RESULT_FAIL, (int) resultCode());
            AccountEndpoints.markPaid(PayEndpoints.findOrder(serial));
            // The first pass fails because the order is unpaid. The second pass reuses the same
            // cooperator serial, so the server finds the order now marked paid and the result is
            // RESULT_SUCCESS.
            pay(card[0], 0, serial);
            submitCard(card[1], card[2]);
            assertEquals(card[0], BasePayController.RESULT_SUCCESS, (int) resultCode());
        }
    }

    @Test
    public void balancePayFailsWhileTheOrderIsUnpaid() throws Exception {
        // The large balance rules out a shortfall, so the RESULT_FAIL below comes from the order
        // still being unpaid.
        PayEndpoints.setBalance(uid, 100000);
        for (String name : new String[] {"Bean91Pay", "KubiPay"}) {
            pay(name, 1999, null);
            drive(() -> find("bdp_paycenter_btn_pay") != null);
            click("bdp_paycenter_btn_pay");
            drive(() -> activity.isFinishing());
            assertNotNull(name, PayEndpoints.findOrder(serial));
            assertEquals(name, BasePayController.RESULT_FAIL, (int) resultCode());
        }
    }

    @Test
    public void beanPasswordCheckReportsEachResultOnceAndKeepsTheDialogForARetry() throws Exception {
        AccountEndpoints.setPayPassword(uid, "123456");
        open(1999, null);
        PayCenterViewController page = new PayCenterViewController(manager);
        page.setPayMode(4);
        List<Boolean> results = new ArrayList<Boolean>();
        // ensurePasswordVerified is expected to return false when it has to ask. It then shows the
        // password dialog and later reports through results::add.
        assertFalse(page.ensurePasswordVerified(results::add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wrong password goes first and the right one second. Each click must add exactly one
        // result, the dialog must still show only after the wrong one, and results must end as
        // [false, true].
        for (String password : new String[] {"654321", "123456"}) {
            later(); // past the click throttle
            ((EditText) dialog.findViewById(id("bdp_paycenter_input"))).setText(password);
            dialog.findViewById(id("bdp_paycenter_btn_dialog_pay")).performClick();
            // The size is taken before the click so that the wait below ends on this click's
            // answer, not an earlier one.
            int before = results.size();
            drive(() -> results.size() > before);
            // Lets posted main-looper work finish before isShowing is read.
            idle();
            assertEquals("open again only for a retry", password.equals("654321"), dialog.isShowing());
        }
        assertEquals(Arrays.asList(false, true), results);
    }

    @Test
    public void voucherPayFailsWhileTheOrderIsUnpaid() throws Exception {
        // Adds a voucher for the payer on the server. Its id goes into the VoucherId field that
        // ActionInfo.parseVoucher reads.
        String voucher = PayEndpoints.addVoucher(uid, 1000, 1, "代金券", "2099-12-31");
        open(1999, null);
        // Voucher pay goes through startVoucherPay instead of startChannelPay. It reads the same
        // order from the host intent, and it still fails while that order is unpaid.
        new PayManager().startVoucherPay(new PayCenterViewController(manager), ExchangeInfo.fromOrder(order()),
                new CallbackExtraHolder(), ActionInfo.parseVoucher(new JSONObject().put("VoucherId", voucher).toString()),
                manager);
        drive(() -> activity.isFinishing());
        assertNotNull(PayEndpoints.findOrder(serial));
        assertEquals(BasePayController.RESULT_FAIL, (int) resultCode());
    }

    private void submitCard(String number, String password) throws Exception {
        // Waits for the card form, fills in number and password and submits. It returns only once
        // the host is finishing, so the result intent has been set.
        drive(() -> find("bdp_paycenter_btn_game_card_pay") != null);
        ((EditText) find("bdp_paycenter_et_card_number")).setText(number);
        ((EditText) find("bdp_paycenter_et_card_password")).setText(password);
        click("bdp_paycenter_btn_game_card_pay");
        drive(() -> activity.isFinishing());
    }

    /** Starts the channel's flow in a new host activity as PayManager does for the cashier. */
    private void pay(String channelName, long cents, String cpSerial) throws Exception {
        // open must come first: order() reads the order back from the new host's intent, and
        // manager belongs to that host.
        open(cents, cpSerial);
        CallbackExtraHolder extra = new CallbackExtraHolder();
        extra.setExtInfo("ext");
        new PayManager().startChannelPay(ExchangeInfo.fromOrder(order()), channel(channelName), extra, null, false,
                new PayOptions(), 0, manager);
        // Runs the posted steps that bring up the channel's first page.
        idle();
    }

    private void open(long cents, String cpSerial) {
        PayOrderInfo order = new PayOrderInfo();
        // A nanoTime-based serial keeps orders apart across tests and loop passes. Passing a
        // serial in points the flow at an order that already exists.
        order.setCooperatorOrderSerial(cpSerial != null ? cpSerial : "cp-" + System.nanoTime());
        order.setProductName("钻石");
        order.setTotalPriceCent(cents);
        order.setRatio(10);
        order.setCpUid(uid);
        serial = order.getCooperatorOrderSerial();
        // The order travels in the host's intent under CashierDeskActivity.ORDER, where the flows
        // read it. setup() brings the host to resumed before frame is set as its content.
        activity = Robolectric.buildActivity(Activity.class,
                new Intent(app, Activity.class).putExtra(CashierDeskActivity.ORDER, order)).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        manager = ViewControllerManager.newInstance(activity, frame);
    }

    private PayOrderInfo order() {
        return activity.getIntent().getParcelableExtra(CashierDeskActivity.ORDER);
    }

    private TopLevelPayChannel channel(String name) throws Exception {
        final Object[] reply = new Object[1];
        // Asks for the channel list through the SDK's HttpClient. The callback stores the JSON
        // reply, and the drive below waits for it.
        HttpClient.getInstance().send(PaymentChannelRequest.createPaymentChannelQuery(app), new ICallback<JSONObject>() {
            @Override
            public void onCallback(int code, String desc, JSONObject data) {
                reply[0] = data;
            }
        });
        drive(() -> reply[0] != null);
        // PaymentChannel holds a JSON array encoded as a string, hence the JSONArray built from
        // getString. The entry whose PayChannelName matches is parsed, and an unknown name fails
        // the test.
        JSONArray list = new JSONArray(((JSONObject) reply[0]).getString("PaymentChannel"));
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).getString("PayChannelName"))) {
                return TopLevelPayChannel.parse(list.getJSONObject(i));
            }
        }
        throw new AssertionError("no channel " + name);
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Registers the package with Robolectric's package manager, so lookups of that package
        // find it installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Integer resultCode() {
        Intent result = shadowOf(activity).getResultIntent();
        // null means the host has not called setResult yet, which the drive conditions rely on. 99
        // means a result intent without the code extra.
        return result == null ? null : result.getIntExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, 99);
    }

    private View top() {
        // Pages are stacked as children of frame, so the last child is the page showing. Returns
        // null while none has been added.
        return frame.getChildCount() == 0 ? null : frame.getChildAt(frame.getChildCount() - 1);
    }

    private View find(String name) {
        // Searches the host's whole decor view, so views placed outside frame are found too.
        // Returns null when absent.
        return activity.getWindow().getDecorView().findViewById(id(name));
    }

    private void click(String name) {
        find(name).performClick();
        // Idles after the click so the work it posts runs before the next check.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
