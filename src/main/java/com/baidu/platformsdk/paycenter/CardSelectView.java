/*
 * Shows a WebView that loads the jump URL as soon as the view is built, so setJumpUrl must be
 * called first. Every navigation is checked for a PayStatus query. The first answer, whether from
 * the page or from back, goes to the result listener, and the answered flag drops any later ones.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * The channel's web pay page at the order's jump URL. The page answers by opening an address
 * with the query PayStatus (1 success, 0 fail, 1000 submitted) and PayMessage; leaving the page
 * with back answers 1000, since the order's outcome is not known then.
 */
public class CardSelectView extends ViewController {

    public static final int CODE_SUBMIT = 1000;

    private String jumpUrl;
    private PayCallbackListener resultListener;
    private boolean answered;

    public CardSelectView(ViewControllerManager manager) {
        super(manager);
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setResultListener(PayCallbackListener listener) {
        this.resultListener = listener;
    }

    @Override
    protected View onCreateView(Activity activity) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the answer address; all other
                // addresses load normally.
                return handleUrl(url);
            }
        });
        webView.loadUrl(jumpUrl);
        return webView;
    }

    /**
     * True when the address is the page's answer.
     */
    boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        // Opaque addresses such as mailto: have no query to read, so they are treated as ordinary
        // pages.
        String status = uri.isHierarchical() ? uri.getQueryParameter("PayStatus") : null;
        if (status == null) {
            return false;
        }
        int code;
        try {
            // Surrounding spaces are trimmed, so " 1 " gives 1. Text that is not a number, such as
            // "ok", is taken as 1000, submitted.
            code = Integer.parseInt(status.trim());
        } catch (NumberFormatException e) {
            code = CODE_SUBMIT;
        }
        answer(code, uri.getQueryParameter("PayMessage"));
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Once the page has answered, back is left to the default handling. Before that, back
        // answers 1000 and is consumed here.
        if (answered) {
            return false;
        }
        answer(CODE_SUBMIT, null);
        return true;
    }

    private void answer(int code, String message) {
        // the page answers once
        if (answered) {
            return;
        }
        answered = true;
        // The flag is set even when there is no listener, so that answer is never given again.
        if (resultListener != null) {
            resultListener.onResult(code, message);
        }
    }
}
