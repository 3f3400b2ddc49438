/*
 * Runs a map screen on the HERE SDK: it starts the map engine and device positioning, lets the
 * user pick an origin and a destination by tapping the map, calculates a route in a chosen
 * transport mode and offers real or simulated guidance along it. A click on either text field sets
 * touched_id, so the next tap fills that end; once both are filled, a tap or a mode button calls
 * changeMode, which shows the progress bar and runs createRoute. The route callback draws the
 * route and calls startNavigation. m_map, mPositioningManager and m_navigationManager stay null
 * until the engine init callback completes.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.trafficalerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.Navigation.ForegroundService;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PrefManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Also receives PositioningManager updates: every update hides the progress bar, and only the
 * first one centers the map on the user.
 */
public class MapFragmentView implements PositioningManager.OnPositionChangedListener {

    Activity mactivity;
    /**
     * The five transport-mode icons; the icon for the current mode shows its blue image and the
     * other four show their plain images.
     */
    ImageView button_bus,button_car,button_cycle,button_scooter,button_walk;
    private AndroidXMapFragment m_mapFragment;
    private Context context;
    /**
     * Set only by map taps in onTapEvent. Until a tap sets them they keep Java's default of 0.0,
     * so createRoute must not run before both ends are picked, which the field-length checks
     * guard.
     */
    private double ori_lat,ori_lon,desti_lat,desti_lon;
    private Route m_route;
    private MapRoute m_mapRoute;
    /**
     * Selects what the next map tap does: 10 fills the origin and 20 fills the destination. The
     * initial 0, or any other value, makes a tap set neither point. It is never reset after a tap,
     * so later taps keep moving the same point until the other field is clicked.
     */
    private int touched_id;
    private GeoPosition mgeoPosition;
    private Map m_map;
    private TextView editText_ori,edittext_dest;
    /**
     * Each marker is created once and then moved with setCoordinate on later taps, so at most one
     * origin marker object and one destination marker object exist.
     */
    private MapMarker mapMarkerorigin,mapMarkerdestination;
    private NavigationManager m_navigationManager;
    PositioningManager mPositioningManager;
    /**
     * Must be the exact name of a RouteOptions.TransportMode constant, because createRoute turns
     * it into the enum with valueOf. The default CAR matches the car icon that starts out
     * highlighted.
     */
    String mode="CAR";
    /**
     * only_once makes onPositionUpdated center the map only on the first fix it receives, so later
     * fixes do not pull the view away from where the user panned.
     */
    boolean only_once=false,check=true;
    private LocationDataSourceHERE mHereLocation;
    /**
     * Guards the start and stop intents so that repeated starts send one start intent and a stop
     * is only sent after a start.
     */
    private boolean m_foregroundServiceStarted;
    private AppCompatActivity m_activity;
    Dialog rateDialog;

    /**
     * Holds the bounds of the last calculated route; createRoute zooms the map to it.
     */
    private GeoBoundingBox m_geoBoundingBox;

    /**
     * Looks the map fragment up by id in the activity's support fragment manager, so the
     * activity's layout must already contain that fragment when this is called.
     */
    private AndroidXMapFragment getMapFragment() {
        return (AndroidXMapFragment) m_activity.getSupportFragmentManager().findFragmentById(R.id.mapfragment);

    }

    ProgressBar pbar;

    /**
     * The activity must already have its content view set, because both init methods look up views
     * by id in it. The map engine itself finishes starting later, in the init callback.
     */
    public MapFragmentView(AppCompatActivity activityContext, final ProgressBar pbar) {
        m_activity=activityContext;
        this.pbar=pbar;
        initMapFragment();
        initNaviControlButton();
    }

    private void initMapFragment() {
        /* Locate the mapFragment UI element */
        String path = m_activity.getExternalFilesDir(null) + File.separator+".here-maps";
        MapSettings.setDiskCacheRootPath(path);
        m_mapFragment = getMapFragment();

        // init returns at once; the listener runs after the engine is ready. Until then m_map is
        // null, which is why the tap handler tests it before use.
        m_mapFragment.init(new OnEngineInitListener(){

            @Override
            public void onEngineInitializationCompleted(Error error) {
                if (error == Error.NONE) {
                    try {
                        // retrieve a reference of the map from the map fragment

                        m_mapFragment.getMapGesture().addOnGestureListener(gestureListener, 100, true);

                        // From here on m_map is non-null, and the tap handler and the position
                        // callbacks rely on it.
                        m_map = m_mapFragment.getMap();
                        m_map.setSafetySpotsVisible(true);
                        m_map.setCartoMarkersVisible(true);
                        m_map.setFadingAnimations(true);
                        m_map.setLandmarksVisible(true);
                        m_map.setTrafficInfoVisible(true);
                        m_map.getPositionIndicator().setVisible(true);
                        // The positioning manager feeds fixes from the HERE location source to
                        // this object's onPositionUpdated.
                        mPositioningManager = PositioningManager.getInstance();
                        mHereLocation = LocationDataSourceHERE.getInstance();
                        mPositioningManager.setDataSource(mHereLocation);
                        // Only a weak reference is registered, so this object must stay strongly
                        // held by its owner or position updates stop reaching it.
                        mPositioningManager.addListener(new WeakReference<>(MapFragmentView.this));
                        // If positioning fails to start, the user is told and the activity is
                        // finished. The remaining setup lines still run on the closing activity.
                        if (mPositioningManager.start(PositioningManager.LocationMethod.GPS_NETWORK_INDOOR )) {
                            m_mapFragment.getPositionIndicator().setVisible(true);
                        } else {
                            Toast.makeText(m_activity, "PositioningManager.start: failed, exiting", Toast.LENGTH_LONG).show();
                            m_activity.finish();
                        }
                        m_activity.getSharedPreferences("mypref",Context.MODE_PRIVATE);
                        // Initial zoom level, used until the first fix recenters the map and a
                        // route zoom replaces it.
                        m_map.setZoomLevel(13.2);
                        // startNavigation and onDestroy depend on this; onDestroy checks it for
                        // null in case the engine never started.
                        m_navigationManager = NavigationManager.getInstance();
                    } catch (Exception e) {
                        // Any exception during setup is reported, as a failed init is.
                        Toast.makeText(m_activity, "ERROR: Cannot initialize Map with error " + e, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(m_activity, "ERROR: Cannot initialize Map with error " + error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Creates a route from the selected origin to the selected destination
     * Uses the CoreRouter's calculateRoute method
     */
    private void createRoute() {
        // The active network decides the routing mode below: no active network, or one that is not
        // connected, selects OFFLINE routing, and any connected network selects ONLINE.
        ConnectivityManager conn_manager = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_network = conn_manager.getActiveNetworkInfo();

        try {
            // If the fragment is missing, this call only starts map initialization and calculates
            // no route; a later call is needed to route.
            if (m_mapFragment == null) {
                initMapFragment();
            } else {
                /* Initialize a CoreRouter */
                CoreRouter coreRouter = new CoreRouter();

                if (active_network==null || !active_network.isConnected())
                    coreRouter.setConnectivity(CoreRouter.Connectivity.OFFLINE);
                else
                    coreRouter.setConnectivity(CoreRouter.Connectivity.ONLINE);

                /* Initialize a RoutePlan */
                RoutePlan routePlan = new RoutePlan();

                /*
                 * Initialize a RouteOption.HERE SDK allow users to define their own parameters for the
                 * route calculation,including transport modes,route types and route restrictions etc.Please
                 * refer to API doc for full list of APIs
                 */
                RouteOptions routeOptions = new RouteOptions();
                /* Other transport modes are also available e.g Pedestrian */
                routeOptions.setTransportMode(RouteOptions.TransportMode.valueOf(mode));
                /* Disable highway in this route. */
                routeOptions.setHighwaysAllowed(false);
                /* Calculate the shortest route available. */
                routeOptions.setRouteType(RouteOptions.Type.SHORTEST);
                /* Calculate 2 routes. */
                routeOptions.setRouteCount(2);
                /* Finally set the route option */
                routePlan.setRouteOptions(routeOptions);

                // Both waypoints come from the tapped coordinates; the route runs from origin to
                // destination in that order.
                RouteWaypoint startPoint = new RouteWaypoint(new GeoCoordinate(ori_lat, ori_lon));
                RouteWaypoint destination = new RouteWaypoint(new GeoCoordinate(desti_lat, desti_lon));

                /* Add both waypoints to the route plan */
                routePlan.addWaypoint(startPoint);
                routePlan.addWaypoint(destination);

                /* Trigger the route calculation,results will be called back via the listener */
                coreRouter.calculateRoute(routePlan,
                        new Router.Listener<List<RouteResult>, RoutingError>() {
                            @Override
                            public void onProgress(int i) {
                                /* The calculation progress can be retrieved in this callback. */
                                Log.d("callbackprocess", "onProgress: " + i);

                            }

                            @Override
                            public void onCalculateRouteFinished(List<RouteResult> routeResults,
                                                                 RoutingError routingError) {
                                /* Calculation is done.Let's handle the result */
                                if (routingError == RoutingError.NONE) {
                                    // Only the first result is drawn and navigated.
                                    if (routeResults.get(0).getRoute() != null) {
                                        /* Create a MapRoute so that it can be placed on the map */
                                        m_route = routeResults.get(0).getRoute();
                                        // The route drawn before is taken off the map first.
                                        if (m_mapRoute != null) {
                                            // Without this removal each recalculation would leave
                                            // the previous route line on the map.
                                            m_map.removeMapObject(m_mapRoute);
                                        }
                                        m_mapRoute = new MapRoute(routeResults.get(0).getRoute());
                                        m_mapRoute.setManeuverNumberVisible(true);
                                        m_map.addMapObject(m_mapRoute);
                                        // The map is zoomed to the route's bounding box so the
                                        // whole route is in view, keeping the current map
                                        // orientation.
                                        m_geoBoundingBox = routeResults.get(0).getRoute().getBoundingBox();
                                        m_map.zoomTo(m_geoBoundingBox, Map.Animation.NONE, Map.MOVE_PRESERVE_ORIENTATION);
                                        pbar.setVisibility(View.GONE);
                                        // Every successful calculation opens the guidance dialog,
                                        // including recalculations triggered by a later tap or a
                                        // mode change.
                                        startNavigation();
                                    } else {
                                        Toast.makeText(m_activity,
                                                "Route not available for selected route",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On a routing error the progress bar is hidden and the user
                                    // is told; m_route stays null as changeMode left it.
                                    pbar.setVisibility(View.GONE);
                                    Toast.makeText(m_activity,
                                            "Route not available for selected route",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
        catch (Exception e) {
            Toast.makeText(m_activity,"Some thing went wrong please try again",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Initialize UI elements
     */
    private void initNaviControlButton()  {

        // Any exception in this block shows one toast and leaves every listener after the failing
        // line unregistered.
        try {
            mapMarkerorigin= new MapMarker();
            mapMarkerdestination=new MapMarker();
            editText_ori = m_activity.findViewById(R.id.origin_edittext);
            edittext_dest=m_activity.findViewById(R.id.desination_edittext);
            editText_ori.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the field only arms the tap handler with 10; the origin itself is
                    // set by the next map tap in onTapEvent, and the dialog just tells the user to
                    // tap.
                    touched_id=10;

                    AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                    builder.setTitle("Origin Location");
                    builder.setMessage("Enter You origin location by tapping on map");
                    // add a button
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            });

            edittext_dest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the origin field, but 20 arms the next tap to set the destination.
                    touched_id=20;
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                    builder.setTitle("Destination Location");
                    builder.setMessage("Enter You Destination location by tapping on map");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            });

            button_bus=m_activity.findViewById(R.id.bus);

            button_car=m_activity.findViewById(R.id.car);

            button_cycle=m_activity.findViewById(R.id.bicycle);

            button_scooter=m_activity.findViewById(R.id.scooter);

            button_walk=m_activity.findViewById(R.id.truck);

            // The car icon starts highlighted because mode starts as CAR.
            button_car.setImageResource(R.drawable.ic_car_blue);

            // Each mode button highlights its own icon, resets the other four, stores its
            // TransportMode name in mode and recalculates the route, or asks the user to pick both
            // points if either field is still short.
            button_bus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button_bus.setImageResource(R.drawable.ic_bus_blue);
                    button_car.setImageResource(R.drawable.ic_car);
                    button_cycle.setImageResource(R.drawable.ic_cycle);
                    button_scooter.setImageResource(R.drawable.ic_bike);
                    button_walk.setImageResource(R.drawable.ic_walk);
                    mode="PUBLIC_TRANSPORT";
                    // A field counts as filled when its text is longer than one character; after a
                    // tap it holds text such as "48.137200, 11.575500", so a picked point always
                    // passes this check.
                    if(editText_ori.getText().toString().length()>1 && edittext_dest.getText().toString().length()>1) {
                        changeMode();
                    }else{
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
                    mode="CAR";
                    if(editText_ori.getText().toString().length()>1 && edittext_dest.getText().toString().length()>1) {
                        changeMode();
                    }else{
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
                    mode="BICYCLE";
                    if(editText_ori.getText().toString().length()>1 && edittext_dest.getText().toString().length()>1) {
                        changeMode();
                    }else{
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
                    mode="SCOOTER";
                    if(editText_ori.getText().toString().length()>1 && edittext_dest.getText().toString().length()>1) {
                        changeMode();
                    }else{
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
                    mode="PEDESTRIAN";
                    if(editText_ori.getText().toString().length()>1 && edittext_dest.getText().toString().length()>1) {
                        changeMode();
                    }else{
                        Toast.makeText(m_activity, "Please select Origin & Destination", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception  e) {
            Toast.makeText(m_activity,"Some thing went wrong please try gain later",Toast.LENGTH_SHORT).show();
        }

        // This setup runs outside the try above, so a missing refresh view throws out of the
        // constructor. Pressing it before engine init completes (mPositioningManager still null)
        // or before any fix does nothing.
        ImageView refreshbut=m_activity.findViewById(R.id.refresh_but);
        refreshbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositioningManager == null || !mPositioningManager.hasValidPosition()) {
                    return;
                }
                // Recenters the map on the latest fix with a bow animation, the same way the first
                // position update does.
                GeoPosition latestPosition = mPositioningManager.getPosition();
                GeoCoordinate geoCoordinate = latestPosition.getCoordinate();
                double in_lat=geoCoordinate.getLatitude();
                double in_lon=geoCoordinate.getLongitude();
                m_map.setCenter(new GeoCoordinate(in_lat, in_lon),
                        Map.Animation.BOW);

            }
        });

    }

    /**
     * The intent goes through the application context so the service is started independently of
     * this activity; the flag makes repeated calls send only one start.
     */
    private void startForegroundService() {
        if (!m_foregroundServiceStarted) {
            m_foregroundServiceStarted = true;
            Intent startIntent = new Intent(m_activity, ForegroundService.class);
            startIntent.setAction(ForegroundService.START_ACTION);
            m_activity.getApplicationContext().startService(startIntent);
        }
    }


    /**
     * The stop request is delivered as a start intent with STOP_ACTION, which the service receives
     * as a command. It is sent only if a start was sent before, and the flag is cleared so the
     * next navigation can start the service again.
     */
    private void stopForegroundService() {
        if (m_foregroundServiceStarted) {
            m_foregroundServiceStarted = false;
            Intent stopIntent = new Intent(m_activity, ForegroundService.class);
            stopIntent.setAction(ForegroundService.STOP_ACTION);
            m_activity.getApplicationContext().startService(stopIntent);
        }
    }

    /**
     * Lets the user start navigation or a simulation along the calculated route
     */
    private void startNavigation() {
        // The navigation manager must know which map to move before guidance or simulation starts.
        m_navigationManager.setMap(m_map);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_activity);
        alertDialogBuilder.setTitle("Navigation");
        alertDialogBuilder.setMessage("Choose Mode");
        // The negative button starts real guidance and the positive button starts a simulation.
        // Both tilt the map to 60 degrees, start the foreground service and show the rating dialog
        // unless the stored NOT_RATE_APP value is "TRUE". Passing true makes the rating dialog's
        // later, never and back actions finish the activity.
        alertDialogBuilder.setNegativeButton("Navigation",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            m_navigationManager.startNavigation(m_route);
                            m_map.setTilt(60);
                            startForegroundService();


                            PrefManager prf = new PrefManager(m_activity);
                            if (prf.getString("NOT_RATE_APP").equals("TRUE")) {

                            } else {
                                rateDialog(true);
                            }
                        } catch (Exception e) {
                            Toast.makeText(m_activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        alertDialogBuilder.setPositiveButton("Simulation",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            m_navigationManager.simulate(m_route, 60); //Simulation speed is set to 60 m/s

                            m_map.setTilt(60);
                            startForegroundService();

                            PrefManager prf = new PrefManager(m_activity);
                            if (prf.getString("NOT_RATE_APP").equals("TRUE")) {

                            } else {
                                rateDialog(true);
                            }
                        } catch (Exception e) {
                            Toast.makeText(m_activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show throws BadTokenException if the activity's window is gone, for example when a route
        // result arrives after the activity closed; the error becomes a toast instead of a crash.
        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Toast.makeText(m_activity,"Something went wrong please try again later",Toast.LENGTH_SHORT).show();

        }
        // The map update mode is set when the dialog opens, before the user chooses a button, so
        // it already applies when guidance or simulation starts.
        m_navigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW);

        // The event and position listeners are registered on every call, that is, after every
        // successful route calculation.
        addNavigationListeners();
    }

    /**
     * Registers the event and position listeners with the NavigationManager.
     *
     */
    private void addNavigationListeners() {
        /*
         * Register a NavigationManagerEventListener to monitor the status change on
         * NavigationManager
         */
        m_navigationManager.addNavigationManagerEventListener(new WeakReference<NavigationManager.NavigationManagerEventListener>(
                m_navigationManagerEventListener));

        // Weak references suffice here because both listeners are fields of this object and live
        // as long as it does.
        m_navigationManager.addPositionListener(
                new WeakReference<>(m_positionListener));
    }

    /**
     * Only onTapEvent does work. Every boolean handler returns false, so no gesture is consumed
     * and the map keeps its default gesture handling.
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
            Log.d("fdt", "onTapEvent: "+touched_id);
             // Taps that arrive before the engine init callback has set m_map are ignored.
             if(m_map == null){
                return false;
            }else {
                 if(touched_id==10) {
                     try {
                         // Converts the tapped screen point to a map coordinate. An exception here
                         // or below is only logged, leaving the earlier origin in place.
                         GeoCoordinate geoCoordinate = m_map.pixelToGeo(pointF);
                         ori_lat = geoCoordinate.getLatitude();
                         ori_lon = geoCoordinate.getLongitude();
                         // Six decimal places, e.g. 52.5308 and 13.3847 become "52.530800,
                         // 13.384700"; this text is what the length checks later test.
                         String locationString = String.format("%.6f, %.6f", ori_lat, ori_lon);
                         mapMarkerorigin.setCoordinate(geoCoordinate);
                         m_map.addMapObject(mapMarkerorigin);
                         editText_ori.setText(locationString);
                         editText_ori.setTextColor(m_activity.getColor(R.color.white));
                     }catch(Exception e) {
                         e.printStackTrace();
                     }
                 }else  if(touched_id==20) {
                     try {
                         // Same steps as for the origin, writing the destination fields, marker
                         // and text.
                         GeoCoordinate geoCoordinate = m_map.pixelToGeo(pointF);
                         desti_lat = geoCoordinate.getLatitude();
                         desti_lon = geoCoordinate.getLongitude();
                         String locationString = String.format("%.6f, %.6f", desti_lat, desti_lon);
                         mapMarkerdestination.setCoordinate(geoCoordinate);
                         m_map.addMapObject(mapMarkerdestination);
                         edittext_dest.setText(locationString);
                         edittext_dest.setTextColor(m_activity.getColor(R.color.white));

                     }catch(Exception e) {
                         e.printStackTrace();
                     }
                 }
                // Once both fields are filled, every tap recalculates the route in the mode last
                // chosen, the one whose icon is highlighted.
                if(editText_ori.getText().toString().length()>1 && edittext_dest.getText().toString().length()>1) {
                    changeMode();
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
     * Define the Navigation event Listener
     */
    private NavigationManager.NavigationManagerEventListener m_navigationManagerEventListener = new NavigationManager.NavigationManagerEventListener() {
        @Override
        public void onRunningStateChanged() {}
        @Override
        public void onNavigationModeChanged() {}

        // Ending navigation or simulation stops the foreground service started when guidance
        // began.
        @Override
        public void onEnded(NavigationManager.NavigationMode navigationMode) {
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

    /**
     * The owning activity must call this when it is destroyed. The null check covers an engine
     * that never finished initializing; otherwise the service is stopped before navigation is
     * halted.
     */
    public void onDestroy() {
        if (m_navigationManager != null) {
            stopForegroundService();
            m_navigationManager.stop();
        }
    }

    /**
     * During guidance each position update recenters the map on the new coordinate and keeps the
     * latest position in mgeoPosition.
     */
    private NavigationManager.PositionListener m_positionListener = new NavigationManager.PositionListener() {
        @Override
        public void onPositionUpdated(GeoPosition latestPosition) {
            m_map.setCenter(latestPosition.getCoordinate(),
                    Map.Animation.BOW);
            mgeoPosition=latestPosition;
        }
    };

    /**
     * Clears the old route, then shows the progress bar through a short-lived thread that posts
     * the change to the UI thread, and calls createRoute on the calling thread. The posted
     * runnable may run after createRoute returns, but the route result arrives later in its own
     * callback.
     */
    public void changeMode(){
        // m_route stays null until a successful route callback sets it again.
        m_route=null;
        Thread handlerThread=new Thread(new Runnable() {
            @Override public void run() {
                try {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(pbar!=null){
                                pbar.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        handlerThread.start();
        createRoute();
    }

    /**
     * Builds a full-screen rating dialog with a transparent background. When close is true, the
     * later and never buttons and the back key also finish the activity.
     */
    public void rateDialog(boolean close){
        rateDialog = new Dialog(m_activity, R.style.Theme_Dialog);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(true);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = rateDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.CENTER;
        // Clears the dim flag so the screen behind the dialog is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        PrefManager prf = new PrefManager(m_activity);
        // This overrides the earlier setCancelable(true), so the system does not dismiss the
        // dialog by itself; back is handled by the key listener below.
        rateDialog.setCancelable(false);
        rateDialog.setContentView(R.layout.dialog_rating_app);
        AppCompatRatingBar rb = (AppCompatRatingBar) rateDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        LinearLayout linearLayout = (LinearLayout) rateDialog.findViewById(R.id.linear_layout_rate);
        Button laterbutton = (Button) rateDialog.findViewById(R.id.button_later);
        Button neverbutton = (Button) rateDialog.findViewById(R.id.button_never);

        neverbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing "TRUE" stops both guidance buttons from showing this dialog again.
                prf.setString("NOT_RATE_APP", "TRUE");
                rateDialog.dismiss();
                if(close){
                    m_activity.finish();
                }
            }
        });

        laterbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                if(close){
                    m_activity.finish();
                }
            }
        });
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only ratings set by the user are handled, not ones set from code.
                if (fromUser) {
                    // A rating above 3, such as 4 or 5 stars, opens the app's store page and
                    // stores NOT_RATE_APP; 3 stars or fewer only dismiss the dialog and never
                    // finish the activity, even when close is true.
                    if (rating > 3) {
                        m_activity.getApplication().getPackageName();
                        try {
                            m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvedex.voice.navigation.traffic.gps.location.route.driving.directions")));
                        } catch (ActivityNotFoundException anfe) {
                            // If no app handles the market scheme, the same page is opened as a
                            // web page in a browser.
                            m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.norvedex.voice.navigation.traffic.gps.location.route.driving.directions")));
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
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener returns true for every key, so all key events are consumed; only
                // back dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rateDialog.dismiss();
                    if(close){
                        m_activity.finish();
                    }
                }
                return true;
            }
        });
    // The dialog is shown only while the activity is not finishing, so no window is attached to an
    // activity that is closing.
    if(!m_activity.isFinishing()) {
        rateDialog.show();
    }
}

    @Override
    public void onPositionUpdated(PositioningManager.LocationMethod locationMethod, GeoPosition geoPosition, boolean b) {
        // Every fix hides the progress bar, including while a route calculation started by
        // changeMode is still running.
        if(pbar!=null) {
            pbar.setVisibility(View.GONE);
        }
        // Only the first fix centers the map; only_once is never cleared, so later fixes leave the
        // view alone.
        if(!only_once){
            only_once=true;
            GeoCoordinate geoCoordinate = geoPosition.getCoordinate();
            double inlat=geoCoordinate.getLatitude();
            double inlon=geoCoordinate.getLongitude();
            // m_map is already set here because the init callback assigns it before registering
            // this listener.
            m_map.setCenter(new GeoCoordinate(inlat,inlon),
                    Map.Animation.BOW);
        }
    }

    @Override
    public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod, PositioningManager.LocationStatus locationStatus) {

    }
 }
