/*
 * Drives a map screen where the user taps two points, gets a route between them, and then chooses
 * live navigation or simulation. The constructor starts the map engine asynchronously, and only
 * after it reports success are the map, tap handling, positioning and the navigation manager set
 * up; the first position fix then centres the map. Taps alternate between an origin and a
 * destination marker, and after each destination tap changeMode shows the progress bar while
 * createRoute asks the online router for a route, draws the first result and hands it to
 * startNavigation. Choosing a mode starts a foreground service, which is stopped when navigation
 * ends or onDestroy runs, and may open a rating dialog whose buttons can finish the activity.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.FragmentActivity;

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
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PrefManager;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Besides building the map, the object is itself the positioning manager's position listener, and
 * it is registered only through a weak reference.
 */
public class MapFragmentViewHome implements PositioningManager.OnPositionChangedListener {
    private FragmentActivity m_activity;
    ProgressBar pbar;
    private AndroidXMapFragment m_mapFragment;
    private Map m_map;
    private Context context;
    Activity mactivity;
    Dialog rateDialog;
    /**
     * Holds the name of a RouteOptions.TransportMode constant, which createRoute converts with
     * valueOf; a name with no matching constant throws there, and the surrounding catch shows a
     * toast instead of routing.
     */
    String mode = "CAR";
    private Route m_route;
    private GeoBoundingBox m_geoBoundingBox;
    private double ori_lat;
    private double ori_lon;
    private double desti_lat;
    private double desti_lon;
    private MapMarker mapMarkerorigin;
    private MapMarker mapMarkerdestination;
    private GeoPosition mgeoPosition;
    /**
     * Stays false until the first position fix arrives, so the map is centred on the user once and
     * later fixes do not pull it back while the user is placing markers.
     */
    boolean only_once = false;
    boolean check = true;
    /**
     * Tap state, where 10 means the next tap sets the origin and 20 means it sets the destination;
     * it starts at 10, so the first tap after engine start always places the origin.
     */
    private int touched_id = 10;
    private MapRoute m_mapRoute;
    private NavigationManager m_navigationManager;
    /**
     * Set by startForegroundService and cleared by stopForegroundService, so repeated starts or
     * stops send only one intent each.
     */
    private boolean m_foregroundServiceStarted;
    private LocationDataSourceHERE mHereLocation;
    PositioningManager mPositioningManager;

    /**
     * The engine starts asynchronously here, while the two markers are created at once by
     * initNaviControlButton; since taps are ignored until the engine sets m_map, the markers
     * always exist before a tap can use them.
     */
    public MapFragmentViewHome(FragmentActivity activity, ProgressBar v, AndroidXMapFragment mapFragment) {
        m_activity = activity;
        pbar = v;
        m_mapFragment = mapFragment;
        initMapFragment();
        initNaviControlButton();
    }

    private void initMapFragment() {
        // The disk cache root is set before init is called so it is already in place when the
        // engine starts, placed under the app's external files directory.
        MapSettings.setDiskCacheRootPath(m_activity.getExternalFilesDir(null) + File.separator + ".here-maps");
        if (m_mapFragment != null) {
            m_mapFragment.init(new OnEngineInitListener() {
                @Override
                public void onEngineInitializationCompleted(final Error error) {
                    // Any other error leaves m_map null, so every later tap returns early and no
                    // route can be requested.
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
                            // The manager keeps only a weak reference, so position updates keep
                            // arriving only while something else holds this object.
                            mPositioningManager.addListener(new WeakReference<PositioningManager.OnPositionChangedListener>(MapFragmentViewHome.this));
                            // If positioning cannot start, the activity is finished, since the
                            // screen relies on position fixes both to centre the map and to hide
                            // the progress bar.
                            if (mPositioningManager.start(PositioningManager.LocationMethod.GPS_NETWORK_INDOOR)) {
                                m_mapFragment.getPositionIndicator().setVisible(true);
                            } else {
                                Toast.makeText(m_activity, "PositioningManager.start: failed, exiting", Toast.LENGTH_LONG).show();
                                m_activity.finish();
                            }
                            m_activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                            m_map.setZoomLevel(13.2);
                            // The navigation manager is fetched only after a successful init;
                            // startNavigation uses it without a null check, which holds because a
                            // route is only requested after m_map exists.
                            m_navigationManager = NavigationManager.getInstance();
                        } catch (Exception e) {
                            Toast.makeText(m_activity, "ERROR: Cannot initialize Map with error " + e, Toast.LENGTH_LONG).show();
                        }


                    } else {
                        Toast.makeText(m_activity, "ERROR: Cannot initialize Map with error " + error, Toast.LENGTH_LONG).show();
                        Log.v("-------", "--------" + error);
                    }
                }
            });
        }
    }

    private MapGesture.OnGestureListener gestureListener = new MapGesture.OnGestureListener() {
        @Override
        public boolean onTapEvent(PointF p) {
            Log.d("fdt", "onTapEvent: " + touched_id);
            // Before engine init completes there is no map to convert the tap point, so the tap is
            // ignored and touched_id keeps its value.
            if (m_map == null) {
                return false;
            } else {
                // touched_id 10 places the origin marker, 20 the destination marker; taps
                // alternate between the two, origin first.
                if (touched_id == 10) {
                    // If the conversion or marker update throws, touched_id is not advanced, so
                    // the next tap tries the origin again.
                    try {
                        GeoCoordinate geoCoordinate = m_map.pixelToGeo(p);
                        ori_lat = geoCoordinate.getLatitude();
                        ori_lon = geoCoordinate.getLongitude();
                        String formattedGeo = String.format("%.6f, %.6f", ori_lat, ori_lon);
                        mapMarkerorigin.setCoordinate(geoCoordinate);
                        m_map.addMapObject(mapMarkerorigin);
                        touched_id = 20;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (touched_id == 20) {
                    try {
                        GeoCoordinate geoCoordinate = m_map.pixelToGeo(p);
                        desti_lat = geoCoordinate.getLatitude();
                        desti_lon = geoCoordinate.getLongitude();
                        String formattedGeo = String.format("%.6f, %.6f", desti_lat, desti_lon);
                        mapMarkerdestination.setCoordinate(geoCoordinate);
                        m_map.addMapObject(mapMarkerdestination);
                        touched_id = 10;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // A route is asked for once a destination has been placed, between it and the
                // origin placed by the tap before.
                if (touched_id == 10) {
                    changeMode();
                }
            }

            // Every tap returns false, so the gesture is not reported as consumed.
            return false;
        }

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
        public boolean onPinchZoomEvent(float v, PointF p) {
            return false;
        }

        @Override
        public void onPinchLocked() {
        }

        @Override
        public boolean onRotateEvent(float v) {
            return false;
        }

        @Override
        public void onRotateLocked() {
        }

        @Override
        public boolean onTwoFingerTapEvent(PointF p) {
            return false;
        }

        @Override
        public boolean onTiltEvent(float v) {
            return false;
        }

        @Override
        public boolean onLongPressEvent(PointF p) {
            return false;
        }

        @Override
        public void onLongPressRelease() {

        }

        @Override
        public boolean onDoubleTapEvent(PointF p) {
            return false;
        }
    };

    private void createRoute() {
        ConnectivityManager manager = (ConnectivityManager) m_activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.getActiveNetworkInfo();
        try {
            if (m_mapFragment == null) {
                initMapFragment();
                return;
            } else {
                // The router works online and is set to the shortest route type with highways
                // excluded, and asks for two alternatives.
                CoreRouter coreRouter = new CoreRouter();
                coreRouter.setConnectivity(CoreRouter.Connectivity.ONLINE);
                RoutePlan routePlan = new RoutePlan();
                RouteOptions routeOptions = new RouteOptions();
                // The mode string is converted here; with the default "CAR" this gives
                // TransportMode.CAR.
                routeOptions.setTransportMode(RouteOptions.TransportMode.valueOf(mode));
                routeOptions.setHighwaysAllowed(false);
                routeOptions.setRouteType(RouteOptions.Type.SHORTEST);
                // Although two routes are requested, the callback below only ever uses the first
                // result.
                routeOptions.setRouteCount(2);
                routePlan.setRouteOptions(routeOptions);
                // Waypoints are added in order, start first, so the route runs from the first
                // tapped point to the second.
                RouteWaypoint start = new RouteWaypoint(new GeoCoordinate(ori_lat, ori_lon));
                RouteWaypoint destination = new RouteWaypoint(new GeoCoordinate(desti_lat, desti_lon));
                routePlan.addWaypoint(start);
                routePlan.addWaypoint(destination);
                // The calculation is asynchronous: createRoute returns at once, and the result,
                // drawing and navigation prompt all happen in the listener.
                coreRouter.calculateRoute(routePlan,
                        new Router.Listener<List<RouteResult>, RoutingError>() {
                            @Override
                            public void onProgress(int i) {
                                Log.v("callbackprocess", "onProgress: " + i);
                            }

                            @Override
                            public void onCalculateRouteFinished(List<RouteResult> list, RoutingError routingError) {
                                // Any routing error other than NONE hides the progress bar and
                                // shows a message.
                                if (routingError == RoutingError.NONE) {

                                    // Only the first result is considered; when its route is null,
                                    // a toast is shown and the progress bar stays visible.
                                    if (list.get(0).getRoute() != null) {
                                        // Render the route on the map
                                        m_route = list.get(0).getRoute();
                                        MapRoute mapRoute = new MapRoute(list.get(0).getRoute());
                                        mapRoute.setManeuverNumberVisible(true);
                                        // The route drawn before is replaced by the new one.
                                        if (m_mapRoute != null) {
                                            m_map.removeMapObject(m_mapRoute);
                                        }
                                        m_mapRoute = mapRoute;
                                        m_map.addMapObject(mapRoute);
                                        // The map zooms to the route's bounding box so the whole
                                        // route fits on screen before the mode prompt appears.
                                        m_geoBoundingBox = list.get(0).getRoute().getBoundingBox();
                                        m_map.zoomTo(m_geoBoundingBox, Map.Animation.NONE, -1);
                                        // The mode prompt depends on a progress bar having been
                                        // passed in; with a null pbar the route is drawn but
                                        // navigation cannot be started from here.
                                        if (pbar != null) {
                                            startNavigation();
                                        }
                                    } else {
                                        Toast.makeText(m_activity, "Route not available for selected route", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (pbar != null) {
                                        pbar.setVisibility(View.GONE);
                                    }
                                    Toast.makeText(m_activity, "Route not available: " + routingError, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

            }
        } catch (Exception e) {
            // This catch covers exceptions thrown while the request is being built, such as an
            // unknown transport mode name; errors reported by the router come through the callback
            // instead.
            Toast.makeText(m_activity, "Some thing went wrong please try again", Toast.LENGTH_SHORT).show();
        }
    }
    private void initNaviControlButton() {
        try {
            // Both markers are reused for every tap; only their coordinates change, in the tap
            // handler.
            mapMarkerorigin = new MapMarker();
            mapMarkerdestination = new MapMarker();
        } catch (Exception e) {
            Toast.makeText(m_activity, "Some thing went wrong please try gain later", Toast.LENGTH_SHORT).show();
        }
    }
    private void startForegroundService() {
        if (!m_foregroundServiceStarted) {
            m_foregroundServiceStarted = true;
            // The service is started through the application context with START_ACTION; stopping
            // it sends STOP_ACTION the same way, as a second start command.
            Intent startIntent = new Intent(m_activity, ForegroundService.class);
            startIntent.setAction(ForegroundService.START_ACTION);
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

    private void startNavigation() {
        // The manager is tied to the map before either navigation or simulation starts, so it can
        // steer the map view while guiding.
        m_navigationManager.setMap(m_map);
        if (pbar != null) {
            pbar.setVisibility(View.GONE);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(m_activity);
        alert.setTitle("Navigation");
        alert.setMessage("Choose Mode");
        // The negative button starts real guidance along m_route and the positive button starts a
        // simulation; both then tilt the map, start the foreground service and may open the rating
        // dialog.
        alert.setNegativeButton("Navigation", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    m_navigationManager.startNavigation(m_route);
                    m_map.setTilt(60);
                    startForegroundService();
                    PrefManager prf = new PrefManager(m_activity);
                    // The rating dialog is skipped once NOT_RATE_APP holds "TRUE", which its Never
                    // button and a rating above 3 both store; rateDialog(true) means its Later,
                    // Never and back actions also finish the activity.
                    if (!prf.getString("NOT_RATE_APP").equals("TRUE")) {
                        rateDialog(true);
                    }
                } catch (Exception e) {
                    Toast.makeText(m_activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
        alert.setPositiveButton("Simulation", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    m_navigationManager.simulate(m_route, 60);
                    m_map.setTilt(60);
                    startForegroundService();
                    PrefManager prf = new PrefManager(m_activity);
                    if (!prf.getString("NOT_RATE_APP").equals("TRUE")) {
                        rateDialog(true);
                    }
                } catch (Exception e) {
                    Toast.makeText(m_activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog alr = alert.create();
        try {
            alr.show();
        } catch (WindowManager.BadTokenException e) {
            Toast.makeText(m_activity, "Something went wrong please try again later", Toast.LENGTH_SHORT).show();
        }
        // Road view mode and the listeners are set as soon as show returns, before the user has
        // picked a mode.
        m_navigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW);
        addNavigationListeners();
    }

    private void addNavigationListeners() {
        // Only weak references are registered, so the listeners are kept alive by the two fields
        // below for as long as this object lives.
        m_navigationManager.addNavigationManagerEventListener(new WeakReference<NavigationManager.NavigationManagerEventListener>(m_navigationManagerEventListener));
        m_navigationManager.addPositionListener(new WeakReference<NavigationManager.PositionListener>(m_positionListener));
    }

    /**
     * During guidance, each position update recentres the map with a bow animation and keeps the
     * latest position in mgeoPosition.
     */
    private NavigationManager.PositionListener m_positionListener = new NavigationManager.PositionListener() {
        @Override
        public void onPositionUpdated(GeoPosition geoPosition) {
            m_map.setCenter(geoPosition.getCoordinate(), Map.Animation.BOW);
            mgeoPosition = geoPosition;
        }
    };
    private NavigationManager.NavigationManagerEventListener m_navigationManagerEventListener = new NavigationManager.NavigationManagerEventListener() {
        @Override
        public void onRunningStateChanged() {

        }

        @Override
        public void onNavigationModeChanged() {

        }

        // When guidance or simulation ends, the foreground service is stopped; the flag check
        // inside makes this harmless if it was never started.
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
     * Not called within this class, so whoever holds this object must call it to stop navigation,
     * the foreground service and positioning; the null checks cover an engine that never finished
     * initialising.
     */
    public void onDestroy() {
        if (m_navigationManager != null) {
            stopForegroundService();
            m_navigationManager.stop();
        }
        if (mPositioningManager != null) {
            mPositioningManager.stop();
            mPositioningManager.removeListener(this);
        }
    }

    /**
     * Clears the previous route, shows the progress bar and requests a new route for the current
     * origin and destination.
     */
    public void changeMode() {
        m_route = null;
        // The worker thread only posts the progress bar change to the UI thread, while createRoute
        // runs right away on the calling thread; the bar is hidden later by the route callback or
        // by startNavigation.
        Thread backgroundTask = new Thread(new Runnable() {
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
        });
        backgroundTask.start();
        createRoute();

    }

    /**
     * Builds a full-screen rating dialog without a title or dimmed background; the close flag
     * decides whether dismissing it with Later, Never or back also finishes the activity.
     */
    public void rateDialog(final boolean close) {
        rateDialog = new Dialog(m_activity, R.style.Theme_Dialog);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(true);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = rateDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        final PrefManager prf = new PrefManager(m_activity);
        // This overrides the earlier setCancelable(true), so taps outside cannot close the dialog
        // and only its buttons, the rating bar or the back key do.
        rateDialog.setCancelable(false);
        rateDialog.setContentView(R.layout.dialog_rating_app);
        AppCompatRatingBar RatingBar_dialog_rating_app =
                (AppCompatRatingBar) rateDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        LinearLayout linear_layout_rate = (LinearLayout) rateDialog.findViewById(R.id.linear_layout_rate);
        Button btn_later = (Button) rateDialog.findViewById(R.id.button_later);
        Button btn_never = (Button) rateDialog.findViewById(R.id.button_never);
        btn_never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prf.setString("NOT_RATE_APP", "TRUE");
                rateDialog.dismiss();
                if (close) {
                    m_activity.finish();
                }
            }
        });
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                if (close) {
                    m_activity.finish();
                }
            }
        });
        RatingBar_dialog_rating_app.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // Only user changes count: for example, 4 stars opens the store page and
                    // records NOT_RATE_APP so the dialog is not shown again, while 3 stars or
                    // fewer just close the dialog, which can then return on a later start.
                    if (rating > 3) {
                        final String appPackageName = m_activity.getApplication().getPackageName();
                        try {
                            m_activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "com.norvedex.voice.navigation.traffic.gps.location.route.driving.directions")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            m_activity.startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + "com.norvedex.voice.navigation.traffic.gps.location.route.driving.directions")));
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
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rateDialog.dismiss();
                    if (close) {
                        m_activity.finish();
                    }
                }
                // Returning true consumes every key, so only back has an effect and it dismisses
                // the dialog exactly as Later does.
                return true;
            }
        });
        // Showing a dialog on a finishing activity can fail, so the dialog is only shown while the
        // activity is still running.
        if (!m_activity.isFinishing()) {
            rateDialog.show();
        }
    }
    @Override
    public void onPositionUpdated(PositioningManager.LocationMethod locationMethod, GeoPosition geoPosition, boolean b) {
        if (pbar != null) {
            pbar.setVisibility(View.GONE);
        }
        // The flag is set before centring, so a later fix cannot centre again even if this one
        // fails.
        if (only_once == false) {
            only_once = true;
            GeoCoordinate geoCoordinate = geoPosition.getCoordinate();
            double lath = geoCoordinate.getLatitude();
            double lonh = geoCoordinate.getLongitude();
            m_map.setCenter(new GeoCoordinate(lath, lonh), Map.Animation.BOW);
        }

    }
    @Override
    public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod, PositioningManager.LocationStatus locationStatus) {

    }

}
