/*
 * Stand-in for the HERE SDK's Route (the map engine is not served): a calculated route, its
 * geometry the points it passes through.
 */
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Route {
    private final List<GeoCoordinate> geometry;

    Route(List<GeoCoordinate> geometry) {
        this.geometry = new ArrayList<>(geometry);
    }

    /** A copy of the route's points, in order. */
    public List<GeoCoordinate> getRouteGeometry() {
        return new ArrayList<>(geometry);
    }

    /** The smallest box holding every point of the route. */
    public GeoBoundingBox getBoundingBox() {
        double north = -90;
        double south = 90;
        double west = 180;
        double east = -180;
        for (GeoCoordinate c : geometry) {
            north = Math.max(north, c.getLatitude());
            south = Math.min(south, c.getLatitude());
            west = Math.min(west, c.getLongitude());
            east = Math.max(east, c.getLongitude());
        }
        return new GeoBoundingBox(new GeoCoordinate(north, west), new GeoCoordinate(south, east));
    }
}
