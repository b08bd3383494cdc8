/*
 * Gives the account screens one layout and a lookup of views by resource name. onCreateView
 * inflates bdp_account_form with no parent. find turns an id name into its numeric id through
 * ResourceIds and then calls findViewById. Subclasses such as AccountController hide the parts of
 * the form they don't use.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActivityUtils;

/**
 * A screen on the account form layout (bdp_account_form), shared by the account screens.
 */
public abstract class AccountForm extends ViewController {

    protected AccountForm(ViewControllerManager manager) {
        super(manager);
    }

    public static View inflate(Context context) {
        // With a null root, the layout attributes on the form's root element are not applied at
        // inflation.
        return LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_account_form"), null);
    }

    /** The view of that id name under root. */
    public static View find(View root, String id) {
        // The id is resolved against the root's own context on every call.
        return root.findViewById(ResourceIds.getId(root.getContext(), id));
    }

    @Override
    protected View onCreateView(Activity activity) {
        return inflate(activity);
    }

    /** Leaves the activity with code 0 for the game. */
    protected void finishDone(String desc) {
        // The result is set before the activity finishes, so the game gets code 0 and desc when it
        // closes.
        ActivityUtils.setCallbackResult(getActivity(), 0, desc);
        finishActivityFromController();
    }
}
