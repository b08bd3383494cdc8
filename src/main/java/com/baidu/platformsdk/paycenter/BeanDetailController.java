/*
 * Fills the shared account-list layout for the bean page, setting the title when the view is
 * built. The first resume starts two independent loads: the balance query, whose result is
 * appended to the title, and the records, for which the message view and list go to
 * OrderDetailActivity.showOrders. Later resumes return early, so the balance is appended at most
 * once per controller.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.OrderDetailActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.text.DecimalFormat;

/**
 * 百度豆明细：余额和充值消费记录。
 */
public class BeanDetailController extends ViewController {

    private TextView titleView;
    private TextView messageView;
    private ListView listView;

    public BeanDetailController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        return LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity, "bdp_account_list"), null);
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        titleView = (TextView) view.findViewById(ResourceIds.getId(activity, "bdp_account_title"));
        titleView.setText(ResourceHelper.getString(activity, "bdp_account_bean_title"));
        messageView = (TextView) view.findViewById(ResourceIds.getId(activity, "bdp_account_message"));
        listView = (ListView) view.findViewById(ResourceIds.getId(activity, "bdp_account_list"));
    }

    @Override
    protected void onResume(boolean firstResume, Bundle args) {
        super.onResume(firstResume, args);
        if (!firstResume) {
            return;
        }
        // Without a session no balance is asked for, but the records are still requested below.
        UserSession session = SessionStore.getInstance().getCurrentSession();
        if (session != null) {
            AccountApi.queryBalance(getContext(), session.getSessionToken(), new ICallback<BalanceResult>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, BalanceResult result) {
                    if (resultCode == 0 && result != null) {
                        BalanceInfo info = result.getBalance();
                        // The stored balance is divided by the divisor and shown with up to two
                        // decimals: 1250 over 100 gives "12.5", and 1200 over 100 gives "12".
                        String balance = new DecimalFormat("0.##").format((double) info.getBalance() / info.getAmountDivisor());
                        // Appended after the title set in onInitView, with two spaces between
                        // them.
                        titleView.append("  " + getContext().getString(
                                ResourceIds.getStringId(getContext(), "bdp_account_bean_balance"), balance));
                    }
                }
            });
        }
        OrderDetailActivity.showOrders(getActivity(), messageView, listView);
    }
}
