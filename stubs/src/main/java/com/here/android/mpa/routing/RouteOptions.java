/*
 * Stand-in for the HERE SDK's RouteOptions (the map engine is not served): the options of a route
 * request. The stand-in router draws straight legs, so they only travel with the plan.
 */
package com.here.android.mpa.routing;

public class RouteOptions {
    public enum TransportMode {
        CAR, PEDESTRIAN, PUBLIC_TRANSPORT, TRUCK, SCOOTER, BICYCLE
    }

    public enum Type {
        FASTEST, SHORTEST, BALANCED
    }

    private TransportMode transportMode = TransportMode.CAR;
    private boolean highwaysAllowed = true;
    private Type routeType = Type.FASTEST;
    private int routeCount = 1;

    public RouteOptions setTransportMode(TransportMode mode) {
        transportMode = mode;
        return this;
    }

    public RouteOptions setHighwaysAllowed(boolean allowed) {
        highwaysAllowed = allowed;
        return this;
    }

    public RouteOptions setRouteType(Type type) {
        routeType = type;
        return this;
    }

    public RouteOptions setRouteCount(int count) {
        routeCount = count;
        return this;
    }
}
