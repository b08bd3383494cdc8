/*
 * Carries a request's outcome out of parseResponse as two public fields that anyone may set.
 */
package com.baidu.platformsdk.paycenter;

/**
 * What a request's parseResponse fills in: the parsed data, or an error text when the reply is
 * not usable.
 */
public class ResponseResult<E, T> {

    public E error;
    public T data;
}
