/*
 * Tests the find-address screen. A text search lists places, and tapping one fills the field,
 * centers and marks the map and shows the place's street address. Empty, failing and unreachable
 * cases show their expected messages. HostGeocoder replaces the platform geocoder with one static
 * answer, which each test sets and resetGeocoder clears. search types into the screen's static
 * text field, clicks find and waits for the progress bar to go away; several checks read static
 * fields of FindAddressHereSdk directly.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.FindAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PlacesSearchTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.HomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = FindAddressHereSdkTest.HostGeocoder.class)
public class FindAddressHereSdkTest extends PlacesSearchTestCase {

    /**
     * The host's geocoder with the answer the test sets, null for no geocoder service. (Robolectric's
     * own keeps its answer per Geocoder, and the app makes a new one for each tap.)
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static so a test can set it for every Geocoder the screen creates; null makes the call
         * below throw.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Answers each getFromLocation call from the static list, whatever the coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (addresses == null) {
                throw new IOException("Service not Available");
            }
            // Returns at most maxResults entries: with one address, maxResults 1 gives the whole
            // list and maxResults 0 gives an empty one.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }

    private FindAddressHereSdk screen;

    @After
    public void resetGeocoder() {
        // The answer is static, so it is set back to empty after each test.
        HostGeocoder.addresses = Collections.emptyList();
    }

    @Test
    public void aTappedSuggestionIsMarkedWithItsStreetAddress() throws Exception {
        grantAllPermissions();
        setDeviceLocation(52.52, 13.405);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(100);
        home.findViewById(R.id.find_address).performClick();
        // The screen is the activity the home button started, reached from a home screen that has
        // the device location.
        screen = launchStarted(FindAddressHereSdk.class);
        idleFor(100);
        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, "Georgenstraße 14, 10117 Berlin");
        // The answer is set before the tap that asks the geocoder.
        HostGeocoder.addresses = Collections.singletonList(address);

        RecyclerView list = search("bahnhof");
        assertEquals(Arrays.asList("Bahnhof Alexanderplatz", "Bahnhof Friedrichstraße"), rows(list));
        // The second row is tapped, so the result has to follow the row that was picked, not just
        // the first one.
        list.getChildAt(1).findViewById(R.id.info_text).performClick();

        assertEquals("Bahnhof Friedrichstraße", FindAddressHereSdk.textView_textfield.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        Map map = FindAddressHereSdk.m_map;
        // Both the map center and the first map object, the marker, go to the place's coordinates.
        assertAt(52.5203, 13.387, map.getCenter());
        assertAt(52.5203, 13.387, ((MapMarker) map.getMapObjects().get(0)).getCoordinate());
        assertTrue(FindAddressHereSdk.main_dialog.isShowing());
        assertEquals("Georgenstraße 14, 10117 Berlin", FindAddressHereSdk.addressText.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aPlaceWithNoAddressOrNoGeocoderServiceSaysSo() throws Exception {
        screen = Robolectric.buildActivity(FindAddressHereSdk.class).setup().get();
        idleFor(100);
        View row = search("bahnhof").getChildAt(0).findViewById(R.id.info_text);

        // An empty answer and a failing service both end in the same message.
        for (List<Address> answer : Arrays.asList(Collections.<Address>emptyList(), null)) {
            HostGeocoder.addresses = answer;
            // Dismissing first means the showing check below proves that this tap opened the
            // dialog again.
            FindAddressHereSdk.main_dialog.dismiss();
            row.performClick();
            assertTrue(FindAddressHereSdk.main_dialog.isShowing());
            assertEquals("Address not available", FindAddressHereSdk.addressText.getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void anEmptyFieldOrAnUnreachableServiceListsNothing() throws Exception {
        screen = Robolectric.buildActivity(FindAddressHereSdk.class).setup().get();
        idleFor(100);

        // An empty field lists nothing and leaves the list without an adapter.
        RecyclerView list = search("");
        assertEquals(View.GONE, list.getVisibility());
        assertNull(list.getAdapter());

        // With the places server stopped, the search fails and says so in a toast.
        server.stop();
        search("bahnhof");
        assertEquals("Could not reach the places service, please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Types the text, clicks find and waits until the search is answered. */
    private RecyclerView search(String text) throws InterruptedException {
        FindAddressHereSdk.textView_textfield.setText(text);
        screen.findViewById(R.id.button_find).performClick();
        View progress = screen.findViewById(R.id.progressBar);
        // Polls at most 100 times while the progress bar shows; after that it goes on whether or
        // not an answer came.
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            idleFor(50);
            // The short sleep lets real time pass, which idling the looper alone does not.
            Thread.sleep(10);
        }
        // A last idle runs anything posted with the answer before the list is returned.
        idleFor(100);
        return screen.findViewById(R.id.recyclerView_places);
    }

}
