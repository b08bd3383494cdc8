package com.baidu.platformsdk.paycenter;

/**
 * Bank-card quick pay: like the Tencent wap flow, a cash order for the channel paid on the
 * channel's web page.
 */
public class QuickPayFlow extends TencentPayFlow {
}
