package com.baidu.platformsdk.paycenter;

/**
 * Options handed with a channel payment to its flow.
 */
public class PayOptions {
}
