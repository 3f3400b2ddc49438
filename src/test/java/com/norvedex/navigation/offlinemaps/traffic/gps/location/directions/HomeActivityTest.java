/*
 * Tests the home map screen. With permissions granted and a device location set, it centers the
 * map there, stores that location and builds a route from each pair of map taps. Its feature
 * buttons each start their own screen. With permissions denied, it stays open with a message and
 * without a map. Each test builds its own HomeActivity after arranging grants and location.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.LocationManager;
import android.view.View;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapRoute;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Compass.StandardModeCompass;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.FindAddress.FindAddressHereSdk;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.Navigation.NavigationActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme.MainActivityNear;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme.PlacesNearmeHomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.trafficalerts.TrafficAlertsHereSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void grantedPermissionsShowTheMapAtTheDeviceAndStoreIt() throws Exception {
        grantAllPermissions();
        setDeviceLocation(52.52, 13.405);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(100);

        // The map comes from the fragment in the layout, read once setup and idling are done.
        Map map = ((AndroidXMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
        assertEquals(52.52, map.getCenter().getLatitude(), 1e-4);
        assertEquals(13.405, map.getCenter().getLongitude(), 1e-4);
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
        // The same location is stored in both preference files, as floats.
        for (String file : new String[]{"mypref", "mypref_l"}) {
            SharedPreferences prefs = app().getSharedPreferences(file, Context.MODE_PRIVATE);
            assertEquals(52.52f, prefs.getFloat("latitude", 0), 1e-4f);
            assertEquals(13.405f, prefs.getFloat("longitude", 0), 1e-4f);
        }
    }

    @Test
    public void tapsPickOriginThenDestinationEachPairReplacingTheRouteAndClosingStopsPositioning() throws Exception {
        grantAllPermissions();
        setDeviceLocation(52.52, 13.405);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idleFor(100);
        AndroidXMapFragment fragment = (AndroidXMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.mapfragment);

        // Two pairs with different origins: one route after the second pair, with the new
        // geometry, shows the second route replaced the first.
        for (int y : new int[]{300, 200}) {
            // Expected points are read from the map before the taps, at the same pixels the taps
            // use.
            GeoCoordinate origin = fragment.getMap().pixelToGeo(new PointF(100, y));
            GeoCoordinate destination = fragment.getMap().pixelToGeo(new PointF(200, 150));
            touch(fragment.getView(), 100, y);
            touch(fragment.getView(), 200, 150);
            idleFor(100);
            List<MapRoute> routes = routesOn(fragment.getMap());
            assertEquals(1, routes.size());
            // Here the route geometry is exactly the two tapped points, origin first.
            assertEquals(Arrays.asList(origin, destination), routes.get(0).getRoute().getRouteGeometry());
        }

        // After the full teardown no GPS requests are left, so closing the screen stopped
        // positioning.
        controller.pause().stop().destroy();
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void eachFeatureButtonOpensItsScreen() {
        // No permissions are granted here; the buttons only have to start their screens.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.compass, R.id.live_traffic, R.id.places_nearby, R.id.offline_maps, R.id.find_address, R.id.navigation};
        Class<?>[] screens = {StandardModeCompass.class, TrafficAlertsHereSdk.class, PlacesNearmeHomeActivity.class,
                MainActivityNear.class, FindAddressHereSdk.class, NavigationActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each read removes the started intent, so the next button's check sees only its own
            // start.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void deniedPermissionsKeepTheScreenUpWithAMessage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The screen asks for permissions as it starts; the request is read back so it can be
        // answered.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertNotNull(asked);

        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Every asked permission is answered as denied, through the callback and with the
        // request's own code.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked, results);

        assertEquals("Cannot start the map: the location permission is needed", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // With the permissions denied, the fragment has no map.
        assertNull(((AndroidXMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap());
    }
}
