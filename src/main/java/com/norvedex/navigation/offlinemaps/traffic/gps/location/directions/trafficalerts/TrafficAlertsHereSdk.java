/*
 * Runs a screen with a HERE map showing traffic, a search field backed by the places autosuggest
 * service, and a list of matches that recentres the map when tapped. Pressing find stores the
 * typed text in data_entered and starts MyAsync. MyAsync requests suggestions near coordinates
 * read from preferences, parses them into the static title_city and positions_latlang lists in
 * step, and hands title_city to a MyDataAdapter. The map, list and text field are static so that
 * adapter can reach them. loadMap initialises the engine; m_map stays null until that succeeds,
 * and the first position update centres the map once.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.trafficalerts;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.MapSettings;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.HomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TrafficAlertsHereSdk extends AppCompatActivity implements PositioningManager.OnPositionChangedListener {


    String data_entered;
    /**
     * Static so MyDataAdapter can hide the list after a tap; reassigned each time this screen is
     * created.
     */
    public static RecyclerView recyclerView_places;
    /**
     * Titles from the searches this screen runs, appended in onPostExecute; index i here pairs
     * with index i in positions_latlang.
     */
    public static ArrayList<String> title_city;
    /**
     * Position text of each result, such as "[52.5,13.4]", added together with its title.
     */
    public static ArrayList<String> positions_latlang;
    View frag_view;
    String TAG = "TrafficDataPlaces";
    /**
     * Search origin read from the "mypref_l" preferences in loadMap, 0 when the key is absent.
     */
    float lat ;
    float langi ;
    ImageView button_find_traffic,refresh;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set only when engine init reports no error; it is null before that.
     */
    public static Map m_map;
    private AndroidXMapFragment m_mapFragment;
    /**
     * Marker at the device position; refresh removes the previous one before adding its
     * replacement.
     */
    private MapMarker m_map_marker;
    /**
     * Lets onPositionUpdated recentre the map on the first fix only; later fixes leave the centre
     * alone.
     */
    boolean only_once = false;
    private SharedPreferences permissionStatus;
    private SharedPreferences sharedPreferences,sharedPreferences_2;
    private ProgressBar progressBar;
    /**
     * Static so MyDataAdapter can write the tapped title into it.
     */
    public static EditText textView_textfield;
    String[] permissionsRequired = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private boolean sentToSettings = false;
    private Dialog per_dia;

    /**
     * Searches this activity's fragment manager; null when no fragment with this id is registered.
     */
    private AndroidXMapFragment getMapFragment() {
        return (AndroidXMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_alerts_here_sdk);
        // Requests dark status bar icons suited to a light status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);



        refresh = (ImageView)findViewById(R.id.refresh_map);
        textView_textfield = findViewById(R.id.textView_textfield);
        button_find_traffic = findViewById(R.id.button_find);
        progressBar = findViewById(R.id.progressBar);
        recyclerView_places = findViewById(R.id.recyclerView_places);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView_places.setLayoutManager(mLayoutManager);
        // The lists are created before the find button can be pressed, because onPostExecute
        // appends to them.
        title_city = new ArrayList<>();
        positions_latlang = new ArrayList<>();

        button_find_traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured on the UI thread, so the background request does not read
                // the widget.
                data_entered = textView_textfield.getText().toString();
                new MyAsync().execute();
            }
        });

        loadMap();

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception in these steps, such as m_map or m_mapFragment still being null
                // before the engine is ready, ends in the toast below instead of a crash.
                try {
                    PositioningManager m_positionManager = PositioningManager.getInstance();
                    // Positioning is started before the position is read, but the first read may
                    // still come before any fix. Then the map is left as it is, and the first fix
                    // centres it in onPositionUpdated.
                    m_positionManager.start(PositioningManager.LocationMethod.GPS_NETWORK_INDOOR);

                    m_mapFragment.getPositionIndicator().setVisible(true);
                    if (m_positionManager.hasValidPosition()) {
                        GeoPosition geoPosition = m_positionManager.getPosition();
                        GeoCoordinate geoCoordinate = geoPosition.getCoordinate();
                        double geoLatitude = geoCoordinate.getLatitude();
                        double geoLongitude = geoCoordinate.getLongitude();
                        m_map.setCenter(new GeoCoordinate(geoLatitude, geoLongitude, 0.0),
                                Map.Animation.BOW);

                        // The previous position marker is replaced, not kept.
                        if (m_map_marker != null) {
                            m_map.removeMapObject(m_map_marker);
                        }
                        m_map_marker = new MapMarker();

                        m_map_marker.setCoordinate(new GeoCoordinate(geoLatitude, geoLongitude));

                        m_map.addMapObject(m_map_marker);
                    }

                    // Traffic and zoom are applied again even when no fix was available.
                    m_map.setTrafficInfoVisible(true);
                    m_map.setZoomLevel(13.2);
                } catch (Exception e) {
                    Toast.makeText(TrafficAlertsHereSdk.this, "Some thing went wrong please try again later", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }



    @Override
    public void onPositionUpdated(PositioningManager.LocationMethod locationMethod, GeoPosition geoPosition, boolean b) {

        // Every update hides the progress bar, not only the first.
        progressBar.setVisibility(View.GONE);

        if(!only_once)
        {
            only_once = true;

            GeoCoordinate geoCoordinate = geoPosition.getCoordinate();
            double geoLatitude = geoCoordinate.getLatitude();
            double geoLongitude = geoCoordinate.getLongitude();
            m_map.setCenter(new GeoCoordinate(geoLatitude, geoLongitude),
                    Map.Animation.BOW);
        }

    }

    private void loadMap() {
        // The tile cache goes in a hidden folder under the app's external files directory, and it
        // is set before the fragment is initialised.
        MapSettings.setDiskCacheRootPath(getApplicationContext().getExternalFilesDir(null) + File.separator + ".here-maps");
        m_mapFragment = getMapFragment();
        if (m_mapFragment != null) {
            // The listener runs when the engine reports back, so m_map is usable only after it
            // sees NONE.
            m_mapFragment.init(new OnEngineInitListener() {
                @Override
                public void onEngineInitializationCompleted(final OnEngineInitListener.Error error) {
                    if (error == OnEngineInitListener.Error.NONE) {
                        m_map = m_mapFragment.getMap();

                        Log.d("getCordintes", "onEngineInitializationCompleted: " + lat + " , " + langi);

                        m_map.setSafetySpotsVisible(true);

                        m_map.setCartoMarkersVisible(true);

                        m_map.setFadingAnimations(true);

                        m_map.setLandmarksVisible(true);

                        m_map.setTrafficInfoVisible(true);

                        m_map.getPositionIndicator().setVisible(true);

                        PositioningManager m_positionManager = PositioningManager.getInstance();
                        // Held through a WeakReference, so this registration alone does not keep
                        // the activity alive; onDestroy also removes it.
                        m_positionManager.addListener(new WeakReference<PositioningManager.OnPositionChangedListener>(TrafficAlertsHereSdk.this));

                        m_mapFragment.getPositionIndicator().setVisible(true);
                        // Positioning is not started on this path, so this reads whatever position
                        // the manager already holds. Without a fix yet, the first fix centres the
                        // map in onPositionUpdated.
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

                        // Zoom 13.2 is set whether or not a position was found.
                        m_map.setZoomLevel(13.2);

                    } else {
                        // Any other error leaves m_map null, so refresh falls into its toast.
                        Toast.makeText(getApplicationContext(),
                                "ERROR: Cannot initialize Map with error " + error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        // Read on each loadMap call; a search uses whatever these hold, which is 0, 0 when nothing
        // was stored.
        sharedPreferences_2 = getApplicationContext().getSharedPreferences("mypref_l", MODE_PRIVATE);
        lat = sharedPreferences_2.getFloat("latitude",0);
        langi =  sharedPreferences_2.getFloat("longitude",0);

    }

    @Override
    public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod, PositioningManager.LocationStatus locationStatus) {

    }

    @Override
    protected void onDestroy() {
        // Positioning started by a refresh runs until the screen goes. m_map is set once the
        // engine is up, which PositioningManager needs.
        if (m_map != null) {
            PositioningManager.getInstance().removeListener(this);
            PositioningManager.getInstance().stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back reopens HomeActivity and closes this screen instead of returning to whatever came
        // before it.
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }
    /**
     * Joins lines with their line breaks dropped, which JSON parsing tolerates; an IOException
     * stops reading and returns the text read up to that point.
     */
    private String  inputStreamToString(InputStream is){
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Runs one search in three steps: onPreExecute shows a blocking dialog, doInBackground fetches
     * suggestions off the UI thread, and onPostExecute parses them and shows the list.
     */
    private class MyAsync extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(TrafficAlertsHereSdk.this,"loading","please wait");
        }


        @Override
        protected String doInBackground(Void... voids) {

            String response = null;
            URL url;
            HttpURLConnection urlConnection;
            try {

                // With lat 52.5, langi 13.4 and the text "main st", this gives
                // "...autosuggest?at=52.5,13.4&q=main+st"; the query is URL-encoded so spaces and
                // symbols survive.
                String url_string = Constant.PLACES_URL + "/places/v1/autosuggest?at=" + lat + "," + langi + "&q=" + URLEncoder.encode(String.valueOf(data_entered), "UTF-8");

                Log.d(TAG, "doInBackground: " + url_string);
                // The app credentials are appended after the logged string, so the log line omits
                // them.
                url = new URL(url_string + "&app_id=YOUR_APP_ID&app_code=YOUR_APP_CODE");
                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                response = inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Null on any failure, including network errors and error responses that make
            // getInputStream throw.
            return response;

        }

        @Override
        protected void onPostExecute(String result) {

                super.onPostExecute(result);

            progressDialog.dismiss();


                    try {
                        // A null result skips parsing, but the list is still shown with any
                        // earlier entries.
                        if (result != null) {
                            JSONObject json = new JSONObject(result);
                            JSONArray places_array = json.getJSONArray("results");
                            for (int i = 0; i < places_array.length(); i++) {
                                // Results without a position are skipped entirely, so titles and
                                // positions stay paired index by index.
                                if (places_array.getJSONObject(i).has("position")) {

                                    String title_cityNames = places_array.getJSONObject(i).getString("title");
                                    title_city.add(title_cityNames);
                                    // getString turns a JSON array position into text like
                                    // "[52.5,13.4]", the form MyDataAdapter parses.
                                    String Positions_latlang = places_array.getJSONObject(i).getString("position");
                                    positions_latlang.add(Positions_latlang);

                                    Log.d(TAG, "onPostExecute: " + title_cityNames + " && " + Positions_latlang);
                                }

                            }
                        }
                    } catch (JSONException e) {

                        // Entries added before the bad element stay in the lists.
                        e.printStackTrace();
                    }


            // Each search builds a fresh adapter over the shared title list and replaces the
            // previous one.
            MyDataAdapter adapter = new MyDataAdapter(TrafficAlertsHereSdk.this, title_city);
            recyclerView_places.setVisibility(View.VISIBLE);
            recyclerView_places.setAdapter(adapter);


        }
    }
}
