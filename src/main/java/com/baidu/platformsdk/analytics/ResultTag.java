/*
 * A TagBuilder whose setSuccess stores a result, so toJson adds a result key with that boolean.
 */
package com.baidu.platformsdk.analytics;

/**
 * A tag that carries success or failure.
 */
public class ResultTag extends TagBuilder {

    ResultTag(int id) {
        super(id);
    }

    public static ResultTag create(int id) {
        return new ResultTag(id);
    }

    public ResultTag setSuccess(boolean success) {
        result = success;
        return this;
    }
}
