/*
 * Tests BDGameSDK when the game service app is present. A Robolectric binding hands the SDK the
 * GameService binder, and login goes through a screen opened outside the app. The pay, query,
 * page, tag, download and account-change jobs that follow reach the service. Each test resets
 * GameService, starts a call, plays the other app's part with otherAppAnswers or otherAppCloses,
 * then checks the SDK's result and what GameService recorded.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.gamesdk.impl.CallBackActivity;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.aidl.OrderInfo;
import com.baidu.platformsdk.paycenter.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.GameService;

/**
 * The jobs of BDGameSDK when the game service app is installed: login binds its service and the jobs go there.
 */
@RunWith(RobolectricTestRunner.class)
public class BDGameSDKBoundServiceTest extends GameSdkTestBase {

    @Before
    public void installGameServiceApp() throws Exception {
        // GameService keeps its records in static fields, so they are cleared before each test to
        // keep earlier orders and requests out.
        GameService.reset();
        Intent bind = new Intent("com.baidu.platformsdk.action.GAME_SERVICE").setPackage("com.baidu.platformsdk.wxpay");
        final IBinder service = Robolectric.setupService(GameService.class).onBind(bind);
        // as from another process: every call is marshalled through parcels
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        // The shadow answers a bindService for this intent with the given component name and the
        // forwarding binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.platformsdk.aidl.GameService"), remote);
    }

    @Test
    public void loginHandsOffToTheServiceAppAndItsSessionIsRead() throws Exception {
        Result<Void> login = new Result<Void>();
        BDGameSDK.login(login);
        otherAppAnswers("login", "player-a", "", 0);
        drive(answered(login));

        assertEquals(0, (int) login.code);
        assertEquals(1001, GameService.setting.getAppID());
        assertEquals("gamekey", GameService.setting.getAppKey());
        assertEquals(1, GameService.setting.getOrientation()); // landscape
        assertNull(SessionStore.getInstance().getCurrentSession());
        assertTrue(BDGameSDK.isLogined());
        BDPlatformUser user = BDGameSDK.getLoginUser(app);
        assertEquals("player-a", user.getBaiduAccountName());
        assertEquals(BDPlatformUser.UserType.Baidu, user.getUserType());
        assertEquals(user.getUid(), BDGameSDK.getLoginUid());
        assertTrue(BDGameSDK.getLoginAccessToken().length() > 0);

        BDGameSDK.logout();
        assertFalse(BDGameSDK.isLogined());
        assertNull(BDGameSDK.getLoginUser(app));
    }

    @Test
    public void loginLeftInTheServiceAppIsAnsweredAndItsRelayCloses() throws Exception {
        Result<Void> login = new Result<Void>();
        BDGameSDK.login(login);
        Activity relay = otherAppCloses("login", null, null, 0, null);
        drive(answered(login));
        assertEquals(1, (int) login.code);
        assertTrue(relay.isFinishing());
    }

    @Test
    public void payAndRealNameQueryAreAnsweredByTheService() throws Exception {
        String uid = connect("player-b", "", 1);
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-b1");
        order.setProductName("钻石");
        order.setTotalPriceCent(600);
        order.setRatio(10);
        order.setExtInfo("ext");
        order.setCpUid(uid);
        Result<PayOrderInfo> paid = new Result<PayOrderInfo>();
        assertTrue(BDGameSDK.pay(order, "http://cp.example/notify", paid));
        drive(answered(paid));
        assertEquals(-32, (int) paid.code);
        OrderInfo kept = GameService.orders.get(0);
        assertEquals(Arrays.asList("cp-b1", "钻石", 600L, 10, "ext", uid), Arrays.<Object>asList(kept.getCooperatorOrderSerial(),
                kept.getProductName(), kept.getTotalPriceCent(), kept.getRatio(), kept.getExtInfo(), kept.getCpUid()));

        Result<Integer> state = new Result<Integer>();
        assertTrue(BDGameSDK.queryLoginUserAuthenticateState(app, state));
        drive(answered(state));
        assertEquals(1, (int) state.data);
    }

    @Test
    public void pagesTagsAndDownloadsAreAskedOfTheService() throws Exception {
        connect("player-c", "13800000000", 0);
        assertTrue(BDGameSDK.hasBindPhoneNum(app));
        BDGameSDK.onTag("level_up", Collections.singletonMap("level", "3"));
        BDGameSDK.modifyPassword(app);
        BDGameSDK.bindPhoneNum(app);
        BDGameSDK.changeBindPhoneNum(app);
        BDGameSDK.enterRechargeHistory(app);
        BDGameSDK.downLoad("com.example.other", "其他游戏", "g9", "50000", "http://x.example/a.apk", "icon");
        assertEquals(Arrays.asList("onTag level_up [{\"key\":\"level\",\"value\":\"3\"}]", "modifyPassword",
                "bindPhoneNum", "changeBindPhoneNum", "enterRechargeHistory",
                "download com.example.other http://x.example/a.apk"), GameService.requests);
    }

    @Test
    public void accountChangeInTheServiceAppReachesTheListener() throws Exception {
        connect("player-d", "", 0);
        Result<Void> changed = new Result<Void>();
        BDGameSDK.setSuspendWindowChangeAccountListener(game, changed);
        BDGameSDK.changeAccount();
        otherAppAnswers("login", "player-e", "", 0);
        drive(answered(changed));
        assertEquals(0, (int) changed.code);
        assertEquals("player-e", BDGameSDK.getLoginUser(app).getBaiduAccountName());
    }

    @Test
    public void floatViewPageIsHandedToTheServiceApp() throws Exception {
        BDGameSDK.showFloatView(game, 1, "http://sdk.bridetra.example/h5/hotgame", "{}");
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !outside.isEmpty();
            }
        });
        Intent page = outside.get(0);
        assertEquals("float_view", page.getStringExtra("params"));
        assertEquals("http://sdk.bridetra.example/h5/hotgame", page.getStringExtra("url"));
        assertEquals(1, page.getIntExtra("downOnOff", 0));
    }

    /** Logs in through the service app with that account. */
    private String connect(String account, String phone, int realNameState) throws Exception {
        Result<Void> login = new Result<Void>();
        BDGameSDK.login(login);
        otherAppAnswers("login", account, phone, realNameState);
        drive(answered(login));
        return BDGameSDK.getLoginUid();
    }

    /** The service app's screen (opened by CallBackActivity) signs the account in and answers 0. */
    private void otherAppAnswers(String params, String account, String phone, int realNameState) throws Exception {
        // resultCode 0 inside the data, together with RESULT_OK, is what marks the other app's
        // screen as successful.
        otherAppCloses(params, account, phone, realNameState, new Intent().putExtra("resultCode", 0));
    }

    /** The service app's screen signs the account in (if any) and closes with the data (none: cancelled). */
    private Activity otherAppCloses(final String params, String account, String phone, int realNameState, Intent data)
            throws Exception {
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !outside.isEmpty();
            }
        });
        // The first intent sent outside the app must be the TempActivity screen with the expected
        // params. Removing it lets a later call find a fresh one.
        Intent screen = outside.remove(0);
        assertEquals("com.baidu.gamesdk.impl.TempActivity", screen.getComponent().getClassName());
        assertEquals(params, screen.getStringExtra("params"));
        if (account != null) {
            // The account is signed into GameService before the result is delivered, so the SDK
            // finds the session when it reacts.
            GameService.signIn(account, phone, realNameState);
        }
        Activity relay = null;
        // The last CallBackActivity that is not yet finishing is the relay for the current call;
        // relays left over from earlier rounds are skipped.
        for (Activity s : screens) {
            if (s instanceof CallBackActivity && !s.isFinishing()) {
                relay = s;
            }
        }
        // Delivers the other app's answer to the relay as if the TempActivity screen had finished;
        // with no data it counts as a cancel.
        shadowOf(relay).receiveResult(screen, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        return relay;
    }
}
