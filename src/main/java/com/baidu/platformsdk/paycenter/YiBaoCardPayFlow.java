package com.baidu.platformsdk.paycenter;

/**
 * YiBao cash (debit) card pay: a cash order for the channel paid on the channel's web page.
 */
public class YiBaoCardPayFlow extends TencentPayFlow {
}
