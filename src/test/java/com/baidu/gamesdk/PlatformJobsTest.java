/*
 * Runs the com.bridetra.platform jobs through BDGameSDK against the StubServer and
 * BridetraEndpoints. A push message becomes a notification, and its click becomes a statistic. A
 * requested log is uploaded to a local folder and reported. The exit dialog pages its game grid
 * and opens the chosen game's page, downloads go through a no-Wi-Fi hint, and the float ball opens
 * a page whose script bridge is exercised. Each test builds on the base class's init: setup clears
 * the exit-ad list, the server's records and any page left open, and teardown closes the float
 * window. stat, deliver, tap and openFloatPage are the helpers, each waiting through drive.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.platformsdk.AuthenticateActivity;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.UserSession;
import com.baidu.platformsdk.utils.Logger;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.PackageMode;
import com.bridetra.platform.floatview.DKFloatWebView;
import com.bridetra.platform.floatview.DKFloatWindow;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.BridetraEndpoints;
import stubserver.FileEndpoints;

/**
 * The com.bridetra.platform jobs as a game meets them through BDGameSDK (local branch): push, log upload,
 * statistics, the exit dialog's game grid and the float window's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest extends GameSdkTestBase {

    /** The exit dialog's data as the init of each test fetches it (tag 601). */
    @Before
    @Override
    public void initSdk() throws Exception {
        // Cleared before super.initSdk, so a test waiting for backAdList sees the list fetched for
        // this test and not one left from an earlier test.
        Constants.backAdList = null;
        super.initSdk();
    }

    @Before
    public void localBranch() {
        // With this action unbindable, the SDK cannot bind to the platform's game service, which
        // puts it on the local branch these tests cover.
        shadowOf(app).declareActionUnbindable("com.baidu.platformsdk.action.GAME_SERVICE");
        // Drops the statistics, ads and other records BridetraEndpoints kept for earlier tests.
        BridetraEndpoints.reset();
        // a page an earlier test left open (its activity never destroyed) is no container any more
        DKPlatformInternal.getInstance().getControllerManager().setCotainerNull();
        DKContainerActivity.dkContainerContext = null;
    }

    @After
    public void leaveNoAdsNorFloatWindow() {
        // Closing the float view here keeps the ball's window from carrying into the next test.
        BDGameSDK.closeFloatView(game);
        BridetraEndpoints.reset();
        // Leaves the exit-ad list empty for whatever runs next.
        Constants.backAdList = null;
    }

    @Test
    public void pushMessageBecomesANotificationWhoseClickIsCounted() throws Exception {
        // A real 8x8 PNG in the cache dir gives the notification an icon it can load from a file
        // URI.
        File icon = new File(app.getCacheDir(), "icon.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
        JSONObject message = new JSONObject().put("title", "新服开启").put("content", "快来玩")
                .put("iconurl", Uri.fromFile(icon).toString()).put("type", "1").put("url", "http://news.example/1");
        // messageIntent builds the push broadcast, and deliver hands it to the receivers that the
        // manifest declares for it.
        deliver(PushMessageReceiver.messageIntent(app, message.toString(), null));
        final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        System.gc(); // Picasso holds the icon's target weakly: the receiver must keep it
        // The notification is posted asynchronously, so the test pumps until one exists.
        drive(() -> notes.size() > 0);
        Notification shown = notes.getAllNotifications().get(0);
        assertEquals("新服开启", shown.tickerText.toString());
        // The notification's click intent carries the message's url as its data.
        assertEquals(Uri.parse("http://news.example/1"), shadowOf(shown.contentIntent).getSavedIntent().getData());

        // A second broadcast, this one reporting the notification's click with the same title and
        // description.
        deliver(new Intent(PushMessageReceiver.ACTION_PUSH_EVENT).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, "notification_clicked")
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "新服开启").putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "快来玩"));
        // The click reaches the server as a tag 104 statistic with statisticsid 33; the wait lasts
        // until the server has recorded it.
        drive(() -> stat("104", "statisticsid", "33") != null);
        assertEquals("新服开启", stat("104", "statisticsid", "33").get("push_title"));
    }

    @Test
    public void requestedLogIsUploadedAndReported() throws Exception {
        File store = new File(app.getCacheDir(), "cos");
        // Sends the upload to a folder under the cache dir; finally clears the property so later
        // tests do not inherit it.
        System.setProperty("cos.local.dir", store.getPath());
        try {
            // Writes a line so the log has content to upload.
            Logger.info("game", "a line of the log");
            // Tells the server to hand task-7 out as the log task on the next init.
            BridetraEndpoints.setLogTask("task-7");
            // The second init is what picks up the log task; its own responder is never checked.
            BDGameSDK.init(game, new BDGameSDKSetting(), new Result<Void>());
            drive(() -> !BridetraEndpoints.logResults().isEmpty());
        } finally {
            System.clearProperty("cos.local.dir");
        }
        // The first report must name the task, give state 1, and point to a file in the folder
        // whose path contains the task id and that is not empty.
        Map<String, String> report = BridetraEndpoints.logResults().get(0);
        assertEquals("task-7", report.get("taskId"));
        assertEquals("1", report.get("state"));
        File uploaded = new File(URI.create(report.get("logurl")));
        assertTrue(uploaded.getPath().startsWith(store.getPath()));
        assertTrue(uploaded.getPath().contains("task-7") && uploaded.length() > 0);
    }

    @Test
    public void exitDialogWithAGameGridOpensTheChosenGamesPage() throws Exception {
        drive(() -> Constants.backAdList != null); // the answer to the first init, without ads
        for (int i = 1; i <= 3; i++) {
            // Three ads numbered 1 to 3 in every field; the last argument is the page the grid
            // item opens, so ad 2's page ends in detail2?pageid=2.
            BridetraEndpoints.addBackAd("http://img.example/" + i + ".png", "http://dl.example/" + i + ".apk",
                    "游戏" + i, "com.example.g" + i, "g" + i, "1000", "http://sdk.bridetra.example/h5/detail" + i + "?pageid=" + i);
        }
        // A second init fetches the queued ads; waiting for size 3 tells this fetch apart from the
        // first, empty one.
        BDGameSDK.init(game, new BDGameSDKSetting(), new Result<Void>());
        drive(() -> Constants.backAdList != null && Constants.backAdList.size() == 3);
        signIn(unique());
        final boolean[] exited = new boolean[1];
        // The dialog is read straight after gameExit with no pumping; exited records whether the
        // game was told to quit.
        BDGameSDK.gameExit(game, () -> exited[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) dialog.findViewById(id("bd_dialog_back_viewpager"));
        // Three games fill one page: the next test shows that a fourth spills onto a second page.
        assertEquals(1, pager.getAdapter().getCount());
        // instantiateItem builds the page's grid directly, without laying out the pager.
        GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second game, whose page URL is detail2?pageid=2.
        View second = grid.getAdapter().getView(1, null, grid);
        second.findViewById(id("dk_back_iv")).performClick();

        // Tapping a game closes the dialog without running the exit callback.
        assertFalse(dialog.isShowing());
        assertFalse(exited[0]);
        WebView web = (WebView) opened(DKContainerActivity.class).findViewById(id("float_web_view"));
        // startsWith, because the container may load more than the bare ad URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://sdk.bridetra.example/h5/detail2?pageid=2"));
    }

    @Test
    public void exitDialogPagesTheGamesPastTheLastFullPage() throws Exception {
        drive(() -> Constants.backAdList != null);
        for (int i = 1; i <= 4; i++) {
            BridetraEndpoints.addBackAd("http://img.example/" + i + ".png", "http://dl.example/" + i + ".apk",
                    "游戏" + i, "com.example.g" + i, "g" + i, "1000", "http://sdk.bridetra.example/h5/detail" + i);
        }
        BDGameSDK.init(game, new BDGameSDKSetting(), new Result<Void>());
        drive(() -> Constants.backAdList != null && Constants.backAdList.size() == 4);
        signIn(unique());
        BDGameSDK.gameExit(game, () -> { });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) dialog.findViewById(id("bd_dialog_back_viewpager"));
        // Four games at three per page: 4 divided by 3, rounded up, gives 2 pages with one dot
        // each, and the last page holds only the fourth game.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) dialog.findViewById(id("bd_ll_dots"))).getChildCount());
        GridView last = (GridView) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(1, last.getAdapter().getCount());
        assertEquals("游戏4", ((BackADInfo) last.getAdapter().getItem(0)).getAppName());
    }

    @Test
    public void offWifiTheLoginAdAndTheExitGridAskOnTheGamesActivityThenDownload() throws Exception {
        // Reports external storage as mounted, so a download has somewhere to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        drive(() -> Constants.backAdList != null);
        for (int i = 1; i <= 3; i++) {
            // The apk URLs point at files FileEndpoints serves from this test's server, so the
            // downloads can complete.
            BridetraEndpoints.addBackAd("http://img.example/" + i + ".png", FileEndpoints.fileUrl(server, "g" + i + ".apk", 1000),
                    "游戏" + i, "com.example.g" + i, "g" + i, "1000", "http://sdk.bridetra.example/h5/detail" + i);
        }
        // An action announcement whose page is the login ad that showFloatView brings up below.
        BridetraEndpoints.addActionAnnouncement("2", "", "", "", "", "http://sdk.bridetra.example/h5/ad");
        BDGameSDK.init(game, new BDGameSDKSetting(), new Result<Void>());
        BDGameSDK.getAnnouncementInfo(game);
        // Waits for both fetches: the three ads, and the announcement URL saved in preferences.
        drive(() -> Constants.backAdList != null && Constants.backAdList.size() == 3
                && !SharePreferenceUtil.getInstance(app).getString("dk_actionanno_actionnoticeurl").isEmpty());
        signIn(unique());
        Constants.isDownloadNative = true; // as the float data's download_flag "1" sets it
        try {
            // After idle, the login ad is the latest dialog.
            BDGameSDK.showFloatView(game);
            shadowOf(Looper.getMainLooper()).idle();
            WebView ad = (WebView) ShadowDialog.getLatestDialog().findViewById(id("wv_actionnotice_content"));
            // Reports the ad's own URL as the started page; the bridge checks the current page
            // before it answers, as the last test shows.
            shadowOf(ad).getWebViewClient().onPageStarted(ad, shadowOf(ad).getLastLoadedUrl(), null);
            DKDialogUtil.LoginAdJsBridge bridge = (DKDialogUtil.LoginAdJsBridge) shadowOf(ad).getJavascriptInterface("BaiDuMobileGameJsBridge");
            String url = Constants.backAdList.get(0).getDownloadurl();
            // the page's script calls the bridge on a thread of its own, as the web view does
            Thread script = new Thread(() -> bridge.downloadGame("com.example.g1", "游戏1", "g1", "1000", url, "http://img.example/1.png", "1"));
            // join waits for the script thread to finish, and the following idle runs whatever the
            // bridge posted to the main looper, the hint dialog included.
            script.start();
            script.join();
            shadowOf(Looper.getMainLooper()).idle();
            // The first download, started from the login ad's bridge.
            confirmDownload("com.example.g1");

            BDGameSDK.gameExit(game, () -> { });
            ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(id("bd_dialog_back_viewpager"));
            GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 0);
            // The second grid item's install button leads to the same hint, this time for g2.
            grid.getAdapter().getView(1, null, grid).findViewById(id("dk_back_btn_install")).performClick();
            confirmDownload("com.example.g2");
        } finally {
            // Restored even on failure, since this static would otherwise change how later tests
            // download.
            Constants.isDownloadNative = false;
        }
    }

    /** Confirms the no-Wi-Fi hint, shown on the game's activity, and waits for the game's download. */
    private void confirmDownload(String packageName) throws Exception {
        Dialog hint = ShadowDialog.getLatestDialog();
        // The hint's context wraps the game activity, not the application.
        assertEquals(game, ((ContextWrapper) hint.getContext()).getBaseContext());
        hint.findViewById(id("bd_tv_confim")).performClick();
        // Waits until the SDK's record for the package reads STATUS_DOWNLOADED; a missing record
        // keeps it waiting.
        drive(() -> DownloadManager.queryByPackage(app, packageName) != null
                && DownloadManager.queryByPackage(app, packageName).status == PackageMode.STATUS_DOWNLOADED);
    }

    @Test
    public void floatWindowGetsItsDataAtLoginAndOpensItsPage() throws Exception {
        // Cleared so the wait below sees the data that this login fetches.
        DKFloatWindow.tipsInfoResult = null;
        Result<Void> login = new Result<Void>();
        BDGameSDK.login(game, login);
        // A fresh account on the login screen; the authenticate screen is then left through
        // bdp_account_other.
        fill(screen(LoginActivity.class, "bdp_account_submit"), unique(), "pw", "bdp_account_submit");
        screen(AuthenticateActivity.class, "bdp_account_other").findViewById(id("bdp_account_other")).performClick();
        drive(() -> login.code != null && DKFloatWindow.tipsInfoResult != null && stat("106", "action", "sdkv") != null);
        // tag 600: the float window's data and the user's ids at the server, then the "sdkv" statistic (106)
        TipsInfoResult tips = DKFloatWindow.tipsInfoResult;
        // The float data's ids are also kept in preferences under dkuserid and 91sessionId.
        assertEquals(tips.getDkUserId(), SharePreferenceUtil.getInstance(app).getString("dkuserid"));
        assertEquals(tips.getSessionId(), SharePreferenceUtil.getInstance(app).getString("91sessionId"));
        assertEquals(BDGameSDK.getLoginUid(), stat("106", "action", "sdkv").get("baiduid"));
        assertEquals(tips.getDkUserId(), stat("106", "action", "sdkv").get("duokuid"));

        BDGameSDK.showFloatView(game);
        shadowOf(Looper.getMainLooper()).idle();
        // The ball is the view added last to the game's window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View ball = windows.get(windows.size() - 1);
        DKContainerActivity page = tapFloatBall(ball);
        WebView web = (WebView) page.findViewById(id("float_web_view"));
        // The page loads the data's operate URL with an enter parameter appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(tips.getOperateUrl() + "&enter="));
        page.findViewById(id("dk_iv_payment_back")).performClick();
        assertTrue(page.isFinishing());
        new Instrumentation().callActivityOnDestroy(page); // as the system does after finish

        // the page reports a lost session: the game hears of it and the page closes
        Result<Void> invalid = new Result<Void>();
        // Registered before the lost session is reported, so the answer has somewhere to go.
        BDGameSDK.setSessionInvalidListener(invalid);
        // Three seconds of looper time pass before the next tap, and tap copes with a ball tucked
        // into the edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page = tapFloatBall(ball);
        web = (WebView) page.findViewById(id("float_web_view"));
        ((DKFloatWebView.JSBridge) shadowOf(web).getJavascriptInterface("BaiDuMobileGameJsBridge")).sessionFailedCallBack();
        drive(answered(invalid));
        // For a loss that the float page reports, the description ends in :BrideTra.
        assertTrue(invalid.desc.endsWith(":BrideTra"));
        assertTrue(page.isFinishing());
        assertFalse(BDGameSDK.isLogined());

        // signed out, the ball hands the game's change-account flow a new login
        Result<Void> changed = new Result<Void>();
        // With no one signed in, a tap on the ball goes through the game's change-account flow.
        BDGameSDK.setSuspendWindowChangeAccountListener(game, changed);
        // Clears the throttle window that the first login started.
        later();
        tap(ball);
        fill(screen(LoginActivity.class, "bdp_account_submit"), unique(), "pw", "bdp_account_submit");
        screen(AuthenticateActivity.class, "bdp_account_other").findViewById(id("bdp_account_other")).performClick();
        // A new TipsInfoResult object shows the float data was fetched again for the new account.
        drive(() -> changed.code != null && DKFloatWindow.tipsInfoResult != tips);
        assertEquals(0, (int) changed.code);
        assertFalse(tips.getDkUserId().equals(DKFloatWindow.tipsInfoResult.getDkUserId()));
    }

    @Test
    public void floatWindowDataRequestKeepsTheTokenOutOfTheLog() throws Exception {
        String token = "oauth-" + unique();
        // Saves the session again with a known OAuthAccessToken, so the log can be searched for
        // that exact text.
        SessionStore.getInstance().saveSession(app, UserSession.fromJson(signIn(unique()).toJson().put("OAuthAccessToken", token)));
        fetchFloatWindowData();
        // The whole captured log is searched, not only lines from the float window request.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));
    }

    @Test
    public void floatPageDownloadsAreQueuedInThePublicDownloadsFolder() throws Exception {
        WebView web = (WebView) openFloatPage().findViewById(id("float_web_view"));
        // Every download is expected in bridetra/sdk/download under the public Downloads folder.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bridetra/sdk/download");
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

        // the page's "download game" item, off Wi-Fi, confirmed in the hint
        ((DKFloatWebView.JSBridge) shadowOf(web).getJavascriptInterface("BaiDuMobileGameJsBridge")).downloadGame(
                "com.example.g1", "游戏", "g1", "1000", FileEndpoints.fileUrl(server, "g1.apk", 1000), "", "1");
        // The bridge call from the page posts its work, so idle runs it and shows the no-Wi-Fi
        // hint that the next line confirms.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id("bd_tv_confim")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request is found by the id the SDK saved last, and its destination is the apk's name
        // in the folder.
        assertEquals(new File(folder, "g1.apk").getPath(), shadowOf(downloads.getRequest(lastDownload())).getDestination().getPath());
        // a download link in the page
        shadowOf(web).getDownloadListener().onDownloadStart(FileEndpoints.fileUrl(server, "g2.apk", 1000), "", "", "", 1000);
        assertEquals(new File(folder, "g2.apk").getPath(), shadowOf(downloads.getRequest(lastDownload())).getDestination().getPath());
        // a link whose URL does not name an apk: the file takes the last part of its path
        shadowOf(web).getDownloadListener().onDownloadStart(FileEndpoints.fileUrl(server, "g3", 1000), "", "", "", 1000);
        assertEquals(new File(folder, "g3").getPath(), shadowOf(downloads.getRequest(lastDownload())).getDestination().getPath());
    }

    @Test
    public void floatPageScriptCallsWorkFromTheBridgeThreadForTheSdksOwnPagesOnly() throws Exception {
        DKContainerActivity page = openFloatPage();
        WebView web = (WebView) page.findViewById(id("float_web_view"));
        DKFloatWebView.JSBridge bridge = (DKFloatWebView.JSBridge) shadowOf(web).getJavascriptInterface("BaiDuMobileGameJsBridge");

        // the page's script calls the bridge on a thread of its own, as the web view does
        Throwable[] failed = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                bridge.showProgressView("加载中");
                bridge.setTitle("礼包");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        script.start();
        script.join();
        // Neither call may throw on the script's thread; any throwable is recorded and fails the
        // test here.
        assertNull(failed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Title and progress dialog appear only after the main looper has run what the bridge
        // posted.
        assertEquals("礼包", ((TextView) page.findViewById(id("dk_tv_title"))).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a page of another site gets no login data and can store no real-name result
        assertNotNull(bridge.getPublicParameter());
        // Makes another site's URL the current page of the web view.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/page", null);
        // Read after the switch, so only the real-name call below could change the version.
        int authVersion = SharePreferenceUtil.getAuthenticateVersion(app);
        assertNull(bridge.getPublicParameter());
        bridge.onRealNameAuthResult(new JSONObject().put("ResultCode", "0").put("BaiduOauthID", "1").toString());
        assertEquals(authVersion, SharePreferenceUtil.getAuthenticateVersion(app));
    }

    /** The id of the system download the SDK queued last, as it keeps it. */
    private long lastDownload() {
        // Reads the id from the SDK's download_id_list preferences; -1 means nothing has been
        // queued.
        return app.getSharedPreferences("download_id_list", Context.MODE_PRIVATE).getLong("download_id", -1);
    }

    /** Hands the push broadcast to the receivers the manifest declares for it, as the system does. */
    private void deliver(Intent intent) throws Exception {
        // An empty result fails the test, which catches a receiver that is not declared for this
        // action.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(receivers.isEmpty());
        // Each receiver is built by its class name and called on the test thread, as the system
        // would call it.
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    /** Fetches the float window's data (tag 600) for the signed-in user, as a login does. */
    private void fetchFloatWindowData() throws Exception {
        final String[] answer = new String[1];
        // Any reply string ends the wait, success or not.
        DkPlatform.getFloatWindowData(new IDKSDKCallBack() {
            @Override
            public void onResponse(String resultData) {
                answer[0] = resultData;
            }
        });
        drive(() -> answer[0] != null);
    }

    /** Signs in, fetches the float window's data and opens its page from the float ball. */
    private DKContainerActivity openFloatPage() throws Exception {
        signIn(unique());
        fetchFloatWindowData();
        BDGameSDK.showFloatView(game);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The ball is the view added last to the window manager.
        return tapFloatBall(windows.get(windows.size() - 1));
    }

    /** Taps the float ball and returns the page it opens. */
    private DKContainerActivity tapFloatBall(View ball) throws Exception {
        tap(ball);
        // The started intent becomes a screen only inside drive, so openPage is polled there.
        drive(() -> openPage() != null);
        return openPage();
    }

    /** Taps the float ball until it starts a screen: a ball tucked into the screen's edge only comes out. */
    private void tap(View ball) {
        // At most two taps, stopping as soon as an activity start is pending; the first tap may
        // only bring a tucked ball out.
        for (int i = 0; i < 2 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Down at (5, 300) at time 0 and up 10 ms later at the same point, so the pair reads
            // as a tap, not a drag.
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 300, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 300, 0));
        }
    }

    private DKContainerActivity openPage() {
        for (Activity screen : screens) {
            // Returns the first container page that is not finishing, so a page already closed is
            // passed over.
            if (screen instanceof DKContainerActivity && !screen.isFinishing()) {
                return (DKContainerActivity) screen;
            }
        }
        return null;
    }

    /** The first statistic of the tag the server recorded with that field value, or null. */
    private static Map<String, String> stat(String tag, String key, String value) {
        // Scans every statistic recorded so far, and the first match wins; stat("104",
        // "statisticsid", "33") finds the push click record.
        for (Map<String, String> s : BridetraEndpoints.statistics()) {
            if (tag.equals(s.get("tag")) && value.equals(s.get(key))) {
                return s;
            }
        }
        return null;
    }
}
