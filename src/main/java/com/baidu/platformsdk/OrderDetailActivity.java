/*
 * Shows the logged-in user's recharge orders as a plain text list. onCreate inflates the list
 * layout and passes its message line and ListView to showOrders, which calls loadOrders.
 * loadOrders checks the stored session and sends an OrderListRequest through HttpClient, whose
 * parseResponse turns the server's OrderList array into CashOrderInfo objects. The result comes
 * back through UICallback on the main thread. There each order becomes one formatted line in an
 * ArrayAdapter, and the message line is cleared or set to the empty, error or failure text.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.paycenter.AmountFormatter;
import com.baidu.platformsdk.paycenter.ApiConstants;
import com.baidu.platformsdk.paycenter.ApiRequest;
import com.baidu.platformsdk.paycenter.HttpClient;
import com.baidu.platformsdk.paycenter.CashOrderInfo;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.RequestConfig;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.paycenter.ResponseResult;
import com.baidu.platformsdk.paycenter.UserSession;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录：当前用户的订单列表。
 */
public class OrderDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(ResourceIds.getLayoutId(this, "bdp_account_list"), null);
        setContentView(view);
        ((TextView) view.findViewById(ResourceIds.getId(this, "bdp_account_title")))
                .setText(ResourceHelper.getString(this, "bdp_account_order_title"));
        TextView messageView = (TextView) view.findViewById(ResourceIds.getId(this, "bdp_account_message"));
        ListView listView = (ListView) view.findViewById(ResourceIds.getId(this, "bdp_account_list"));
        // showOrders is static and needs only the activity and two views, so the same loading can
        // fill any layout that has a message TextView and a ListView.
        showOrders(this, messageView, listView);
    }

    /**
     * Loads the orders into the list; the message line shows progress, emptiness or the error.
     */
    public static void showOrders(final Activity activity, final TextView messageView, final ListView listView) {
        // The loading text stays until the callback replaces it. When loadOrders sends nothing, no
        // callback ever comes, and the failure text below overwrites it instead.
        messageView.setText(ResourceHelper.getString(activity, "bdp_account_loading"));
        boolean sent = loadOrders(activity, new ICallback<List<CashOrderInfo>>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, List<CashOrderInfo> result) {
                // A non-zero code leaves the list as it was and puts the returned description in
                // the message line.
                if (resultCode != 0) {
                    messageView.setText(resultDesc);
                    return;
                }
                List<String> lines = new ArrayList<String>();
                for (CashOrderInfo order : result) {
                    // Amounts are kept as whole cents and split with integer division, so 1234
                    // shows as "12.34" and 5 as "0.05", with no floating-point rounding. Locale.US
                    // keeps the digits ASCII whatever the device locale is.
                    long cent = order.getOrderPriceCent();
                    lines.add(activity.getString(ResourceIds.getStringId(activity, "bdp_account_order_item"),
                            order.getCooperatorOrderSerial(),
                            String.format(Locale.US, "%d.%02d", cent / 100, cent % 100), order.getStatusDesc()));
                }
                // An empty order list shows the empty text; otherwise the message line is cleared
                // so that only the list is visible.
                messageView.setText(lines.isEmpty() ? ResourceHelper.getString(activity, "bdp_account_empty") : "");
                // Rows follow the order of the result list, which is the order of the server's
                // array, with one simple_list_item_1 row per order.
                listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, lines));
            }
        });
        if (!sent) {
            messageView.setText(ResourceHelper.getString(activity, "bdp_fail"));
        }
    }

    /**
     * The orders of the logged-in user, newest first, on the main thread. False (nothing sent)
     * without a live session.
     */
    private static boolean loadOrders(Context context, ICallback<List<CashOrderInfo>> callback) {
        UserSession session = SessionStore.getInstance().getCurrentSession();
        // An expired session, or one without a token, counts the same as no session.
        if (session == null || session.isExpired() || TextUtils.isEmpty(session.getSessionToken())) {
            return false;
        }
        // UICallback.wrap posts the callback to the main looper, so the caller may touch views
        // inside it directly.
        HttpClient.getInstance().send(new OrderListRequest(context, session.getSessionToken()),
                UICallback.wrap(callback));
        return true;
    }

    /**
     * The order list of the token's user (code 320).
     */
    static class OrderListRequest extends ApiRequest<List<CashOrderInfo>> {

        /**
         * The session token, sent as the AccessToken parameter.
         */
        private final String accessToken;

        OrderListRequest(Context context, String accessToken) {
            super(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
            setRequestCode((short) 320);
            this.accessToken = accessToken;
        }

        @Override
        protected JSONObject buildParams(RequestConfig config) throws JSONException {
            JSONObject data = new JSONObject();
            data.put("AccessToken", accessToken);
            return data;
        }

        @Override
        protected boolean parseResponse(RequestConfig config, int apiCode,
                                        ResponseResult<String, List<CashOrderInfo>> result, JSONObject resp) {
            // For a non-zero API code this returns true without filling result.data or
            // result.error.
            if (apiCode != 0) {
                return true;
            }
            // A zero code with no OrderList array is treated as a malformed response, not as an
            // empty list; an empty array does give an empty list.
            JSONArray list = JsonUtils.getArray(resp, "OrderList");
            if (list == null) {
                result.error = missingFieldError("OrderList");
                return false;
            }
            List<CashOrderInfo> orders = new ArrayList<CashOrderInfo>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // One entry that is not an object fails the whole list instead of being skipped.
                if (item == null) {
                    result.error = invalidFieldError("OrderList");
                    return false;
                }
                CashOrderInfo order = new CashOrderInfo();
                order.setCashOrderSerial(item.optString("CashOrderSerial"));
                order.setCooperatorOrderSerial(item.optString("CooperatorOrderSerial"));
                try {
                    // optString yields "" for a missing key, and parseDouble and parseInt reject
                    // that. So a missing or non-numeric OrderMoney or OrderStatus also fails the
                    // whole list. For example, OrderMoney "12.34" is parsed as the double 12.34
                    // and handed to AmountFormatter.toCents.
                    order.setOrderPriceCent(AmountFormatter.toCents(Double.parseDouble(item.optString("OrderMoney"))));
                    order.setStatus(Integer.parseInt(item.optString("OrderStatus")));
                } catch (NumberFormatException e) {
                    result.error = invalidFieldError("OrderList");
                    return false;
                }
                // StatusMsg is the text shown in the list row; when it is missing it becomes "".
                order.setStatusDesc(item.optString("StatusMsg"));
                orders.add(order);
            }
            result.data = orders;
            return true;
        }
    }
}
