/*
 * A white panel that covers the content in one of three states: hidden, spinner, or message with
 * optional tips. startLoading and setMessage each make the panel visible and switch which of its
 * three children show; stopLoading hides the whole panel. The panel is its own click listener. The
 * finish listener is cleared before it is called, so it fires at most once for each
 * setOnFinishListener.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers the page content: a spinner while the content loads, or a message (with tips below
 * it). A tap on a shown message closes it and runs the finish listener once.
 */
public class PayCenterLoadingView extends LinearLayout implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView messageView;
    private TextView tipsView;
    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    public PayCenterLoadingView(Context context) {
        super(context);
        init(context);
    }

    public PayCenterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // The children are built in code and added in a fixed top-to-bottom order: spinner,
        // message, tips.
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.GRAY);
        tipsView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Making the panel clickable also stops taps from reaching views underneath while it is
        // shown.
        setOnClickListener(this);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        // Hides any earlier message and tips so the spinner shows alone.
        messageView.setVisibility(GONE);
        tipsView.setVisibility(GONE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }

    public void setMessage(String message) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
        // Tips from an earlier message are cleared here; call setTips after setMessage to show new
        // ones.
        tipsView.setVisibility(GONE);
    }

    public void setTips(String tips) {
        // The panel's own visibility is left alone, so tips only appear while the panel is already
        // shown.
        tipsView.setText(tips);
        tipsView.setVisibility(VISIBLE);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only a shown message can be closed; the spinner waits for its content.
        if (messageView.getVisibility() != VISIBLE) {
            return;
        }
        stopLoading();
        // The listener is taken out before it runs, so a listener that sets a new listener or
        // shows a new message keeps that new state.
        OnFinishListener listener = finishListener;
        finishListener = null;
        if (listener != null) {
            listener.onFinish();
        }
    }
}
