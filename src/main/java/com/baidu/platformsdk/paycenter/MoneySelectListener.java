package com.baidu.platformsdk.paycenter;

/**
 * 支付金额选择监听器
 */
public interface MoneySelectListener {

    /**
     * 选择了支付金额
     *
     * @param cent 金额，单位：分
     */
    void onMoneySelected(long cent);

}
