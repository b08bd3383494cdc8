/*
 * Hosts two child controllers, one per orientation, in a FrameLayout and shows only the one that
 * matches the activity's current orientation. The children are not on the manager's stack; this
 * controller forwards resume, back, destroy, data and part operations to them itself. Each child
 * is made lazily and then cached, so its view and state survive a rotation and a rotation back. A
 * rotation only swaps the shown child; both children are destroyed together with this controller.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen with one page per orientation. The page for the current orientation is shown; the
 * other one, once made, is kept for the next rotation.
 */
public abstract class OrientationDispatcherViewController extends ViewController {

    private OrientationViewController portraitController;

    private OrientationViewController landscapeController;

    private OrientationViewController current;

    private FrameLayout frame;

    private ProgressDialog loadingDialog;

    public OrientationDispatcherViewController(ViewControllerManager manager) {
        super(manager);
    }

    protected abstract OrientationViewController onCreatePortraitViewController(ViewControllerManager manager);

    protected abstract OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager);

    @Override
    protected View onCreateView(Activity activity) {
        frame = new FrameLayout(activity);
        return frame;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        show(obtainChild(isPortraitScreen()));
    }

    private boolean isPortraitScreen() {
        // Anything other than landscape, such as an undefined orientation, counts as portrait.
        return getActivity().getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    private OrientationViewController obtainChild(boolean portrait) {
        OrientationViewController child = portrait ? portraitController : landscapeController;
        if (child == null) {
            // Made at most once per orientation; portrait is set here, after the factory returns,
            // so a child's constructor still sees false.
            child = portrait ? onCreatePortraitViewController(getViewControllerManager())
                    : onCreateLandscapeViewController(getViewControllerManager());
            child.portrait = portrait;
            if (portrait) {
                portraitController = child;
            } else {
                landscapeController = child;
            }
        }
        return child;
    }

    private void show(OrientationViewController child) {
        // Set first: building the page may already ask for startRefresh.
        current = child;
        frame.addView(child.obtainView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        boolean portrait = isPortraitScreen();
        // Nothing to do before the view has been built (current is null) or when the shown child
        // already fits the new orientation.
        if (current == null || current.portrait == portrait) {
            return;
        }
        OrientationViewController old = current;
        old.onExitOldScreenOrientation();
        // The old view is only detached; its controller keeps the view for the next rotation back.
        frame.removeView(old.obtainView());
        OrientationViewController next = obtainChild(portrait);
        // Set before show so that the child's view building can already see isOrientationChanged
        // as true.
        next.orientationChanged = true;
        show(next);
        next.onEnterNewScreenOrientation();
    }

    protected void onPartOperation(int tag) {
        // If the other orientation's child was never made, only the shown one hears the tag.
        OrientationViewController other = current == portraitController ? landscapeController : portraitController;
        if (current != null) {
            current.onPartOperation(tag);
        }
        if (other != null) {
            other.onPartOperationUnCurrShowViewCtrl(tag);
        }
    }

    protected <T> void startRefresh(T data) {
        if (current != null) {
            // Only the shown child gets the data; the hidden one is not told.
            current.onLoadData(data);
        }
    }

    public void loadStatusShow(String tips) {
        if (loadingDialog == null) {
            // One dialog is made lazily and reused; it is not cancelable, so only loadStatusHide
            // closes it.
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(tips);
        loadingDialog.show();
    }

    public void loadStatusHide() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume(boolean firstResume, Bundle args) {
        super.onResume(firstResume, args);
        if (current != null) {
            current.onResume(firstResume, args);
        }
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        if (portraitController != null) {
            portraitController.onDestory();
        }
        if (landscapeController != null) {
            landscapeController.onDestory();
        }
    }

    @Override
    public boolean onBackPressed() {
        // False hands back to the manager, which then closes this screen unless it is the last
        // one.
        return current != null && current.onBackPressed();
    }
}
