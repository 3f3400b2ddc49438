/*
 * Stand-in for the HERE SDK's NavigationManager (the map engine is not served): guidance along a
 * route reports the route's points one by one to the position listeners, posted to the main
 * thread with a delay between points, then ends.
 */
package com.here.android.mpa.guidance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.routing.Route;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NavigationManager {
    public enum Error {
        NONE, INVALID_PARAMETERS, INVALID_OPERATION, UNKNOWN
    }

    public enum MapUpdateMode {
        NONE, POSITION, ROADVIEW, POSITION_ANIMATION, ROADVIEW_NOZOOM
    }

    public enum NavigationMode {
        NONE, NAVIGATION, SIMULATION, TRACKING
    }

    public abstract static class NavigationManagerEventListener {
        public void onRunningStateChanged() {
        }

        public void onNavigationModeChanged() {
        }

        public void onEnded(NavigationMode mode) {
        }

        public void onMapUpdateModeChanged(MapUpdateMode mode) {
        }

        public void onRouteUpdated(Route route) {
        }

        public void onCountryInfo(String newCountry, String oldCountry) {
        }
    }

    public abstract static class PositionListener {
        public void onPositionUpdated(GeoPosition position) {
        }
    }

    /** Speed of real guidance along the route, in metres per second. */
    private static final double NAVIGATION_SPEED = 15;
    private static final long MIN_STEP_MS = 100;
    private static final long MAX_STEP_MS = 1000;

    private static NavigationManager instance;

    private final Context context;
    private final List<WeakReference<NavigationManagerEventListener>> eventListeners = new ArrayList<>();
    private final List<WeakReference<PositionListener>> positionListeners = new ArrayList<>();
    private Map map;
    private MapUpdateMode mapUpdateMode = MapUpdateMode.NONE;
    private NavigationMode navigationMode = NavigationMode.NONE;
    private Handler handler;
    private Runnable pendingStep;

    private NavigationManager(Context context) {
        this.context = context;
    }

    /** The manager of MapEngine's current context (a new one when that context changed). */
    public static synchronized NavigationManager getInstance() {
        Context context = MapEngine.getContext();
        if (instance == null || instance.context != context) {
            instance = new NavigationManager(context);
        }
        return instance;
    }

    /**
     * The map and the update mode are only stored; the map is never moved, unlike HERE, which
     * follows the guidance position on the map as the mode asks.
     */
    public void setMap(Map map) {
        this.map = map;
    }

    public void setMapUpdateMode(MapUpdateMode mode) {
        mapUpdateMode = mode;
    }

    public NavigationMode getNavigationMode() {
        return navigationMode;
    }

    /** Guidance along the route at 15 m/s. */
    public Error startNavigation(Route route) {
        // Unlike HERE, which follows the device's real positions, this replays the route's points
        // at a fixed 15 m/s.
        return start(route, NAVIGATION_SPEED, NavigationMode.NAVIGATION);
    }

    /** Simulated drive along the route at the given speed. */
    public Error simulate(Route route, long speedMetresPerSecond) {
        return start(route, speedMetresPerSecond, NavigationMode.SIMULATION);
    }

    /** Ends running guidance; onEnded is called at once. */
    public void stop() {
        if (navigationMode == NavigationMode.NONE) {
            return;
        }
        handler.removeCallbacks(pendingStep);
        pendingStep = null;
        end();
    }

    public void addNavigationManagerEventListener(WeakReference<NavigationManagerEventListener> listener) {
        addOnce(eventListeners, listener);
    }

    public void addPositionListener(WeakReference<PositionListener> listener) {
        addOnce(positionListeners, listener);
    }

    private static <T> void addOnce(List<WeakReference<T>> list, WeakReference<T> ref) {
        T l = ref.get();
        if (l == null) {
            return;
        }
        for (WeakReference<T> held : list) {
            if (held.get() == l) {
                return;
            }
        }
        list.add(ref);
    }

    private static <T> List<T> live(List<WeakReference<T>> list) {
        List<T> result = new ArrayList<>();
        for (WeakReference<T> ref : new ArrayList<>(list)) {
            T l = ref.get();
            if (l == null) {
                list.remove(ref);
            } else {
                result.add(l);
            }
        }
        return result;
    }

    /**
     * Stops running guidance, then posts the first point at once and each next one after
     * distance / speed, kept between 100 ms and 1000 ms; the last point is followed by onEnded.
     */
    private Error start(Route route, double speed, NavigationMode mode) {
        if (route == null || route.getRouteGeometry().isEmpty()) {
            return Error.INVALID_PARAMETERS;
        }
        stop();
        final List<GeoCoordinate> points = route.getRouteGeometry();
        handler = new Handler(Looper.getMainLooper());
        navigationMode = mode;
        step(points, 0, speed, 0);
        return Error.NONE;
    }

    private void step(final List<GeoCoordinate> points, final int index, final double speed, long delay) {
        pendingStep = new Runnable() {
            @Override
            public void run() {
                GeoPosition position = new GeoPosition(points.get(index));
                for (PositionListener l : live(positionListeners)) {
                    l.onPositionUpdated(position);
                }
                if (index + 1 < points.size()) {
                    double ms = points.get(index).distanceTo(points.get(index + 1)) / speed * 1000;
                    // Clamping the delay means the speed is not kept on very long or very short
                    // legs, unlike HERE's simulation: a 50 m leg at 15 m/s needs about 3333 ms but
                    // waits only 1000.
                    step(points, index + 1, speed, (long) Math.max(MIN_STEP_MS, Math.min(MAX_STEP_MS, ms)));
                } else {
                    pendingStep = null;
                    end();
                }
            }
        };
        handler.postDelayed(pendingStep, delay);
    }

    private void end() {
        NavigationMode ended = navigationMode;
        navigationMode = NavigationMode.NONE;
        // Only onEnded is ever fired here; the running-state, mode, route and country callbacks
        // are never called, unlike HERE.
        for (NavigationManagerEventListener l : live(eventListeners)) {
            l.onEnded(ended);
        }
    }
}
