/*
 * Two card kinds, named in lower camel case.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Bank card kinds whose supported banks can be listed.
 */
public enum BankCardType {
    creditCard, cashCard
}
