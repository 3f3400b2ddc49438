/*
 * Stand-in for the HERE SDK's RouteWaypoint (the map engine is not served): a point a route goes
 * through.
 */
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class RouteWaypoint {
    private final GeoCoordinate originalPosition;

    public RouteWaypoint(GeoCoordinate position) {
        originalPosition = position;
    }

    public GeoCoordinate getOriginalPosition() {
        return originalPosition;
    }
}
