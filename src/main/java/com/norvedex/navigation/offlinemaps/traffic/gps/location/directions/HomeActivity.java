/*
 * Home screen: six buttons each start one feature activity. onCreate then asks for permissions
 * through PermissionsRequestor, whose result comes back through onRequestPermissionsResult. On a
 * grant, the freshest last known fix is stored and MapFragmentViewHome is built on the map
 * fragment. On a denial, only a toast appears and no map view exists. onDestroy passes destruction
 * on to the map view when one was built.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Compass.StandardModeCompass;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.FindAddress.FindAddressHereSdk;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.FindAddress.PermissionsRequestor;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.Navigation.NavigationActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme.MainActivityNear;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme.PlacesNearmeHomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.fragment.MapFragmentViewHome;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.trafficalerts.TrafficAlertsHereSdk;

/**
 * Home screen: the map around the user and a button for each feature screen.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Clicks counted toward the interstitial cadence of the compass screen, for the whole process.
     */
    public static int count_ad;
    /**
     * Null until permissions are granted, which is why onDestroy checks it.
     */
    private MapFragmentViewHome m_mapFragmentView;
    private PermissionsRequestor permissionsRequestor;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        progressBar = findViewById(R.id.progressBar);

        openOnClick(R.id.compass, StandardModeCompass.class);
        openOnClick(R.id.live_traffic, TrafficAlertsHereSdk.class);
        openOnClick(R.id.places_nearby, PlacesNearmeHomeActivity.class);
        openOnClick(R.id.offline_maps, MainActivityNear.class);
        openOnClick(R.id.find_address, FindAddressHereSdk.class);
        openOnClick(R.id.navigation, NavigationActivity.class);

        handleAndroidPermissions();
    }

    /**
     * The listener captures the screen class, so each button starts its own activity through the
     * application context.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }

    /**
     * The requestor is kept in a field because the system answers later, through
     * onRequestPermissionsResult, which must reach this same instance.
     */
    private void handleAndroidPermissions() {
        permissionsRequestor = new PermissionsRequestor(this);
        permissionsRequestor.request(new PermissionsRequestor.ResultListener() {
            @Override
            public void permissionsGranted() {
                // Runs only after the grant, since reading last known locations needs the location
                // permission. It runs before the map view is built.
                storeLastLocation();
                AndroidXMapFragment mapFragment = (AndroidXMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
                m_mapFragmentView = new MapFragmentViewHome(HomeActivity.this, progressBar, mapFragment);
            }

            @Override
            public void permissionsDenied() {
                Toast.makeText(HomeActivity.this, "Cannot start the map: the location permission is needed", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The newest last known fix of the enabled providers goes to "mypref" and "mypref_l", where
     * the places and traffic screens read it.
     */
    private void storeLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists only enabled providers. The fix with the largest time wins: a
        // GPS fix at time 1000 against a network fix at 2000 keeps the network fix.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // With no fix from any provider, both files keep whatever they held before, and readers
        // fall back to their defaults if nothing was ever stored.
        if (location != null) {
            for (String prefs : new String[]{"mypref", "mypref_l"}) {
                // The same two keys go to both files. Casting to float keeps about seven
                // significant digits, so 51.5073509 is stored as about 51.50735.
                SharedPreferences.Editor editor = getSharedPreferences(prefs, MODE_PRIVATE).edit();
                editor.putFloat("latitude", (float) location.getLatitude());
                editor.putFloat("longitude", (float) location.getLongitude());
                editor.apply();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the requestor can call permissionsGranted or permissionsDenied on the
        // listener set in handleAndroidPermissions.
        permissionsRequestor.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Null when the permission was never granted.
        if (m_mapFragmentView != null) {
            m_mapFragmentView.onDestroy();
        }
        super.onDestroy();
    }
}
