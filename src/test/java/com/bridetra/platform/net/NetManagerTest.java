package com.bridetra.platform.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.ui.entity.AnnouncementEntity;
import com.bridetra.platform.util.Constants;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BridetraEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0).useAsProxy();
        BridetraEndpoints.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void announcementReplyArrivesParsedOnTheMainThread() throws Exception {
        BridetraEndpoints.addAnnouncement("维护公告", "今晚停服维护", "2024-05-01");
        Recorder r = new Recorder();
        NetManager.getHttpConnect().sendRequest(Constants.DK_GET_ANNOUNCEMENT, 110, "{\"tag\":\"110\"}", r);
        r.await();

        assertTrue(r.onMainThread);
        assertEquals(0, r.errorCode);
        AnnouncementEntity entity = (AnnouncementEntity) r.result;
        assertEquals(1, entity.getList().size());
        assertEquals("维护公告", entity.getList().get(0).getTitle());
        assertTrue(entity.getActionList().isEmpty());
    }

    @Test
    public void replyThatIsNoAesTextReportsParseError() throws Exception {
        // plain JSON where the SDK expects AES text
        String host = URI.create(Constants.DK_GET_ANNOUNCEMENT).getHost();
        server.route(host, "/sdkapi/plain", req -> StubServer.Reply.text("{\"list\":[]}"));
        Recorder r = new Recorder();
        NetManager.getHttpConnect().sendRequest("http://" + host + "/sdkapi/plain", 110, "{\"tag\":\"110\"}", r);
        r.await();

        assertEquals(1017, r.errorCode);
        assertNull(r.result);
    }

    private static class Recorder implements INetListener {
        volatile boolean done;
        boolean onMainThread;
        BaseResult result;
        int errorCode;

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
        }

        @Override
        public void onNetResponse(int requestTag, BaseResult result, int requestId) {
            this.result = result;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onNetResponseErr(int requestTag, int requestId, int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            done = true;
        }

        @Override
        public void onDownLoadStatus(DownLoadStatus status, int requestId) {
        }

        @Override
        public void onDownLoadProgressCurSize(long cur, long total, int requestId) {
        }
    }
}
