/*
 * Drives the live-traffic map screen as a user would: it is entered through HomeActivity's
 * live-traffic button, then refresh, place search and back are used. openFromHome must run first,
 * since it stores the controller and activity in fields that the tests and search() rely on.
 * Device positions come from setDeviceLocation, and stopping the base class's server leaves a
 * search without an answer.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.trafficalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PlacesSearchTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.HomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class TrafficAlertsHereSdkTest extends PlacesSearchTestCase {
    /**
     * Set by openFromHome and used to take the screen through pause, stop and destroy at the end
     * of a test.
     */
    private ActivityController<TrafficAlertsHereSdk> controller;
    private TrafficAlertsHereSdk traffic;

    @Test
    public void showsTrafficAtThePositionAndFindsAPlaceByName() throws Exception {
        // The fix exists before the screen opens, so the first centring uses it.
        setDeviceLocation(52.52, 13.405);
        Map map = openFromHome();
        assertTrue(map.isTrafficInfoVisible());
        assertAt(52.52, 13.405, map.getCenter());
        assertAt(52.52, 13.405, lastMarker(map).getCoordinate());

        map.setCenter(new GeoCoordinate(48.1, 11.6), Map.Animation.NONE);
        traffic.findViewById(R.id.refresh_map).performClick();
        // Refresh moves the map back to the device position, not to where the map was left.
        assertAt(52.52, 13.405, map.getCenter());

        RecyclerView list = search("Bahnhof");
        assertEquals(Arrays.asList("Bahnhof Alexanderplatz", "Bahnhof Friedrichstraße"), rows(list));
        // Picking the second row fills the search field with that name, hides the list and moves
        // both the centre and the marker to that place.
        list.getChildAt(1).findViewById(R.id.info_text).performClick();
        assertEquals("Bahnhof Friedrichstraße", TrafficAlertsHereSdk.textView_textfield.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertAt(52.5203, 13.387, map.getCenter());
        assertAt(52.5203, 13.387, lastMarker(map).getCoordinate());

        traffic.onBackPressed();
        // Back starts HomeActivity and finishes this screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(traffic).getNextStartedActivity().getComponent().getClassName());
        assertTrue(traffic.isFinishing());
        controller.pause().stop().destroy();
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Once the screen is destroyed, no GPS location request is left registered.
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void withoutAFixNoMarkerIsAddedAndTheFirstFixCentresTheMap() throws Exception {
        // No device location is set here, so the screen has no fix.
        Map map = openFromHome();
        traffic.findViewById(R.id.refresh_map).performClick();
        // Refresh without a fix adds no marker.
        assertTrue(map.getMapObjects().isEmpty());

        setDeviceLocation(52.52, 13.405);
        idleFor(100);
        // The first fix to arrive later centres the map.
        assertAt(52.52, 13.405, map.getCenter());
    }

    @Test
    public void unreachablePlacesServiceListsNothing() throws Exception {
        openFromHome();
        // Stopping the server before the search makes the places request fail.
        server.stop();

        RecyclerView list = search("Bahnhof");

        assertEquals(0, list.getAdapter().getItemCount());
        // getLatestDialog() returns null when no dialog has been shown, so this check needs a
        // dialog to have appeared during the search and to be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Map openFromHome() throws Exception {
        grantAllPermissions();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(100);
        home.findViewById(R.id.live_traffic).performClick();
        // The click only records the intent on the application's shadow, so the screen is built
        // from that intent, keeping its extras.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(TrafficAlertsHereSdk.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(TrafficAlertsHereSdk.class, next).setup();
        traffic = controller.get();
        idleFor(100);
        return ((AndroidXMapFragment) traffic.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
    }

    /** Types the text, clicks find and waits for the list. */
    private RecyclerView search(String text) throws InterruptedException {
        // textView_textfield is a static field of the activity, so the text is set on it directly.
        TrafficAlertsHereSdk.textView_textfield.setText(text);
        traffic.findViewById(R.id.button_find).performClick();
        RecyclerView list = traffic.findViewById(R.id.recyclerView_places);
        // The adapter is set only once the search answer arrives, so each round runs the main
        // looper and also sleeps 10 ms of real time; after 100 rounds it gives up and the
        // visibility check below fails.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            idleFor(50);
            Thread.sleep(10);
        }
        idleFor(100);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    private static MapMarker lastMarker(Map map) {
        List<MapObject> objects = map.getMapObjects();
        // The newest marker is the last map object; a map with no objects makes get() throw
        // IndexOutOfBoundsException.
        return (MapMarker) objects.get(objects.size() - 1);
    }

}
