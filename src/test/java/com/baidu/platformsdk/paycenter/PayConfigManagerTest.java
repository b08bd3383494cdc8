package com.baidu.platformsdk.paycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.LoginStateInvalidListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayConfigManagerTest {

    @Test
    public void sessionIsReadBackAfterRestartAndEndedByLogoutOrLoss() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PayConfigManager store = PayConfigManager.getInstance();
        store.init(context);
        final List<String> lost = new ArrayList<String>();
        store.setLoginStateListener(new LoginStateInvalidListener() {
            @Override
            public void onLoginStateInvalid(Context ctx, String desc) {
                lost.add("lost");
            }
        });
        UserSession session = UserSession.fromJson(new JSONObject()
                .put("Uid", "u1").put("AccessToken", "t1").put("Token", "sapi1"));

        store.saveSession(context, session);
        ApiConstants.cachedSession = null; // as BDPlatformSDKHolder.init does after a restart
        assertEquals("u1", store.getCurrentSession().getUid());
        assertEquals("sapi1", store.getToken());
        assertTrue(store.isSessionValid());

        assertTrue(store.checkState(context)); // logout
        ApiConstants.cachedSession = null;
        assertNull(store.getCurrentSession());
        assertTrue(lost.isEmpty());

        store.saveSession(context, session);
        store.clearSession(context);
        store.clearSession(context); // nothing left to lose
        assertEquals(1, lost.size());
        ApiConstants.cachedSession = null;
        assertFalse(store.isSessionValid());
    }
}
