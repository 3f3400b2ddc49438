/*
 * Stand-in for the HERE SDK's Router (the map engine is not served): a route calculator and its
 * result listener.
 */
package com.here.android.mpa.routing;

public interface Router {
    interface Listener<T, E> {
        void onProgress(int percent);

        void onCalculateRouteFinished(T result, E error);
    }
}
