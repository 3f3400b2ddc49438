/*
 * Stand-in for the HERE SDK's LocationDataSourceHERE (the map engine is not served): HERE's own
 * location source. The stand-in PositioningManager keeps it but reads Android's LocationManager.
 */
package com.here.android.mpa.common;

public class LocationDataSourceHERE {
    private static final LocationDataSourceHERE INSTANCE = new LocationDataSourceHERE();

    private LocationDataSourceHERE() {
    }

    public static LocationDataSourceHERE getInstance() {
        return INSTANCE;
    }
}
