/*
 * Runs a map screen where the user picks an origin and a destination by tapping the map, chooses a
 * transport mode, computes an offline route and then starts turn-by-turn guidance or a simulation.
 * The constructor starts asynchronous map engine setup and wires the on-screen controls. The
 * engine callback later fills m_map, the positioning manager and the navigation manager, which the
 * tap and button handlers depend on. A tap stores a point in the static coordinates according to
 * touched_id. Once both fields hold text, changeMode calls createRoute, whose callback draws the
 * first route and opens the navigation choice; onDestroy stops guidance and zeroes the points.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.Navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.LocationDataSourceHERE;
import com.here.android.mpa.common.MapSettings;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.guidance.NavigationManager;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.CoreRouter;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.Router;
import com.here.android.mpa.routing.RoutingError;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PrefManager;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class MapFragmentView2 implements PositioningManager.OnPositionChangedListener {

    /**
     * Static, so these points are shared by every instance and outlive any one of them until
     * onDestroy zeroes them; createRoute reads them directly as waypoints.
     */
    private static double ori_lat;
    private static double ori_lon;
    private static double desti_lat;
    private static double desti_lon;
    private LocationDataSourceHERE mHereLocation;

    private TextView editText_ori, edittext_dest;

    PositioningManager mPositioningManager;

    Activity mactivity;

    Dialog rateDialog;

    private GeoPosition mgeoPosition;

    /**
     * Must match a RouteOptions.TransportMode constant name, because createRoute converts it with
     * valueOf; a name with no matching constant throws inside createRoute's try and only shows its
     * error toast.
     */
    String mode = "CAR";

    private AppCompatActivity m_activity;
    private AndroidXMapFragment m_mapFragment;
    private Map m_map;
    private MapMarker mapMarkerorigin, mapMarkerdestination;
    private NavigationManager m_navigationManager;
    private GeoBoundingBox m_geoBoundingBox;
    private Route m_route;
    /**
     * Selects which point the next map tap sets: 10 for the origin and 20 for the destination, set
     * by the touch listeners on the two text fields; at its initial 0, taps place no marker.
     */
    private int touched_id;
    ImageView button_bus, button_car, button_cycle, button_scooter, button_walk;
    /**
     * Lets only the first positioning update recentre the map, so later fixes do not pull the view
     * away from where the user panned.
     */
    boolean only_once = false;

    /**
     * Stays true until startNavigation runs; after that, changeMode no longer calls createRoute,
     * so only the first successful route leads into navigation.
     */
    boolean one_route = true;
    ProgressBar pbar;

    /**
     * The activity must already have its content view set, because both init calls look up the map
     * fragment and the controls by id.
     */
    public MapFragmentView2(AppCompatActivity activity, ProgressBar pbar) {
        m_activity = activity;
        this.pbar = pbar;
        initMapFragment();
        initNaviControlButton();
    }

    private AndroidXMapFragment getMapFragment() {
        return (AndroidXMapFragment) m_activity.getSupportFragmentManager().findFragmentById(R.id.mapfragment);
    }

    private void initMapFragment() {
        // The disk cache root is set before the fragment's init call, under a hidden folder in the
        // app's external files directory.
        MapSettings.setDiskCacheRootPath(m_activity.getExternalFilesDir(null) + File.separator + ".here-maps");
        m_mapFragment = getMapFragment();

        if (m_mapFragment != null) {
            /* Initialize the AndroidXMapFragment, results will be given via the callback. */
            m_mapFragment.init(new OnEngineInitListener() {
                @Override
                public void onEngineInitializationCompleted(final Error error) {
                    if (error == Error.NONE) {
                        try {
                            m_mapFragment.getMapGesture().addOnGestureListener(gestureListener, 100, true);
                            m_map = m_mapFragment.getMap();
                            m_map.setSafetySpotsVisible(true);
                            m_map.setCartoMarkersVisible(true);
                            m_map.setFadingAnimations(true);
                            m_map.setLandmarksVisible(true);
                            m_map.setTrafficInfoVisible(true);
                            m_map.getPositionIndicator().setVisible(true);

                            mPositioningManager = PositioningManager.getInstance();
                            mHereLocation = LocationDataSourceHERE.getInstance();
                            mPositioningManager.setDataSource(mHereLocation);
                            // The positioning manager gets only a weak reference, so something
                            // else must hold this object strongly or position updates stop once it
                            // is collected.
                            mPositioningManager.addListener(new WeakReference<PositioningManager.OnPositionChangedListener>(MapFragmentView2.this));
                            PositioningManager.LocationMethod gps = PositioningManager.LocationMethod.GPS_NETWORK_INDOOR;
                            // If positioning cannot start, the screen is closed, because centring
                            // and route origin depend on a fix.
                            if (mPositioningManager.start(gps)) {
                                m_mapFragment.getPositionIndicator().setVisible(true);
                            } else {
                                Toast.makeText(m_activity, "PositioningManager.start: failed, exiting", Toast.LENGTH_LONG).show();
                                m_activity.finish();
                            }

                            m_activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);

                            m_map.setZoomLevel(13.2);

                            /* Initialize NavigationManager */

                            m_navigationManager = NavigationManager.getInstance();
                        } catch (Exception e) {
                            // An exception partway through leaves the later fields unset; for
                            // example, if it happens before m_navigationManager is assigned,
                            // onDestroy skips stopping guidance.
                            e.printStackTrace();
                            Toast.makeText(m_activity, "ERROR: Cannot initialize Map with error " + e, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(m_activity, "ERROR: Cannot initialize Map with error " + error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Builds an offline route request from the static origin and destination and the current mode.
     * If the map fragment is missing, the call only retries initialisation and produces no route.
     * The result arrives asynchronously in the listener.
     */
    private void createRoute() {
        ConnectivityManager connMgr = (ConnectivityManager)
                m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        connMgr.getActiveNetworkInfo();
        try {
            if (m_mapFragment == null) {
                initMapFragment();
            } else {
                CoreRouter coreRouter = new CoreRouter();
                // OFFLINE connectivity makes the router work only from map data already on the
                // device.
                coreRouter.setConnectivity(CoreRouter.Connectivity.OFFLINE);

                RoutePlan routePlan = new RoutePlan();

                RouteOptions routeOptions = new RouteOptions();
                // For example, mode "BICYCLE" becomes TransportMode.BICYCLE; an unmatched string
                // throws into the outer catch.
                routeOptions.setTransportMode(RouteOptions.TransportMode.valueOf(mode));
                routeOptions.setHighwaysAllowed(false);
                routeOptions.setRouteType(RouteOptions.Type.SHORTEST);
                // Two alternatives are requested, but the callback only ever uses the first
                // result.
                routeOptions.setRouteCount(2);
                routePlan.setRouteOptions(routeOptions);

                RouteWaypoint startPoint = new RouteWaypoint(new GeoCoordinate(ori_lat, ori_lon));
                RouteWaypoint destination = new RouteWaypoint(new GeoCoordinate(desti_lat, desti_lon));

                routePlan.addWaypoint(startPoint);
                routePlan.addWaypoint(destination);

                coreRouter.calculateRoute(routePlan, new Router.Listener<List<RouteResult>, RoutingError>() {

                    @Override
                    public void onProgress(int i) {
                        Log.d("callbackprocess", "onProgress: " + i);
                    }

                    @Override
                    public void onCalculateRouteFinished(List<RouteResult> routeResults, RoutingError routingError) {

                        if (routingError == RoutingError.NONE) {
                            // Indexing element 0 relies on a non-empty result list whenever the
                            // error is NONE.
                            if (routeResults.get(0).getRoute() != null) {
                                // m_route is what startNavigation later passes to the navigation
                                // manager, so it must be set before that call.
                                m_route = routeResults.get(0).getRoute();
                                MapRoute mapRoute = new MapRoute(routeResults.get(0).getRoute());
                                mapRoute.setManeuverNumberVisible(true);
                                m_map.addMapObject(mapRoute);
                                m_geoBoundingBox = routeResults.get(0).getRoute().getBoundingBox();
                                m_map.zoomTo(m_geoBoundingBox, Map.Animation.NONE, -1);

                                // The navigation dialog opens only when a progress bar was
                                // supplied; with a null bar, the route is drawn and framed but
                                // guidance is never offered.
                                if (pbar != null) {
                                    pbar.setVisibility(View.GONE);
                                    startNavigation();
                                }

                            } else {
                                Toast.makeText(m_activity,
                                        "Route not available for selected route", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            // The progress ends here; new points or another mode ask for a route again.
                            if (pbar != null) {
                                pbar.setVisibility(View.GONE);
                            }
                            Toast.makeText(m_activity,
                                    "Route not available for selected route", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Toast.makeText(m_activity, "Some thing went wrong please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the tap handler does any work; every other callback is empty or returns false, so those
     * gestures are not consumed and the map keeps its own handling of them.
     */
    private MapGesture.OnGestureListener gestureListener = new MapGesture.OnGestureListener() {

        @Override
        public void onPanStart() {

        }

        @Override
        public void onPanEnd() {

        }

        @Override
        public void onMultiFingerManipulationStart() {

        }

        @Override
        public void onMultiFingerManipulationEnd() {

        }

        @Override
        public boolean onMapObjectsSelected(List<ViewObject> list) {
            return false;
        }

        @Override
        public boolean onTapEvent(PointF pointF) {
            Log.d("fdt", "onTapEvent: " + touched_id);
            // Taps before engine initialisation finishes are ignored.
            if (m_map == null) {
                return false;
            }

            // For an origin tap, the pixel is converted to a coordinate and shown with six
            // decimals. For example, 48.1371541, 11.5761249 displays as "48.137154, 11.576125".
            // String.format uses the default locale, so the separator may be a comma.
            if (touched_id == 10) {
                try {
                    GeoCoordinate geoCoordinate = m_map.pixelToGeo(pointF);
                    ori_lat = geoCoordinate.getLatitude();
                    ori_lon = geoCoordinate.getLongitude();

                    String st_cord = String.format("%.6f" + ", " + "%.6f", ori_lat, ori_lon);


                    mapMarkerorigin.setCoordinate(geoCoordinate);
                    // The same marker object is reused for every origin tap; only its coordinate
                    // changes.
                    m_map.addMapObject(mapMarkerorigin);
                    editText_ori.setText(st_cord);
                    editText_ori.setTextColor(m_activity.getColor(R.color.white));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (touched_id == 20) {
                try {
                    GeoCoordinate geoCoordinate = m_map.pixelToGeo(pointF);
                    desti_lat = geoCoordinate.getLatitude();
                    desti_lon = geoCoordinate.getLongitude();
                    String st_cord = String.format("%.6f" + ", " + "%.6f", desti_lat, desti_lon);

                    mapMarkerdestination.setCoordinate(geoCoordinate);
                    m_map.addMapObject(mapMarkerdestination);
                    edittext_dest.setText(st_cord);
                    edittext_dest.setTextColor(m_activity.getColor(R.color.white));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A route is requested after any tap once both fields hold more than one character,
            // including taps that leave touched_id at 0.
            if (editText_ori.getText().toString().length() > 1 && edittext_dest.getText().toString().length() > 1) {
                String value1 = ori_lat + "";
                String value2 = desti_lat + "";
                // Both latitudes are checked through their string form. For example, an unset 0.0
                // gives "0.0" (length 3) and shows the error toast, while 48.137154 passes.
                // Longitudes are not checked.
                if (value1.length() > 3 && value2.length() > 3) {
                    // A completed tap always routes by car, whatever mode button was pressed last.
                    mode = "CAR";
                    changeMode();
                } else {
                    Toast.makeText(m_activity, "error", Toast.LENGTH_LONG).show();
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(PointF pointF) {
            return false;
        }

        @Override
        public void onPinchLocked() {

        }

        @Override
        public boolean onPinchZoomEvent(float v, PointF pointF) {
            return false;
        }

        @Override
        public void onRotateLocked() {

        }

        @Override
        public boolean onRotateEvent(float v) {
            return false;
        }

        @Override
        public boolean onTiltEvent(float v) {
            return false;
        }

        @Override
        public boolean onLongPressEvent(PointF pointF) {
            return false;
        }

        @Override
        public void onLongPressRelease() {

        }

        @Override
        public boolean onTwoFingerTapEvent(PointF pointF) {
            return false;
        }
    };


    /**
     * Creates the two reusable markers, binds the origin and destination fields and the mode
     * buttons, and sets up the centre-on-location button. Any lookup failure inside the try ends
     * in a single toast, leaving the remaining controls unbound.
     */
    private void initNaviControlButton() {

        try {
            mapMarkerorigin = new MapMarker();
            mapMarkerdestination = new MapMarker();

            editText_ori = m_activity.findViewById(R.id.origin_edittext);
            edittext_dest = m_activity.findViewById(R.id.desination_edittext);

            // The touch only arms touched_id and shows instructions; the point itself is taken
            // from the next map tap. Returning false lets the field process the touch normally.
            editText_ori.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touched_id = 10;
                    AlertDialog.Builder b = new AlertDialog.Builder(m_activity);
                    b.setTitle("Origin Location");
                    b.setMessage("Enter You origin location by tapping on map");
                    b.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    b.create().show();
                    return false;
                }
            });

            edittext_dest.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touched_id = 20;
                    AlertDialog.Builder b = new AlertDialog.Builder(m_activity);
                    b.setTitle("Destination Location");
                    b.setMessage("Enter You Destination location by tapping on map");
                    b.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    b.create().show();

                    return false;
                }
            });


            button_bus = m_activity.findViewById(R.id.bus);
            button_car = m_activity.findViewById(R.id.car);
            button_cycle = m_activity.findViewById(R.id.bicycle);
            button_scooter = m_activity.findViewById(R.id.scooter);
            button_walk = m_activity.findViewById(R.id.truck);


            // The car icon starts highlighted to match the initial mode value "CAR".
            button_car.setImageResource(R.drawable.ic_car_blue);
            // Each mode button highlights its own icon, resets the other four, stores its
            // TransportMode name in mode, and reroutes only if both points are already filled in.
            button_bus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button_bus.setImageResource(R.drawable.ic_bus_blue);
                    button_car.setImageResource(R.drawable.ic_car);
                    button_cycle.setImageResource(R.drawable.ic_cycle);
                    button_scooter.setImageResource(R.drawable.ic_bike);
                    button_walk.setImageResource(R.drawable.ic_walk);
                    mode = "PUBLIC_TRANSPORT";
                    if (editText_ori.getText().toString().length() > 1 && edittext_dest.getText().toString().length() > 1) {
                        changeMode();
                    } else {
                        Toast.makeText(m_activity, "Please select Origin & Destination", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            button_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button_bus.setImageResource(R.drawable.ic_bus);
                    button_car.setImageResource(R.drawable.ic_car_blue);
                    button_cycle.setImageResource(R.drawable.ic_cycle);
                    button_scooter.setImageResource(R.drawable.ic_bike);
                    button_walk.setImageResource(R.drawable.ic_walk);
                    mode = "CAR";
                    if (editText_ori.getText().toString().length() > 1 && edittext_dest.getText().toString().length() > 1) {
                        changeMode();
                    } else {
                        Toast.makeText(m_activity, "Please select Origin & Destination", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            button_cycle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button_bus.setImageResource(R.drawable.ic_bus);
                    button_car.setImageResource(R.drawable.ic_car);
                    button_cycle.setImageResource(R.drawable.ic_cycle_blue);
                    button_scooter.setImageResource(R.drawable.ic_bike);
                    button_walk.setImageResource(R.drawable.ic_walk);
                    mode = "BICYCLE";
                    if (editText_ori.getText().toString().length() > 1 && edittext_dest.getText().toString().length() > 1) {
                        changeMode();
                    } else {
                        Toast.makeText(m_activity, "Please select Origin & Destination", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            button_scooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button_bus.setImageResource(R.drawable.ic_bus);
                    button_car.setImageResource(R.drawable.ic_car);
                    button_cycle.setImageResource(R.drawable.ic_cycle);
                    button_scooter.setImageResource(R.drawable.ic_bike_blue);
                    button_walk.setImageResource(R.drawable.ic_walk);
                    mode = "SCOOTER";
                    if (editText_ori.getText().toString().length() > 1 && edittext_dest.getText().toString().length() > 1) {
                        changeMode();
                    } else {
                        Toast.makeText(m_activity, "Please select Origin & Destination", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            button_walk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button_bus.setImageResource(R.drawable.ic_bus);
                    button_car.setImageResource(R.drawable.ic_car);
                    button_cycle.setImageResource(R.drawable.ic_cycle);
                    button_scooter.setImageResource(R.drawable.ic_bike);
                    button_walk.setImageResource(R.drawable.ic_walk_blue);
                    mode = "PEDESTRIAN";
                    if (editText_ori.getText().toString().length() > 1 && edittext_dest.getText().toString().length() > 1) {
                        changeMode();
                    } else {
                        Toast.makeText(m_activity, "Please select Origin & Destination", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(m_activity, "Some thing went wrong please try gain later", Toast.LENGTH_SHORT).show();
        }


        // This binding sits outside the try above, so it runs even when the other controls failed
        // to bind.
        ImageView centerLocation = m_activity.findViewById(R.id.refresh_but);
        centerLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses before engine init has set mPositioningManager, or before any fix, are
                // ignored.
                if (mPositioningManager == null || !mPositioningManager.hasValidPosition()) {
                    return;
                }
                GeoPosition position = mPositioningManager.getPosition();
                GeoCoordinate coordinate = position.getCoordinate();
                double latitudegps = coordinate.getLatitude();
                double longitudegps = coordinate.getLongitude();
                GeoCoordinate geoCoordinate = new GeoCoordinate(latitudegps, longitudegps);
                // Uses the positioning manager's current fix rather than the last guidance
                // position stored in mgeoPosition.
                m_map.setCenter(geoCoordinate, Map.Animation.BOW);
            }
        });
    }


    /**
     * Attaches navigation to the map, closes off rerouting through one_route, and asks the user to
     * choose real guidance or a simulation of m_route. show() does not block, so the road-view
     * update mode and the listeners are set before the user chooses.
     */
    private void startNavigation() {
        /* Configure Navigation manager to launch navigation on current map */
        m_navigationManager.setMap(m_map);
        one_route = false;

        android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(m_activity);
        b.setTitle("Navigation");
        b.setMessage("Choose Mode");
        b.setNegativeButton("Navigation", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    m_navigationManager.startNavigation(m_route);
                    m_map.setTilt(60);
                    startForegroundService();
                    PrefManager prf = new PrefManager(m_activity);
                    // The rating prompt appears unless "NOT_RATE_APP" is stored as "TRUE", which
                    // the prompt's never button and a high rating both write.
                    String rate = prf.getString("NOT_RATE_APP");
                    if (!rate.equals("TRUE")) {
                        // Passing true means that the prompt's later, never and back actions also
                        // finish the activity.
                        rateDialog(true);
                    }
                } catch (Exception e) {
                    Toast.makeText(m_activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });

        b.setPositiveButton("Simulation", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    m_navigationManager.simulate(m_route, 60);
                    m_map.setTilt(60);
                    startForegroundService();
                    PrefManager prf = new PrefManager(m_activity);
                    String rate = prf.getString("NOT_RATE_APP");
                    if (!rate.equals("TRUE")) {
                        rateDialog(true);
                    }
                } catch (Exception e) {
                    Toast.makeText(m_activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });

        AlertDialog alertDialog = b.create();
        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Toast.makeText(m_activity, "Something went wrong please try again later", Toast.LENGTH_SHORT).show();
        }

        m_navigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW);

        addNavigationListeners();
    }

    /**
     * Tracks whether a start intent is outstanding, so repeated start or stop calls send only one
     * intent each and every start is paired with at most one stop.
     */
    private boolean m_foregroundServiceStarted;

    /* Starting a Foreground Service to keep the application active when in background */
    private void startForegroundService() {
        if (!m_foregroundServiceStarted) {
            m_foregroundServiceStarted = true;
            Intent startIntent = new Intent(m_activity, ForegroundService.class);
            startIntent.setAction(ForegroundService.START_ACTION);
            // Both start and stop go through startService; only the intent action tells the
            // service which one to perform.
            m_activity.getApplicationContext().startService(startIntent);
        }
    }

    private void stopForegroundService() {
        if (m_foregroundServiceStarted) {
            m_foregroundServiceStarted = false;
            Intent stopIntent = new Intent(m_activity, ForegroundService.class);
            stopIntent.setAction(ForegroundService.STOP_ACTION);
            m_activity.getApplicationContext().startService(stopIntent);
        }
    }

    /* Add listeners needed to manage the turn by turn navigation */
    private void addNavigationListeners() {
        // The navigation manager keeps weak references, but both listeners are fields of this
        // object, so they live exactly as long as it does.
        m_navigationManager.addNavigationManagerEventListener(new WeakReference<NavigationManager.NavigationManagerEventListener>(m_navigationManagerEventListener));
        m_navigationManager.addPositionListener(new WeakReference<NavigationManager.PositionListener>(m_positionListener));
    }


    /* Listener for turn by turn navigation events; stops the foreground service when navigation ends */
    private NavigationManager.NavigationManagerEventListener m_navigationManagerEventListener = new NavigationManager.NavigationManagerEventListener() {
        @Override
        public void onRunningStateChanged() {

        }

        @Override
        public void onNavigationModeChanged() {

        }

        @Override
        public void onEnded(NavigationManager.NavigationMode navigationMode) {

            // Clearing the service flag here lets a later guidance session start the service
            // again.
            stopForegroundService();

        }

        @Override
        public void onMapUpdateModeChanged(NavigationManager.MapUpdateMode mapUpdateMode) {

        }

        @Override
        public void onRouteUpdated(Route route) {
        }

        @Override
        public void onCountryInfo(String s, String s1) {

        }
    };

    /* Listener for all the updates as user move in a turn by turn navigation mode */

    private NavigationManager.PositionListener m_positionListener = new NavigationManager.PositionListener() {
        @Override
        public void onPositionUpdated(GeoPosition geoPosition) {
            /* Current location information is available here */
            m_map.setCenter(geoPosition.getCoordinate(), Map.Animation.BOW);
            mgeoPosition = geoPosition;
        }
    };

    /**
     * Guidance and the service are stopped only when the engine created the navigation manager.
     * The static points are then zeroed so a new instance does not inherit the old origin and
     * destination.
     */
    public void onDestroy() {
        if (m_navigationManager != null) {
            stopForegroundService();
            m_navigationManager.stop();
        }
        ori_lat = 0;
        ori_lon = 0;
        desti_lat = 0;
        desti_lon = 0;

    }

    /**
     * Clears the previous route and shows the progress bar. The bar is shown by posting from a
     * throwaway thread to the UI thread, so it appears asynchronously. createRoute itself runs on
     * the calling thread, and only while one_route is still true.
     */
    public void changeMode() {
        m_route = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pbar != null) {
                                pbar.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        if (one_route) {
            createRoute();
        }
    }

    /**
     * Builds a full-screen rating dialog with a transparent background and no dim behind it. The
     * close flag decides whether dismissing it through later, never or back also finishes the
     * activity. The second setCancelable call leaves it non-cancelable, so only its buttons, a
     * rating or the key listener close it.
     */
    public void rateDialog(boolean close) {
        rateDialog = new Dialog(m_activity, R.style.Theme_Dialog);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(true);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = rateDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        final PrefManager prf = new PrefManager(m_activity);


        rateDialog.setCancelable(false);
        rateDialog.setContentView(R.layout.dialog_rating_app);

        AppCompatRatingBar rating_star = (AppCompatRatingBar) rateDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        LinearLayout ratingButton = (LinearLayout) rateDialog.findViewById(R.id.linear_layout_rate);
        Button laterButton = (Button) rateDialog.findViewById(R.id.button_later);
        Button neverButton = (Button) rateDialog.findViewById(R.id.button_never);

        neverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The never button stores the opt-out, so startNavigation does not show the prompt
                // again.
                prf.setString("NOT_RATE_APP", "TRUE");
                rateDialog.dismiss();
                if (close) {
                    m_activity.finish();
                }

            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                if (close) {
                    m_activity.finish();
                }
            }
        });

        rating_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar rating_star, float rating, boolean fromUser) {
                if (fromUser) {
                    // Only 4 or 5 stars open the store page and store the opt-out. A rating of 3
                    // or less just dismisses, so the prompt returns on the next navigation start,
                    // and it does not finish the activity even when close is true.
                    if (rating > 3) {
                        m_activity.getApplication().getPackageName();
                        try {
                            // The market URI is tried first; if no activity handles it, the same
                            // listing is opened over http instead.
                            m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.placeholderapp")));
                        } catch (ActivityNotFoundException e) {
                            m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.placeholderapp")));
                        }
                        prf.setString("NOT_RATE_APP", "TRUE");
                        rateDialog.dismiss();
                    } else {
                        rateDialog.dismiss();
                    }
                }
            }
        });

        rateDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the back key dismisses the dialog, but returning true consumes every key,
                // so no key reaches the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rateDialog.dismiss();
                    if (close) {
                        m_activity.finish();
                    }
                }
                return true;
            }
        });

        // Skips showing when the activity is already finishing, as happens after the never or
        // later buttons finish it.
        if (!m_activity.isFinishing()) {
            rateDialog.show();
        }
    }

    @Override
    public void onPositionUpdated(PositioningManager.LocationMethod locationMethod, GeoPosition geoPosition, boolean b) {
        // Every positioning update hides the progress bar, whether or not a route calculation is
        // still running.
        if (pbar != null && !m_activity.isFinishing()) {
            pbar.setVisibility(View.GONE);
        }

        // Only the first fix centres the map; only_once is never reset, so later fixes leave the
        // view alone.
        if (!only_once) {
            only_once = true;

            GeoCoordinate coordinate = geoPosition.getCoordinate();
            double latitudegps = coordinate.getLatitude();
            double longitudegps = coordinate.getLongitude();
            GeoCoordinate geoCoordinate = new GeoCoordinate(latitudegps, longitudegps);
            m_map.setCenter(geoCoordinate, Map.Animation.BOW);
        }
    }

    @Override
    public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod, PositioningManager.LocationStatus locationStatus) {

    }
}
