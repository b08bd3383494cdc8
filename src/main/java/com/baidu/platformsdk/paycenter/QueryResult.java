/*
 * Immutable holder of one string, fixed at construction and returned unchanged by its getter; a
 * null is kept as given.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Value answered by a query request (e.g. the real-name state as a number).
 */
public class QueryResult {
    private final String value;

    public QueryResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
