/*
 * Robolectric tests of the nearby-places screen. They check that the map centres on the stored or
 * device location and that a category button places markers for that category only. They also
 * check that the result list shows the same places by name. Further cases cover offline behaviour,
 * which depends on the "isDownloaded" flag, and the permission flows with and without a rationale
 * dialog. Markers are compared as sorted "lat,lng" strings so the order the map returns objects in
 * does not matter.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.HomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacesNearbyTest extends AppTestCase {

    @Test
    public void aCategoryMarksItsPlacesAroundTheStoredLocationAndListsThem() throws Exception {
        grantAllPermissions();
        // The device location is set before the home screen starts, so the home screen can store
        // it for the places screen to read.
        setDeviceLocation(52.52, 13.405);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(100);
        home.findViewById(R.id.places_nearby).performClick();
        PlacesNearmeHomeActivity screen = launchStarted(PlacesNearmeHomeActivity.class);
        idleFor(100);

        Map map = map(screen);
        // The map centre must match the location set above to four decimal places.
        assertEquals(52.52, map.getCenter().getLatitude(), 1e-4);
        assertEquals(13.405, map.getCenter().getLongitude(), 1e-4);
        View results = screen.findViewById(R.id.resultListBtn);
        // The result-list button stays hidden until a category has produced places.
        assertEquals(View.GONE, results.getVisibility());

        screen.findViewById(R.id.hospital).performClick();
        idleFor(100);
        // Two hospitals are expected near the centre.
        assertEquals(Arrays.asList("52.5270,13.4330", "52.5280,13.3800"), markers(map));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());

        screen.findViewById(R.id.restaurant).performClick();
        idleFor(100);
        // The three restaurants are all the markers on the map, so choosing a category clears the
        // previous category's markers.
        assertEquals(Arrays.asList("52.5135,13.3920", "52.5185,13.4030", "52.5380,13.4100"), markers(map));

        results.performClick();
        ResultListActivity list = launchStarted(ResultListActivity.class);
        idleFor(100);
        // The list shows the latest category, in its own order. Unlike the markers, the rows are
        // not sorted.
        assertEquals(Arrays.asList("Zur Alten Münze", "Brasserie Luisenhof", "Restaurant Kastanienhof"), rows(list.getListView()));
    }

    @Test
    public void offlineWithNothingDownloadedOffersTheDownloadScreen() throws Exception {
        grantAllPermissions();
        Offline.disconnectAllNetworks();

        // Offline with the flag unset, the screen shows the download offer at once.
        PlacesNearmeHomeActivity declined = Robolectric.buildActivity(PlacesNearmeHomeActivity.class).setup().get();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.no).performClick();
        idleFor(100);
        assertFalse(offer.isShowing());
        assertFalse(declined.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Declining keeps the screen open but starts nothing, and no map is set up.
        assertNull(map(declined));

        // A second screen is built so the offer can be accepted. Yes closes the dialog and opens
        // the download screen.
        Robolectric.buildActivity(PlacesNearmeHomeActivity.class).setup();
        offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.yes).performClick();
        assertFalse(offer.isShowing());
        launchStarted(MainActivityNear.class);
    }

    @Test
    public void offlineWithADownloadedMapShowsTheMap() throws Exception {
        grantAllPermissions();
        Offline.disconnectAllNetworks();
        // With the flag set, an offline start skips the offer.
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("isDownloaded", true).commit();
        storeLocation(51.5074f, -0.1278f);

        PlacesNearmeHomeActivity screen = Robolectric.buildActivity(PlacesNearmeHomeActivity.class).setup().get();
        idleFor(100);
        // No dialog of any kind may appear, including the download offer.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(51.5074, map(screen).getCenter().getLatitude(), 1e-4);
    }

    @Test
    public void deniedPermissionsCloseTheScreenWithAMessage() {
        // No permissions are granted, so creating the screen makes a request, which is answered
        // with a denial.
        PlacesNearmeHomeActivity screen = Robolectric.buildActivity(PlacesNearmeHomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        assertTrue(screen.isFinishing());
        assertEquals("You need allow to permissions to Find NearBy Places ", ShadowToast.getTextOfLatestToast());
        // The map is never set up after a denial.
        assertNull(map(screen));
    }

    @Test
    public void aRationaleIsExplainedBeforeAskingAndAGrantShowsTheMap() {
        storeLocation(51.5074f, -0.1278f);
        // When a rationale should be shown for fine location, the screen explains first and does
        // not request yet.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION, true);
        PlacesNearmeHomeActivity screen = Robolectric.buildActivity(PlacesNearmeHomeActivity.class).setup().get();
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // Only pressing OK on the explanation makes the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The grant is recorded in the app before the answer is delivered, so any later permission
        // check also passes.
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idleFor(100);

        assertFalse(screen.isFinishing());
        assertEquals(51.5074, map(screen).getCenter().getLatitude(), 1e-4);
    }

    /** Stores a location the way HomeActivity does. */
    private static void storeLocation(float latitude, float longitude) {
        // Stored as floats, so 51.5074f read back as a double differs slightly, which the 1e-4
        // tolerance absorbs.
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                .putFloat("latitude", latitude).putFloat("longitude", longitude).commit();
    }

    private static Map map(PlacesNearmeHomeActivity screen) {
        // getMap returns null in the declined and denied cases, which those tests use to show that
        // no map was set up.
        return ((AndroidXMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
    }

    /** The markers' positions, "lat,lng" with four decimals, sorted. */
    private static List<String> markers(Map map) {
        // Only MapMarker objects are collected; other map objects are skipped.
        List<String> positions = new ArrayList<>();
        for (MapObject object : map.getMapObjects()) {
            if (object instanceof MapMarker) {
                MapMarker marker = (MapMarker) object;
                // Locale.ROOT keeps the decimal point a dot under any default locale, and %.4f
                // pads, so 52.527 becomes "52.5270".
                positions.add(String.format(java.util.Locale.ROOT, "%.4f,%.4f",
                        marker.getCoordinate().getLatitude(), marker.getCoordinate().getLongitude()));
            }
        }
        java.util.Collections.sort(positions);
        return positions;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row in this list is a bare TextView, so the child itself is cast.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
