/*
 * Stand-in for the HERE SDK's CoreRouter (the map engine is not served, so there is no road
 * graph): calculates one route through the plan's waypoints in order, straight from one to the
 * next, and posts the result to the main thread.
 */
package com.here.android.mpa.routing;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreRouter implements Router {
    public enum Connectivity {
        DEFAULT, ONLINE, OFFLINE
    }

    private Connectivity connectivity = Connectivity.DEFAULT;

    public void setConnectivity(Connectivity connectivity) {
        this.connectivity = connectivity;
    }

    /**
     * Posts onProgress(100) then onCalculateRouteFinished: one route and NONE, or an empty list and
     * INVALID_PARAMETERS for fewer than two waypoints or two equal consecutive ones.
     */
    public void calculateRoute(RoutePlan plan, final Router.Listener<List<RouteResult>, RoutingError> listener) {
        List<GeoCoordinate> points = new ArrayList<>();
        for (int i = 0; i < plan.getWaypointCount(); i++) {
            points.add(plan.getWaypoint(i).getOriginalPosition());
        }
        RoutingError error = points.size() < 2 ? RoutingError.INVALID_PARAMETERS : RoutingError.NONE;
        for (int i = 1; i < points.size(); i++) {
            if (points.get(i).equals(points.get(i - 1))) {
                error = RoutingError.INVALID_PARAMETERS;
            }
        }
        final RoutingError result = error;
        final List<RouteResult> routes = error == RoutingError.NONE
                ? Collections.singletonList(new RouteResult(new Route(points)))
                : Collections.<RouteResult>emptyList();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(100);
                listener.onCalculateRouteFinished(new ArrayList<>(routes), result);
            }
        });
    }
}
