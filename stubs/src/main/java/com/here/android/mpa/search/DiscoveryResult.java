/*
 * Stand-in for the HERE SDK's DiscoveryResult (HERE's search back end is not served): one item of
 * a search result page.
 */
package com.here.android.mpa.search;

public class DiscoveryResult {
    public enum ResultType {
        PLACE, DISCOVERY
    }

    private final String title;
    private final ResultType resultType;

    DiscoveryResult(String title, ResultType resultType) {
        this.title = title;
        this.resultType = resultType;
    }

    public String getTitle() {
        return title;
    }

    public ResultType getResultType() {
        return resultType;
    }
}
