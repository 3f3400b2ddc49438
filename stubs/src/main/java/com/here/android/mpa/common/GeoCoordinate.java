/*
 * Stand-in for the HERE SDK's GeoCoordinate (the map engine is not served): a WGS84 point.
 */
package com.here.android.mpa.common;

/**
 * Holds a fixed latitude, longitude and altitude; distanceTo measures along a sphere of radius
 * 6371 km and ignores altitude, while equals compares all three values exactly.
 */
public class GeoCoordinate {
    private static final double EARTH_RADIUS_M = 6371000.0;

    private final double latitude;
    private final double longitude;
    private final double altitude;

    public GeoCoordinate(double latitude, double longitude) {
        this(latitude, longitude, 0.0);
    }

    public GeoCoordinate(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public GeoCoordinate(GeoCoordinate other) {
        this(other.latitude, other.longitude, other.altitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /** Great-circle (haversine) distance in metres. */
    public double distanceTo(GeoCoordinate other) {
        double dLat = Math.toRadians(other.latitude - latitude);
        double dLon = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(other.latitude))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoCoordinate)) {
            return false;
        }
        GeoCoordinate g = (GeoCoordinate) o;
        return g.latitude == latitude && g.longitude == longitude && g.altitude == altitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}
