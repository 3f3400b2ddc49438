/*
 * Stand-in for the HERE SDK's RoutePlan (the map engine is not served): the waypoints and options
 * of a route request.
 */
package com.here.android.mpa.routing;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {
    private final List<RouteWaypoint> waypoints = new ArrayList<>();
    private RouteOptions routeOptions = new RouteOptions();

    public RoutePlan setRouteOptions(RouteOptions options) {
        routeOptions = options;
        return this;
    }

    public RoutePlan addWaypoint(RouteWaypoint waypoint) {
        waypoints.add(waypoint);
        return this;
    }

    public int getWaypointCount() {
        return waypoints.size();
    }

    public RouteWaypoint getWaypoint(int index) {
        return waypoints.get(index);
    }
}
