package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.account.authenticate.AuthenticateFlow;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.paycenter.PayConfigManager;
import com.baidu.platformsdk.paycenter.RequestConfig;
import com.baidu.platformsdk.paycenter.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.AccountEndpoints;
import stubserver.StubServer;

/**
 * The account screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0).useAsProxy();
        RequestConfig.getInstance().init(context, 1, "key", PayConfigManager.getInstance());
        PayConfigManager.getInstance().checkState(context);
        LoginActivity.ressetAliveFlag();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void autoLoginUsesTheStoredTokenAndAnUnreachableServerFails() throws Exception {
        login(unique(), "pw");
        LoginActivity.ressetAliveFlag();
        Activity auto = start(LoginActivity.class, new Intent().putExtra("bundle_key_autologin", true));
        await(auto);
        assertEquals(0, resultCode(auto));

        server.stop();
        assertEquals(-1001, resultCode(login(unique(), "pw")));
    }

    @Test
    public void guestUpgradesToAFullAccount() throws Exception {
        Activity guest = start(LoginActivity.class, new Intent());
        click(guest, "bdp_account_other");
        await(guest);
        assertTrue(session().toPlatformUser(context).isGuest());

        Activity upgrade = start(VisitorBindActivity.class, new Intent().putExtra("UPGRADE_TYPE", 3));
        String name = unique();
        submit(upgrade, name, "pw");
        assertEquals(0, resultCode(upgrade));
        assertFalse(session().toPlatformUser(context).isGuest());
        assertEquals(0, resultCode(login(name, "pw")));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        String name = unique();
        login(name, "old");
        Activity page = start(ModifyPasswordActivity.class, new Intent());
        submit(page, "wrong", "new");
        assertFalse(page.isFinishing());

        submit(page, "old", "new");
        assertEquals(0, resultCode(page));
        assertEquals(0, resultCode(login(name, "new")));
    }

    @Test
    public void phoneBindTakesTheCodeTheServerSent() throws Exception {
        login(unique(), "pw");
        SapiWebActivityNew.show(context, 1);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity page = start(SapiWebActivityNew.class, shown);
        String phone = String.format("138%08d", System.nanoTime() % 100000000);
        type(page, "bdp_account_input1", phone);
        click(page, "bdp_account_other");
        final String[] code = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the code the server sent, and the screen's answer to the send
                return (code[0] = AccountEndpoints.lastCode(phone)) != null
                        && !text(page, "bdp_account_message").isEmpty();
            }
        });
        submit(page, phone, code[0]);
        assertEquals(0, resultCode(page));
        assertEquals(phone, session().getPhone());

        Activity again = start(SapiWebActivityNew.class, new Intent().putExtra("ACTION", 2));
        again.onBackPressed();
        assertEquals(-4001, resultCode(again));
    }

    @Test
    public void orderHistoryListsTheUsersOrders() throws Exception {
        login(unique(), "pw");
        AccountEndpoints.submitOrder(session().getUid(), "cp-history", 1250);
        final Activity page = start(OrderDetailActivity.class, new Intent());
        final ListView list = (ListView) page.findViewById(id("bdp_account_list"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("cp-history"));
    }

    @Test
    public void realNameCheckRefusesAMinorBeforePay() throws Exception {
        login(unique(), "pw");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        final int[] result = {Integer.MIN_VALUE};
        final String[] desc = new String[1];
        new AuthenticateFlow(ViewControllerManager.newInstance(host, container), new AuthenticateFlow.Callback() {
            @Override
            public void onResult(boolean isSuccess, int resultCode, String resultDesc) {
                result[0] = resultCode;
                desc[0] = resultDesc;
            }
        }).startAuthenticate();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container.getChildCount() > 0;
            }
        });
        // born ten years ago
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10;
        type(host, "bdp_account_input1", "张三");
        type(host, "bdp_account_input2", "110101" + year + "0101001X");
        click(host, "bdp_account_submit");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != Integer.MIN_VALUE;
            }
        });
        assertEquals(2, result[0]);
        assertEquals(2, desc[0].split("#").length);
    }

    private Activity login(String name, String password) throws Exception {
        Activity activity = start(LoginActivity.class, new Intent());
        submit(activity, name, password);
        return activity;
    }

    private void submit(Activity activity, String first, String second) throws Exception {
        type(activity, "bdp_account_input1", first);
        type(activity, "bdp_account_input2", second);
        click(activity, "bdp_account_submit");
        await(activity);
    }

    /**
     * Until the screen finishes or shows an answer other than the waiting text.
     */
    private void await(final Activity activity) throws Exception {
        final String waiting = context.getString(context.getResources().getIdentifier("bdp_account_loading",
                "string", context.getPackageName()));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String message = text(activity, "bdp_account_message");
                return activity.isFinishing() || !message.isEmpty() && !message.equals(waiting);
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(context, type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int resultCode(Activity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent().getIntExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, 99);
    }

    private UserSession session() {
        UserSession session = PayConfigManager.getInstance().getCurrentSession();
        assertNotNull(session);
        return session;
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(name))).getText().toString();
    }

    private void type(Activity activity, String name, String value) {
        ((TextView) activity.findViewById(id(name))).setText(value);
    }

    private void click(Activity activity, String name) {
        activity.findViewById(id(name)).performClick();
    }

    private static String unique() {
        return "user" + System.nanoTime();
    }
}
