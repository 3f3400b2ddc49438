/*
 * Shows a HERE map with traffic, safety spots and landmarks centred on the device, plus a refresh
 * button that recentres and re-marks it. onCreateView inflates the layout and wires refresh. When
 * a network is connected, it also sets the map cache, initialises the engine and reads stored
 * coordinates; the engine callback sets the static m_map and starts positioning. Offline, it shows
 * a dialog whose OK closes the host activity. m_map and m_mapFragment are shared with the refresh
 * handler, which does nothing before the fragment exists. onDestroy stops positioning once m_map
 * was set.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.trafficalerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.MapSettings;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficAlertsHereSdk2 extends Fragment  {


    String data_entered;
    public static RecyclerView recyclerView_places;
    private boolean isPurchased;
    Dialog rateDialog;
    public static ArrayList<String> title_city;
    public static ArrayList<String> positions_latlang;
    View view;
    String TAG = "TrafficDataPlaces";
    /**
     * Read from "mypref_l" only when online, 0 when the key is absent.
     */
    float lat ;
    float langi ;
    ImageView button_find_traffic,refresh_map;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static map handle, set when engine init reports no error; refresh and onDestroy check it for
     * null.
     */
    public static Map m_map;
    private AndroidXMapFragment m_mapFragment;
    private MapMarker m_map_marker;
    private SharedPreferences sharedPreferences,sharedPreferences_2;
    public static EditText textView_textfield;
    private SharedPreferences.Editor editor;
    private RelativeLayout rel;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private CardView iap;

    /**
     * Searches the host activity's fragment manager and returns null when no fragment with this id
     * is registered there.
     */
    private AndroidXMapFragment getMapFragment() {
        return (AndroidXMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.mapfragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = getLayoutInflater().inflate(R.layout.activity_traffic_alerts_here_sdk,container,false);

        // MobileAds is initialised each time the view is created.
        MobileAds.initialize(getActivity());

        adContainerView = (FrameLayout)view.findViewById(R.id.ad_view_container);

        refresh_map = (ImageView) view.findViewById(R.id.refresh_map);

        refresh_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Without the map fragment (offline, or the lookup found none) there is no map to
                // refresh.
                if (m_mapFragment == null) {
                    return;
                }

                getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);

                // Positioning started here keeps running until onDestroy stops it.
                PositioningManager m_positionManager = PositioningManager.getInstance();
                m_positionManager.start(PositioningManager.LocationMethod.GPS_NETWORK_INDOOR);

                m_mapFragment.getPositionIndicator().setVisible(true);
                // The position is read before the validity check below, and its coordinates are
                // used only when that check passes.
                GeoPosition geoPosition = m_positionManager.getPosition();
                GeoCoordinate geoCoordinate = geoPosition.getCoordinate();
                double geoLatitude = geoCoordinate.getLatitude();
                double geoLongitude = geoCoordinate.getLongitude();

                // m_map is only set once engine init succeeds. A position read before any fix is
                // not used; the previous marker is replaced, not kept.
                if (m_map != null && m_positionManager.hasValidPosition()) {
                    m_map.setCenter(new GeoCoordinate(geoLatitude,geoLongitude,0.0),
                            Map.Animation.BOW);

                    if (m_map_marker != null) {
                        m_map.removeMapObject(m_map_marker);
                    }
                    m_map_marker = new MapMarker();
                    m_map_marker.setCoordinate(new GeoCoordinate(geoLatitude, geoLongitude));

                    m_map.addMapObject(m_map_marker);

                    // Refresh zooms closer, to 16.0, than the initial 13.2.
                    m_map.setZoomLevel(16.0);
                }

            }
        });

        // Offline, no map fragment, engine or stored coordinates are set up, so refresh returns
        // early and onDestroy skips stopping.
        if(isConnectingToInternet()) {

            sharedPreferences = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();

            // The cache path is set before the fragment's init call.
            MapSettings.setDiskCacheRootPath(getActivity().getExternalFilesDir(null) + File.separator + ".here-maps");
            m_mapFragment = getMapFragment();

            if (m_mapFragment != null) {
                m_mapFragment.init(new OnEngineInitListener() {
                    @Override
                    public void onEngineInitializationCompleted(final OnEngineInitListener.Error error) {
                        if (error == OnEngineInitListener.Error.NONE) {


                            m_map = m_mapFragment.getMap();

                            getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);

                            Log.d("getCordintes", "onEngineInitializationCompleted: " + "17.431323" + " , " + "78.431323");

                            m_map.setSafetySpotsVisible(true);

                            m_map.setCartoMarkersVisible(true);

                            m_map.setFadingAnimations(true);

                            m_map.setLandmarksVisible(true);

                            m_map.setTrafficInfoVisible(true);

                            m_map.getPositionIndicator().setVisible(true);

                            PositioningManager m_positionManager = PositioningManager.getInstance();
                            // Unlike TrafficAlertsHereSdk, which starts positioning only on
                            // refresh, this starts it at init, so fixes can arrive before the
                            // first refresh.
                            m_positionManager.start(PositioningManager.LocationMethod.GPS_NETWORK_INDOOR);

                            m_mapFragment.getPositionIndicator().setVisible(true);
                            // Without a fix yet the map is not centred; refresh centres it later.
                            if (m_positionManager.hasValidPosition()) {
                                GeoPosition geoPosition = m_positionManager.getPosition();
                                GeoCoordinate geoCoordinate = geoPosition.getCoordinate();

                                double geoLatitude = geoCoordinate.getLatitude();
                                double geoLongitude = geoCoordinate.getLongitude();

                                m_map.setCenter(new GeoCoordinate(geoLatitude, geoLongitude, 0.0),
                                        Map.Animation.BOW);

                                m_map_marker = new MapMarker();

                                m_map_marker.setCoordinate(new GeoCoordinate(geoLatitude, geoLongitude));

                                m_map.addMapObject(m_map_marker);
                            }

                            // Zoom 13.2 applies whether or not a position was found.
                            m_map.setZoomLevel(13.2);


                        } else {
                            // Any other error leaves m_map null, so refresh does not move the map.
                            Toast.makeText(getActivity(),
                                    "ERROR: Cannot initialize Map with error " + error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            sharedPreferences_2 = getActivity().getSharedPreferences("mypref_l", Context.MODE_PRIVATE);

            lat = sharedPreferences_2.getFloat("latitude", 0);
            langi = sharedPreferences_2.getFloat("longitude", 0);

        }else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Network Connection");
            alertDialogBuilder.setMessage("Please switch on your network connection to explore Live Traffic Updates");
            alertDialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // OK closes the whole host activity, not just this fragment.
                            getActivity().finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        return view;

    }


    @Override
    public void onDestroy() {
        // Positioning started at engine init runs until the screen goes. m_map is set once the
        // engine is up, which PositioningManager needs.
        if (m_map != null) {
            PositioningManager.getInstance().stop();
        }
        super.onDestroy();
    }

    /**
     * Returns true if any network reports CONNECTED.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or network list counts as offline.
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }










    /**
     * Builds a banner sized to the screen width and puts it into ad_view_container;
     * adContainerView must already be found, which onCreateView does.
     */
    private void loadBanner() {

        // Create a new ad view.
        mAdView = new AdView(getActivity());
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The size is set before loadAd, which needs a size on the view.
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the pixel width to density-independent units: 1080 px at density 2.75 gives
        // 392.7, which the int cast truncates to 392.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                requireActivity(), adWidth);
    }
}
