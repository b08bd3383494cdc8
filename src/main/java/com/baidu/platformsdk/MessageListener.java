package com.baidu.platformsdk;

/**
 * Receives platform messages (an action code and a url).
 */
public interface MessageListener {
    void onMessageCallback(int act, String url);
}
