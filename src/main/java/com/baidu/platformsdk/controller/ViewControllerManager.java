/*
 * Keeps a stack of ViewControllers for one activity and a container view that holds only the top
 * one's view. showNext detaches the current top's view and pushes the new controller. showPrevious
 * pops and destroys the top and re-attaches the one below, whose cached view keeps its state. The
 * activity forwards back presses, activity results and orientation changes here; results go to the
 * top controller only, orientation changes to all of them. Both transitions hide the soft keyboard
 * first.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.platformsdk.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The controller stack of one activity. Only the top controller's view sits in the container.
 */
public class ViewControllerManager {

    private final Activity activity;

    private final ViewGroup container;

    private final LinkedList<ViewController> stack = new LinkedList<ViewController>();

    private ViewControllerManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public static ViewControllerManager newInstance(Activity activity, ViewGroup container) {
        return new ViewControllerManager(activity, container);
    }

    public Activity getActivity() {
        return activity;
    }

    public void showNext(ViewController controller, Bundle args) {
        hideSoftInput();
        if (!stack.isEmpty()) {
            // Only detached, not destroyed, so going back later shows the same view.
            container.removeView(stack.getLast().obtainView());
        }
        stack.addLast(controller);
        container.addView(controller.obtainView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // true marks a fresh push; showPrevious passes false.
        controller.onResume(true, args);
    }

    /**
     * Closes the top controller and shows the one below; nothing happens on the last one.
     */
    void showPrevious(Bundle args) {
        if (stack.size() < 2) {
            return;
        }
        hideSoftInput();
        // The top is removed from the stack and the container before onDestory, and only then does
        // the one below come back and resume.
        ViewController top = stack.removeLast();
        container.removeView(top.obtainView());
        top.onDestory();
        ViewController previous = stack.getLast();
        container.addView(previous.obtainView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previous.onResume(false, args);
    }

    /**
     * The top controller may consume back first; otherwise it is closed. False when nothing is
     * left to close, so the activity handles back itself.
     */
    public boolean onBackPressed() {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.getLast().onBackPressed()) {
            return true;
        }
        // A single screen that did not consume back is left alone and the activity handles the key
        // itself; with two or more screens, back closes the top and counts as handled.
        if (stack.size() < 2) {
            return false;
        }
        showPrevious(null);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!stack.isEmpty()) {
            stack.getLast().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityScreenOrientationChanged() {
        // A copy, since a controller may close itself while handling the change.
        for (ViewController controller : new ArrayList<ViewController>(stack)) {
            controller.onScreenOrientationChanged();
        }
    }

    public void hideSoftInput() {
        View focus = activity.getCurrentFocus();
        // Falls back to the container's token when nothing has focus; both can be null before the
        // views are attached, and then nothing is hidden.
        IBinder token = focus != null ? focus.getWindowToken() : container.getWindowToken();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * A receiver for answers of other apps while a controller waits (own package only).
     */
    public void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ActivityUtils.registerOwnReceiver(activity, receiver, filter);
    }

    public void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, so
            // unregistering twice is harmless.
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // already gone
        }
    }
}
