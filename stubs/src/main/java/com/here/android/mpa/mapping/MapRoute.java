/*
 * Stand-in for the HERE SDK's MapRoute (the map engine is not served): a route drawn on a Map.
 */
package com.here.android.mpa.mapping;

import com.here.android.mpa.routing.Route;

public class MapRoute extends MapObject {
    private final Route route;
    private boolean maneuverNumberVisible;

    public MapRoute(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }

    public MapRoute setManeuverNumberVisible(boolean visible) {
        maneuverNumberVisible = visible;
        return this;
    }
}
