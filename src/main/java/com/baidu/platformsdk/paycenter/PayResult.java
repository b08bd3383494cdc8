/*
 * Four outcomes a flow can report; PayResultScreen maps any order state other than success or fail
 * to submit.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Outcome of one payment, as a flow reports it.
 */
public enum PayResult {
    success, fail, submit, cancel
}
