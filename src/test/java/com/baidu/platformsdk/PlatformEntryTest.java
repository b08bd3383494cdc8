/*
 * Calls the public BDPlatformSDK entry methods and then plays each screen they open, in the order
 * the platform opens them. It checks the codes the game is told and the stored login state. Every
 * entry call gets its own Result, whose code the SDK callback fills. drive(answered(...)) waits
 * for that answer. screen is handed the expected activity type and a view name on it before the
 * test uses that screen.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.GameSdkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.AccountEndpoints;

/**
 * The platform entry (BDPlatformSDK) starting the account screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformEntryTest extends GameSdkTestBase {

    private final BDPlatformSDK sdk = BDPlatformSDK.getInstance();

    @Test
    public void loginRunsTheScreenAndTheRealNameCheckAndAChangeWithAnotherPasswordIsRefused() throws Exception {
        String name = unique();
        Result<Void> result = new Result<Void>();
        sdk.login(game, result);
        // Login leads straight on to the real-name screen. A birth year thirty years back is
        // entered so the check passes and the login callback can answer 0.
        fill(screen(LoginActivity.class, "bdp_account_submit"), name, "pw", "bdp_account_submit");
        fill(screen(AuthenticateActivity.class, "bdp_account_submit"), "张三",
                "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 30) + "0101001X", "bdp_account_submit");
        drive(answered(result));
        assertEquals(0, (int) result.code);
        assertTrue(sdk.isLogined(app));
        // The uid is kept so the refused account change below can be shown to leave the signed-in
        // user as it was.
        String uid = sdk.getLoginUid(app);
        assertNotNull(uid);

        // later() moves the clock past the click throttle before the next screen is pressed, as in
        // the password-dialog test.
        later();
        Result<Void> change = new Result<Void>();
        sdk.changeAccount(game, change);
        Activity login = screen(LoginActivity.class, "bdp_account_submit");
        fill(login, name, "other", "bdp_account_submit");
        // the server's refusal is shown and the screen stays
        awaitAnswer(login);
        assertFalse(login.isFinishing());
        // Backing out of the refused login is what ends changeAccount, with -1002.
        login.onBackPressed();
        drive(answered(change));
        assertEquals(-1002, (int) change.code);
        assertEquals(uid, sdk.getLoginUid(app));
    }

    @Test
    public void guestUpgradeAndPhoneBindGoThroughTheirScreens() throws Exception {
        // a guest logs in, may skip the real-name form, and upgrades through the entry
        Result<Void> guest = new Result<Void>();
        sdk.login(game, guest);
        // The guest path presses bdp_account_other on both the login and the real-name screen
        // instead of submitting either form.
        screen(LoginActivity.class, "bdp_account_other").findViewById(id("bdp_account_other")).performClick();
        screen(AuthenticateActivity.class, "bdp_account_other").findViewById(id("bdp_account_other")).performClick();
        drive(answered(guest));
        assertEquals(0, (int) guest.code);
        Result<Void> upgrade = new Result<Void>();
        // Each entry call here must return true before its screen is used. The 3 is passed to
        // guestToFullMember as given.
        assertTrue(sdk.guestToFullMember(game, upgrade, 3));
        fill(screen(VisitorBindActivity.class, "bdp_account_submit"), unique(), "pw", "bdp_account_submit");
        drive(answered(upgrade));
        assertEquals(0, (int) upgrade.code);

        // a phone bind through the entry, then a rebind after the password check
        Result<Void> bind = new Result<Void>();
        assertTrue(sdk.bindPhoneNum(game, bind));
        bindPhone(screen(BindPhoneActivity.class, "bdp_account_other"), bind);
        Result<Void> rebind = new Result<Void>();
        assertTrue(sdk.bindPhoneNumChange(game, rebind));
        // The rebind page opens at a password step. Only after the password is submitted does
        // bdp_account_other become visible, and the test waits for that before binding.
        Activity page = screen(BindPhoneActivity.class, "bdp_account_submit");
        ((TextView) page.findViewById(id("bdp_account_input1"))).setText("pw");
        page.findViewById(id("bdp_account_submit")).performClick();
        drive(() -> page.findViewById(id("bdp_account_other")).getVisibility() == View.VISIBLE);
        bindPhone(page, rebind);

        assertTrue(sdk.enterBaiduBeanConsumeDetailedList(game));
        // The bean detail entry only has to open BaiduBeanDetailActivity.
        opened(BaiduBeanDetailActivity.class);
    }

    private void bindPhone(Activity page, Result<Void> result) throws Exception {
        // Builds an 11-digit number: 139 followed by nanoTime modulo 100000000, zero-padded to
        // eight digits. For a nanoTime ending in 00012345 this gives 13900012345, so each call
        // gets a new number.
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        ((TextView) page.findViewById(id("bdp_account_input1"))).setText(phone);
        page.findViewById(id("bdp_account_other")).performClick();
        // Clicking bdp_account_other makes the server record a code for the phone. The test waits
        // for AccountEndpoints to hold it, then types it in with the phone.
        drive(() -> AccountEndpoints.lastCode(phone) != null);
        fill(page, phone, AccountEndpoints.lastCode(phone), "bdp_account_submit");
        drive(answered(result));
        assertEquals(0, (int) result.code);
    }
}
