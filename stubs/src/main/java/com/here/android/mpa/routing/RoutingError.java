/*
 * Stand-in for the HERE SDK's RoutingError (the map engine is not served): outcome of a route
 * calculation.
 */
package com.here.android.mpa.routing;

public enum RoutingError {
    NONE, UNKNOWN, INVALID_PARAMETERS, NO_END_POINT, NO_START_POINT, GRAPH_DISCONNECTED, OPERATION_NOT_ALLOWED
}
