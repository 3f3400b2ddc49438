/*
 * Search screen: the map is centred on the location stored in "mypref", and the find button starts
 * an AutosuggestTask with the typed text. The task fetches JSON off the main thread, then on the
 * main thread fills title_city and positions_latlang in step and gives the titles to
 * MyDataAdapterAddress. The public static fields let the adapter reach the views, the map, the
 * dialog and the positions; each onCreate replaces them. m_map stays unset until the map engine
 * reports success.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.FindAddress;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Finds a place by name: the places autosuggest service lists the matches, and MyDataAdapterAddress
 * marks the one tapped and shows its street address.
 */
public class FindAddressHereSdk extends AppCompatActivity {

    /**
     * Public and static so MyDataAdapterAddress can reach these without holding the activity; each
     * new instance of this screen overwrites them.
     */
    public static ProgressBar progressBar;
    public static EditText textView_textfield;
    public static RecyclerView recyclerView_places;
    /**
     * Positions as "[lat,lng]", in the same order as the listed titles.
     */
    public static ArrayList<String> positions_latlang;
    public static Map m_map;
    public static TextView addressText;
    public static Dialog main_dialog;
    /**
     * Only this list goes to the adapter. A row's index finds its coordinates at the same index of
     * positions_latlang.
     */
    private ArrayList<String> title_city;
    private AndroidXMapFragment m_mapFragment;
    /**
     * Read from "mypref" with a default of 0. If HomeActivity never stored a fix, the map centres
     * on 0,0 and searches are anchored there.
     */
    private float lat;
    private float langi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_address);

        progressBar = findViewById(R.id.progressBar);
        textView_textfield = findViewById(R.id.textView_textfield);
        recyclerView_places = findViewById(R.id.recyclerView_places);
        recyclerView_places.setLayoutManager(new LinearLayoutManager(this));
        title_city = new ArrayList<>();
        positions_latlang = new ArrayList<>();

        // The dialog is built once per screen, and addressText is looked up inside the dialog's
        // layout, not the activity's.
        main_dialog = new Dialog(this);
        main_dialog.setContentView(R.layout.address_dialog);
        addressText = main_dialog.findViewById(R.id.addressText);

        SharedPreferences sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        lat = sharedPreferences.getFloat("latitude", 0);
        langi = sharedPreferences.getFloat("longitude", 0);

        m_mapFragment = (AndroidXMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        // Initialisation is asynchronous: m_map is set only in this callback and only for
        // Error.NONE, so code using it earlier or after a failure finds it unset.
        m_mapFragment.init(new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(Error error) {
                if (error == Error.NONE) {
                    m_map = m_mapFragment.getMap();
                    m_map.setCenter(new GeoCoordinate(lat, langi), Map.Animation.NONE);
                    m_map.setZoomLevel(13.2);
                } else {
                    Toast.makeText(FindAddressHereSdk.this, "ERROR: Cannot initialize Map with error " + error, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.button_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task for each click, since an AsyncTask instance can execute only once.
                new AutosuggestTask().execute(textView_textfield.getText().toString());
            }
        });
    }

    /**
     * Asks the autosuggest service for the typed text around the stored location and lists the
     * titles of the places that have a position.
     */
    private class AutosuggestTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... query) {
            try {
                // Example: "coffee shop" with lat 52.5 and langi 13.4 gives
                // "...autosuggest?at=52.5,13.4&q=coffee+shop&..."; URLEncoder turns the space into
                // '+'.
                URL url = new URL(Constant.PLACES_URL + "/places/v1/autosuggest?at=" + lat + "," + langi
                        + "&q=" + URLEncoder.encode(query[0], "UTF-8") + "&app_id=YOUR_APP_ID&app_code=YOUR_APP_CODE");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The "\\A" delimiter matches only the start of input, so next() returns the
                    // whole body as one token; an empty body gives "".
                    return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // Both lists are cleared before anything else, so entries from an earlier search never
            // mix with new ones.
            title_city.clear();
            positions_latlang.clear();
            if (result == null) {
                Toast.makeText(FindAddressHereSdk.this, "Could not reach the places service, please try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray results = new JSONObject(result).getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject place = results.getJSONObject(i);
                    // Results without a position are left out of both lists together, which keeps
                    // their indexes aligned.
                    if (place.has("position")) {
                        title_city.add(place.getString("title"));
                        positions_latlang.add(place.getString("position"));
                    }
                }
            } catch (JSONException e) {
                // An empty body or malformed JSON lands here. Entries parsed before the error
                // stay, and only those are listed.
                e.printStackTrace();
            }
            recyclerView_places.setAdapter(new MyDataAdapterAddress(FindAddressHereSdk.this, title_city));
            recyclerView_places.setVisibility(View.VISIBLE);
        }
    }
}
