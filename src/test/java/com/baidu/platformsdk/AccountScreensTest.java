/*
 * Drives the login, password-change and order-history Activities and the real-name
 * AuthenticateFlow through Robolectric against the AccountEndpoints server. Each test signs in a
 * user under a name from unique(). start builds an activity and runs it through setup, so its
 * views exist before the test touches them. resultCode reads a screen's answer from the result
 * Intent only once the screen is finishing.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.gamesdk.GameSdkTestBase;
import com.baidu.platformsdk.account.authenticate.AuthenticateFlow;
import com.baidu.platformsdk.controller.ViewControllerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountEndpoints;

/**
 * The account screens' rules against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends GameSdkTestBase {

    @Test
    public void autoLoginUsesTheStoredTokenAndAnUnreachableServerFails() throws Exception {
        signIn(unique());
        // With a user already signed in, a launch with the auto-login extra is expected to finish
        // with 0 on the stored token alone, with no form filled.
        assertEquals(0, resultCode(start(LoginActivity.class, new Intent().putExtra("bundle_key_autologin", true))));

        // With server stopped, a login under a new name must still end, with -1001. It must not
        // hang, because resultCode waits for the screen to finish.
        server.stop();
        Activity login = start(LoginActivity.class, new Intent());
        fill(login, unique(), "pw", "bdp_account_submit");
        assertEquals(-1001, resultCode(login));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        String name = unique();
        signIn(name);
        Activity page = start(ModifyPasswordActivity.class, new Intent());
        fill(page, "wrong", "new", "bdp_account_submit");
        // awaitAnswer lets the server's refusal arrive first, so the page is checked for staying
        // open after the reply, not before it.
        awaitAnswer(page);
        assertFalse(page.isFinishing());

        fill(page, "pw", "new", "bdp_account_submit");
        assertEquals(0, resultCode(page));
        // A fresh login with the new password shows that the change reached the server and did not
        // stay on the page.
        Activity login = start(LoginActivity.class, new Intent());
        fill(login, name, "new", "bdp_account_submit");
        assertEquals(0, resultCode(login));
    }

    @Test
    public void orderHistoryListsTheUsersOrders() throws Exception {
        AccountEndpoints.submitOrder(signIn(unique()).getUid(), "cp-history", 1250);
        final ListView list = (ListView) start(OrderDetailActivity.class, new Intent()).findViewById(id("bdp_account_list"));
        // The history list gets its adapter only after the order query answers, so rows are
        // counted once the adapter exists.
        drive(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("cp-history"));
    }

    @Test
    public void realNameCheckRefusesAMinorBeforePay() throws Exception {
        signIn(unique());
        FrameLayout container = new FrameLayout(game);
        game.setContentView(container);
        // MIN_VALUE marks that no callback has come yet. Any real code, 0 included, differs from
        // it, which is what ends the wait below.
        final int[] result = {Integer.MIN_VALUE};
        final String[] desc = new String[1];
        new AuthenticateFlow(ViewControllerManager.newInstance(game, container), new AuthenticateFlow.Callback() {
            @Override
            public void onResult(boolean isSuccess, int resultCode, String resultDesc) {
                result[0] = resultCode;
                desc[0] = resultDesc;
            }
        }).startAuthenticate();
        // The flow adds its form to container after it starts. Filling in fields before a child
        // exists would find nothing.
        drive(() -> container.getChildCount() > 0);
        // born ten years ago
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10;
        // The computed year goes into the middle of the entered number, between the fixed prefix
        // and suffix.
        fill(game, "张三", "110101" + year + "0101001X", "bdp_account_submit");
        drive(() -> result[0] != Integer.MIN_VALUE);
        // The minor is refused with code 2, and the description must split on '#' into exactly two
        // parts.
        assertEquals(2, result[0]);
        assertEquals(2, desc[0].split("#").length);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass makes the intent explicit for the given type. setup() carries the activity
        // through create, start and resume, so it is live when returned.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /** The screen's answer to the game, once it finishes. */
    private int resultCode(final Activity screen) throws Exception {
        drive(screen::isFinishing);
        // 99 is what comes back when the result intent lacks the code extra, so a missing code
        // cannot pass as 0.
        return shadowOf(screen).getResultIntent().getIntExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, 99);
    }
}
