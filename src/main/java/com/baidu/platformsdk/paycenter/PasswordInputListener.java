package com.baidu.platformsdk.paycenter;

/**
 * 密码输入对话框的监听器
 */
public interface PasswordInputListener {

    /**
     * 点击确定输入密码
     * @param password 输入的密码
     */
    void onPasswordEntered(String password);

    /**
     * 忘记密码，找回密码
     */
    void onForgetPassword();

}
