/*
 * Base for the page of one orientation; the dispatcher sets its portrait and orientationChanged
 * flags and calls its hooks.
 */
package com.baidu.platformsdk.controller;

import android.content.Context;

/**
 * The page of one orientation, held and shown by an OrientationDispatcherViewController.
 */
public abstract class OrientationViewController extends ViewController {

    protected Context context;

    /** Made by onCreatePortraitViewController. */
    boolean portrait;

    /** Set once this page has been shown because of a rotation. */
    boolean orientationChanged;

    public OrientationViewController(ViewControllerManager manager, OrientationDispatcherViewController parent) {
        super(manager);
        this.context = manager.getActivity();
    }

    /**
     * Data handed on by the dispatcher's startRefresh.
     */
    protected <T> void onLoadData(T data) {
    }

    /**
     * Runs after a rotation made this page the shown one.
     */
    protected void onEnterNewScreenOrientation() {
    }

    /**
     * Runs before a rotation hides this page.
     */
    protected void onExitOldScreenOrientation() {
    }

    /**
     * Called with the same tag when the dispatcher's onPartOperation runs while this page is
     * shown.
     */
    protected void onPartOperation(int tag) {
    }

    /**
     * Like onPartOperation, for the page that is not shown.
     */
    protected void onPartOperationUnCurrShowViewCtrl(int tag) {
    }

    /**
     * The dispatcher only ever sets it to true, just before building the view for a rotation, so a
     * page first shown at start reads false.
     */
    protected boolean isOrientationChanged() {
        return orientationChanged;
    }

    protected boolean isPortrait() {
        return portrait;
    }
}
