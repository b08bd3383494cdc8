/*
 * Base page of the pay center: it builds a frame with a title bar, a loading view and a content
 * area, and runs the subclass page's setup hooks once data arrives. onCreateView inflates the
 * frame and a portrait or landscape title. onInitView binds the shared views, starts the loading
 * animation, and then either asks PayCenterBaseController to refresh existing data or calls
 * onControllerReady. onLoadData leads to loadOnce, which runs setupContent a single time behind
 * the loaded flag and stops the loading view; reload clears the flag so setup runs again.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.CashierActivityController;
import com.baidu.platformsdk.pay.cashier.activity.CashierActivityView;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.utils.Logger;

public abstract class PayCenterPageController extends OrientationViewController {

    protected Activity activity;

    /**
     * Posts to the UI thread; used for the click re-enable delay and for input-mode callbacks.
     */
    protected Handler mainHandler;

    protected LayoutInflater inflater;

    private PayCenterBaseController controller;

    protected View rootView;

    private FrameLayout titleFrame;

    private LinearLayout contentLayout;

    private LinearLayout activityArea;

    private CashierActivityView activityView;

    private TextView titleView;

    protected View backButton;

    protected View closeButton;

    private ScreenSizeObRelativeLayout screenLayout;

    /**
     * Chooses the title and body layouts at inflation time; set through setLandscape.
     */
    private boolean landscape;

    /**
     * 页面标题.
     */
    private String title;

    class TitleButtonClickListener implements View.OnClickListener {

        private TitleButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Both title buttons share one listener and are told apart by identity; each records
            // an analytics tag before it acts.
            if (v == closeButton) {
                TagRecorder.onTag(getContext(), TagBuilder.create(75));
                // Close always asks for confirmation through the controller's close dialog,
                // whereas back confirms only when shouldConfirmBack returns true.
                controller.showCloseDialog();
            } else if (v == backButton) {
                TagRecorder.onTag(getContext(), TagBuilder.create(76));
                onBackClicked();
            }
        }

    }

    public PayCenterPageController(ViewControllerManager manager, PayCenterBaseController controller) {
        super(manager, controller);

        activity = manager.getActivity();
        mainHandler= new Handler(activity.getMainLooper());

        this.controller = controller;
    }

    @Override
    protected View onCreateView(Activity activity) {
        // The inflater is kept in a field because inflateContent and PayCenterContentController
        // inflate with it later.
        inflater = LayoutInflater.from(this.activity);
        rootView = inflater.inflate(
                ResourceIds.getLayoutId(activity, "bdp_paycenter_main_frame"),
                null);
        screenLayout = (ScreenSizeObRelativeLayout) rootView.findViewById(ResourceIds.getId(this.activity, "bdp_paycenter_layout_main_frame"));

        titleFrame = (FrameLayout) rootView
                .findViewById(ResourceIds.getId(this.activity,
                        "bdp_paycenter_title_frame"));
        // The title layout follows the landscape flag as it stands when the view is created;
        // changing the flag afterwards does not swap the title.
        int titleLayoutId = landscape ? ResourceIds.getLayoutId(this.activity,
                "bdp_paycenter_title_land") : ResourceIds.getLayoutId(this.activity,
                "bdp_paycenter_title");
        titleFrame.addView(inflater.inflate(titleLayoutId, null),
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

        return rootView;
    }

    @Override
    protected void onInitView(Activity activity, View convertView) {
        bindViews();

        // When the controller already has data it is asked to refresh; otherwise onControllerReady
        // runs. The controller's refreshData is a different method from this class's own
        // refreshData hook.
        if (controller.isDataLoaded()) {
            controller.refreshData();
        } else {
            onControllerReady();
        }
    }

    protected void onControllerReady() {
    }

    private void setupContent() {
        // Clearing first lets reload rebuild the page without stacking a second copy of the
        // content.
        clearContent();
        initData();
        initHeader();
        // initData and initHeader run before the body exists, and addContent runs after
        // inflateContent so that it can find views inside the body.
        inflateContent();
        addContent(contentLayout);
        initFooter();
        // Hooks the pages run once their views are bound.
        bindData();
        bindEvents();
        setupViews();
        initViewData();
        refreshData();
        initHandler();
    }

    private void bindViews() {
        loadingView = (PayCenterLoadingView) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_loading_bar"));
        contentLayout = (LinearLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_content"));
        titleView = (TextView) rootView
                .findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_title"));

        // Applies a title that was stored before titleView existed, such as one set in a subclass
        // constructor.
        updateTitle();

        backButton = rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_back"));
        closeButton = rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_iv_close"));

        // INVISIBLE hides the close button but keeps its space in the title bar; a subclass must
        // make it visible for the close path to be reachable.
        closeButton.setVisibility(View.INVISIBLE);

        TitleButtonClickListener clickListener = new TitleButtonClickListener();
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // loadOnce stops this once the content has been set up.
        loadingView.startLoading();
    }

    private void addActivityArea(CashierActivityController activityController) {
        activityArea = (LinearLayout) rootView.findViewById(ResourceIds.getId(activity, "bdp_paycenter_layout_content_activity_area"));
        activityArea.removeAllViews(); // one strip: the current one

        activityView = new CashierActivityView(activity, activityController);
        activityArea.addView(activityView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void updateTitle() {
        // Example: title "Pay" on the debug domain gives "Pay(DEBUG)"; an empty or null title
        // gives "(DEBUG)" there and an empty string on any other domain.
        String newTitle = "";
        if (!TextUtils.isEmpty(title)) {
        	newTitle = title;
        }
        if (ApiConstants.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
        	newTitle += "(DEBUG)";
        }
        // Null before bindViews, so a title set earlier is only stored.
        if (null != titleView) {
        	titleView.setText(newTitle);
        }
    }

    private void inflateContent() {
        // Landscape uses getLandscapeLayoutId, and portrait uses getLayoutId, which ends at
        // getBodyLayoutId. All of these default to 0, so a subclass must override one in the chain
        // it uses.
        ViewGroup contentView = (ViewGroup) inflater.inflate(
                landscape ? getLandscapeLayoutId() : getLayoutId(), null);
        contentLayout.addView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    private void clearContent() {
        contentLayout.removeAllViews();
    }

    protected PayCenterLoadingView loadingView;

    /**
     * Guards setupContent; it is set only after setup and stopLoading complete, and cleared only
     * by reload.
     */
    private boolean loaded = false;

    protected boolean isLoaded() {
        return loaded;
    }

    /**
     * Synchronized so two calls cannot both see loaded as false and build the content twice.
     */
    protected synchronized void loadOnce() {
        if (!loaded) {
            setupContent();

            loadingView.stopLoading();

            loaded = true;
        }
    }

    protected void refreshIfNeeded() {
        // Asks for data only when the controller holds some and this page has not yet built its
        // content; otherwise nothing happens.
        if (controller.isDataLoaded()) {
            if (!loaded) {
                controller.refreshData();
            }
        }
    }

    @Override
    protected <T> void onLoadData(T data) {
        super.onLoadData(data);
        // The first delivered data builds the page; later deliveries do not rebuild it unless
        // reload is called.
        loadOnce();
    }

    protected void reload() {
        // Resetting the flag makes loadOnce run setupContent again, and setupContent clears the
        // old content first.
        loaded = false;
        loadOnce();
    }

    protected void initFooter() {
    }

    protected void initHeader() {
    }

    protected void initData() {
    }

    protected void bindData() {
    }

    protected void bindEvents() {
    }

    protected void setupViews() {
    }

    protected void initViewData() {
    }

    protected void refreshData() {
    }

    protected void initHandler() {
    }

    protected int getLandscapeLayoutId() {
        return getLandscapeBodyLayoutId();
    }

    protected int getLayoutId() {
        return getPortraitLayoutId();
    }

    protected int getPortraitLayoutId() {
        return getBodyLayoutId();
    }

    protected int getBodyLayoutId() {
        return 0;
    }

    protected int getLandscapeBodyLayoutId() {
        return 0;
    }

    protected boolean isBackEnabled() {
        return false;
    }

    protected abstract void addContent(ViewGroup contentLayout);

    protected void disableClickTemporarily(final View targetView) {
        targetView.setClickable(false);
        // The view ignores clicks for 1000 ms; then the posted runnable restores clickability,
        // even if something else disabled the view in the meantime.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                targetView.setClickable(true);
            }
        }, 1000L);
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();

        refreshIfNeeded();
    }

    public void onBackClicked() {
        // Hides the keyboard first on both paths.
        getViewControllerManager().hideSoftInput();
        if (shouldConfirmBack()) {
            controller.showCloseDialog();
        } else {
            getViewControllerManager().onBackPressed();
        }
    }

    protected boolean shouldConfirmBack() {
        return false;
    }

    protected void setInputModeListener(final ScreenSizeObRelativeLayout.OnInputModeListener listener) {
        // A null listener registers nothing and leaves any earlier one in place.
        if (null != listener) {
            screenLayout.setOnInputModeListener(new ScreenSizeObRelativeLayout.OnInputModeListener() {
                @Override
                public void onInputModeOpen(final boolean open) {
                    Logger.debug(getClass().getSimpleName(), "onInputModeOpen " + open);
                    // The callback is reposted to the UI thread, so the given listener runs there
                    // after the log line.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.onInputModeOpen(open);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置是否横屏显示.
     */
    public void setLandscape(boolean landscape) {
        // onCreateView and inflateContent read this flag, so it must be set before the view is
        // created to affect both the title and the body.
        this.landscape = landscape;
    }

    protected boolean isLandscape() {
        return landscape;
    }

    protected void setTitle(String title) {
        this.title = title;

        updateTitle();
    }

    protected void showActivityArea(CashierActivityController activityController) {
        addActivityArea(activityController);

        // With at least one activity listed, the title is cleared, so the title bar shows only the
        // debug suffix, if any.
        if (!activityController.getActivities().isEmpty()) {
            title = "";
            updateTitle();
        }
    }

    protected void setActivityEnabled(boolean state) {
        // Null until showActivityArea has run, so calls made before that are ignored.
        if (null != activityView) {
            activityView.setEnabledState(state);
        }
    }

}
