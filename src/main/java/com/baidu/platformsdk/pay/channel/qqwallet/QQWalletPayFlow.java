package com.baidu.platformsdk.pay.channel.qqwallet;

import com.baidu.platformsdk.paycenter.TencentPayFlow;

/**
 * QQ wallet pay: a cash order for the channel paid on the wallet's web page.
 */
public class QQWalletPayFlow extends TencentPayFlow {
}
