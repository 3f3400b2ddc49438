/*
 * Stand-in for the HERE SDK's DiscoveryResultPage (HERE's search back end is not served): the
 * items a search found.
 */
package com.here.android.mpa.search;

import java.util.List;

public class DiscoveryResultPage {
    private final List<DiscoveryResult> items;

    DiscoveryResultPage(List<DiscoveryResult> items) {
        this.items = items;
    }

    public List<DiscoveryResult> getItems() {
        return items;
    }
}
