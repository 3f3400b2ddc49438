/*
 * Stand-in for the HERE SDK's LocationDataSourceHERE (the map engine is not served): HERE's own
 * location source. The app never obtains one (it passes null to PositioningManager.setDataSource),
 * so it has no members.
 */
package com.here.android.mpa.common;

public class LocationDataSourceHERE {
    private LocationDataSourceHERE() {
    }
}
