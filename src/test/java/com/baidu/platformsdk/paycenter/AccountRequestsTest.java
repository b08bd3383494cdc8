/*
 * Checks the session keep-alive timing on the main looper's virtual clock. A tick delivered to
 * BDPlatformService while the server still knows the session must move the next scheduled tick a
 * full period later.
 */
package com.baidu.platformsdk.paycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.gamesdk.GameSdkTestBase;
import com.baidu.platformsdk.BDPlatformService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest extends GameSdkTestBase {

    @Test
    public void keepAliveTickPutsOffTheNextTickWhileTheServerKnowsTheSession() throws Exception {
        signIn(unique()); // next tick in 5 min
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Timeline: sign-in at 0 schedules a tick for 5 min. The tick run by hand at 1 min must
        // move it to about 6 min, so nothing has started by 5:30 and the tick action has started
        // by 6:30.
        main.idleFor(Duration.ofMinutes(1));
        BDPlatformService service = Robolectric.buildService(BDPlatformService.class,
                new Intent("com.baidu.platformsdk.BDPlatformService.tick")).create().startCommand(0, 1).get();
        // The service is expected to stop itself once the tick's server round trip is done,
        // leaving the session valid.
        drive(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(SessionStore.getInstance().isSessionValid());
        main.idleFor(Duration.ofMinutes(4).plusSeconds(30));
        assertNull(shadowOf(app).getNextStartedService());
        main.idleFor(Duration.ofMinutes(1));
        assertEquals("com.baidu.platformsdk.BDPlatformService.tick", shadowOf(app).getNextStartedService().getAction());
    }
}
