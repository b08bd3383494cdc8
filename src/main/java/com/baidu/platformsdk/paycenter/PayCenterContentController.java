/*
 * Page controller that assembles the pay content inside the page frame. It places an optional
 * activity layout, then either the normal or the alternate content layout, into the paycontent
 * container, and hands each one to a hook for subclasses. It reacts to the operation tags from
 * PayCenterBaseController by filling the loading view with the stored pay message and choosing
 * what happens when the loading view finishes. A request made before the page is ready is caught
 * in onControllerReady through the controller's one-shot pending flag.
 */
package com.baidu.platformsdk.paycenter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.CashierActivityController;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.utils.ResourceHelper;

public abstract class PayCenterContentController extends PayCenterPageController {

    private int contentLayoutId;

    private int activityLayoutId;

    private boolean customLayoutEnabled;

    private int alternateLayoutId;

    private PayCenterBaseController payController;

    public PayCenterContentController(ViewControllerManager manager, PayCenterBaseController controller) {
        super(manager, controller);

        this.payController = controller;

        // This only stores the title for now; the title view is bound later in onInitView, which
        // then applies it.
        setTitle(ResourceHelper.getString(activity, "bdp_paycenter_title"));
    }

    @Override
    protected void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    protected void showActivityArea(CashierActivityController activityController) {
        super.showActivityArea(activityController);
    }

    @Override
    protected void setActivityEnabled(boolean state) {
        super.setActivityEnabled(state);
    }

    @Override
    protected void addContent(ViewGroup parent) {
        // This container comes from the body layout that PayCenterPageController.setupContent
        // inflates into the parent just before it calls addContent.
        LinearLayout containerLayout = (LinearLayout) parent.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_layout_paycontent"));
        // A custom layout stands alone; otherwise the activity layout (if set) comes first.
        if (!customLayoutEnabled && activityLayoutId != 0) {
            inflateActivityContent(containerLayout, parent);
        }
        inflateContent(containerLayout, parent);
        // bindFooter receives the whole parent and runs after both inflations, so its hook can
        // reach any of the added views.
        bindFooter(parent);
    }

    private void inflateContent(LinearLayout containerLayout, ViewGroup parent) {
        ViewGroup contentLayout = (ViewGroup) inflater.inflate(
                customLayoutEnabled ? alternateLayoutId : contentLayoutId, null);
        if (null != contentLayout) {
            bindHeader(contentLayout);
            containerLayout.addView(contentLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void inflateActivityContent(LinearLayout containerLayout, ViewGroup parent) {
        ViewGroup activityContentLayout = (ViewGroup) inflater.inflate(activityLayoutId, null);
        if (null != activityContentLayout) {
            bindContent(activityContentLayout, containerLayout);
            containerLayout.addView(activityContentLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The activity layout goes to initTitleView together with the container, the main content goes
     * to initContentView, and the whole parent goes to initTipView.
     */
    protected void bindContent(ViewGroup activityContentLayout, LinearLayout containerLayout) {
        initTitleView(activityContentLayout, containerLayout);
    }

    protected void bindHeader(ViewGroup contentLayout) {
        initContentView(contentLayout);
    }

    protected void bindFooter(ViewGroup contentLayout) {
        initTipView(contentLayout);
    }

    protected void initTitleView(ViewGroup activityContentLayout, LinearLayout containerLayout) {
    }

    protected void initContentView(ViewGroup contentLayout) {
    }

    protected void initTipView(ViewGroup contentLayout) {
    }

    public void setContentLayoutId(int layoutId) {
        this.contentLayoutId = layoutId;
    }

    public void setActivityLayoutId(int layoutId) {
        this.activityLayoutId = layoutId;
    }

    public void setLayoutId(int layoutId) {
        // Alias that sets the activity layout, not the content layout.
        setActivityLayoutId(layoutId);
    }

    public void setCustomLayoutEnabled(boolean enabled) {
        this.customLayoutEnabled = enabled;
    }

    public void setAlternateLayoutId(int layoutId) {
        this.alternateLayoutId = layoutId;
    }

    @Override
    protected void onControllerReady() {
        super.onControllerReady();

        // A request that arrived before the views existed is handled now, and consuming the flag
        // keeps it from being handled again here.
        if (payController.consumePendingFlag()) {
            showPayInfo();
        }
    }

    @Override
	protected void onPartOperationUnCurrShowViewCtrl(int tag) {
		super.onPartOperationUnCurrShowViewCtrl(tag);
		// Forwards the tag to onPartOperation so that both entry points share the handling below.
		onPartOperation(tag);
	}

	@Override
    protected void onPartOperation(int tag) {
        super.onPartOperation(tag);

        // Any other tag only reaches the superclass.
        if (tag == PayCenterBaseController.OPERATION_LOADING) {
            showPayInfo();
        } else if (tag == PayCenterBaseController.OPERATION_TIPS_BACK) {
            showBackTips();
        }
    }

    private void showPayInfo() {
        // loadingView is bound in PayCenterPageController.bindViews, so these methods need
        // onInitView to have run first.
        loadingView.setMessage(payController.getPayInfo());
        loadingView.setOnFinishListener(new PayCenterLoadingView.OnFinishListener() {
            @Override
            public void onFinish() {
                // onViewDismiss does nothing in PayCenterBaseController unless a subclass
                // overrides it.
                payController.onViewDismiss();
            }
        });
    }

    private void showBackTips() {
        loadingView.setMessage(payController.getPayInfo());
        // Back tips also set the tip text, and when the loading view finishes they end the
        // activity instead of calling onViewDismiss.
        loadingView.setTips(ResourceHelper.getString(activity, "bdp_paycenter_tips_back"));
        loadingView.setOnFinishListener(new PayCenterLoadingView.OnFinishListener() {
            @Override
            public void onFinish() {
                payController.finishActivityFromController();
            }
        });
    }

}
