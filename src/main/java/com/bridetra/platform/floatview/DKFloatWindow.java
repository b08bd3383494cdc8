/*
 * Shows a draggable floating button as an application window over the host activity, plus a second
 * window along the bottom edge that acts as a drop target for hiding the button. Construction
 * registers a broadcast receiver, adds both windows through WindowManager, slides the button in
 * and then starts an idle cycle: after a wait the button fades to half alpha, slides mostly past
 * its screen edge and is swapped for a narrow strip image. Every touch cancels that cycle through
 * the shared lists of pending runnables and running animators, then opens a web page, moves the
 * window, snaps it to the nearer side, or asks for confirmation when released over the drop
 * target. Tip data in the static tipsInfoResult picks the red-dot images, the badge count and a
 * timed promotional popup.
 */
package com.bridetra.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.impl.DKHelper;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.bean.UserInfo;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.util.CheckConfigUtil;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.common.DKBaseSuspensionView;
import com.bridetra.platform.view.common.DKPopupWindowExtend;

import java.util.ArrayList;

/**
 * Covers the property animation, getX/getY and setAlpha calls used throughout;
 * startTranslateAnimation still checks the SDK level before it creates any animator.
 */
@SuppressLint("NewApi")
public class DKFloatWindow extends DKBaseSuspensionView {

    /**
     * Touch anchor in raw screen pixels, set on ACTION_DOWN and moved to the pointer after each
     * accepted move, so every move adds only the change since the previous accepted move.
     */
    private float startX = 0;
    private float startY = 0;
    private boolean leftRegion = true;
    /**
     * Becomes true once the pointer has travelled past SUSPENSION_MIN_DISTENCE; the click listener
     * returns early while it is true, and onTouch returns it to report whether the gesture was
     * used.
     */
    private boolean isViewDrag = false;
    /**
     * Touch offset inside the window at ACTION_DOWN; a move sets params.x to the raw pointer x
     * minus this offset, so the same point of the button stays under the finger.
     */
    private int xInView;
    private int yInView;
    /**
     * Unlike startX and startY these never change during a gesture, so on release they give the
     * total travel used to tell a tap from a drag. Example: down at x 100, up at x 106, no
     * vertical travel: 6 is below 10, so the release is a tap.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * Set by initData from the logged-in user's account type; the visitor value makes a tap start
     * the guest upgrade instead of opening a page.
     */
    private int mLoginType;
    private Context context = null;
    private Display display = null;
    private RelativeLayout mLayout = null;
    private LayoutInflater layoutInflater;
    /**
     * Both managers come from the same system service; keeping two fields lets onDestroy and the
     * hide dialog remove and null the button window and the drop target window on their own.
     */
    private WindowManager manager = null;
    private WindowManager closeManager = null;
    /**
     * Live layout params of the button window. Touch code and the snap animators write x, y, width
     * and height straight into this object, and a change only shows after updateViewLayout is
     * called with it.
     */
    private WindowManager.LayoutParams params;
    private WindowManager.LayoutParams closeParams;
    private DKPopupWindowExtend mPopupWindow;
    /**
     * Cache that getIsSuspensionWindowShow recomputes from mLayout's visibility on every call;
     * read the method, not the field.
     */
    private boolean isSuspensionWindowShow = true;
    /**
     * Message codes handled by handlerSuspenstionView, which shows or hides the whole layout.
     */
    private final int SUSPENSION_VIEW_ADD = 1;
    private final int SUSPENSION_VIEW_REMOVE = 2;
    /**
     * Threshold in pixels: ACTION_MOVE needs travel greater than 10 from the last anchor, release
     * needs at least 10 of total travel in either axis to count as a drag.
     */
    private final int SUSPENSION_MIN_DISTENCE = 10;
    private FloatWindowReceiver floatWindowReceiver;
    /**
     * Static and shared by every instance; initData, initSuspensionView and refreshSuspensionView
     * read it on each call, so assigning it before a refresh changes the next drawing, while null
     * leaves the fields copied earlier as they were.
     */
    public static TipsInfoResult tipsInfoResult;
    /**
     * Chooses the hint variant of every button image and frame animation; jumpToWebView clears it,
     * and the next refresh reads it again from tipsInfoResult.
     */
    private boolean reddot_notice = false;
    private String operateUrl;
    private static final String TAG = DKFloatWindow.class.getSimpleName();
    /**
     * Most recent ObjectAnimator from startTranslateAnimation; every one is also added to
     * animatorsList, which is what clearAnimators cancels.
     */
    private ObjectAnimator animator;

    /**
     * True while a finger is down and during the entrance; each idle-cycle step checks it and
     * stops when it is true. It starts true so no fade begins until EnableDownRunnable clears it
     * one second after the entrance ends.
     */
    private boolean isDown = true;
    /**
     * Registries shared by all animation paths: clearAnimators cancels every animator here and
     * clearCallBack removes every runnable here, which is how a touch or refresh stops the idle
     * cycle at any stage. Runnables posted without being added, such as the popup tasks and
     * EnableDownRunnable, are not reached by clearCallBack.
     */
    private ArrayList<ObjectAnimator> animatorsList = new ArrayList<ObjectAnimator>();
    private ArrayList<Runnable> callbackList = new ArrayList<Runnable>();

    /** iv's content width **/
    private int ivWidth = 140;

    /** iv's content heigh **/
    private int ivHeigh = 140;

    /**
     * 1)Indicates that the scrolling window in the left half of the view
     * 2)Indicates that the scrolling window in the upper half of the view
     * 3)Indicates that the scrolling window in the right half of the view
     * 4)Indicates that the scrolling window in the bottom half of the view
     */
    private int reginType = 1;

    /** Messages small bubble **/
    private TextView mTvLitleBubble;

    /**
     * Layout params of the badge TextView; initLitleBubble replaces them each time it builds a new
     * badge.
     */
    private RelativeLayout.LayoutParams paramTv;

    /**whether to click out**/
    private boolean isOnclick = false;

    /**
     * One 52dp square params object shared by every image view added to mLayout, including the
     * narrow strip images.
     */
    private ViewGroup.LayoutParams ivLayoutparams;

    /**
     * Inflated once in initSuspensionView and reused as the content of each new popup window.
     */
    private View mBigBubbleView = null;

    private TextView mTvBigBubbleContent;

    private TextView mTvBigBubbleClose;

    private TextView mTvBigBubbleGo;

    /**
     * Only "1" and "2" let the popup appear: "1" shows one button that only closes it, "2" adds a
     * close button and makes the button and the body run pop_action.
     */
    private String pop_type;

    private int reddot_number = 0;

    /**
     * "2" opens pop_url as a web page, "3" launches package_name or downloads it; any other value
     * only closes the popup.
     */
    private String pop_action;

    private String pop_url;

    private String download_url;

    private String pop_message;

    private String pop_message_btn;

    private int pop_delay_time = 0;

    private String package_name;

    private String download_appname;

    private String download_game_id;

    private String download_size;

    private String download_game_icon_url;

    /**
     * Auto-close task of the popup showing now; the listeners remove it by reference so it cannot
     * fire later against a newer popup.
     */
    private ClosePopwindowRunnable bigBubbleCallback;

    /**
     * Duration in milliseconds of the snap to the screen edge after release; IV_COME_IN is the
     * duration of each slide of the image.
     */
    private static final int IV_COME_OUT = 200;

    private static final int IV_COME_IN = 250;

    /**
     * The last snap animator; it is kept outside animatorsList, so clearAnimators cancels it
     * separately.
     */
    private ValueAnimator valueAnimator = null;
    /**
     * Read from shared preferences on each initData; when empty the popup waits 3500 ms after the
     * login ad, otherwise it shows at once.
     */
    private String actiontype;
    /**
     * Top limit for upward drags: the window stops moving up once its top is within this height
     * plus 10 px of the screen top. Falls back to 50 px when Utils returns -1.
     */
    private int statusHeight;
    /**
     * Its callback rebuilds the button only while isHint is true, that is after the user chose to
     * hide it; shakes are ignored otherwise.
     */
    private ShakeHelper shakeHelper;
    /**
     * Set once the user confirms hiding; while true, refreshSuspensionView and the broadcast
     * receiver do nothing until a shake restores the button.
     */
    private boolean isHint = false;
    private ImageView closeImageView;
    /**
     * Captured on ACTION_DOWN: width equals height only for the full square button, so a tap on
     * the collapsed strip restarts the idle cycle instead of opening the page.
     */
    private boolean isFirtClick = false;

    /**
     * Full side of the button in dp; IV_WIDTH_MINDP below is the thickness of the collapsed strip.
     */
    private static final float IV_WIDTH_DP = 52.0F;

    private static final float IV_WIDTH_MINDP = 15.0F;

    private TextView tvCloseArea;

    /**
     * Content of the drop target window: GONE until the first drag, VISIBLE while dragging,
     * INVISIBLE after each release not over the target.
     */
    private RelativeLayout closeLayout;

    private RelativeLayout.LayoutParams paramCloseIv;

    /**
     * Both windows are added during construction and jumpToWebView casts the context to Activity,
     * so the context is expected to be an activity that can host TYPE_APPLICATION windows.
     */
    public DKFloatWindow(Context context) {
        super(context);
        this.context = context;
        // Runs before shakeHelper is created, so nothing reached from initSuspensionWindow may use
        // shakeHelper.
        initSuspensionWindow();
        shakeHelper = new ShakeHelper(context, new ShakeCallBack() {
            
            @Override
            public void callBack() {
                // Rebuilds the button only when it was hidden through the dialog; a shake while
                // the button is on screen does nothing.
                if(isHint){
                    setSuspensionShakeCome();
                }
            }
        });
        // Records the show statistics once per construction; the code and event strings are passed
        // on as they are.
        DKClickStatistic.getInstance().addStatstic("67");
        DKClickStatistic.getInstance().addBaiduMobileStatistic(context, "cp_floatwindow_show");
        // Called after both windows were added, so any dialog it shows comes after the button.
        CheckConfigUtil.showConfigDialog(context);
    }

    /** login ad callback **/
    public interface LoginAdCallbackListener extends DkNoProguard {
        /**
         * Called by the login ad dialog when it is done; here it schedules the promotional popup.
         */
        void callBack();
    }

    /**
     * Delegates to refreshSuspensionView, which takes the badge count from tipsInfoResult rather
     * than from the argument; the receiver has already dropped negative counts.
     */
    public void initDksuspensionWindow(int unreadCount) {
        refreshSuspensionView();
    }

    /**
     * Same redraw as any refresh: tip data is read again and the button rebuilt at full size.
     */
    public void refreshGiftButton() {
        refreshSuspensionView();
    }

    /**
     * Order matters: layoutInflater must be set before initCloseLayout and initSuspensionView
     * inflate layouts, and mLayout must exist before initLitleBubble, which returns early when it
     * is null.
     */
    public void initSuspensionWindow() {
        registFloatReceiver();
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
        params = new WindowManager.LayoutParams();
        // With only LEFT gravity, x is an offset from the left edge and y an offset from the
        // vertical centre, which is why drags change y by deltas rather than by absolute
        // positions.
        params.gravity = Gravity.LEFT;
        params.format = PixelFormat.TRANSLUCENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch modal, so key input and touches outside the button still
        // reach the game activity below; the screen stays on while the window exists.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // An application window uses the activity's token, so it lives and dies with that
        // activity.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initCloseLayout();
        initSuspensionView();
        // 小气泡初始化后隐藏
        initLitleBubble(0, 0, 0, 0, 2,
                ResourceUtil.getDrawableId(context, "dk_suspension_left_window_tvbg"));
        mTvLitleBubble.setVisibility(View.INVISIBLE);
    }

    /**
     * 移除浮层初始化
     */
    private void initCloseLayout() {

        // Adds a new window on every call; setSuspensionShakeCome calls it again only after the
        // hide dialog removed the previous drop target window.
        closeManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        closeParams = new WindowManager.LayoutParams();
        // Full width, pinned to the bottom centre of the screen, sized by its content.
        closeParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        closeParams.format = PixelFormat.TRANSLUCENT;
        closeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        closeParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        closeParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        closeParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        closeLayout = (RelativeLayout) layoutInflater.inflate(
                ResourceUtil.getLayoutId(context, "dk_floatview_close"), null);
        closeImageView = (ImageView) closeLayout.findViewById(ResourceUtil.getId(context,
                "dk_iv_icon"));
        // Added while GONE, so it takes no space but its close image already exists for hit
        // testing with getLocationOnScreen during drags.
        closeLayout.setVisibility(View.GONE);
        closeManager.addView(closeLayout, closeParams);
    }


    /**
     * 显示大气泡
     */
    private void showBigBubblePopwindow() {

        // Three guards: a type must be set, it must be "1" or "2", and both the text and the
        // button label must be present; otherwise nothing is shown.
        if (TextUtils.isEmpty(pop_type)) {
            return;
        }
        if (!"1".equals(pop_type)
                && !"2".equals(pop_type)) {
            return;
        }
        if (TextUtils.isEmpty(pop_message) || TextUtils.isEmpty(pop_message_btn)) {
            return;
        }

        // At most one popup at a time; each show makes a new popup around the same mBigBubbleView,
        // so a second call while one is visible does nothing.
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            isPopupWindowShow = true;
            mPopupWindow = new DKPopupWindowExtend(context, mBigBubbleView);
            // Fixed 224dp wide, height from content.
            mPopupWindow.setWidth(Utils.dip2px(context, 224));
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(ResourceUtil.getStyleId(context, "dk_floatbigbubble"));
            // Focusable so the popup itself receives touches and the back key while it is visible.
            mPopupWindow.setFocusable(true);

            // Texts and listeners are set on the shared view before showing, because it may still
            // hold the handlers of the last type.
            setSuspensionBigBubbleLayout();
            // The anchor only supplies the window token; the popup goes 65dp from the left screen
            // edge, beside a 52dp button docked on the left, and 10dp below centre.
            mPopupWindow.showAtLocation(ivSuspensionView, Gravity.LEFT,
                    Utils.dip2px(context, 65), Utils.dip2px(context, 10));
            DKClickStatistic.getInstance().addStatstic("69");
            DKClickStatistic.getInstance().addBaiduMobileStatistic(context, "cp_bigbubble_show");
            // A new auto-close task per show; the old reference is replaced, so only the latest
            // task can be removed by the listeners.
            bigBubbleCallback = new ClosePopwindowRunnable();
            // Closes the popup after 5000 ms unless one of the listeners removes the task first.
            handlerImageView.postDelayed(bigBubbleCallback, 5000);
        }
    }

    /**
     * 设置大气泡触发的popwindow的布局 Layout
     */
    public boolean setSuspensionBigBubbleLayout() {
        // Looks the views up again on each call; the result is always true.
        mTvBigBubbleContent = (TextView) mBigBubbleView.findViewById(ResourceUtil.getId(context,
                "tv_float_big_bubble_content"));
        mTvBigBubbleClose = (TextView) mBigBubbleView.findViewById(ResourceUtil.getId(context,
                "tv_float_big_bubble_close"));
        mTvBigBubbleGo = (TextView) mBigBubbleView
                .findViewById(ResourceUtil.getId(context, "tv_float_big_bubble_go"));
        View view = mBigBubbleView.findViewById(ResourceUtil.getId(context,
                "ll_float_big_bubble_contain"));
        // Type "1": close button hidden, the main button only closes. Type "2": close button
        // dismisses, while the main button and the whole body run pop_action.
        if ("1".equals(pop_type)) {
            mTvBigBubbleClose.setVisibility(View.INVISIBLE);
            mTvBigBubbleGo.setOnClickListener(closeBigBubbleListener);
            mTvBigBubbleContent.setText(pop_message);
            mTvBigBubbleGo.setText(pop_message_btn);
        } else if ("2".equals(pop_type)) {
            mTvBigBubbleContent.setText(pop_message);
            mTvBigBubbleGo.setText(pop_message_btn);
            mTvBigBubbleClose.setOnClickListener(closeBigBubbleListener);
            mTvBigBubbleGo.setOnClickListener(goBigBubbleListener);
            view.setOnClickListener(goBigBubbleListener);

        }

        return true;
    }

    /**
     * Cancels the auto-close task and dismisses the popup; statistics are recorded only when a
     * popup was really showing, so a repeated tap counts once.
     */
    View.OnClickListener closeBigBubbleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handlerImageView.removeCallbacks(bigBubbleCallback);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                isPopupWindowShow = false;
                // 点击关闭大气泡统计
                DKClickStatistic.getInstance().addStatstic("71");
                DKClickStatistic.getInstance().addBaiduMobileStatistic(context, "cp_bigbubble_close_click");
            }
        }
    };

    /**
     * Cancels the auto-close task, runs the configured action, then closes the popup and records
     * the click.
     */
    View.OnClickListener goBigBubbleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            handlerImageView.removeCallbacks(bigBubbleCallback);

            if ("2".equals(pop_action)) {

                jumpToWebView(pop_url);

            } else if ("3".equals(pop_action)) {

                // open the game by package name, or download it
                openGameOrDownload();
            }

            // Runs after the action; closePopwindow accepts a popup that is already gone.
            closePopwindow();

            //点击大气泡跳转统计
            DKClickStatistic.getInstance().addStatstic("70");
            DKClickStatistic.getInstance().addBaiduMobileStatistic(context, "cp_bigbubble_click");
        }

        // Tries to launch the installed app first; if the package is not installed the
        // NameNotFoundException is caught and the code falls through to downloading, as it also
        // does when the package has no launch intent.
        private void openGameOrDownload() {
            if (TextUtils.isEmpty(package_name)) {
                return;
            }

            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(package_name, 0);
                if (packageInfo != null) {
                    Intent resolveIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(package_name);
                    // Returns only after a successful start; without a launch intent the download
                    // path below runs even for an installed package.
                    if (null != context && resolveIntent != null) {
                        context.startActivity(resolveIntent);// 打开APP方法
                        return;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The flag chooses between the SDK downloader, which gets the name, id, size and icon
            // and shows a toast, and the system DownloadManager, which gets only the URL.
            if (Constants.isDownloadNative) {
                ToastFactory.showShortToast(context, "已添加到下载管理器");
                BDGameSDK.downLoad(package_name, download_appname, download_game_id, download_size,
                        download_url, download_game_icon_url);

            } else {
                DownAndInstall.startDownloadByDownLoadManager(context, download_url);
            }
        }
    };

    /**
     * Returns early when there is no logged-in user or no user type; the tip fields and
     * statusHeight are then not updated and keep their previous values.
     */
    private void initData() {
        BDPlatformUser user = BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
        if (user == null) {
            return;
        }
        BDPlatformUser.UserType userType = user.getUserType();
        if (userType == null) {
            return;
        }
        // For the first account type a guest is treated as a visitor, but only while the SDK also
        // reports a login.
        if (userType == BDPlatformUser.UserType.Baidu) {
            mLoginType = UserInfo.USER_LOGINTYPE_BAIDU;
            if (BDGameSDK.isLogined() && user.isGuest()) {
                mLoginType = UserInfo.USER_LOGINTYPE_VISITOR;
            }
        } else if (userType == BDPlatformUser.UserType._91) {
            mLoginType = UserInfo.USER_LOGINTYPE_91;
        } else if (userType == BDPlatformUser.UserType.Bridetra) {
            mLoginType = UserInfo.USER_LOGINTYPE_BRIDETRA;
        }
        
        // operateUrl is copied only outside debug builds here, but initSuspensionView and
        // refreshSuspensionView copy it again without that check.
        if (tipsInfoResult != null) {
            if (!Constants.DEBUG) {
                operateUrl = tipsInfoResult.getOperateUrl();
            }
            // A flag of exactly 1 turns on the red-dot images; any other value turns them off.
            reddot_notice = (1 == tipsInfoResult.getReddot_flag());
            reddot_number = tipsInfoResult.getReddot_number();
            package_name = tipsInfoResult.getPackage_name();
            pop_action = tipsInfoResult.getPop_action();
            pop_url = tipsInfoResult.getPop_url();
            download_url = tipsInfoResult.getDownload_url();
            pop_type = tipsInfoResult.getPop_type();
            pop_message = tipsInfoResult.getPop_message();
            pop_message_btn = tipsInfoResult.getPop_message_btn();
            pop_delay_time = tipsInfoResult.getPop_delay_time();
            download_appname = tipsInfoResult.getDownload_appname();
            download_game_id = tipsInfoResult.getDownload_game_id();
            download_size = tipsInfoResult.getDownload_size();
            download_game_icon_url = tipsInfoResult.getDownload_game_icon_url();
        }
        // Read on every call, so a change in shared preferences affects the next popup delay.
        actiontype = SharePreferenceUtil.getInstance(context)
                .getString("dk_actionanno_actiontype");
        statusHeight = Utils.getStatusHeight(context);
        // Utils returns -1 when it cannot get the status bar height; 50 px keeps the top drag
        // limit usable.
        if(statusHeight == -1){
            statusHeight = 50;
        }
    }

    /**
     * Does nothing before the layout exists or while the user has hidden the button. Otherwise
     * rebuilds the button at full size: fresh data, cleared views, cancelled tasks and animators,
     * a new image, popup closed, idle timer restarted.
     */
    public void refreshSuspensionView() {
        if (null == mLayout || isHint) {
            return;
        }
        initData();
        // Also drops the badge TextView from the layout, although mTvLitleBubble still refers to
        // it.
        mLayout.removeAllViews();
        clearAnimators();
        clearCallBack();
        // Restores the 52dp square in case the window had been collapsed to a strip.
        params.width = Utils.dip2px(context, IV_WIDTH_DP);
        params.height = Utils.dip2px(context, IV_WIDTH_DP);
        manager.updateViewLayout(mLayout, params);

        ivSuspensionView = new ImageView(context);
        if (tipsInfoResult != null) {
            // Logs the value left by initData before it is read again below.
            Log.i("Changer", "OperateUrl : " + operateUrl);
            operateUrl = tipsInfoResult.getOperateUrl();
            reddot_notice = (1 == tipsInfoResult.getReddot_flag());
        }

        if (reddot_notice == false) {
            ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                    "dk_suspension_btn_selector"));
        } else {
            ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                    "dk_suspension_btn_hint_selector"));
        }
        mLayout.addView(ivSuspensionView, ivLayoutparams);
        // Edge image for the current reginType, kept in the base class field.
        resourceId = getDrawableId();
        // A refresh always dismisses the popup.
        closePopwindow();
        // Restarts the idle cycle: fade after 2000 ms, hide 2000 ms after the fade.
        handlerImageViewPostDelayed();
    }

    /**
     * First setup: the image stays INVISIBLE until StartAnimRunnable measures it, and the window
     * is added with WRAP_CONTENT size.
     */
    public void initSuspensionView() {
        initData();
        mLayout = new RelativeLayout(context);
        // Created on the constructing thread, so every delayed task and idle step runs on that
        // thread's looper.
        handlerImageView = new Handler();
        ivSuspensionView = new ImageView(context);
        ivLayoutparams = new ViewGroup.LayoutParams(Utils.dip2px(context, IV_WIDTH_DP),
                Utils.dip2px(context, IV_WIDTH_DP));
        // Inflated once here and reused by every popup.
        mBigBubbleView = layoutInflater.inflate(
                ResourceUtil.getLayoutId(context, "dk_dialog_float_big_bubble"), null);
        if (UserInfo.USER_LOGINTYPE_VISITOR == mLoginType) {
            ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                    "dk_suspension_window_visitor_hint"));// 访客提示图标
        }
        if (tipsInfoResult != null) {
            operateUrl = tipsInfoResult.getOperateUrl();
            reddot_notice = (1 == tipsInfoResult.getReddot_flag());
        }

        // Both branches set the same first frame; the red-dot difference appears when the entrance
        // ends and the frame animation is chosen.
        if (reddot_notice == false) {
            ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                    "dk_suspension_start_normal_01"));
        } else {
            ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                    "dk_suspension_start_normal_01"));
        }
        // The listeners sit on the layout, not on the image, so replacing the image view keeps
        // touch handling.
        mLayout.setOnTouchListener(suspensionViewOnTouchListener);
        mLayout.setOnLongClickListener(suspensionViewOnLongClickListener);
        resourceId = getDrawableId();
        ivSuspensionView.setVisibility(View.INVISIBLE);
        mLayout.addView(ivSuspensionView, ivLayoutparams);
        // The window must be added before startAnim posts the entrance, because the entrance
        // measures the laid-out image.
        manager.addView(mLayout, params);
        startAnim(mLayout);
        // 显示登录广告
        DKDialogUtil.getInstance().showLoginAdView(context, new LoginAdCallbackListener() {

            @Override
            public void callBack() {
                // Called when the login ad is done, so the popup never opens under the ad.
                showBigBubbleWindow();

            }
        });

    }

    private void showBigBubbleWindow() {
        // 3500 ms when no action type is stored, otherwise at once.
        int delay = TextUtils.isEmpty(actiontype)?3500:0;
        // 显示大气泡
        ShowBigBubbleRunnable showBubbleTask = new ShowBigBubbleRunnable();
        handlerImageView.postDelayed(showBubbleTask, delay);
    }

    /**
     * Named runnable classes let tasks be removed by reference from the handler.
     */
    class ShowBigBubbleRunnable implements Runnable{
        @Override
        public void run() {
            showBigBubblePopwindow();
        }
    }

    class ClosePopwindowRunnable implements Runnable{
        @Override
        public void run() {
            closePopwindow();
        }
    }

    /**
     * @param left left margin
     * @param top top margin
     * @param right right margin
     * @param bottom bottom margin
     * @param reddotNum number shown in the bubble
     * @param resid background drawable id
     */
    private void initLitleBubble(int left, int top, int right, int bottom, int reddotNum,
            int resid) {
        // Returns without building a badge when the layout does not exist yet.
        if (null == mLayout) {
            return;
        }
        mTvLitleBubble = new TextView(context);
        // Concatenation turns the count into text, e.g. 3 becomes "3".
        mTvLitleBubble.setText("" + reddotNum);
        mTvLitleBubble.setTextSize(6);
        mTvLitleBubble.setTextColor(Color.parseColor("#ffffff"));
        mTvLitleBubble.setBackgroundResource(resid);
        mTvLitleBubble.setAlpha(0.6f);
        // Fixed 12dp by 14dp box with centred 6sp white text at 60% alpha.
        paramTv = new RelativeLayout.LayoutParams(Utils.dip2px(context, 12), Utils.dip2px(context,
                14));
        mTvLitleBubble.setGravity(Gravity.CENTER);
        // Margins place the badge from the top-left corner of the layout; callers pass offsets
        // such as strip width minus badge width to move it to the right.
        paramTv.setMargins(left, top, right, bottom);
        mLayout.addView(mTvLitleBubble, paramTv);
    }

    /**
     * 进场动画
     * 
     * @param mLayout
     */
    private void startAnim(View mLayout) {
        // Waits 500 ms so the image has been laid out and getWidth returns a real size for the
        // slide distance; the task is registered so clearCallBack can remove it.
        if (ivSuspensionView != null) {
            StartAnimRunnable startAnimTask = new StartAnimRunnable();
            callbackList.add(startAnimTask);
            handlerImageView.postDelayed(startAnimTask, 500);
        }
    }

    class StartAnimRunnable implements Runnable{
        @Override
        public void run() {
            // Made visible and measured first; ivWidth and ivHeigh then serve as the slide
            // distance here and in all later slides.
            ivSuspensionView.setVisibility(View.VISIBLE);
            ivWidth = ivSuspensionView.getWidth();
            ivHeigh = ivSuspensionView.getHeight();
            // Slides from one width left of its place back to 0 in 250 ms, with overshoot.
            startTranslateAnimation(ivSuspensionView, "x", -ivWidth, 0, IV_COME_IN,
                    new OvershootInterpolator(), new AnimatorListenerAdapter() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // The frame animation resource replaces the static image; the cast
                            // below expects that resource to load as an AnimationDrawable.
                            if (!reddot_notice) {
                                ivSuspensionView.setImageResource(ResourceUtil.getAnimId(context,
                                        "dk_float_frameanimation_nomal"));
                            } else {
                                ivSuspensionView.setImageResource(ResourceUtil.getAnimId(context,
                                        "dk_float_frameanimation_nomal_hint"));
                            }
                            AnimationDrawable animationDrawable = (AnimationDrawable) ivSuspensionView
                                    .getDrawable();
                            animationDrawable.start();
                            // Not registered in callbackList: one second after the entrance it
                            // clears isDown and starts the idle timer.
                            EnableDownRunnable enableDownTask = new EnableDownRunnable();
                            handlerImageView.postDelayed(enableDownTask, 1000);
                        }
                    });
        }
    }

    class EnableDownRunnable implements Runnable{
        @Override
        public void run() {
           // Until this runs, isDown stays true from its initial value and every idle step stops
           // at its check.
           isDown = false;
           handlerImageViewPostDelayed();
        }
    }

    /**
     * 进场动画
     */
    private void suspensionComeIn() {
        // Rebuilds the full square button and slides it in from the edge stored in reginType, then
        // restarts the idle timer when the slide ends. Example: with reginType 3 and ivWidth 156
        // the image moves from x 156 to 0.
        clearCallBack();
        clearAnimators();
        if (null == mLayout) {
            return;
        }
        // Old views are removed so only the new image view is left in the layout.
        mLayout.removeAllViews();
        params.width = Utils.dip2px(context, IV_WIDTH_DP);
        params.height = Utils.dip2px(context, IV_WIDTH_DP);
        manager.updateViewLayout(mLayout, params);
        ivSuspensionView = new ImageView(context);
        setSuspensionBgImageNormal();
        mLayout.addView(ivSuspensionView, ivLayoutparams);
        AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handlerImageViewPostDelayed();
            }
        };
        switch (reginType) {
            case 1:
                // 进场横向动画,时间 250
                startTranslateAnimation(ivSuspensionView, "x", -ivWidth, 0, IV_COME_IN, new OvershootInterpolator(), animEndListener);
                break;
            case 2:
                // 进场纵向动画,时间 250
                startTranslateAnimation(ivSuspensionView, "y", -ivHeigh, 0, IV_COME_IN, new AccelerateDecelerateInterpolator(), animEndListener);
                break;
            case 3:
                startTranslateAnimation(ivSuspensionView, "x", ivWidth, 0, IV_COME_IN, new AccelerateDecelerateInterpolator(), animEndListener);
                break;
            case 4:
                startTranslateAnimation(ivSuspensionView, "y", ivHeigh, 0, IV_COME_IN, new AccelerateDecelerateInterpolator(), animEndListener);
                break;
            default:
                break;
        }
    }

    /**
     * 出场动画
     */
    private void suspensionComeOut() {
        // Slides the current image one size further toward its edge in 250 ms, starting from its
        // present position.
        clearCallBack();
        clearAnimators();
        AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        };
        switch (reginType) {
            case 1:
                // 出场横向动画,时间 250
                startTranslateAnimation(ivSuspensionView, "x", ivSuspensionView.getX(), ivSuspensionView.getX() - ivWidth, 250, new AccelerateDecelerateInterpolator(), animEndListener);
                break;
            case 2:
                // 出场纵向动画,时间 250
                startTranslateAnimation(ivSuspensionView, "y", ivSuspensionView.getY(), ivSuspensionView.getY() - ivHeigh, 250, new AccelerateDecelerateInterpolator(), animEndListener);
                break;
            case 3:
                startTranslateAnimation(ivSuspensionView, "x", ivSuspensionView.getX(), ivSuspensionView.getX() + ivWidth, 250, new AccelerateDecelerateInterpolator(), animEndListener);
                break;
            case 4:
                startTranslateAnimation(ivSuspensionView, "y", ivSuspensionView.getY(), ivSuspensionView.getY() + ivWidth, 250, new AccelerateDecelerateInterpolator(), animEndListener);
                break;
            default:
                break;
        }
    }

    /**
     * 
     * @param target
     * @param propertyName
     * @param from start value
     * @param to end value
     * @param duration
     * @param timeInterpolator
     * @param listener
     */
    @SuppressLint("NewApi")
    private void startTranslateAnimation(Object target, String propertyName, float from, float to,
                                         long duration, TimeInterpolator timeInterpolator, AnimatorListenerAdapter listener) {
        // Below API 12 no animator is created, so listeners never run and no step chained on
        // onAnimationEnd happens.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            animator = ObjectAnimator.ofFloat(target, propertyName, from, to);
            animator.setDuration(duration).setInterpolator(timeInterpolator);
            if (null != listener) {
                animator.addListener(listener);
            }
            // Registered before start so clearAnimators can cancel it; a cancel also calls
            // onAnimationEnd on the listeners, which is why chained steps check isDown again.
            animatorsList.add(animator);
            animator.start();
            MyLogger.getLogger(TAG).i(
                "animator:" + from + ":" + to + ":" + ivSuspensionView.getWidth() + ":"
                        + ivSuspensionView.getHeight());
        }
    }

    /**
     * Starts the guest upgrade, closes any popup and restarts the idle timer.
     */
    public void showVisitorChange() {
        guestToFullMember();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            isPopupWindowShow = false;
        }
        handlerImageViewPostDelayed();

    }

    private void guestToFullMember() {

        // Only result code 0 restores the window and refreshes; other results are ignored. The
        // last argument 2 is passed on as it is.
        BDPlatformSDK.getInstance().guestToFullMember(
                DKPlatformInternal.getInstance().getSDKContext(), new ICallback<Void>() {

                    public void onGuestResult(int resultCode, String desc, Void extraData) {

                        if (resultCode == 0) {
                            // 升级为正式用户成功
                            DKHelper.showSuspendWindowAfterGuest2Fullmember(context);
                            refreshSuspensionView();

                        }

                    }

                    @Override
                    public void onCallback(int resultCode, String desc, Void extraData) {
                        // Forwards to onGuestResult.
                        onGuestResult(resultCode, desc, extraData);
                    }

                }, 2);

    }

    /**
     * The button counts as shown only when the layout exists and is VISIBLE; INVISIBLE and GONE
     * both count as hidden. The field is updated on each call.
     */
    public boolean getIsSuspensionWindowShow() {
        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE) {
            isSuspensionWindowShow = true;
        } else {
            isSuspensionWindowShow = false;
        }
        return isSuspensionWindowShow;
    }

    /**
     * Posts the add message only when the layout is not visible, so the change happens on the
     * handler's thread.
     */
    public void addSuspensionView() {
        if (getIsSuspensionWindowShow()) {

        } else {
            handlerSuspenstionView.sendEmptyMessage(SUSPENSION_VIEW_ADD);
        }
    }

    public void removeSuspensionView() {
        if (getIsSuspensionWindowShow()) {

        }
    }

    public void onDestroy() {
        // Animators and tasks go first so no callback touches views that are being removed.
        clearAnimators();
        clearCallBack();
        // the big bubble's tasks and those the cancelled animators just posted go with the window
        handlerImageView.removeCallbacksAndMessages(null);
        if (ivSuspensionView != null) {
            // Clears the drawable before the reference is dropped.
            ivSuspensionView.setImageResource(0);
            ivSuspensionView = null;
        }
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mLayout != null) {
            // Removing a view that is no longer attached throws, e.g. after the hide dialog
            // removed the window; the exception is ignored, and the references are then not set to
            // null.
            try {
                mLayout.removeAllViews();
                manager.removeView(mLayout);
                mLayout = null;
                manager = null;
            } catch (Exception e) {}
        }
        if (closeLayout != null) {

            try {
                closeLayout.removeAllViews();
                closeManager.removeView(closeLayout);
                closeImageView = null;
                closeLayout = null;
                closeManager = null;
            } catch (Exception e) {
            }
        }
        // Done after the windows, using the same context that registered the receiver.
        unregistFloatReceiver();
        if (shakeHelper != null) {
            // Stops the shake helper and drops it.
            shakeHelper.Stop();
            shakeHelper = null;
        }
    }
    
    /**
     * Schedules the idle cycle: 2000 ms wait, 200 ms fade, another 2000 ms wait, then the hide
     * slide; registered so any touch can cancel it.
     */
    private void handlerImageViewPostDelayed(){
        FloatHintRunnable hintTask = new FloatHintRunnable(2000);
        callbackList.add(hintTask);
        handlerImageView.postDelayed(hintTask, 2000);
    }
    
    /**
     * Same cycle with no waits, used when the button is released near an edge so it collapses at
     * once.
     */
    private void ivStretch(){
        FloatHintRunnable hintTask = new FloatHintRunnable(0);
        callbackList.add(hintTask);
        handlerImageView.postDelayed(hintTask, 0);
    }
    
    /**
     * Removes only the base class runnable, not the tasks in callbackList.
     */
    public void handlerImageViewRemove(){
        handlerImageView.removeCallbacks(runnable);
    }

    /**
     * Created at field setup with no looper given, so it uses the looper of the constructing
     * thread.
     */
    private Handler handlerSuspenstionView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUSPENSION_VIEW_ADD:
                    if (null != mLayout) {
                        mLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case SUSPENSION_VIEW_REMOVE:
                    if (null != mLayout) {
                        mLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnTouchListener suspensionViewOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The event reaches the view's own handling first so pressed state and long-click
            // still work; the result is returned only for other actions.
            boolean isTouchBackgound = v.onTouchEvent(event);
            int mLayoutLocationX;
            int mLayoutLocationY;
            switch (event.getAction()) {
                // ACTION_DOWN resets the gesture, records anchors and offsets, stops every pending
                // step and shows the pressed image at full size.
                case MotionEvent.ACTION_DOWN:
                    isViewDrag = false;
                    isDown = true;
                    xInView = (int) event.getX();
                    yInView = (int) event.getY();
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    xDownInScreen = event.getRawX();
                    yDownInScreen = event.getRawY();
                    
                    // Taken before setSuspensionBgImagePressed makes the image square again, so it
                    // reflects the state before the touch.
                    isFirtClick = ivSuspensionView.getWidth() == ivSuspensionView.getHeight();
                    
                    handlerImageView.removeCallbacks(runnable);// 去掉浮层的状态动画
                    clearCallBack();
                    clearAnimators();
                    setSuspensionBgImagePressed();// 改变按下的状态
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int upRawX = (int) event.getRawX();
                    int upRawY = (int) event.getRawY();
                    int[] arrayClose = new int[2];
                    // Strict bounds: a release exactly on the edge of the close image is not a
                    // hit.
                    closeImageView.getLocationOnScreen(arrayClose);
                    if(upRawX > arrayClose[0]
                            && upRawX < (arrayClose[0] + closeImageView.getWidth())
                            && upRawY > arrayClose[1]
                            && upRawY < (arrayClose[1] + closeImageView.getHeight())){
                        // A release over the drop target asks for confirmation; the callback
                        // removes both windows, then confirm sets isHint so refreshes wait for a
                        // shake, while cancel rebuilds the button at once.
                        DKDialogUtil.getInstance().showFloatViewHintDialog(context, new HintCloseCallBack() {
                            
                            @Override
                            public void callBack(boolean isConfim) {
                                clearCallBack();
                                clearAnimators();
                                closeManager.removeView(closeLayout);
                                mLayout.removeAllViews();
                                manager.removeView(mLayout);
                                if(isConfim){
                                    isHint = true;
                                }else{
                                    setSuspensionShakeCome();
                                }
                            }
                        });
                       
                        // Returns before the drop target is hidden and before isDown is reset.
                        return true;
                    }
                    // Any other release hides the drop target again.
                    closeLayout.setVisibility(View.INVISIBLE);
                    isDown = false;
                    upRawX = (int) event.getRawX();
                    upRawY = (int) event.getRawY();
                    int[] array = new int[2];
                    if (null == mLayout) {
                        return true;
                    }
                    setSuspensionBgImageNormal();
                    mLayout.getLocationOnScreen(array);
                    mLayoutLocationX = array[0];
                    mLayoutLocationY = array[1];
                    // startX holds the last accepted move point, so this needs a jump of half the
                    // screen width since that point. Example: on a 1080 px screen a jump of 540 px
                    // or more ends here, setting x to 0 only when the layout is in the left half.
                    if (Math.abs(upRawX - startX) >= display.getWidth() / 2) {
                        
                        if (mLayoutLocationX < display.getWidth() / 2) {
    
                            params.x = 0;
                            leftRegion = true;
                        } else {
                            leftRegion = false;
                        }
                        manager.updateViewLayout(v, params);// 鼠标抬起时，判断当前窗口的位置，并对它进行重绘
                        return false;
                   
                    }
                    float moveScale = (float) upRawY / (float) upRawX;// y轴跟x轴的偏移比
                    float moveScaleReversal = (float) (display.getHeight() - upRawY)
                            / (float) upRawX;
                    float screeScale = (float) display.getHeight() / (float) display.getWidth();
                    // Starting values for the snap animation, taken before params.x is set to the
                    // target edge.
                    int startParamX = params.x;
                    int startParamY = params.y;
                    // The finger's side of the screen picks the edge. Example: 1080 px wide and
                    // released at x 700 gives params.x 1080 and reginType 3.
                    if (upRawX < display.getWidth() / 2) {
                        // 在屏幕的左边
                        params.x = 0;
                        reginType = 1;
                    } else {
                        // 在屏幕的右边
                        params.x = display.getWidth();
                        reginType = 3;
                    }
                    // Total travel of at least 10 px on either axis is a drag; otherwise this is a
                    // tap, and the click listener is called directly here.
                    if (Math.abs(upRawX - xDownInScreen) >= SUSPENSION_MIN_DISTENCE
                            || Math.abs(upRawY - yDownInScreen) >= SUSPENSION_MIN_DISTENCE) {
                        isViewDrag = true;
                    } else {
                        isViewDrag = false;
                        suspensionViewOnClickListener.onClick(mLayout);// 跳转到具体页面
                        // Makes the dock check below take its keep-full-size path after any tap.
                        isOnclick = true;
                    }
                    // Left and right animate params.x from its value at release to the chosen edge
                    // in 200 ms; each frame writes params and updates the window.
                    switch (reginType) {
                        case 1:
                            valueAnimator = ValueAnimator.ofInt(startParamX, params.x).setDuration(IV_COME_OUT);
                            valueAnimator.start();
                            valueAnimator
                                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int animatedValue = (Integer) animation.getAnimatedValue();
                                            params.x = animatedValue;
                                            manager.updateViewLayout(mLayout, params);
                                        }
                                    });
                            break;
                        case 2:
                            // Moves the window up by its current screen y.
                            valueAnimator = ValueAnimator.ofInt(0, -mLayoutLocationY).setDuration(IV_COME_OUT);
                            valueAnimator.start();
                            valueAnimator
                                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int animatedValue = (Integer) animation.getAnimatedValue();
                                            params.y = startParamY + animatedValue;
                                            manager.updateViewLayout(mLayout, params);
                                        }
                                    });

                            break;
                        case 3:
                            valueAnimator = ValueAnimator.ofInt(startParamX, params.x).setDuration(IV_COME_OUT);
                            valueAnimator.start();
                            valueAnimator
                                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int animatedValue = (Integer) animation.getAnimatedValue();
                                            params.x = animatedValue;
                                            manager.updateViewLayout(mLayout, params);
                                        }
                                    });

                            break;
                        case 4:
                            // Moves the window down by the distance between its bottom and the
                            // screen bottom.
                            valueAnimator = ValueAnimator.ofInt(0, (display.getHeight() - mLayoutLocationY - v.getHeight())).setDuration(IV_COME_OUT);
                            valueAnimator.start();
                            valueAnimator
                                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int animatedValue = (Integer) animation.getAnimatedValue();
                                            params.y = startParamY + animatedValue;
                                            manager.updateViewLayout(mLayout, params);
                                        }
                                    });

                            break;
                        default:
                            break;
                    }
                    // 判断当前位置是否需要吸附出去，不需要则恢复被隐藏的效果
    
                    if ((mLayoutLocationX >= 20 && mLayoutLocationX <= (display.getWidth() - v.getWidth() - 20)
                            && mLayoutLocationY <= display.getHeight() - v.getHeight() - 20)
                            || isOnclick) {
    
                        resourceId = getDrawableId();
                        // After a tap the click paths that restart the timer have already done so,
                        // so it is not restarted twice.
                        if(!isOnclick){
                            handlerImageViewPostDelayed();
                        }
                        isOnclick = false;
                        isDown = false;
                        break;
                    }
                    // 如果吸附出去，半透明显示收起
                    ivStretch();
                    MyLogger.getLogger(TAG).i(
                            "吸附：mLayoutLocationX:" + mLayoutLocationX + "---mLayoutLocationY:"
                                    + mLayoutLocationY);
                    isDown = false;
                    // The event counts as used only when the gesture was a drag.
                    return isViewDrag;
                case MotionEvent.ACTION_MOVE:
                    int moveRawX = (int) event.getRawX();
                    int moveRawY = (int) event.getRawY();
                    if (null == mLayout) {
                        return false;
                    }
                    int[] moveArray = new int[2];
                    mLayout.getLocationOnScreen(moveArray);
                    mLayoutLocationX = moveArray[0];
                    mLayoutLocationY = moveArray[1];
                    // Travel is measured from the last accepted move, so small jitter below the
                    // threshold builds up until one step passes it.
                    if (Math.abs(moveRawX - startX) > SUSPENSION_MIN_DISTENCE
                            || Math.abs(moveRawY - startY) > SUSPENSION_MIN_DISTENCE) {
                        // x follows the finger absolutely, keeping the offset recorded at
                        // ACTION_DOWN.
                        params.x = moveRawX - xInView;
                        // Upward movement stops near the status bar and downward movement only
                        // when the window is exactly at the bottom limit; otherwise y gets the
                        // vertical change since the last anchor.
                        if (mLayoutLocationY < statusHeight+10 && (moveRawY - startY) < 0) {
                            params.y += 0;
                        } else if (mLayoutLocationY == display.getHeight() - v.getHeight()
                                && moveRawY - startY > 0) {
                            params.y += 0;
                        } else {
                            params.y += (moveRawY - startY);
                        }
                        if (null != manager) {
                            manager.updateViewLayout(v, params);
                        }
                        // The drop target appears while dragging and switches image while the
                        // finger is over it.
                        closeLayout.setVisibility(View.VISIBLE);
                        int[] moveArrayClose = new int[2];
                        closeImageView.getLocationOnScreen(moveArrayClose);
                        if(moveRawX > moveArrayClose[0]
                                && moveRawX < (moveArrayClose[0] + closeImageView.getWidth())
                                && moveRawY > moveArrayClose[1]
                                && moveRawY < (moveArrayClose[1] + closeImageView.getHeight())){
                            closeImageView.setImageResource(ResourceUtil.getDrawableId(context, "dk_suspension_close_move"));
                        }else{
                            closeImageView.setImageResource(ResourceUtil.getDrawableId(context, "dk_suspension_close_normal"));
                        }
                        
                        // Moves the anchor so the next move adds only new travel.
                        startX = moveRawX;
                        startY = moveRawY;
                        isViewDrag = true;

                        break;
                    } else {
                        isViewDrag = false;
                        break;
                    }
                default:
                    // Other actions count as releases for the idle cycle and return the view's own
                    // result.
                    isDown = false;
                    return isTouchBackgound;
            }
            return isViewDrag;
        }
    };

    /**
     * Maps reginType to its edge image; any value outside 1 to 4 gives 0.
     */
    private int getDrawableId() {
        int id = 0;
        switch (reginType) {
            case 1:
                id = ResourceUtil.getDrawableId(context, "dk_suspension_btn_left_selector");// 1
                break;
            case 2:
                id = ResourceUtil.getDrawableId(context,"dk_suspension_btn_top_selector");// 2
                break;
            case 3:
                id = ResourceUtil.getDrawableId(context,"dk_suspension_btn_right_selector");// 3
                break;
            case 4:
                id = ResourceUtil.getDrawableId(context,"dk_suspension_btn_bottom_selector");// 4
                break;
            default:
                break;
        }
        return id;
    }

    private View.OnLongClickListener suspensionViewOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the gesture to the touch listener, so the release is still
            // handled.
            return false;
        }
    };

    private View.OnClickListener suspensionViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 加判断是否正在拖动，如果按了不放，则不跳转页面
            if (isViewDrag == true) {
                return;
            }
            // Without a login a tap asks for an account change, through the service when there is
            // one, otherwise through the callback with code 2005.
            if(!BDGameSDK.isLogined()){
                if (BDGameSDK.mIService != null) {
                    BDGameSDK.changeAccount();
                } else {
                    DKProCallbackListener.onSuspendWindowChangeUser(JSONManager.getJsonBuilder().buildDKLoginResPonse(
                            2005, null, null, null));
                }
                return;
            }
            if (UserInfo.USER_LOGINTYPE_VISITOR == mLoginType) {
                showVisitorChange();

            } else {
                // Only the full square button opens operateUrl; a tap on the collapsed strip just
                // restarts the idle timer.
                if(isFirtClick){
                    jumpToWebView(operateUrl);
                }else{
                    handlerImageViewPostDelayed();
                }
            }
        }
    };

    class FloatWindowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the button is hidden.
            if(isHint){
                return;
            }
            String action = intent.getAction();
            // Compared by reference and by equals; the other actions in the filter reach no branch
            // and do nothing.
            if ("com.bridetra.ACTION_MESSAGE_REFRESH" == action
                    || "com.bridetra.ACTION_MESSAGE_REFRESH".equals(action)) {
                int unreadCount = intent.getIntExtra("unreadCount", 0);
                // A negative count is dropped without a redraw.
                if (unreadCount < 0) {
                    return;
                }
                initDksuspensionWindow(unreadCount);
            } else if ("com.bridetra.ACTION_GIFT_REFRESH" == action
                    || "com.bridetra.ACTION_GIFT_REFRESH".equals(action)) {
                refreshGiftButton();
            } else if("com.bridetra.ACTION_VISITOR_UPDATE" == action
                    || "com.bridetra.ACTION_VISITOR_UPDATE".equals(action)) {
                refreshSuspensionView();
            }
        }
    }

    private void registFloatReceiver() {
        // Registers only once per instance, however often initSuspensionWindow runs.
        if (null == floatWindowReceiver) {
            floatWindowReceiver = new FloatWindowReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.bridetra.ACTION_GIFT_REFRESH");
            filter.addAction("com.bridetra.ACTION_MESSAGE_REFRESH");
            filter.addAction("com.bridetra.ACTION_VISITOR_UPDATE");
            filter.addAction("com.bridetra.ACTION_H5_CLOSE");
            filter.addAction("com.bridetra.ACTION_JUMP_HOTGAME");
            // Registered on the same context that onDestroy later uses to unregister.
            context.registerReceiver(floatWindowReceiver, filter);
        }
    }

    private void unregistFloatReceiver() {
        if (floatWindowReceiver != null) {
            context.unregisterReceiver(floatWindowReceiver);
        }
    }

    /** 改变按下的状态 **/
    private void setSuspensionBgImagePressed() {
        // Rebuilds the pressed image at full size: both the layout's own params and the window
        // params are set to 52dp so a collapsed strip grows back before the drag starts.
        if (null == mLayout) {
            return;
        }
        handlerImageView.removeCallbacks(runnable);
        clearCallBack();
        clearAnimators();
        mLayout.removeAllViews();
        ViewGroup.LayoutParams relparams = mLayout.getLayoutParams();
        relparams.width = Utils.dip2px(context, IV_WIDTH_DP);
        relparams.height = Utils.dip2px(context, IV_WIDTH_DP);
        mLayout.setLayoutParams(relparams);
        params.width = Utils.dip2px(context, IV_WIDTH_DP);
        params.height = Utils.dip2px(context, IV_WIDTH_DP);
        manager.updateViewLayout(mLayout, params);
        ivSuspensionView = new ImageView(context);
        setIvSuspensionViewBg();
        mLayout.addView(ivSuspensionView, ivLayoutparams);
    }
    
    /**
     * Rebuilds the button and the drop target as on first show, at the left edge, without the
     * login ad or a new receiver. It expects the previous windows to be removed already, as the
     * hide dialog callback does.
     */
    private void setSuspensionShakeCome(){
        reginType = 1;
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.LEFT;
        params.format = PixelFormat.TRANSLUCENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        initCloseLayout();
        clearCallBack();
        clearAnimators();
        // Cleared before the new views exist so a refresh can act on them again.
        isHint = false;
        mLayout = new RelativeLayout(context);
        ivSuspensionView = new ImageView(context);
        mLayout.setOnTouchListener(suspensionViewOnTouchListener);
        mLayout.setOnLongClickListener(suspensionViewOnLongClickListener);
        setSuspensionBgImageNormal();
        ivSuspensionView.setVisibility(View.INVISIBLE);
        mLayout.addView(ivSuspensionView, ivLayoutparams);
        manager.addView(mLayout, params);
        startAnim(mLayout);
    }

    /**
     * Pressed image; the hint variant is used while a red dot is set.
     */
    private void setIvSuspensionViewBg() {
        if (null != ivSuspensionView) {
            if (reddot_notice == false) {
                ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                        "dk_suspension_window_normal_press"));
            } else {
                ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                        "dk_suspension_window_normal_hint_press"));
            }
        }
    }

    /**
     * Replaces the image with the edge image for reginType; the layout size is left as it is.
     */
    private void setSuspensionRegionBgImage() {
        if (null == mLayout) {
            return;
        }
        mLayout.removeAllViews();
        ivSuspensionView = new ImageView(context);
        ivSuspensionView.setImageResource(getDrawableId());
        mLayout.addView(ivSuspensionView, ivLayoutparams);
    }

    
    /**
     * Removes every registered task and empties the list; tasks posted without registration stay
     * queued.
     */
    private void clearCallBack(){
        for(Runnable runnable : callbackList){
            handlerImageView.removeCallbacks(runnable);
        }
        callbackList.clear();
    }
    /**
     * Cancels every registered animator, which also fires their end listeners, then the snap
     * animator.
     */
    private void clearAnimators(){
        for (ObjectAnimator animator : animatorsList) {
            animator.cancel();
        }
        animatorsList.clear();
        if(null != valueAnimator){
            valueAnimator.cancel();
        }
    }

    /**
     * Normal image; the hint variant is used while a red dot is set.
     */
    private void setSuspensionBgImageNormal() {
        if (null != ivSuspensionView) {
            if (reddot_notice == false) {
                ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                        "dk_suspension_window_normal"));
            } else {
                ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context,
                        "dk_suspension_window_normal_hint"));
            }
        }
    }

    /**
     * Dismisses only a popup that is showing and resets the shared flag; safe to call when none
     * exists.
     */
    private void closePopwindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            isPopupWindowShow = false;
        }
    }

    /**
     * Carries the second wait of the idle cycle into floatHint.
     */
    class FloatHintRunnable implements Runnable{
        private long delayMillis;
        FloatHintRunnable(long millis){
            delayMillis = millis;
        }
        @Override
        public void run() {
            floatHint(delayMillis);
        }
    }
    
    /**
     * Fades the button from full to half alpha in 200 ms, then posts the hide step after the given
     * wait. The end check is repeated because cancelling the fade also calls onAnimationEnd.
     */
    private void floatHint(final long time) {
        if (getIsSuspensionWindowShow() && !isDown) {
            startTranslateAnimation(ivSuspensionView, "alpha", 1, 0.5f, 200,
                    new LinearInterpolator(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (getIsSuspensionWindowShow() && !isDown) {
                                HintAnimRunnable hintAnimTask = new HintAnimRunnable();
                                callbackList.add(hintAnimTask);
                                handlerImageView.postDelayed(hintAnimTask, time);
                            }
                        }
                    });
        }
    }

    class HintAnimRunnable implements Runnable{
        @Override
        public void run() {
            // Skips the hide when a finger went down or the layout was hidden during the wait.
            if (getIsSuspensionWindowShow() && !isDown) {
                switch (reginType) {
                    case 1:
                        // Left edge: the image slides to one width left, takes the edge image at
                        // 60% alpha, then overshoots back to 11/14 of a width left. Example:
                        // ivWidth 156 ends near x -122.6, leaving about 33 px in view.
                        startTranslateAnimation(ivSuspensionView, "x", ivSuspensionView.getX(), -ivWidth, IV_COME_IN, new AccelerateInterpolator(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!isDown) {
                                    setSuspensionRegionBgImage();
                                    ivSuspensionView.setAlpha(0.6f);
                                    startTranslateAnimation(ivSuspensionView, "x", -ivWidth, -ivWidth * 11 / 14.0f, IV_COME_IN, new OvershootInterpolator(), new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (mLayout == null) {
                                                return;
                                            }
                                            // Shrinks the layout to the 15dp strip and swaps in
                                            // the strip image; the window is then updated with the
                                            // layout's params.
                                            ViewGroup.LayoutParams mLayoutParams = mLayout.getLayoutParams();
                                            mLayout.removeView(ivSuspensionView);
                                            mLayoutParams.width = Utils.dip2px(context, IV_WIDTH_MINDP);
                                            mLayoutParams.height = Utils.dip2px(context, IV_WIDTH_DP);
                                            mLayout.setLayoutParams(mLayoutParams);
                                            ivSuspensionView = new ImageView(context);
                                            ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context, "dk_suspension_left_window_normal_last"));
                                            ivSuspensionView.setAlpha(0.6f);
                                            mLayout.addView(ivSuspensionView, ivLayoutparams);
                                            manager.updateViewLayout(mLayout, mLayoutParams);
                                            // A badge is drawn only for a positive count.
                                            if (reddot_number > 0) {
                                                initLitleBubble(0, 0, 0, 0, reddot_number, ResourceUtil.getDrawableId(context, "dk_suspension_right_window_tvbg"));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    case 2:
                        startTranslateAnimation(ivSuspensionView, "y", ivSuspensionView.getY(), -ivHeigh, IV_COME_IN, new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!isDown) {
                                    setSuspensionRegionBgImage();
                                    // Top edge: settles with one third of the height in view.
                                    // Example: ivHeigh 156 ends at -156 + 52 = -104.
                                    startTranslateAnimation(ivSuspensionView, "y", -ivHeigh, -ivHeigh + ivHeigh / 3, IV_COME_IN, new OvershootInterpolator(), new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (reddot_number > 0) {
                                                initLitleBubble(0, 0, 0, 0, reddot_number, ResourceUtil.getDrawableId(context, "dk_suspension_left_window_normal_last"));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    case 3:
                        startTranslateAnimation(ivSuspensionView, "x", ivSuspensionView.getX(), ivWidth, IV_COME_IN, new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!isDown) {
                                    setSuspensionRegionBgImage();
                                    ivSuspensionView.setAlpha(0.6f);
                                    // Right edge: the image settles at 11/14 of a width to the
                                    // right of its place, the mirror of the left case.
                                    startTranslateAnimation(ivSuspensionView, "x", ivWidth, ivWidth * 11 / 14.0f, IV_COME_IN, new OvershootInterpolator(), new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (mLayout == null) {
                                                return;
                                            }
                                            // The window is removed and a new layout is added with
                                            // the same params at strip width, so the snap position
                                            // in params.x is kept.
                                            manager.removeView(mLayout);
                                            mLayout = new RelativeLayout(context);
                                            ivSuspensionView = new ImageView(context);
                                            ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context, "dk_suspension_right_window_normal_last"));
                                            ivSuspensionView.setAlpha(0.6f);
                                            mLayout.setOnTouchListener(suspensionViewOnTouchListener);
                                            mLayout.setOnLongClickListener(suspensionViewOnLongClickListener);
                                            mLayout.addView(ivSuspensionView, ivLayoutparams);
                                            params.width = Utils.dip2px(context, IV_WIDTH_MINDP);
                                            params.height = Utils.dip2px(context, IV_WIDTH_DP);
                                            manager.addView(mLayout, params);
                                            manager.updateViewLayout(mLayout, params);
                                            if (reddot_number > 0) {
                                                // Badge margin is the strip width minus the width of
                                                // the previous badge view, read before
                                                // initLitleBubble replaces it.
                                                initLitleBubble(Utils.dip2px(context, IV_WIDTH_MINDP) - mTvLitleBubble.getWidth(), 0, 0, 0, reddot_number, ResourceUtil.getDrawableId(context, "dk_suspension_left_window_tvbg"));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    case 4:
                        startTranslateAnimation(ivSuspensionView, "y", ivSuspensionView.getY(), ivHeigh, IV_COME_IN, new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!isDown) {
                                    setSuspensionRegionBgImage();
                                    ivSuspensionView.setAlpha(0.6f);
                                    // Bottom edge: the image settles 11/14 of a height below its
                                    // place.
                                    startTranslateAnimation(ivSuspensionView, "y", ivHeigh, ivHeigh * 11 / 14.0f, IV_COME_IN, new OvershootInterpolator(), new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (mLayout == null) {
                                                return;
                                            }
                                            manager.removeView(mLayout);
                                            mLayout = new RelativeLayout(context);
                                            ivSuspensionView = new ImageView(context);
                                            ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(context, "dk_suspension_window_normal_press_last"));
                                            ivSuspensionView.setAlpha(0.6f);
                                            mLayout.setOnTouchListener(suspensionViewOnTouchListener);
                                            mLayout.setOnLongClickListener(suspensionViewOnLongClickListener);
                                            mLayout.addView(ivSuspensionView, ivLayoutparams);
                                            // Here the strip is full width and 15dp tall, lying
                                            // along the bottom.
                                            params.width = Utils.dip2px(context, IV_WIDTH_DP);
                                            params.height = Utils.dip2px(context, IV_WIDTH_MINDP);
                                            manager.addView(mLayout, params);
                                            // Moves the strip down by half the image height after
                                            // it is added.
                                            params.y = (int) (params.y + ivHeigh / 2.0f);
                                            manager.updateViewLayout(mLayout, params);
                                            if (reddot_number > 0) {
                                                initLitleBubble(ivWidth - mTvLitleBubble.getWidth(), Utils.dip2px(context, IV_WIDTH_MINDP) - mTvLitleBubble.getHeight(), 0, 0, reddot_number, ResourceUtil.getDrawableId(context, "dk_suspension_right_window_tvbg"));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
        
    }

    

    /**
     * Cancels pending steps, restarts the idle timer, then opens the URL through the service with
     * mode 1 or 2 from the download flag; without a service, or when that call throws, the page
     * opens in the in-app activity. The red-dot state is cleared locally afterwards.
     */
    private void jumpToWebView(String url) {
        clearAnimators();
        clearCallBack();
        handlerImageViewPostDelayed();
        if (BDGameSDK.mIService != null) {
            Log.i("GameService", "start showFloatView:" + url);
            try {
                int openMode = 0;
                // 1, 直接用native打开
                if (Constants.isDownloadNative) {
                    openMode = 1;
                } else {
                    openMode = 2;
                }
                Log.i("Changer", "start url:"+url);
                BDGameSDK.showFloatView((Activity) context,
                    openMode, url,
                    JSONManager.getJsonBuilder().buildH5Data());
            } catch (Exception e) {
                e.printStackTrace();
                // the service path failed: the page opens here instead
                inWebViewPage(url);
            }
        } else {
            Log.i("GameService", "showFloatView  native");
            inWebViewPage(url);
        }
        reddot_notice = false;
        reddot_number = 0;
    }

    /**
     * Starts the container activity through the controller manager with function code 10001; the
     * URL extra is added only when the URL is not empty.
     */
    public void inWebViewPage(String targetUrl){
        Intent result = new Intent(context, DKContainerActivity.class);
        result.putExtra("function_code", 10001);
        if (!TextUtils.isEmpty(targetUrl)) {
            result.putExtra("dk_operate_url", targetUrl);
        }
        DKPlatformInternal.getInstance().getControllerManager()
                .invokeActivity(context, result, null);
    }
    
}
