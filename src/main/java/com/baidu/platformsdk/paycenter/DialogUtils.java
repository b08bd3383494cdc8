/*
 * Gathers the pay centre's user feedback. Most methods toast a fixed string resource through
 * showTip, and several are aliases that forward to another method. The span helpers colour or
 * enlarge one range of a text before setting it on a TextView. The log helpers write an
 * ExchangeInfo's description at debug level.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceHelper;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * Tips of the pay centre (toasts of string resources named here) and coloured text.
 */
public class DialogUtils {

    /**
     * Shows the string resource of that name.
     */
    public static void showTip(Context context, String resName) {
        ToastUtil.show(context, ResourceHelper.getString(context, resName));
    }

    /**
     * Takes a string resource name or, when no string has that name, the text itself.
     */
    public static void showToast(Context context, String nameOrText) {
        // An id of 0 means no string has that name, so the argument itself is shown. A known name
        // such as bdp_paycenter_tips_pay_error shows its resource text, while "Paid" shows Paid.
        int id = ResourceIds.getStringId(context, nameOrText);
        ToastUtil.show(context, id != 0 ? context.getString(id) : nameOrText);
    }

    /**
     * Shows the text as given, with no resource lookup.
     */
    public static void showMessage(Context context, String text) {
        ToastUtil.show(context, text);
    }

    public static void showNetworkError(Context context) {
        showTip(context, "bdp_paycenter_tips_network_error");
    }

    public static void showRequestError(Context context) {
        showTip(context, "bdp_paycenter_tips_request_error");
    }

    /**
     * This method and the next two show the same request-error tip as showRequestError.
     */
    public static void showRequestFailed(Context context) {
        showRequestError(context);
    }

    public static void showRequestFailedTip(Context context) {
        showRequestError(context);
    }

    public static void showErrorTip(Context context) {
        showRequestError(context);
    }

    public static void showSystemError(Context context) {
        showTip(context, "bdp_paycenter_tips_system_error");
    }

    public static void showPayError(Context context) {
        showTip(context, "bdp_paycenter_tips_pay_error");
    }

    public static void showSubmitError(Context context) {
        showTip(context, "bdp_paycenter_tips_submit_error");
    }

    public static void showVerifyFailed(Context context) {
        showTip(context, "bdp_paycenter_tips_verify_failed");
    }

    public static void showAmountEmptyTip(Context context) {
        showTip(context, "bdp_paycenter_tips_amount_empty");
    }

    public static void showAmountInvalidTip(Context context) {
        showTip(context, "bdp_paycenter_tips_amount_invalid");
    }

    /**
     * The activity is used only as a context for the toast.
     */
    public static void showParamError(Activity activity) {
        showTip(activity, "bdp_paycenter_tips_param_error");
    }

    public static void showSessionExpired(Activity activity) {
        showTip(activity, "bdp_paycenter_tips_session_expired");
    }

    public static void showInvalidPassport(Activity activity) {
        showTip(activity, "bdp_paycenter_tips_passport_invalid_passport");
    }

    public static void showDataErrorTip(Activity activity) {
        showTip(activity, "bdp_paycenter_tips_data_error");
    }

    public static void showDataError(Activity activity) {
        showDataErrorTip(activity);
    }

    /**
     * Only finishes the activity; no tip is shown.
     */
    public static void closeActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Colours the characters from start (inclusive) to end (exclusive).
     */
    public static void setHighlightText(TextView view, String text, int color, int start, int end) {
        SpannableString span = new SpannableString(text);
        // start and end must lie within the text, and start must not exceed end, or setSpan
        // throws. For "Pay 12.50" with 4 and 9, only "12.50" is coloured.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /**
     * Also scales those characters by relSize.
     */
    public static void setHighlightText(TextView view, String text, int color, int start, int end, float relSize) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the same range. A relSize of 1.5 draws those characters at one and a
        // half times the view's text size.
        span.setSpan(new RelativeSizeSpan(relSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /**
     * This method and the three below are other names for the five-argument setHighlightText.
     */
    public static void highlightText(TextView view, String text, int color, int start, int end) {
        setHighlightText(view, text, color, start, end);
    }

    public static void setColoredText(TextView view, String text, int color, int start, int end) {
        setHighlightText(view, text, color, start, end);
    }

    public static void setColorSpanText(TextView view, String text, int color, int start, int end) {
        setHighlightText(view, text, color, start, end);
    }

    public static void setColorText(TextView view, String text, int color, int start, int end) {
        setHighlightText(view, text, color, start, end);
    }

    public static void logPayInfo(Class<?> caller, ExchangeInfo info) {
        // The text after "pay " comes from ExchangeInfo.toString, which lists serial, goods,
        // amounts, ratio and the fixed flag but not the access token.
        Logger.debug(caller, "pay " + info);
    }

    /**
     * This method and logRequest both forward to logPayInfo.
     */
    public static void logPayRequest(Class<?> caller, ExchangeInfo info) {
        logPayInfo(caller, info);
    }

    public static void logRequest(Class<?> caller, ExchangeInfo info) {
        logPayInfo(caller, info);
    }
}
