/*
 * Stand-in for the HERE SDK's GeoPosition (the map engine is not served): a position fix,
 * holding its coordinate.
 */
package com.here.android.mpa.common;

public class GeoPosition {
    private final GeoCoordinate coordinate;

    public GeoPosition(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }
}
