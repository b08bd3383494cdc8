/*
 * Base for pay-center controllers: it owns a main-looper Handler through which loading, dialog and
 * delayed work is posted, plus two lazily built dialogs that are reused across calls. Pages built
 * on PayCenterPageController read isDataLoaded to choose between refreshData and their own ready
 * hook, and setData sets that flag only after handing the data to startRefresh. requestLoading and
 * requestBackTips store the pay message and raise a one-shot pending flag before dispatching an
 * operation tag. PayCenterContentController clears that flag through consumePendingFlag when its
 * views become ready.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.controller.OrientationDispatcherViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;
import com.baidu.platformsdk.utils.StatHelper;

/**
 * 收银台基类.
 *
 */
public abstract class PayCenterBaseController extends OrientationDispatcherViewController {

	/**
	 * Operation tags passed to onPartOperation; PayCenterContentController shows the pay message
	 * for this one and the back tips for OPERATION_TIPS_BACK.
	 */
	public static final int OPERATION_LOADING = 0;

	public static final int OPERATION_TIPS_BACK = 1;

    private Activity activity;

    protected Context context;

    private Handler handler;

    /**
     * Message last given to requestLoading or requestBackTips and read back through getPayInfo;
     * null until one of them runs.
     */
    private String payInfo;

    /**
     * Set by both request methods and cleared by consumePendingFlag, so each request is reported
     * at most once.
     */
    private boolean pendingFlag = false;

    /**
     * Built on first use and then reused, so its texts and listeners carry over from one show to
     * the next.
     */
    private PayCenterExtendDialog infoDialog;

    private PayCenterCloseDialog closeDialog;

    /**
     * Becomes true after the first setData and is never reset in this class.
     */
    private boolean dataLoaded = false;

    public PayCenterBaseController(ViewControllerManager manager) {
        super(manager);

        activity = manager.getActivity();
        // The same Activity is kept as the Context, so subclasses can use it wherever a Context is
        // needed.
        this.context = activity;

        initHandler();
    }

    public void onViewDismiss() {
	}

    private void initHandler() {
        // Bound to the main looper, so every runnable posted through it runs on the UI thread
        // whatever thread posts it.
        handler = new Handler(getContext().getMainLooper());
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayedRunnable(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void showPayLoading() {
        // 显示支付中Loading.
        String tips = ResourceHelper.getString(activity, "bdp_dialog_loading_paycenter_tips");
        loadStatusShow(tips);
    }

    public void showLoadingMessage(String tips) {
        loadStatusShow(tips);
    }

    public void hideLoading() {
        // Hiding is posted to the UI thread, while showPayLoading and showLoadingMessage call
        // loadStatusShow directly on the caller's thread.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                loadStatusHide();
            }
        });
    }

    public void hideLoadingDelayed(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadStatusHide();
            }
        }, delayMillis);
    }

    protected void showDialog(final PayCenterExtendDialog.CardType cardType, final String cardAmount,
                              final String goodPrice, final String beanSave, final String exchangeTips,
                              final View.OnClickListener ensureListener, final View.OnClickListener cancelListener) {
        // The dialog is reused, and an empty or null argument skips its setter, so that field
        // keeps the text from an earlier call instead of being cleared.
        if (infoDialog == null) {
            infoDialog = new PayCenterExtendDialog.Builder(getActivity()).build();
        }
        if (!TextUtils.isEmpty(cardAmount)) {
            infoDialog.setCardType(cardType, cardAmount);
        }
        if (!TextUtils.isEmpty(goodPrice)) {
            infoDialog.setGoodPrice(goodPrice);
        }
        if (!TextUtils.isEmpty(beanSave)) {
            infoDialog.setBeanSave(beanSave);
        }
        if (!TextUtils.isEmpty(exchangeTips)) {
            infoDialog.setExchangeTips(exchangeTips);
        }
        // Listeners are replaced on every call, including with null.
        infoDialog.setEnsureListener(ensureListener);
        infoDialog.setCancelListener(cancelListener);

        // Only show() is posted to the UI thread; the setters above run on the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                infoDialog.show();
            }
        });
    }

    protected void showDialogWithCancel(final PayCenterExtendDialog.CardType cardType, final String cardAmount,
                                        final String goodPrice, final String failBean, final String exchangeTips,
                                        final View.OnClickListener ensureListener, final View.OnClickListener cancelListener) {
        if (infoDialog == null) {
            infoDialog = new PayCenterExtendDialog.Builder(getActivity()).build();
        }
        if (!TextUtils.isEmpty(cardAmount)) {
            infoDialog.setCardType(cardType, cardAmount);
        }
        if (!TextUtils.isEmpty(goodPrice)) {
            infoDialog.setGoodPrice(goodPrice);
        }
        // This variant passes its third text to setFailBean, which writes into the same line as
        // the bean-save text and replaces it.
        if (!TextUtils.isEmpty(failBean)) {
            infoDialog.setFailBean(failBean);
        }
        if (!TextUtils.isEmpty(exchangeTips)) {
            infoDialog.setExchangeTips(exchangeTips);
        }
        infoDialog.setEnsureListener(ensureListener);
        infoDialog.setCancelListener(cancelListener);

        handler.post(new Runnable() {
            @Override
            public void run() {
                infoDialog.show();
            }
        });
    }

    protected void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check covers a dismiss that is requested before any showDialog has
                // built the dialog.
                if (infoDialog != null) {
                    infoDialog.dismiss();
                }
            }
        });
    }

    public final boolean isDataLoaded() {
        return dataLoaded;
    }

    protected synchronized <T> void setData(T data) {
        // dataLoaded is set only after startRefresh returns, so isDataLoaded still reports false
        // while startRefresh runs.
        startRefresh(data);
        dataLoaded = true;
    }

    /**
     * PayCenterPageController calls this when data is already loaded, both at view init and on an
     * orientation change before the page has built its content.
     */
    protected abstract void refreshData();

    public void showCloseDialog() {
        if (closeDialog == null) {
            // Created once: the ensure button records the cashier_close event, ends the activity
            // through finishActivityFromController and then dismisses, while cancel only
            // dismisses.
            closeDialog = new PayCenterCloseDialog.Builder(activity)
                    .withEnsure(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatHelper.getInstance(getContext()).onEvent("cashier_close");
                            finishActivityFromController();
                            closeDialog.dismiss();
                        }
                    })
                    .withCancel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeDialog.dismiss();
                        }
                    })
                    .build();
        }
        // Shown directly rather than through the handler; the callers in PayCenterPageController
        // reach it from click handling.
        closeDialog.show();
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();

        // Dialog width depends on orientation, so each dialog that is currently showing is
        // resized; hidden ones get a new width on their next show.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.adjustWidth();
        }
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.adjustWidth();
        }
    }

    public String getPayInfo() {
        return payInfo;
    }

    /**
     * Read-and-clear: a second call right after the first returns false until another request
     * method runs.
     */
    public boolean consumePendingFlag() {
        boolean flag = pendingFlag;
        pendingFlag = false;
        return flag;
    }

    public void requestLoading(String payInfo) {
        // The message is stored before the tag is dispatched, so a handler of the tag can read it
        // through getPayInfo.
        pendingFlag = true;
        this.payInfo = payInfo;
        onPartOperation(OPERATION_LOADING);
    }

    public void requestBackTips(String payInfo) {
        pendingFlag = true;
        this.payInfo = payInfo;
        onPartOperation(OPERATION_TIPS_BACK);
    }

}
