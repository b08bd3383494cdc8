/*
 * Feeds raw platform result codes into the pay and login callback adapters of BDPHelper and checks
 * which codes reach the game's IResponse, and in what order. Both tests wrap the same recording
 * IResponse, so the received list holds exactly what the game was told.
 */
package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The platform's result codes as the game receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class BDPHelperCodesTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with this list
     * empty.
     */
    private final List<Integer> received = new ArrayList<Integer>();

    private <T> IResponse<T> game() {
        return new IResponse<T>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, T extraData) {
                received.add(resultCode);
            }
        };
    }

    @Test
    public void payCodes() {
        ICallback<PayOrderInfo> pay = BDPHelper.PayCallback.newInstance(this.<PayOrderInfo>game());
        for (int code : new int[] {0, -3001, -3002, -3003, 7}) {
            pay.onCallback(code, "", new PayOrderInfo());
        }
        // The expected list lines up with the codes fed in: 0 stays 0, -3001 becomes -30, -3002
        // becomes -31, and both -3003 and the unlisted 7 become -32.
        assertEquals(Arrays.asList(0, -30, -31, -32, -32), received);
    }

    @Test
    public void loginCodesOtherThanSuccess() {
        ICallback<Void> login = BDPHelper.LoginCallback.newInstance(RuntimeEnvironment.getApplication(),
                this.<Void>game());
        for (int code : new int[] {-1002, -1001, 5}) {
            login.onCallback(code, "", null);
        }
        // Only two codes reach the game: -1002 as -20 and -1001 as -21, while code 5 produces no
        // call at all.
        assertEquals(Arrays.asList(-20, -21), received);
    }
}
