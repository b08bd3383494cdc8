/*
 * Drives BDGameSDK's public calls under Robolectric against stub endpoints. It covers init, login,
 * update offers and downloads, session loss, paying through the cashier, order and real-name
 * queries, the float view, announcements, exit, account pages and game downloads. Each test acts
 * through the SDK, then waits on a Result callback or a screen before asserting. Much of the state
 * is static and outlives a test: SDK singletons, DKFloatWindow.tipsInfoResult, UpdateModel and
 * releases published to the stub server. Tests that change it restore it in finally blocks. The
 * helpers offerUpdate, pay and pick build the multi-screen flows that several tests share.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.AuthenticateActivity;
import com.baidu.platformsdk.BindPhoneActivity;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.ModifyPasswordActivity;
import com.baidu.platformsdk.OrderDetailActivity;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.UserSession;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.db.UserDaoNew;
import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.PackageMode;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.floatview.DKFloatWindow;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.update.CheckUpdateCallBack;
import com.bridetra.platform.update.UpdateModel;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.AccountEndpoints;
import stubserver.BridetraEndpoints;
import stubserver.FileEndpoints;
import stubserver.PayEndpoints;

/**
 * The jobs of BDGameSDK on the local branch (no game service app installed).
 */
@RunWith(RobolectricTestRunner.class)
public class BDGameSDKTest extends GameSdkTestBase {

    /**
     * Runs before every test and marks the game-service action unbindable on the shadow
     * application, so any bindService for that action fails and the SDK must do its work
     * in-process.
     */
    @Before
    public void noGameServiceApp() {
        shadowOf(app).declareActionUnbindable("com.baidu.platformsdk.action.GAME_SERVICE");
    }

    /**
     * Checks that init hands the old settings and the manifest channel on to storage, read back
     * both through getChannel and the "channelid" preferences.
     */
    @Test
    public void initHandsOnTheOldDkAppAndTheChannel() throws Exception {
        // Taken before the meta-data is changed below, so this is the channel the SDK reports for
        // the unmodified test manifest.
        assertEquals("13744", BDGameSDK.getChannel(app)); // the game's manifest declares none
        // a fresh install of a game that declares its channel (a number to the manifest)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("BDChannel", 8801);
        // The stored channel is wiped with a synchronous commit, so init finds nothing saved and
        // has to take the value from the manifest, as on a first install.
        app.getSharedPreferences("channelid", Context.MODE_PRIVATE).edit().clear().commit();
        // The old id and key are static, so the finally block resets them to null; otherwise later
        // inits in other tests would still see them.
        BDGameSDK.oldDKSdkSetting("dk-old", "dk-old-key");
        try {
            Result<Void> init = new Result<Void>();
            BDGameSDK.init(game, new BDGameSDKSetting(), init);
            // The test goes on only once init's Result has been answered.
            drive(answered(init));
            assertEquals(0, (int) init.code);
            // The old app id given before init is what ends up under "mAppid".
            assertEquals("dk-old", SharePreferenceUtil.getInstance(app).getString("mAppid"));
        } finally {
            BDGameSDK.oldDKSdkSetting(null, null);
        }
        // The meta-data was put as the int 8801 but comes back as the string "8801", both here and
        // in the preference below.
        assertEquals("8801", BDGameSDK.getChannel(app));
        assertEquals("8801", app.getSharedPreferences("channelid", Context.MODE_PRIVATE).getString("channelid", null));
    }

    /**
     * A fresh test's account store opens and is empty: no rows and no last logged-in user.
     */
    @Test
    public void oldSdkAccountStoreCanBeReadAgain() {
        UserDaoNew store = UserDaoNew.getInstance(app);
        assertTrue(store.isDbEmpty());
        assertNull(store.getLastLoginBaseUserInfo());
    }

    /**
     * With no activity passed, init has nothing to build a screen on; only the error toast is
     * expected.
     */
    @Test
    public void firstInitWithoutAnActivityOnlyShowsTheError() throws Exception {
        // nothing stored by an earlier init, as at the game's first
        DKPlatformInternal.getInstance().setmGameActivity(null);
        // Both the game activity and the platform settings are cleared, because a value left by an
        // earlier test's init could stand in for the missing activity.
        DKPlatformInternal.getInstance().setmPlatformSettings(null);
        BDGameSDK.init(null, new BDGameSDKSetting(), new Result<Void>());
        assertEquals("初始化参数错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The 60 s timeout fails the test instead of hanging it if the splash wait never ends.
     */
    @Test(timeout = 60000)
    public void splashWaitsForTheGameInFrontWithoutHoldingTheUiThread() throws Exception {
        SharePreferenceUtil.getInstance(app).saveInterger("splash_flag", 0);
        // The only running process reported is the game's own pid, so whatever the SDK reads about
        // the app's importance comes from this record.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // IMPORTANCE_CACHED puts the game in the background for the first part of the test.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ShadowActivityManager processes = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        processes.setProcesses(Collections.singletonList(process));
        Result<Void> init = new Result<Void>();
        BDGameSDK.init(game, new BDGameSDKSetting(), init);
        // Six seconds of main-looper time pass without init answering, so the wait after the
        // splash is not a fixed delay. Because idleFor returns at all, that wait is not blocking
        // the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the splash's 5 s, the game in the background
        assertNull(init.code);
        // The same record is moved to the foreground and set again on the shadow, after which init
        // must answer 0.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        processes.setProcesses(Collections.singletonList(process));
        drive(answered(init));
        assertEquals(0, (int) init.code);
    }

    /**
     * Logs in through the screens, then checks the uid, token and account name the SDK reports,
     * and that logout clears them.
     */
    @Test
    public void loginGoesThroughTheScreensAndTheSessionIsReadBack() throws Exception {
        Result<Void> login = new Result<Void>();
        BDGameSDK.login(game, login);
        String name = unique();
        // The login form gets a unique name so no account from another test can match, and then
        // its submit button is pressed.
        fill(screen(LoginActivity.class, "bdp_account_submit"), name, "pw", "bdp_account_submit");
        // On the AuthenticateActivity that follows, the bdp_account_other button is pressed before
        // login can answer.
        screen(AuthenticateActivity.class, "bdp_account_other").findViewById(id("bdp_account_other")).performClick();
        drive(answered(login));

        assertEquals(0, (int) login.code);
        assertTrue(BDGameSDK.isLogined());
        String token = BDGameSDK.getLoginAccessToken();
        // The uid the SDK reports must be the one the stub server ties to the issued token.
        assertEquals(AccountEndpoints.uidOf(token), BDGameSDK.getLoginUid());
        assertEquals(name, BDGameSDK.getLoginUser(app).getBaiduAccountName());

        BDGameSDK.logout();
        assertFalse(BDGameSDK.isLogined());
        // After logout the uid is null, not just isLogined false.
        assertNull(BDGameSDK.getLoginUid());
    }

    /**
     * Removes all application meta-data; login is then expected to answer -21 without the test
     * touching any screen.
     */
    @Test
    public void loginInAGameWithoutMetaDataAnswersAnInvalidVersion() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        Result<Void> login = new Result<Void>();
        BDGameSDK.login(game, login);
        drive(answered(login));
        assertEquals(-21, (int) login.code);
    }

    /**
     * A declined update offer must fall through to the normal login screen.
     */
    @Test
    public void declinedUpdateGoesOnToLogin() throws Exception {
        try {
            offerUpdate(FileEndpoints.fileUrl(server, "game.apk", 1000));
            // bd_tv_cancel on the offer dialog left open by offerUpdate is the decline.
            ShadowDialog.getLatestDialog().findViewById(id("bd_tv_cancel")).performClick();
            assertNotNull(screen(LoginActivity.class, "bdp_account_submit"));
        } finally {
            // Publishing version 0 with empty name and URL takes the offer down, so later inits in
            // other tests see no newer release.
            AccountEndpoints.publishRelease(app.getPackageName(), 0, "", "");
        }
    }

    /**
     * Each hint dialog must report its own buttons to its own listener, not state left by a dialog
     * shown before it.
     */
    @Test
    public void hintDialogsAnswerForThemselvesNotForAnEarlierOne() throws Exception {
        // Slot 0 records confirm and slot 1 records close; an array is used because the lambda can
        // only capture effectively final locals.
        final boolean[] installAnswer = new boolean[2];
        DKDialogUtil hints = DKDialogUtil.getInstance();
        hints.showUpdateApkHintDialog(game, 0, null, (confirm, close, type) -> { });
        // The first update hint is closed with its close icon, which sets up a close state that
        // must not carry over.
        ShadowDialog.getLatestDialog().findViewById(id("bd_iv_back_close")).performClick();
        // The main looper is idled so work posted by the click runs before the next dialog is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        hints.showInstallApkDialog(game, (confirm, close, type) -> {
            installAnswer[0] = confirm;
            installAnswer[1] = close;
        });
        ShadowDialog.getLatestDialog().findViewById(id("bd_tv_confim")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(installAnswer[0]);
        // The install dialog was confirmed, not closed, so close must be false even though the
        // previous dialog was closed with the icon.
        assertFalse(installAnswer[1]); // not closed with the icon

        hints.showUpdateApkHintDialog(game, 0, null, (confirm, close, type) -> { });
        ShadowDialog.getLatestDialog().findViewById(id("bd_tv_confim")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            offerUpdate(FileEndpoints.fileUrl(server, "game.apk", 1000));
            // Backing out of the real offer starts no download and goes on to login.
            ShadowDialog.getLatestDialog().onBackPressed(); // no download: on to login
            assertNotNull(screen(LoginActivity.class, "bdp_account_submit"));
        } finally {
            AccountEndpoints.publishRelease(app.getPackageName(), 0, "", "");
        }
    }

    /**
     * Confirming the offer downloads the file with a progress dialog, then hands an install intent
     * for the complete file outside the app.
     */
    @Test
    public void chosenUpdateIsDownloadedWithProgressAndInstalled() throws Exception {
        // External storage is marked mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            offerUpdate(FileEndpoints.fileUrl(server, "game.apk", 200000));
            ShadowDialog.getLatestDialog().findViewById(id("bd_tv_confim")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Straight after the confirm click, the download dialog must already be showing.
            assertTrue(BDGameSDK.mDownDailog.isShowing());
            drive(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !BDGameSDK.mDownDailog.isShowing();
                }
            });
            // The dialog is gone by now, and the bar is left at 100 and still visible.
            assertEquals(100, BDGameSDK.progressBar.getProgress());
            assertEquals(View.VISIBLE, BDGameSDK.progressBar.getVisibility());
            drive(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !outside.isEmpty();
                }
            });
            Intent install = outside.get(0);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The file named in the ACTION_VIEW intent has all 200000 bytes the stub served.
            assertEquals(200000, new File(install.getData().getPath()).length());
        } finally {
            AccountEndpoints.publishRelease(app.getPackageName(), 0, "", "");
        }
    }

    /**
     * After a failed download, a second downloadNew with a new URL must run instead of being stuck
     * on the finished thread.
     */
    @Test
    public void helperDownloadCanBeStartedAgainAfterAFailedOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownAndInstall.setUrl(server.baseUrl() + "/files/helper.apk"); // no such file: 404
        // The thread is taken before downloadNew starts it, so join below waits for exactly that
        // failed run.
        Thread failed = DownAndInstall.getThreadInstance();
        DownAndInstall.downloadNew();
        failed.join();
        DownAndInstall.setUrl(FileEndpoints.fileUrl(server, "helper.apk", 3000));
        // The second start uses the URL set just above; the intent's file must then hold its 3000
        // bytes.
        DownAndInstall.downloadNew();
        drive(() -> !outside.isEmpty());
        assertEquals(3000, new File(outside.get(0).getData().getPath()).length());
    }

    /**
     * The installed versionName "1.10" is tested against required versions; queryAPKInstallStatus
     * must be true only when the installed one is at least the required one.
     */
    @Test
    public void installedVersionIsComparedPartByPart() {
        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.example.helper";
        helper.versionName = "1.10";
        shadowOf(app.getPackageManager()).installPackage(helper);
        assertFalse(DownAndInstall.queryAPKInstallStatus(app, "com.example.helper", "2.0"));
        // "1.10" meets "1.9" because the parts compare as numbers (10 > 9); as plain strings
        // "1.10" would sort below "1.9".
        assertTrue(DownAndInstall.queryAPKInstallStatus(app, "com.example.helper", "1.9"));
        // "1.10" meets "1.10.0", so a missing trailing part does not make the installed version
        // lower; "1.10.1" below does.
        assertTrue(DownAndInstall.queryAPKInstallStatus(app, "com.example.helper", "1.10.0"));
        assertFalse(DownAndInstall.queryAPKInstallStatus(app, "com.example.helper", "1.10.1"));
    }

    /** A newer release is published, init fetches it, and login offers it first. */
    private void offerUpdate(String url) throws Exception {
        // Version code 99 and name "9.9" are published for this package so init sees a newer
        // release at the given URL.
        AccountEndpoints.publishRelease(app.getPackageName(), 99, "9.9", url);
        final Result<Void> init = new Result<Void>();
        BDGameSDK.init(game, new BDGameSDKSetting(), init);
        // Waits for init to answer and for UpdateModel to hold the fetched release flagged "1".
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return init.code != null && UpdateModel.updateGame != null
                        && "1".equals(UpdateModel.updateGame.getUpdate());
            }
        });
        // Login is called with a throwaway Result because the tests only look at what it shows
        // first.
        BDGameSDK.login(game, new Result<Void>());
        shadowOf(Looper.getMainLooper()).idle();
        // No LoginActivity yet: the update offer stands in front of it.
        assertNull(find(LoginActivity.class));
    }

    /**
     * A change of account from the float window must log a different account in and answer the
     * listener set for it.
     */
    @Test
    public void floatWindowAccountChangeLogsInAnotherAccount() throws Exception {
        String first = signIn(unique()).getUid();
        Result<Void> changed = new Result<Void>();
        BDGameSDK.setSuspendWindowChangeAccountListener(game, changed);
        // Fed to the float-window callback the way the platform reports it, state_code 2005 starts
        // the account change.
        DKProCallbackListener.onSuspendWindowChangeUser("{\"state_code\":2005}");
        fill(screen(LoginActivity.class, "bdp_account_submit"), unique(), "pw", "bdp_account_submit");
        screen(AuthenticateActivity.class, "bdp_account_other").findViewById(id("bdp_account_other")).performClick();
        drive(answered(changed));

        assertEquals(0, (int) changed.code);
        // The new login's uid must differ from the first account's.
        assertFalse(first.equals(BDGameSDK.getLoginUid()));
    }

    /**
     * A session the server rejects must be reported once, log the user out and switch auto-login
     * off; a second report from the other callback counts only after 3 s.
     */
    @Test
    public void lostSessionIsReportedOnceAndTurnsAutoLoginOff() throws Exception {
        Result<Void> invalid = new Result<Void>();
        BDGameSDK.setSessionInvalidListener(invalid);
        // a session the server does not know: its next request is answered "session invalid"
        SessionStore.getInstance().saveSession(app, UserSession.fromJson(new JSONObject()
                .put("Uid", "7").put("AccessToken", "expired").put("UserType", 1)));
        // Any request with the saved session serves to reach the server; the order query is used
        // here.
        BDGameSDK.queryPayOrderStatus("cp-1", new Result<OrderStatus>());
        drive(answered(invalid));

        assertEquals(0, (int) invalid.code);
        // The desc of this answer ends with ":91".
        assertTrue(invalid.desc.endsWith(":91"));
        assertFalse(BDGameSDK.isLogined());
        assertFalse(SessionStore.isAutoLogin(app));

        // the other platform's report within 3 s is the same loss; a later one is reported
        DKProCallbackListener.onSessionFailed("{\"state_code\":1004}");
        // A state_code 1004 report arriving straight after the first loss is not passed on again:
        // the listener's call count stays at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, invalid.calls);
        // Three seconds later the same report counts as a new loss, so calls becomes 2 and the
        // desc ends with the suffix asserted below instead of ":91".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DKProCallbackListener.onSessionFailed("{\"state_code\":1004}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, invalid.calls);
        assertTrue(invalid.desc.endsWith(":BrideTra"));
    }

    /**
     * pay must refuse orders for another cpUid or above the price limit, and answer -30 when the
     * user backs out of the cashier and confirms.
     */
    @Test
    public void payChecksTheOrderThenOpensTheCashierAfterTheRealNameCheck() throws Exception {
        UserSession session = signIn(unique());
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-" + System.nanoTime());
        order.setProductName("钻石");
        order.setTotalPriceCent(600);
        order.setCpUid("someone-else");
        Result<PayOrderInfo> refused = new Result<PayOrderInfo>();
        // pay returns false straight away and answers -31 through the Result, with no screen
        // opened.
        assertFalse(BDGameSDK.pay(game, order, null, refused));
        assertEquals(-31, (int) refused.code);
        later();
        order.setCpUid(session.getUid());
        order.setTotalPriceCent(10000001); // above the platform's limit
        // The code is reset so the next assertion sees this second refusal, not the one left from
        // the first.
        refused.code = null;
        assertFalse(BDGameSDK.pay(game, order, null, refused));
        assertEquals(-31, (int) refused.code);

        Result<PayOrderInfo> paid = new Result<PayOrderInfo>();
        CashierDeskActivity cashier = pay(session.getUid(), 600, paid, "bdp_paymod_first");
        // Back on the cashier brings up a confirm dialog, and its ensure button leads to the -30
        // answer.
        cashier.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(id("bdp_paycenter_btn_dialog_ensure")).performClick();
        drive(answered(paid));

        assertEquals(-30, (int) paid.code);
    }

    /**
     * An order with no price is refused until it has a ratio; with ratio 10 the cashier opens
     * after the real-name form.
     */
    @Test
    public void orderWithoutPriceOpensTheCashierWhenItHasARatio() throws Exception {
        String uid = signIn(unique()).getUid();
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-" + System.nanoTime());
        order.setProductName("钻石");
        order.setCpUid(uid); // no price: the user picks the amount, the ratio turns it into 钻石
        Result<PayOrderInfo> refused = new Result<PayOrderInfo>();
        assertFalse(BDGameSDK.pay(game, order, null, refused));
        assertEquals(-31, (int) refused.code);
        // The message is checked as well as the code, since the price checks above answer -31 too.
        assertEquals("订单金额或兑换比例无效", refused.desc);
        later();
        order.setRatio(10);
        // This pay overload takes no activity and still returns true and opens the screens.
        assertTrue(BDGameSDK.pay(order, null, new Result<PayOrderInfo>()));
        // The real-name form takes a name and an 18-digit id number before the cashier appears.
        fill(screen(AuthenticateActivity.class, "bdp_account_submit"), "张三", "110101198001010011",
                "bdp_account_submit");
        assertNotNull(screen(CashierDeskActivity.class, "bdp_btn_pay"));
    }

    /**
     * The cashier's activity area must keep one strip, holding the text of both activities,
     * however often the user goes to the channel page and back.
     */
    @Test
    public void cashierKeepsOneActivityStripOnEachReturnHome() throws Exception {
        PayEndpoints.addActivity("a1", "首充双倍", "");
        PayEndpoints.addActivity("a2", "充值返利", "");
        try {
            // Two activities are added before the cashier opens, so both appear in its strip.
            CashierDeskActivity cashier = pay(signIn(unique()).getUid(), 600, new Result<PayOrderInfo>(), "bdp_paymod_more");
            ViewGroup area = (ViewGroup) cashier.findViewById(id("bdp_paycenter_layout_content_activity_area"));
            cashier.findViewById(id("bdp_paymod_more")).performClick();
            cashier.onBackPressed(); // from the channel page
            // Returning from the channel page leaves one child, not a second strip added on top.
            assertEquals(1, area.getChildCount());
            cashier.findViewById(id("bdp_paymod_more")).performClick();
            ListView channels = (ListView) screen(CashierDeskActivity.class, "bdp_lv_paychannel")
                    .findViewById(id("bdp_lv_paychannel"));
            // performItemClick needs a row view, so one is built from the adapter for position 1
            // and clicked with position and id 1.
            channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
            assertEquals(1, area.getChildCount());
            // Both activity titles share one TextView, joined by a newline.
            assertEquals("首充双倍\n充值返利", ((TextView) area.getChildAt(0)).getText().toString());
        } finally {
            // The activities are cleared even on failure so other cashier tests don't show them.
            PayEndpoints.clearActivities();
        }
    }

    /**
     * For each card channel, an empty card number is refused with a toast; a filled card is sent,
     * and the server's answer is handed to the game as -31 with its message.
     */
    @Test
    public void cardChannelsSendTheCardAndHandTheServersAnswerToTheGame() throws Exception {
        String uid = signIn(unique()).getUid();
        // Each row gives the channel name, a card number and a card password; the first card has
        // 17 and 18 digits, the second 16 and 16.
        String[][] cards = {{"RechargeCardPay", "12345678901234567", "123456789012345678"},
            {"GameCardPay", "1234567890123456", "1234567890123456"}};
        for (String[] card : cards) {
            Result<PayOrderInfo> paid = new Result<PayOrderInfo>();
            pick(pay(uid, 1000, paid, "bdp_paymod_more"), card[0]);
            CashierDeskActivity page = screen(CashierDeskActivity.class, "bdp_paycenter_btn_game_card_pay");
            // Toasts are reset so the toast checked next can only come from this click.
            ShadowToast.reset();
            page.findViewById(id("bdp_paycenter_btn_game_card_pay")).performClick();
            assertEquals("卡号有误，请重新输入", ShadowToast.getTextOfLatestToast());
            ((TextView) page.findViewById(id("bdp_paycenter_et_card_number"))).setText(card[1]);
            ((TextView) page.findViewById(id("bdp_paycenter_et_card_password"))).setText(card[2]);
            page.findViewById(id("bdp_paycenter_btn_game_card_pay")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog shown after sending is confirmed before the Result is answered.
            ShadowDialog.getLatestDialog().findViewById(id("bdp_paycenter_btn_dialog_ensure")).performClick();
            drive(answered(paid));
            // The channel name is the assertion message, so a failure shows which card channel
            // broke.
            assertEquals(card[0], -31, (int) paid.code);
            assertEquals("订单已提交，尚未支付", paid.desc);
        }
    }

    /**
     * Orders made through two channels must carry 600 cents less the 200-cent voucher, the voucher
     * id and the game's ExtInfo.
     */
    @Test
    public void webPageAndWeChatOrdersAreMadeLessTheVoucherWithTheGamesExtInfo() throws Exception {
        String uid = signIn(unique()).getUid();
        String voucher = PayEndpoints.addVoucher(uid, 200, 1, "代金券", "2099-12-31");
        // A package named com.baidu.platformsdk.wxplugin with versionCode 1 is installed before
        // either channel is tried.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.baidu.platformsdk.wxplugin";
        plugin.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        for (String channel : new String[] {"QuickPay", "WeixinWallet"}) {
            CashierDeskActivity cashier = pay(uid, 600, new Result<PayOrderInfo>(), "bdp_paymod_more");
            pick(cashier, channel);
            // The cooperator serial is read back from the cashier's own intent, since the pay
            // helper builds it inside.
            String cp = cashier.getIntent().<PayOrderInfo>getParcelableExtra(CashierDeskActivity.ORDER)
                    .getCooperatorOrderSerial();
            drive(() -> PayEndpoints.findOrderInfo(cp) != null);
            JSONObject order = PayEndpoints.findOrderInfo(cp);
            // 600 - 200 = 400 cents is the amount the stub server records for the order.
            assertEquals(channel, 400, order.getLong("MoneyCent"));
            assertTrue(channel, order.getString("ActionInfo").contains(voucher));
            // "ext-600" is the ExtInfo the pay helper sets for a 600-cent order, passed through
            // unchanged.
            assertEquals(channel, "ext-600", order.getString("ExtInfo"));
            // Finishing the cashier lets the next loop round open a fresh one.
            cashier.finish();
        }
        drive(() -> !outside.isEmpty());
        // The intent handed outside carries the reduced amount, 400, at the end of its Parameter.
        assertTrue(outside.get(0).getStringExtra("Parameter").endsWith("&total_fee=400"));
    }

    /**
     * With a 1000-cent balance and one 200-cent voucher, the cashier applies that voucher and
     * shows it as 2 off.
     */
    @Test
    public void cashierTakesTheOnlyVoucherBesideTheBalance() throws Exception {
        String uid = signIn(unique()).getUid();
        PayEndpoints.setBalance(uid, 1000);
        PayEndpoints.addVoucher(uid, 200, 1, "代金券", "2099-12-31");
        CashierDeskActivity cashier = pay(uid, 600, new Result<PayOrderInfo>(), "bdp_voucher_reduce");
        assertEquals("已减2元", ((TextView) cashier.findViewById(id("bdp_voucher_reduce"))).getText().toString());
    }

    /**
     * A pay password set on the account is asked for in the cashier; a wrong one keeps the payment
     * options hidden and a right one shows them in the same cashier.
     */
    @Test
    public void payPasswordIsAskedInTheCashierUntilItIsRight() throws Exception {
        String uid = signIn(unique()).getUid();
        AccountEndpoints.setPayPassword(uid, "123456");
        CashierDeskActivity cashier = pay(uid, 600, new Result<PayOrderInfo>(), "bdp_paycenter_btn_next");
        // The password box's input type must combine TYPE_CLASS_TEXT with the visible-password
        // variation.
        TextView input = (TextView) cashier.findViewById(id("bdp_paycenter_et_pwd_input"));
        // shown as typed (the box starts checked), still a text field
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, input.getInputType());
        input.setText("654321");
        cashier.findViewById(id("bdp_paycenter_btn_next")).performClick();
        // Waits until the wrong-password toast has come, since the check goes to the server.
        drive(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cashier.findViewById(id("bdp_paymod_first")) != null
                && cashier.findViewById(id("bdp_paymod_first")).isShown());
        input.setText("123456");
        cashier.findViewById(id("bdp_paycenter_btn_next")).performClick();
        // The same cashier instance moves on to bdp_paymod_first; no new activity is started.
        assertEquals(cashier, screen(CashierDeskActivity.class, "bdp_paymod_first"));
    }

    /** The account pays an order through BDGameSDK.pay (the real-name form the first time); returns the cashier. */
    private CashierDeskActivity pay(String uid, long cents, Result<PayOrderInfo> paid, String view) throws Exception {
        // Builds a priced order for the given uid and returns the cashier once the given view is
        // on screen.
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-" + System.nanoTime());
        order.setProductName("钻石");
        order.setTotalPriceCent(cents);
        order.setCpUid(uid);
        // ExtInfo is "ext-" plus the cents, so tests can check that the game's value reaches the
        // stub server.
        order.setExtInfo("ext-" + cents);
        later();
        // The overload without an activity is used, and it must accept the order.
        assertTrue(BDGameSDK.pay(order, null, paid));
        if (find(AuthenticateActivity.class) == null) {
            fill(screen(AuthenticateActivity.class, "bdp_account_submit"), "张三", "110101198001010011",
                    "bdp_account_submit");
        }
        // Waits for a cashier showing the view the caller asked for, which picks the page to stop
        // at.
        return screen(CashierDeskActivity.class, view);
    }

    /** Picks the channel among the cashier's other channels and pays with it. */
    private void pick(CashierDeskActivity cashier, String channel) throws Exception {
        // Opens the channel list, clicks the row whose bdp_paycenter_tv_payment_text equals the
        // channel, then presses pay. If no row matches, nothing is clicked and pay is pressed on
        // the current choice.
        cashier.findViewById(id("bdp_paymod_more")).performClick();
        ListView list = (ListView) screen(CashierDeskActivity.class, "bdp_lv_paychannel")
                .findViewById(id("bdp_lv_paychannel"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter, not read from the ListView, so rows scrolled off
            // screen are found too.
            View row = list.getAdapter().getView(i, null, list);
            if (channel.equals(((TextView) row.findViewById(id("bdp_paycenter_tv_payment_text"))).getText()
                    .toString())) {
                list.performItemClick(row, i, i);
            }
        }
        screen(CashierDeskActivity.class, "bdp_btn_pay").findViewById(id("bdp_btn_pay")).performClick();
    }

    /**
     * Order status and price come from the server's order, first as submitted and then as paid.
     */
    @Test
    public void orderStatusFollowsTheServersOrder() throws Exception {
        UserSession session = signIn(unique());
        // "4.99" from the server, which a float holds as 4.98999...
        String cash = AccountEndpoints.submitOrder(session.getUid(), "cp-query", 499);
        // The server sends "4.99", which a float holds as 4.98999...; the price must still come
        // out as 499 cents, not 498.
        Result<OrderStatus> status = new Result<OrderStatus>();
        assertTrue(BDGameSDK.queryPayOrderStatus("cp-query", status));
        drive(answered(status));
        assertEquals(0, (int) status.code);
        assertEquals(OrderStatus.Status.Submit, status.data.getStatus());
        assertEquals(499, status.data.getOrderPriceCent());

        AccountEndpoints.markPaid(cash);
        // The code is reset so the second wait is for the new answer and not the first.
        status.code = null;
        BDGameSDK.queryPayOrderStatus("cp-query", status);
        drive(answered(status));
        // After the stub marks the cash order paid, the same query reports Success.
        assertEquals(OrderStatus.Status.Success, status.data.getStatus());
    }

    /**
     * With no one logged in the query returns false; after signIn it returns true and answers
     * state 0.
     */
    @Test
    public void realNameStateIsTheServers() throws Exception {
        assertFalse(BDGameSDK.queryLoginUserAuthenticateState(app, new Result<Integer>()));
        signIn(unique());
        Result<Integer> state = new Result<Integer>();
        assertTrue(BDGameSDK.queryLoginUserAuthenticateState(app, state));
        drive(answered(state));
        assertEquals(0, (int) state.code);
        assertEquals(0, (int) state.data);
    }

    /**
     * checkUpdate saves the server's update switch: with the switch at 0, the callback gets true
     * and DK_UPDATE_OPEN is stored false.
     */
    @Test
    public void checkUpdateStoresTheServersSwitch() throws Exception {
        BridetraEndpoints.setUpdateOpen(0);
        // A Boolean slot starts null, which lets the wait below tell "no answer yet" from false.
        final Boolean[] ok = new Boolean[1];
        try {
            BDGameSDK.checkUpdate(game, new CheckUpdateCallBack() {
                @Override
                public void callBack(boolean result) {
                    ok[0] = result;
                }
            });
            drive(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ok[0] != null;
                }
            });
        } finally {
            // The switch is set back to 1 for other tests even if the wait fails.
            BridetraEndpoints.setUpdateOpen(1);
        }
        assertTrue(ok[0]);
        assertFalse(SharePreferenceUtil.getInstance(app).getBoolean(UpdateModel.DK_UPDATE_OPEN));
    }

    /**
     * Counts the window manager's views to check that showing adds the float window and closing
     * removes everything, even when show follows show or close follows show at once.
     */
    @Test
    public void floatViewShowsAndCloses() throws Exception {
        signIn(unique());
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        BDGameSDK.showFloatView(game);
        // Showing twice at once must not leave a second window or a stray animation.
        BDGameSDK.showFloatView(game); // at once: the first window's entry animation goes with it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windows.getViews().size() > before);
        BDGameSDK.closeFloatView(game);
        assertEquals(before, windows.getViews().size());
        BDGameSDK.showFloatView(game);
        BDGameSDK.closeFloatView(game);
        // After show then close at once, a second of main-looper time must not add a window late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, windows.getViews().size());
    }

    /**
     * Closing before the big bubble is due must keep it from appearing later; the float data is
     * swapped for one asking for a bubble and restored in finally.
     */
    @Test
    public void floatViewClosedBeforeItsBigBubbleComes() throws Exception {
        signIn(unique());
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        TipsInfoResult tips = DKFloatWindow.tipsInfoResult;
        DKFloatWindow.tipsInfoResult = new TipsInfoResult(); // float data with a big bubble
        DKFloatWindow.tipsInfoResult.setPop_type("1");
        DKFloatWindow.tipsInfoResult.setPop_message("新服开启");
        DKFloatWindow.tipsInfoResult.setPop_message_btn("去看看");
        try {
            BDGameSDK.showFloatView(game);
            BDGameSDK.closeFloatView(game);
            // Four seconds, past the bubble's 3.5 s, leave the window count where it started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the bubble's 3.5 s
            assertEquals(before, windows.getViews().size());
        } finally {
            DKFloatWindow.tipsInfoResult = tips;
        }
    }

    /**
     * One announcement on the stub server must reach a dialog whose list holds just that entry.
     */
    @Test
    public void announcementsAreShown() throws Exception {
        // Reset first so announcements from other tests don't add rows.
        BridetraEndpoints.reset();
        BridetraEndpoints.addAnnouncement("停服公告", "今晚维护", "2024-01-01");
        BDGameSDK.getAnnouncementInfo(game);
        final Dialog[] shown = new Dialog[1];
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a showing dialog that contains bd_lv_notice counts; any other latest dialog
                // leaves the slot null and the wait goes on.
                shown[0] = d != null && d.isShowing() && d.findViewById(id("bd_lv_notice")) != null ? d : null;
                return shown[0] != null;
            }
        });
        ListView list = (ListView) shown[0].findViewById(id("bd_lv_notice"));
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("停服公告", ((TextView) item.findViewById(id("bd_errornotice_tv_title"))).getText().toString());
    }

    /**
     * Confirming exit runs the game's listener at once, and afterwards a session loss is no longer
     * reported.
     */
    @Test
    public void confirmedExitRunsTheListenerThenDestroys() throws Exception {
        signIn(unique());
        Result<Void> invalid = new Result<Void>();
        BDGameSDK.setSessionInvalidListener(invalid);
        final boolean[] exited = new boolean[1];
        BDGameSDK.gameExit(game, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                exited[0] = true;
            }
        });
        // The listener runs within the click, with no idling in between.
        ShadowDialog.getLatestDialog().findViewById(id("bd_tv_exit")).performClick();
        assertTrue(exited[0]);

        // destroyed: the game hears no more of its session
        SessionStore.getInstance().clearSession(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of main-looper time passes and the listener is still unanswered.
        assertNull(invalid.code);
    }

    /**
     * onTag logs under "TagRecorder"; the last entry names the event and holds the properties as
     * JSON.
     */
    @Test
    public void onTagIsRecordedWithItsProperties() throws Exception {
        BDGameSDK.onTag("level_up", Collections.singletonMap("level", "3"));
        String last = ShadowLog.getLogsForTag("TagRecorder").get(ShadowLog.getLogsForTag("TagRecorder").size() - 1).msg;
        assertTrue(last.contains("level_up"));
        assertTrue(last.contains("\"level\":\"3\""));
    }

    /**
     * Which account pages open depends on the saved session's UserType and Phone.
     */
    @Test
    public void accountPagesFollowTheUsersPhone() throws Exception {
        // UserType 2 with no Phone: no bound phone, so changing the number starts nothing while
        // binding and changing the password open their pages.
        JSONObject user = new JSONObject().put("Uid", "71").put("AccessToken", "t71").put("UserType", 2);
        SessionStore.getInstance().saveSession(app, UserSession.fromJson(user));
        assertFalse(BDGameSDK.hasBindPhoneNum(app));
        BDGameSDK.changeBindPhoneNum(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        BDGameSDK.bindPhoneNum(app);
        assertNotNull(opened(BindPhoneActivity.class));
        BDGameSDK.modifyPassword(app);
        assertNotNull(opened(ModifyPasswordActivity.class));

        // The same JSONObject is changed in place to UserType 1 with a phone before it is saved
        // again.
        SessionStore.getInstance().saveSession(app,
                UserSession.fromJson(user.put("UserType", 1).put("Phone", "13800000000")));
        assertTrue(BDGameSDK.hasBindPhoneNum(app));
        BDGameSDK.changeBindPhoneNum(app);
        // Changing a bound number opens SapiWebActivityNew with ACTION 2.
        assertEquals(2, opened(SapiWebActivityNew.class).getIntent().getIntExtra(SapiWebActivityNew.ACTION, -1));
        BDGameSDK.enterRechargeHistory(app);
        assertNotNull(opened(OrderDetailActivity.class));
    }

    /**
     * downLoad queues a game only when it has a usable size and storage is mounted; the queued
     * entry keeps the URL given.
     */
    @Test
    public void downLoadFetchesTheGame() throws Exception {
        // An empty size and a URL the stub does not serve leave nothing queued.
        BDGameSDK.downLoad("com.example.other", "其他游戏", "g9", "", "http://x.example/a.apk", "icon");
        assertNull(DownloadManager.queryByPackage(app, "com.example.other"));
        final String url = FileEndpoints.fileUrl(server, "other.apk", 50000);
        // no storage: said so, nothing queued
        BDGameSDK.downLoad("com.example.other", "其他游戏", "g9", "50000", url, "http://x.example/icon.png");
        // The same call with a real size and URL still queues nothing, because storage is not
        // mounted yet.
        assertNull(DownloadManager.queryByPackage(app, "com.example.other"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BDGameSDK.downLoad("com.example.other", "其他游戏", "g9", "50000", url, "http://x.example/icon.png");
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PackageMode mode = DownloadManager.queryByPackage(app, "com.example.other");
                // Waits until the entry for the package has status STATUS_DOWNLOADED.
                return mode != null && mode.status == PackageMode.STATUS_DOWNLOADED;
            }
        });
        assertEquals(url, DownloadManager.queryByPackage(app, "com.example.other").downloadUrl);
    }
}
