/*
 * Page controller for the set-password screen. It creates a SetPasswordView for either
 * orientation, holds the account details that view displays, and relays the view's submit or skip
 * actions to a PasswordCallback. It also keeps the typed password and its visibility across
 * orientation changes: the outgoing view writes them here and the new view reads them back. When
 * the view is dismissed, it notifies a PasswordResultCallback.
 */
package com.baidu.platformsdk.paycenter;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class SetPasswordPage extends PayCenterBaseController {

    private String accountName;
    private String userName;
    private String balanceText;

    private PasswordResultCallback resultCallback;
    private PasswordCallback passwordCallback;

    private String savedPassword;
    private boolean savedVisible;

    public SetPasswordPage(ViewControllerManager vcmgr) {
        super(vcmgr);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager vcmgr) {

        // Each orientation gets its own view instance, and only the landscape flag differs between
        // them. The view uses that flag to decide whether the footer divider stays visible.
        SetPasswordView setPasswordView = new SetPasswordView(vcmgr, this);
        setPasswordView.setLandscape(true);

        return setPasswordView;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager vcmgr) {

        SetPasswordView setPasswordView = new SetPasswordView(vcmgr, this);
        setPasswordView.setLandscape(false);

        return setPasswordView;
    }

    @Override
    protected void onResume(boolean created, Bundle savedInstanceState) {
        super.onResume(created, savedInstanceState);
    }

    @Override
    protected void refreshData() {
        setData(null);
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * The balance text of the payer's account.
     */
    public void setBalanceText(String balanceText) {
        this.balanceText = balanceText;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Accepts lengths 6 through 16 inclusive, so "12345" fails and "123456" passes. A null
     * argument would throw, so callers check for empty input first, as SetPasswordView does.
     */
    public boolean isValidPassword(String password) {

        if (password.length() < 6 || password.length() > 16) {
            return false;
        }

        return true;
    }

    public void submitPassword(String password) {
        // Both submit and skip are silently dropped if no PasswordCallback has been set.
        if (passwordCallback != null) {
            passwordCallback.onSubmit(password);
        }
    }

    public void skipPassword() {
        if (passwordCallback != null) {
            passwordCallback.onSkip();
        }
    }

    public void reloadData() {
        refreshData();
    }

    @Override
    public void onViewDismiss() {
        // Dismissal is reported only when a result callback was registered; no password or state
        // is passed along.
        if (resultCallback != null) {
            resultCallback.onResult();
        }
    }

    public void setResultCallback(PasswordResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setPasswordCallback(PasswordCallback passwordCallback) {
        this.passwordCallback = passwordCallback;
    }

    /**
     * Holds view state between the old view's onExitOldScreenOrientation and the new view's
     * onEnterNewScreenOrientation. The password is stored exactly as typed, untrimmed.
     */
    public void savePassword(String password, boolean visible) {
        this.savedPassword = password;
        this.savedVisible = visible;
    }

    public String getSavedPassword() {
        return savedPassword;
    }

    public boolean isSavedVisible() {
        return savedVisible;
    }
}
