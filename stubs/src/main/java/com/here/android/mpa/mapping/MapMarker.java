/*
 * Stand-in for the HERE SDK's MapMarker (the map engine is not served): a marker at a coordinate
 * with an optional icon.
 */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapMarker extends MapObject {
    private GeoCoordinate coordinate;
    private Image icon;

    public MapMarker() {
    }

    public MapMarker setCoordinate(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
        return this;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public MapMarker setIcon(Image icon) {
        this.icon = icon;
        return this;
    }
}
