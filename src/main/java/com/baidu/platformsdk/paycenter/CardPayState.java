/*
 * Public mutable fields for the card form: two selection indexes and the typed number and
 * password.
 */
package com.baidu.platformsdk.paycenter;

/**
 * The card form as typed, kept across a rotation.
 */
public class CardPayState {

    public int cardIndex;
    public int amountIndex;
    public String cardNumber;
    public String cardPassword;
}
