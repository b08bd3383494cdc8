/*
 * Shows the outcome of an order paid outside the cashier, with a line naming the channel
 * description and the order amount. The page starts from the result and message it is built with.
 * The query button asks the server about the cash order; on a reply it replaces both values,
 * pushes them to the cashier activity and redraws. The finish button and back both finish the
 * activity.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * Result page of an order paid elsewhere (web page, wallet). "查询" asks the server for the
 * order's state and updates the cashier's result; closing the page closes the cashier.
 */
public class PayResultScreen extends ViewController {

    /**
     * Not final: queryOrder replaces it, and message, with the server's answer.
     */
    private PayResult result;
    private final ExchangeInfo payInfo;
    private final String channelDesc;
    private String message;
    private final String cashOrderSerial;

    private TextView stateView;
    private TextView messageView;

    public PayResultScreen(ViewControllerManager manager, PayResult result, ExchangeInfo payInfo,
                           CallbackExtraHolder callbackInfo, String channelDesc, String message,
                           String cashOrderSerial) {
        super(manager);
        this.result = result;
        this.payInfo = payInfo;
        this.channelDesc = channelDesc;
        this.message = message;
        this.cashOrderSerial = cashOrderSerial;
    }

    public void show() {
        // Pushes this page onto the manager with no arguments.
        getViewControllerManager().showNext(this, null);
    }

    @Override
    protected View onCreateView(Activity activity) {
        return LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity, "bdp_payflow_result"), null);
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        stateView = (TextView) view.findViewById(ResourceIds.getId(activity, "bdp_payflow_tv_result_state"));
        messageView = (TextView) view.findViewById(ResourceIds.getId(activity, "bdp_payflow_tv_result_message"));
        TextView infoView = (TextView) view.findViewById(ResourceIds.getId(activity, "bdp_payflow_tv_result_info"));
        // The format takes the channel description, empty when null, and the formatted order
        // amount.
        infoView.setText(String.format(ResourceHelper.getString(activity, "bdp_payflow_result_info"),
                channelDesc == null ? "" : channelDesc, AmountFormatter.format(payInfo.getAmount())));
        view.findViewById(ResourceIds.getId(activity, "bdp_payflow_btn_result_query"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        queryOrder();
                    }
                });
        view.findViewById(ResourceIds.getId(activity, "bdp_payflow_btn_result_finish"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivityFromController();
                    }
                });
        // Runs after stateView and messageView are found, since showResult writes to both.
        showResult();
    }

    private void showResult() {
        stateView.setText(BasePayController.resultText(getContext(), result));
        messageView.setText(message == null ? "" : message);
    }

    /**
     * Asks the server for the order's state; a paid order turns the result to success.
     */
    void queryOrder() {
        // With no serial, nothing is sent and the network error shows; otherwise a false return
        // from queryCashOrder shows it too, and a request that starts reports later through the
        // callback.
        if (TextUtils.isEmpty(cashOrderSerial)
                || !AccountApi.queryCashOrder(getContext(), cashOrderSerial, new ICallback<CashOrderInfo>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, CashOrderInfo order) {
                        // A failed or empty reply keeps the current result and message and only
                        // shows the request error.
                        if (resultCode != 0 || order == null) {
                            DialogUtils.showRequestError(getContext());
                            return;
                        }
                        OrderStatus status = order.toOrderStatus();
                        if (status.getStatus() == OrderStatus.Status.Success) {
                            result = PayResult.success;
                        } else if (status.getStatus() == OrderStatus.Status.Fail) {
                            result = PayResult.fail;
                        } else {
                            result = PayResult.submit;
                        }
                        message = status.getStatusDesc();
                        // Sends the new result and message to the cashier activity as well as to
                        // this page.
                        BasePayController.setCashierResult(getActivity(), result, message);
                        showResult();
                    }
                })) {
            DialogUtils.showNetworkError(getContext());
        }
    }

    /**
     * The result is set already; back closes the cashier.
     */
    @Override
    public boolean onBackPressed() {
        finishActivityFromController();
        return true;
    }
}
