/*
 * Stand-in for the HERE SDK's PositioningManager (the map engine is not served): takes fixes from
 * Android's LocationManager of MapEngine's context and hands them to weakly held listeners.
 */
package com.here.android.mpa.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PositioningManager {
    public enum LocationMethod {
        GPS, NETWORK, GPS_NETWORK, INDOOR, GPS_NETWORK_INDOOR, NONE
    }

    public enum LocationStatus {
        AVAILABLE, OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE
    }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);

        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }

    private static PositioningManager instance;

    private final Context context;
    private final List<WeakReference<OnPositionChangedListener>> listeners = new ArrayList<>();
    private LocationDataSourceHERE dataSource;
    private LocationMethod method;
    private LocationManager locationManager;
    private static final GeoPosition NO_FIX = new GeoPosition(new GeoCoordinate(0, 0));
    private GeoPosition position = NO_FIX;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    private PositioningManager(Context context) {
        this.context = context;
    }

    /** The manager of MapEngine's current context (a new one when that context changed). */
    public static synchronized PositioningManager getInstance() {
        Context context = MapEngine.getContext();
        if (instance == null || instance.context != context) {
            instance = new PositioningManager(context);
        }
        return instance;
    }

    /**
     * The source is only stored and never read: fixes come from Android's LocationManager, unlike
     * HERE, which draws positions from the data source it is given.
     */
    public void setDataSource(LocationDataSourceHERE dataSource) {
        this.dataSource = dataSource;
    }

    /** Listeners are held weakly; one already held is not added again. */
    public void addListener(WeakReference<OnPositionChangedListener> listener) {
        OnPositionChangedListener l = listener.get();
        if (l != null && indexOf(l) < 0) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnPositionChangedListener listener) {
        int i = indexOf(listener);
        if (i >= 0) {
            listeners.remove(i);
        }
    }

    private int indexOf(OnPositionChangedListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() == listener) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts taking fixes: the providers' last known locations (oldest first, posted), then
     * updates from every enabled provider on the main looper. False without a location permission.
     */
    public boolean start(LocationMethod method) {
        if (context == null
                || (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return false;
        }
        if (locationManager != null) {
            this.method = method;
            return true;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // The method is only passed back to listeners; unlike HERE, it does not choose the
        // sources, because every enabled provider except the passive one is requested below.
        this.method = method;
        locationManager = lm;

        List<Location> lastKnown = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    lastKnown.add(location);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider unknown or not permitted
            }
        }
        Collections.sort(lastKnown, new Comparator<Location>() {
            @Override
            public int compare(Location a, Location b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        if (!lastKnown.isEmpty()) {
            position = toPosition(lastKnown.get(lastKnown.size() - 1));
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final Location location : lastKnown) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (locationManager != null) {
                        onFix(location);
                    }
                }
            });
        }

        for (String provider : lm.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                lm.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not permitted
            }
        }
        return true;
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    /** The last fix, or 0,0 before any. */
    public GeoPosition getPosition() {
        return position;
    }

    /** Whether a fix was taken, so getPosition holds a real position. */
    public boolean hasValidPosition() {
        return position != NO_FIX;
    }

    private static GeoPosition toPosition(Location location) {
        return new GeoPosition(new GeoCoordinate(location.getLatitude(), location.getLongitude(), location.getAltitude()));
    }

    private void onFix(Location location) {
        position = toPosition(location);
        for (WeakReference<OnPositionChangedListener> ref : new ArrayList<>(listeners)) {
            OnPositionChangedListener l = ref.get();
            if (l == null) {
                listeners.remove(ref);
            } else {
                // The map-matched flag is always false here, and onPositionFixChanged is never
                // called, unlike HERE, which reports changes in fix status through it.
                l.onPositionUpdated(method, position, false);
            }
        }
    }
}
