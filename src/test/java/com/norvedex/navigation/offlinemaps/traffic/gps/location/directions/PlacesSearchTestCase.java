package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.places.PlacesServer;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils.Constant;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests of the screens that search places by name: the places stand-in server runs on
 * a free loopback port, and Constant.PLACES_URL points at it.
 */
public abstract class PlacesSearchTestCase extends AppTestCase {

    protected PlacesServer server;

    @Before
    public void startPlaces() throws Exception {
        server = PlacesServer.start(0);
        Constant.PLACES_URL = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopPlaces() {
        server.stop();
    }

    /** The titles the suggestion list shows. */
    protected static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.info_text)).getText().toString());
        }
        return titles;
    }

    protected static void assertAt(double latitude, double longitude, GeoCoordinate actual) {
        assertEquals(latitude, actual.getLatitude(), 1e-4);
        assertEquals(longitude, actual.getLongitude(), 1e-4);
    }
}
