/*
 * Plays the user of the example game as one scripted test. Each step waits through drive, which
 * idles the main looper, builds every activity the SDK asked to start, and hands each finished
 * screen's result back to the screen that started it, since these builds happen only in drive. The
 * await helpers are drive with a condition: a screen of a given class showing a view, a view on a
 * known screen, or the latest dialog holding a view. The fields screens, starters and game are
 * state shared by these helpers. The StubServer started first is stopped in finally, whatever
 * fails.
 */
package com.example.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.BridetraEndpoints;
import stubserver.StubServer;

/**
 * Runs the example game under Robolectric against the stand-in server (stubs/server) and plays its
 * user: signs in on the sign-in screen, picks a pay channel in the cashier, closes the
 * announcements and confirms the exit dialog. Lines of the game start with [game], the user's
 * with [user].
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleGameRun {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity built so far, in creation order. drive takes the last unfinished one as the
     * starter of the next screen, and the class-based await scans it.
     */
    private final List<Activity> screens = new ArrayList<Activity>();
    /**
     * Maps each screen that drive built to its starter until the screen finishes; drive then
     * removes the entry, so each result is delivered at most once.
     */
    private final Map<Activity, Activity> starters = new HashMap<Activity, Activity>();
    /**
     * The game activity. It is the starter drive falls back on when every screen is finishing.
     */
    private Activity game;

    @Test
    public void run() throws Exception {
        // The server is started before the game is built, so every request the SDK makes during
        // the run happens while it is up.
        StubServer server = StubServer.start(0).useAsProxy();
        // the operator has published one announcement
        BridetraEndpoints.addAnnouncement("开服公告", "欢迎来到示例游戏", "2024-01-01");
        // no other app offers the game service here: BDGameSDK runs locally
        shadowOf(app).declareActionUnbindable("com.baidu.platformsdk.action.GAME_SERVICE");
        try {
            // setup runs the lifecycle through resume, so the game's onCreate has already called
            // init when this returns; the login screen that follows is only built later, by drive
            // inside await.
            game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            screens.add(game);

            // The time-based name keeps the account different from one run to the next.
            String account = "player" + System.currentTimeMillis();
            Activity login = await("com.baidu.platformsdk.LoginActivity", "bdp_account_submit");
            user("signs in as " + account);
            type(login, "bdp_account_input1", account);
            type(login, "bdp_account_input2", "secret1");
            login.findViewById(id("bdp_account_submit")).performClick();
            // The same submit id is used here, but await also matches the class name and skips
            // finishing screens, so the closing login screen cannot satisfy this wait.
            Activity realName = await("com.baidu.platformsdk.AuthenticateActivity", "bdp_account_submit");
            user("gives the real-name form a name and ID number");
            type(realName, "bdp_account_input1", "张三");
            type(realName, "bdp_account_input2", "110101198001010011");
            realName.findViewById(id("bdp_account_submit")).performClick();

            Activity cashier = await("com.baidu.platformsdk.CashierDeskActivity", "bdp_paymod_more");
            user("opens the other pay channels and picks QuickPay");
            cashier.findViewById(id("bdp_paymod_more")).performClick();
            ListView channels = (ListView) await(cashier, "bdp_lv_paychannel");
            boolean picked = false;
            // Rows are built through the adapter, so rows not currently shown are checked too; the
            // loop stops at the first row whose label matches and whose click was handled.
            for (int i = 0; i < channels.getAdapter().getCount() && !picked; i++) {
                View row = channels.getAdapter().getView(i, null, channels);
                // Because of &&, performItemClick runs only on the matching row, and picked
                // becomes true only if that click reached an item click listener.
                picked = "QuickPay".equals(text(row, "bdp_paycenter_tv_payment_text"))
                        && channels.performItemClick(row, i, i);
            }
            assertTrue("no QuickPay row", picked);
            await(cashier, "bdp_btn_pay").performClick();
            // The pay page counts as open once a WebView exists anywhere under the cashier's decor
            // view.
            drive(() -> find(cashier.getWindow().getDecorView(), WebView.class) != null);
            user("sees the stand-in's pay page and goes back without paying");
            // Leaving without paying still reaches the game's pay callback, which always queries
            // the order; the float window later in this test depends on that query's callback.
            cashier.onBackPressed();
            user("closes the pay result page");
            await(cashier, "bdp_payflow_btn_result_finish").performClick();

            // The shadow of the game's window manager lists the views added to it, which is where
            // the float window is looked for.
            ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
            // the float window is the RelativeLayout the SDK adds to the game's window manager
            drive(() -> windows.getViews().stream().anyMatch(v -> v instanceof RelativeLayout));
            user("sees the float window: float window shown");
            // Only the newest dialog is examined, and it must be showing and hold the announcement
            // list id.
            Dialog notice = awaitDialog("bd_lv_notice");
            ListView list = (ListView) notice.findViewById(id("bd_lv_notice"));
            // Row 0 is the single announcement added before the game started.
            user("reads the announcement \"" + text(list.getAdapter().getView(0, null, list), "bd_errornotice_tv_title")
                    + "\" and closes it");
            notice.findViewById(id("bd_iv_notice_close")).performClick();

            user("presses back and confirms the exit dialog");
            // Back runs gameExit. The test then waits for the exit dialog, clicks its exit view,
            // and drives until the listener has finished the game.
            game.onBackPressed();
            awaitDialog("bd_tv_exit").findViewById(id("bd_tv_exit")).performClick();
            drive(() -> game.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.stop();
        }
    }

    /** Runs the main looper until done: builds each screen the SDK starts and returns results to its starter. */
    private void drive(Callable<Boolean> done) throws Exception {
        // A 30-second wall-clock deadline, checked before each pass, turns a condition that never
        // holds into a "timed out" failure instead of a hang.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the main looper by 10 ms so posted and delayed messages come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Only one started intent is taken per pass, and later ones wait for the next passes.
            // An intent without a component is taken from the queue and dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The starter is the last screen in creation order that is not finishing, or the
                // game when all are finishing.
                Activity starter = game;
                for (Activity screen : screens) {
                    starter = screen.isFinishing() ? starter : screen;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity screen = Robolectric.buildActivity(type, next).setup().get();
                starters.put(screen, starter);
                screens.add(screen);
            }
            // The keys are copied because entries are removed inside the loop.
            for (Activity screen : new ArrayList<Activity>(starters.keySet())) {
                if (screen.isFinishing()) {
                    try {
                        // The screen's own intent identifies the request to the starter's shadow,
                        // and the catch below covers a screen that was not started for a result.
                        shadowOf(starters.remove(screen)).receiveResult(screen.getIntent(),
                                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                }
            }
            // A real 10 ms pause per pass gives work on other threads time to progress.
            Thread.sleep(10);
        }
    }

    /** Waits for an open screen of the class that shows the view. */
    private Activity await(final String type, final String view) throws Exception {
        // A one-element array lets the lambda store its match while the captured variable stays
        // effectively final.
        final Activity[] found = new Activity[1];
        drive(() -> {
            for (Activity screen : screens) {
                View v = screen.findViewById(id(view));
                // The loop keeps the last match, so when several screens qualify the newest one
                // wins.
                if (screen.getClass().getName().equals(type) && !screen.isFinishing() && v != null && v.isShown()) {
                    found[0] = screen;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The same wait on one known screen, for views that appear only after a click, such as the
     * channel list.
     */
    private View await(final Activity screen, final String view) throws Exception {
        drive(() -> screen.findViewById(id(view)) != null && screen.findViewById(id(view)).isShown());
        return screen.findViewById(id(view));
    }

    /**
     * Only the latest dialog is checked, so an older dialog that is still showing is ignored.
     */
    private Dialog awaitDialog(final String view) throws Exception {
        drive(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id(view)) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that includes the root and returns the first match in child order, or
     * null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes the text straight into the field; the cast fails if the id does not belong to a
     * TextView.
     */
    private void type(Activity screen, String field, String text) {
        ((TextView) screen.findViewById(id(field))).setText(text);
    }

    private String text(View row, String name) {
        // A name with no matching view leaves findViewById returning null, and getText then throws
        // NullPointerException.
        return ((TextView) row.findViewById(id(name))).getText().toString();
    }

    private int id(String name) {
        // Looks the id up by name in the app's package; getIdentifier returns 0 when the name is
        // unknown.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void user(String line) {
        System.out.println("[user] " + line);
    }
}
