/*
 * An immutable pair, set once in the constructor: the platform type as an int and the account name
 * as a string.
 */
package com.baidu.platformsdk.paycenter;

/**
 * A remembered account name and the platform type it belongs to.
 */
public class AccountInfo {
    private final int type;
    private final String value;

    public AccountInfo(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
