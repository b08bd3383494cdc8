/*
 * Stand-in for the analytics client's start-up exception (the analytics client library is not served).
 * Not the real library: written from this SDK's callers.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
