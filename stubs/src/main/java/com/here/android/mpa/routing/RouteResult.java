/*
 * Stand-in for the HERE SDK's RouteResult (the map engine is not served): one route of a
 * calculation.
 */
package com.here.android.mpa.routing;

public class RouteResult {
    private final Route route;

    RouteResult(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
