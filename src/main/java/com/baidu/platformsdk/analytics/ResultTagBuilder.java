/*
 * A TagBuilder whose setResult stores a success flag; once set, toJson writes it under the result
 * key.
 */
package com.baidu.platformsdk.analytics;

/**
 * A tag that carries a result.
 */
public class ResultTagBuilder extends TagBuilder {

    ResultTagBuilder(int id) {
        super(id);
    }

    public static ResultTagBuilder create(int id) {
        return new ResultTagBuilder(id);
    }

    public ResultTagBuilder setResult(boolean success) {
        result = success;
        return this;
    }
}
