/*
 * Stand-in for the HERE SDK's PlaceLink (HERE's search back end is not served): a place found by a
 * search, with its position, address line and distance from the search centre.
 */
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

public class PlaceLink extends DiscoveryResult {
    private final GeoCoordinate position;
    private final String vicinity;
    private final double distance;

    PlaceLink(String title, GeoCoordinate position, String vicinity, double distance) {
        super(title, ResultType.PLACE);
        this.position = position;
        this.vicinity = vicinity;
        this.distance = distance;
    }

    public GeoCoordinate getPosition() {
        return position;
    }

    /** The street address line. */
    public String getVicinity() {
        return vicinity;
    }

    /** Metres from the search centre. */
    public double getDistance() {
        return distance;
    }
}
