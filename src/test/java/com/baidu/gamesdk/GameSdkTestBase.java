/*
 * Sets up each test as a game meets BDGameSDK: a StubServer on a free port, cleared static and
 * throttle state, then initApplication and init on a bare game activity. Every wait goes through
 * drive, which advances the main looper in 10 ms steps. Each pass builds a started intent of this
 * app as an activity, recording it in screens together with its starter, and hands finished
 * screens' results back to those starters. screen, opened, signIn and awaitAnswer are drive with
 * particular stop conditions. screens, starters and answered are per-test state that drive and
 * open share.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.SdkTaskFacade;
import com.baidu.platformsdk.paycenter.UserSession;
import com.bridetra.platform.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * A game as it uses BDGameSDK: initApplication and init against the stand-in server, then the jobs. The SDK's
 * screens are built as it starts them and a finished screen's result goes back to the screen that started it.
 */
public abstract class GameSdkTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in initSdk and stopped in stopServer, so each test gets its own instance.
     */
    protected StubServer server;
    /**
     * The activity handed to init and the other BDGameSDK calls; open makes it the starter when no
     * screen is still open.
     */
    protected Activity game;
    /**
     * Every screen drive has built, in start order, finishing ones included; nothing is removed
     * during a test.
     */
    protected final List<Activity> screens = new ArrayList<Activity>();
    /**
     * Intents open does not build: implicit ones, other packages' components and classes that are
     * not activities.
     */
    protected final List<Intent> outside = new ArrayList<Intent>();
    /**
     * Maps each built screen to the activity that was foremost when it started, so drive knows
     * where its result goes.
     */
    private final Map<Activity, Activity> starters = new HashMap<Activity, Activity>();
    /**
     * Finished screens whose result was already handed back; add returning false blocks a second
     * delivery.
     */
    private final Set<Activity> answered = new HashSet<Activity>();

    /** The game's responder (or the platform's callback): keeps the last answer. */
    public static class Result<T> implements IResponse<T>, ICallback<T> {
        /**
         * Null until the first answer, which is what answered() checks; volatile so a polling loop
         * sees a write made on another thread.
         */
        public volatile Integer code;
        public String desc;
        public T data;
        /**
         * Counts every answer, so a test can detect a repeated callback.
         */
        public int calls;

        @Override
        public void onResponse(int resultCode, String resultDesc, T extraData) {
            code = resultCode;
            desc = resultDesc;
            data = extraData;
            calls++;
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, T extraData) {
            // Both interfaces record into the same fields, so one Result serves the game's API and
            // the platform's alike.
            onResponse(resultCode, resultDesc, extraData);
        }
    }

    @Before
    public void initSdk() throws Exception {
        // Port 0 asks the system for any free port.
        server = StubServer.start(0).useAsProxy();
        // These statics outlive a single test in the same JVM, so they are reset before init runs
        // again.
        BDGameSDK.mIService = null;
        BDGameSDK.isConnected = false;
        // the platform's one-second throttles keep the last call's time across tests, whose clocks restart
        for (String last : new String[] {"lastLoginTime", "lastChangeAccountTime", "lastPayTime"}) {
            Field field = BDPlatformSDK.class.getDeclaredField(last);
            field.setAccessible(true);
            // The target is null because the fields are static; 0 puts the last call far enough
            // back that the first call of this test passes.
            field.setLong(null, 0);
        }
        LoginActivity.ressetAliveFlag();
        SharePreferenceUtil.getInstance(app).saveInterger("splash_flag", 1); // no splash screen
        BDGameSDK.initApplication(app);
        // setup() takes the activity through create, start and resume, so the SDK gets a
        // foreground activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(1001);
        setting.setAppKey("gamekey");
        final Result<Void> init = new Result<Void>();
        BDGameSDK.init(game, setting, init);
        // init answers through the looper, so drive pumps until the responder has been called; 0
        // is the code asserted as success.
        drive(answered(init));
        assertEquals(0, (int) init.code);
        // Without this wait the test's first login, account change or pay could fall inside the
        // throttle window and be dropped.
        later();
    }

    /** The platform drops a login, account change or pay within a second of the last one. */
    protected static void later() {
        // 1100 ms of looper time clears the one-second window with 100 ms to spare; only the
        // looper's clock moves, not the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @After
    public void stopServer() {
        // Logging out first keeps this test's saved session from reaching the next one.
        SessionStore.getInstance().logout(app);
        server.stop();
    }

    /**
     * Stop condition for drive: true once the responder has any answer, success or failure.
     */
    protected static Callable<Boolean> answered(final Result<?> result) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.code != null;
            }
        };
    }

    /**
     * Runs the main looper until done: builds each screen of this package the SDK starts (others are kept in
     * outside) and hands the result of a finished screen to the screen that started it.
     */
    protected void drive(Callable<Boolean> done) throws Exception {
        // The 15 seconds are wall-clock time, not looper time; a condition never met fails with
        // "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the SDK's clock goes with the real one (its throttles and timeouts)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Only one intent is taken per pass, and continue restarts the loop, so the new
            // screen's own start-ups and the stop condition are checked first.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                continue;
            }
            // Newest first, so a screen's result reaches its starter before the starter's own
            // finish is handled.
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity screen = screens.get(i);
                if (screen.isFinishing() && answered.add(screen)) {
                    try {
                        // Robolectric matches the intent against the starter's
                        // startActivityForResult calls and throws when none matches; the catch
                        // absorbs that case.
                        shadowOf(starters.get(screen)).receiveResult(screen.getIntent(),
                                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                }
            }
            // Real time for the SDK's worker threads and the server to reply before the next pass.
            Thread.sleep(10);
        }
    }

    private void open(Intent intent) throws Exception {
        // Only an explicit intent naming a class in this app's package gets a type; anything else
        // yields null.
        Class<?> type = intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())
                ? null : Class.forName(intent.getComponent().getClassName());
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            outside.add(intent);
            return;
        }
        // The starter is the last screen still not finishing, else the game; with screens [login
        // (finishing), auth], a new screen reports to auth.
        Activity starter = game;
        for (Activity screen : screens) {
            if (!screen.isFinishing()) {
                starter = screen;
            }
        }
        // Passing the intent means getIntent on the built screen returns what the SDK sent, which
        // drive later uses for receiveResult.
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
        starters.put(screen, starter);
        screens.add(screen);
    }

    /** Runs until an open screen of the type shows the view, and returns that screen. */
    protected <T extends Activity> T screen(final Class<T> type, final String view) throws Exception {
        // One-element array so the anonymous Callable can hand the match out; when several screens
        // qualify, the last one in the list wins.
        final Activity[] found = new Activity[1];
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Activity screen : screens) {
                    View v = screen.findViewById(id(view));
                    // isShown also needs every parent to be visible, so a screen that has the view
                    // but hides it keeps drive waiting.
                    if (type.isInstance(screen) && !screen.isFinishing() && v != null && v.isShown()) {
                        found[0] = screen;
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    /** Runs until a screen of the type has been opened, and returns it. */
    protected <T extends Activity> T opened(final Class<T> type) throws Exception {
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // find ignores isFinishing, so a screen that has already finished also ends the
                // wait.
                return find(type) != null;
            }
        });
        return find(type);
    }

    /**
     * First screen of the type in start order, finished or not; null when none.
     */
    protected <T extends Activity> T find(Class<T> type) {
        for (Activity screen : screens) {
            if (type.isInstance(screen)) {
                return type.cast(screen);
            }
        }
        return null;
    }

    /** Signs the account in at the stand-in server, as the login screen does. */
    protected UserSession signIn(String name) throws Exception {
        // The login task is called directly, skipping the login screen; drive waits for non-null
        // data, which is then cast to UserSession.
        final Object[] session = new Object[1];
        SdkTaskFacade.startLoginTask(app, new JSONObject().put("AccountName", name).put("Password", "pw"),
                new ICallback<Object>() {
                    @Override
                    public void onCallback(int code, String desc, Object data) {
                        session[0] = data;
                    }
                });
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return session[0] != null;
            }
        });
        // Stored as the current session, as the login screen would do; stopServer logs it out
        // again.
        SessionStore.getInstance().saveSession(app, (UserSession) session[0]);
        return (UserSession) session[0];
    }

    /** The account form of the login and real-name screens. */
    protected void fill(Activity screen, String first, String second, String button) {
        ((TextView) screen.findViewById(id("bdp_account_input1"))).setText(first);
        ((TextView) screen.findViewById(id("bdp_account_input2"))).setText(second);
        // Clicked only after both fields are set, so the button acts on the new text.
        screen.findViewById(id(button)).performClick();
    }

    /** Runs until the account screen finishes or shows an answer other than its waiting text. */
    protected void awaitAnswer(final Activity screen) throws Exception {
        // The loading text is looked up by resource name, so the comparison follows the app's own
        // strings.
        final String waiting = app.getString(app.getResources().getIdentifier("bdp_account_loading", "string",
                app.getPackageName()));
        drive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = ((TextView) screen.findViewById(id("bdp_account_message"))).getText().toString();
                // && binds tighter than ||: finishing alone ends the wait, otherwise the message
                // must be non-empty and differ from the loading text.
                return screen.isFinishing() || !shown.isEmpty() && !shown.equals(waiting);
            }
        });
    }

    protected int id(String name) {
        // Looks the id up by name in this app's resources; the result is 0 for an unknown name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    protected static String unique() {
        // nanoTime keeps names distinct within a run, so each call signs in a fresh account.
        return "player" + System.nanoTime();
    }
}
