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
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AccountEndpoints;
import stubserver.StubServer;

/**
 * The platform entry (BDPlatformSDK) starting the account screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformEntryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BDPlatformSDK sdk = BDPlatformSDK.getInstance();
    /** every activity this test has started, newest last */
    private final List<Activity> started = new ArrayList<Activity>();
    /** {screen, the relay that started it for a result, request code (null once answered)} */
    private final List<Object[]> parents = new ArrayList<Object[]>();
    private Activity game;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0).useAsProxy();
        BDPlatformSetting setting = new BDPlatformSetting();
        setting.setAppID(1);
        setting.setAppKey("key");
        setting.setChannel("13744");
        sdk.init(context, setting);
        sdk.logout(context);
        // the entry drops a call within one second of the last one of its kind
        for (String throttle : new String[] {"lastLoginTime", "lastChangeAccountTime", "lastPayTime"}) {
            Field last = BDPlatformSDK.class.getDeclaredField(throttle);
            last.setAccessible(true);
            last.setLong(null, 0);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginRunsTheScreenAndTheRealNameCheckAndAChangeWithAnotherPasswordIsRefused() throws Exception {
        String name = "user" + System.nanoTime();
        Result result = new Result();
        sdk.login(game, result);
        submit(await(LoginActivity.class), name, "pw");
        Activity check = await(AuthenticateActivity.class);
        submit(check, "张三", "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 30) + "0101001X");
        assertEquals(0, result.await());
        assertTrue(sdk.isLogined(context));
        String uid = sdk.getLoginUid(context);
        assertNotNull(uid);

        Result change = new Result();
        sdk.changeAccount(game, change);
        Activity login = await(LoginActivity.class);
        type(login, "bdp_account_input1", name);
        type(login, "bdp_account_input2", "other");
        click(login, "bdp_account_submit");
        // the server's refusal is shown and the screen stays
        String waiting = context.getString(context.getResources().getIdentifier("bdp_account_loading", "string",
                context.getPackageName()));
        waitFor(() -> {
            String shown = ((TextView) login.findViewById(id("bdp_account_message"))).getText().toString();
            return !shown.isEmpty() && !shown.equals(waiting);
        });
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertEquals(-1002, change.await());
        assertEquals(uid, sdk.getLoginUid(context));
    }

    @Test
    public void accountEntriesOpenTheirScreens() throws Exception {
        // a guest logs in and upgrades through the entry
        Result guest = new Result();
        sdk.login(game, guest);
        click(await(LoginActivity.class), "bdp_account_other");
        // a guest may skip the real-name form
        click(await(AuthenticateActivity.class), "bdp_account_other");
        assertEquals(0, guest.await());
        Result upgrade = new Result();
        assertTrue(sdk.guestToFullMember(game, upgrade, 3));
        submit(await(VisitorBindActivity.class), "user" + System.nanoTime(), "pw");
        assertEquals(0, upgrade.await());

        // a phone bind through the entry, then a rebind after the password check
        Result bind = new Result();
        assertTrue(sdk.bindPhoneNum(game, bind));
        bindPhone(await(BindPhoneActivity.class));
        assertEquals(0, bind.await());
        Result rebind = new Result();
        assertTrue(sdk.bindPhoneNumChange(game, rebind));
        Activity page = await(BindPhoneActivity.class);
        type(page, "bdp_account_input1", "pw");
        click(page, "bdp_account_submit");
        waitFor(() -> page.findViewById(id("bdp_account_other")).getVisibility() == View.VISIBLE);
        bindPhone(page);
        assertEquals(0, rebind.await());

        assertTrue(sdk.modifyPassword(game));
        await(ModifyPasswordActivity.class);
        assertTrue(sdk.enterConsumeDetailedList(game));
        await(OrderDetailActivity.class);
        assertTrue(sdk.enterBaiduBeanConsumeDetailedList(game));
        await(BaiduBeanDetailActivity.class);
    }

    private void bindPhone(Activity page) throws Exception {
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        type(page, "bdp_account_input1", phone);
        click(page, "bdp_account_other");
        waitFor(() -> AccountEndpoints.lastCode(phone) != null);
        submit(page, phone, AccountEndpoints.lastCode(phone));
    }

    /**
     * Starts what was started (AssistActivity relays for a result) and hands finished screens' results
     * back to the relay that started them, until nothing moves.
     */
    private void pump() {
        boolean moved = true;
        while (moved) {
            moved = false;
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
            if (next != null) {
                // a relay starts its screen for a result in onCreate: the requester is the newest screen
                Activity requester = started.isEmpty() ? game : started.get(started.size() - 1);
                Activity a = Robolectric.buildActivity(classOf(next.intent), next.intent).setup().get();
                started.add(a);
                if (next.requestCode >= 0) {
                    parents.add(new Object[] {a, requester, next.requestCode});
                }
                moved = true;
            }
            for (Object[] link : parents) {
                Activity child = (Activity) link[0];
                if (link[2] != null && child.isFinishing()) {
                    int code = (Integer) link[2];
                    link[2] = null;
                    shadowOf((Activity) link[1]).callOnActivityResult(code, shadowOf(child).getResultCode(),
                            shadowOf(child).getResultIntent());
                    moved = true;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest live screen of that class, once started. */
    private <T extends Activity> T await(final Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Activity a : started) {
                if (type.isInstance(a) && !a.isFinishing()) {
                    found[0] = a;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private void submit(Activity activity, String first, String second) throws Exception {
        type(activity, "bdp_account_input1", first);
        type(activity, "bdp_account_input2", second);
        click(activity, "bdp_account_submit");
        waitFor(activity::isFinishing);
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pump();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** Once the screen shows the view (a flow may put its form in place after a server answer). */
    private void type(Activity activity, String name, String value) throws Exception {
        waitFor(() -> activity.findViewById(id(name)) != null);
        ((TextView) activity.findViewById(id(name))).setText(value);
    }

    private void click(Activity activity, String name) throws Exception {
        waitFor(() -> activity.findViewById(id(name)) != null);
        activity.findViewById(id(name)).performClick();
        pump();
    }

    private class Result implements ICallback<Void> {
        Integer code;

        @Override
        public void onCallback(int resultCode, String resultDesc, Void result) {
            code = resultCode;
        }

        int await() throws Exception {
            waitFor(() -> code != null);
            return code;
        }
    }
}
