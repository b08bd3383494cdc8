package com.baidu.platformsdk.paycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.platformsdk.BDPlatformService;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.OrderStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.AccountEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {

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
    public void loginThenRealNameStateQuery() throws Exception {
        UserSession session = login("alice", "pw1").data;

        Result<QueryResult> state = new Result<QueryResult>();
        SdkTaskFacade.startQueryTask(context, session.getSessionToken(), "0", state);
        assertEquals(0, state.await().code);
        assertEquals("0", state.data.getValue());
    }

    @Test
    public void orderStatusFollowsTheServersOrder() throws Exception {
        UserSession session = login("bob", "pw1").data;
        String cashSerial = AccountEndpoints.submitOrder(session.getUid(), "cp-1", 1999);

        OrderStatus status = queryOrder(session, "cp-1");
        assertEquals(OrderStatus.Status.Submit, status.getStatus());
        assertEquals(1999, status.getOrderPriceCent());

        AccountEndpoints.markPaid(cashSerial);
        assertEquals(OrderStatus.Status.Success, queryOrder(session, "cp-1").getStatus());
    }

    @Test
    public void laterLoginWithAnotherPasswordIsRefused() throws Exception {
        assertEquals(0, login("carol", "right").code);

        Result<UserSession> refused = login("carol", "wrong");
        assertTrue(ErrorCodeChecker.isPasswordError(refused.code));
        assertNull(refused.data);
    }

    @Test
    public void keepAliveTickPutsOffTheNextTickWhileTheServerKnowsTheSession() throws Exception {
        RequestConfig.getInstance().init(context, 1, "key", PayConfigManager.getInstance());
        PayConfigManager.getInstance().saveSession(context, login("dave", "pw1").data); // next tick in 5 min
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofMinutes(1));
        BDPlatformService service = Robolectric.buildService(BDPlatformService.class,
                new Intent("com.baidu.platformsdk.BDPlatformService.tick")).create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            main.idle();
        }
        assertTrue(PayConfigManager.getInstance().isSessionValid());
        main.idleFor(Duration.ofMinutes(4).plusSeconds(30));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        main.idleFor(Duration.ofMinutes(1));
        assertEquals("com.baidu.platformsdk.BDPlatformService.tick",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    private Result<UserSession> login(String name, String password) throws Exception {
        final Result<UserSession> result = new Result<UserSession>();
        SdkTaskFacade.startJsonTask(context, new JSONObject().put("AccountName", name).put("Password", password),
                new ICallback<Object>() {
                    @Override
                    public void onCallback(int code, String desc, Object data) {
                        result.onCallback(code, desc, (UserSession) data);
                    }
                });
        return result.await();
    }

    private OrderStatus queryOrder(UserSession session, String cpSerial) throws Exception {
        Result<OrderInfo2> result = new Result<OrderInfo2>();
        HttpClient.getInstance().send(
                CashOrderStatusRequest.createCooperatorOrderStatus(context, session.getSessionToken(), cpSerial), result);
        assertEquals(0, result.await().code);
        return result.data.toOrderStatus();
    }

    private static final class Result<T> implements ICallback<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        int code;
        T data;

        @Override
        public void onCallback(int code, String desc, T data) {
            this.code = code;
            this.data = data;
            done.countDown();
        }

        Result<T> await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
