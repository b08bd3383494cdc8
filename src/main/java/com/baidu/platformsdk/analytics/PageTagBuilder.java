/*
 * A TagBuilder whose withResult stores the request's outcome, which toJson then writes under the
 * result key.
 */
package com.baidu.platformsdk.analytics;

/**
 * A tag for a page (a pay screen), with the result of its request.
 */
public class PageTagBuilder extends TagBuilder {

    PageTagBuilder(int id) {
        super(id);
    }

    public static PageTagBuilder ofPage(int id) {
        return new PageTagBuilder(id);
    }

    public PageTagBuilder withResult(boolean success) {
        result = success;
        return this;
    }
}
