/*
 * Base of every screen: the manager pushes it, pops it and forwards events to it, and it builds
 * its view lazily through obtainView.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * One screen of an activity's controller stack. Its view is made once, on the first show, and
 * kept while the controller stays on the stack.
 */
public abstract class ViewController {

    private final ViewControllerManager manager;

    private View contentView;

    public ViewController(ViewControllerManager manager) {
        this.manager = manager;
    }

    public Context getContext() {
        return manager.getActivity();
    }

    public Activity getActivity() {
        return manager.getActivity();
    }

    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    /**
     * Makes the view on the first call, then hands back the same view.
     */
    View obtainView() {
        // onInitView runs right after onCreateView and only that once; later calls, such as
        // re-attaching after the screen above closes, reuse the view with its state.
        if (contentView == null) {
            contentView = onCreateView(getActivity());
            onInitView(getActivity(), contentView);
        }
        return contentView;
    }

    protected abstract View onCreateView(Activity activity);

    protected void onInitView(Activity activity, View view) {
    }

    /**
     * firstResume is true right after the push; false when the screen above was closed.
     */
    protected void onResume(boolean firstResume, Bundle args) {
    }

    protected void onDestory() {
    }

    /**
     * @return true when consumed; false lets the manager close this screen.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The manager calls this on every controller in the stack, not only the top one.
     */
    protected void onScreenOrientationChanged() {
    }

    /**
     * Finishes the whole activity, whatever is on the stack.
     */
    public void finishActivityFromController() {
        manager.finishActivity();
    }

    /**
     * Closes the top screen; the one below resumes with args.
     */
    public void showPrevious(Bundle args) {
        // It closes the top screen, not necessarily this one, and does nothing when the stack
        // holds fewer than two.
        manager.showPrevious(args);
    }
}
