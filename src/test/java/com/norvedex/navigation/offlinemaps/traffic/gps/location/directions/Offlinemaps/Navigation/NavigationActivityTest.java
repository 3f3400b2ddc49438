/*
 * Tests the route-guidance screen. Taps on the map set origin and destination, which draws a
 * two-point route and shows a Navigation choice. Accepting it starts the foreground service, moves
 * the map from origin to destination, stops the service and, unless declined earlier, prompts for
 * a rating. Other tests cover a mode button pressed with an empty field, a route of zero length, a
 * re-centre click before the map is ready, a denied location permission, and the service's
 * notification. open grants permissions, sets a location and builds the screen, filling nav and
 * fragment, which the tap and map helpers then use.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapRoute;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PrefManager;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationActivityTest extends AppTestCase {
    /**
     * Set by open, or directly by tests that build the screen themselves; fragment is only set by
     * open.
     */
    private NavigationActivity nav;
    private AndroidXMapFragment fragment;

    @Test
    public void tappedPointsGiveARouteThatSimulationFollowsWithTheServiceAndTheRatePrompt() throws Exception {
        AlertDialog choice = routeFromTwoTaps();
        // Read from the fields and matched to the exact route points, so the equality below holds
        // exactly.
        GeoCoordinate origin = coordinateIn(R.id.origin_edittext);
        GeoCoordinate destination = coordinateIn(R.id.desination_edittext);
        assertEquals(Arrays.asList(origin, destination), drawnRoute().getRouteGeometry());
        assertEquals("Navigation", shadowOf(choice).getTitle().toString());
        assertTrue(choice.isShowing());

        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        // Reading the started services empties their queue, so the later read sees only what came
        // after this one.
        assertEquals(Arrays.asList(ForegroundService.START_ACTION), foregroundServiceActions());
        // Guidance starts at the origin and, after idleFor(2000), has reached the destination.
        assertNear(origin, map().getCenter());
        idleFor(2000);
        assertNear(destination, map().getCenter());
        assertEquals(Arrays.asList(ForegroundService.STOP_ACTION), foregroundServiceActions());

        // By then the latest dialog is the rating prompt.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.button_never).performClick();
        // The never button stores the text TRUE under NOT_RATE_APP and closes the screen.
        assertEquals("TRUE", new PrefManager(app()).getString("NOT_RATE_APP"));
        assertTrue(nav.isFinishing());
    }

    @Test
    public void afterNeverGuidanceStartsWithoutTheRatePrompt() throws Exception {
        // Stored before the screen opens, in the same form the never button stores it.
        new PrefManager(app()).setString("NOT_RATE_APP", "TRUE");
        AlertDialog choice = routeFromTwoTaps();

        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);

        assertEquals(Arrays.asList(ForegroundService.START_ACTION), foregroundServiceActions());
        // The choice dialog is still the latest one, so no rating prompt came up.
        assertSame(choice, ShadowDialog.getLatestDialog());
        assertFalse(nav.isFinishing());
    }

    @Test
    public void aModeButtonWithAnEmptyFieldAsksForBothPoints() throws Exception {
        open();
        // A tap inside the origin field opens the origin picker; the map tap after it sets the
        // origin alone.
        touch(nav.findViewById(R.id.origin_edittext), 5, 5);
        assertEquals("Origin Location", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        touch(fragment.getView(), 100, 300);

        // The destination field is still empty when the mode button is pressed.
        nav.findViewById(R.id.bus).performClick();
        idleFor(100);

        assertEquals("Please select Origin & Destination", ShadowToast.getTextOfLatestToast());
        // One object on the map means no route was added.
        assertEquals(1, map().getMapObjects().size());
    }

    @Test
    public void twoTapsOnOnePointGiveNoRouteAndSaySo() throws Exception {
        open();
        // Origin and destination are the same pixel, so the route would have zero length.
        pickOriginAndDestination(100, 300);
        // one task at a time: a router asked again on each error never leaves the looper idle
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }

        // The message shows, and after further idling exactly one toast has been shown in all.
        assertEquals("Route not available for selected route", ShadowToast.getTextOfLatestToast());
        idleFor(100);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void reCentreBeforeTheMapIsReadyIsIgnored() throws Exception {
        // only created: the map engine's answer is still queued
        nav = Robolectric.buildActivity(NavigationActivity.class).create().get();

        // An exception from this click would also fail the test; the check below adds that the
        // screen stays open.
        nav.findViewById(R.id.refresh_but).performClick();

        assertFalse(nav.isFinishing());
    }

    @Test
    public void deniedLocationPermissionClosesTheScreen() {
        // No permissions are granted, so positioning cannot start.
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        idleFor(100);

        assertEquals("PositioningManager.start: failed, exiting", ShadowToast.getTextOfLatestToast());
        assertTrue(nav.isFinishing());
    }

    @Test
    public void foregroundServiceShowsItsNotificationUntilStopped() {
        Intent start = new Intent(app(), ForegroundService.class).setAction(ForegroundService.START_ACTION);
        // Created and started with start id 1; the stop below uses start id 2.
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Guidance is running", shadowOf(notification).getContentText().toString());

        // The stop action arrives as a second start command on the same service.
        controller.withIntent(new Intent(app(), ForegroundService.class).setAction(ForegroundService.STOP_ACTION)).startCommand(0, 2);

        // Stopping takes the service out of the foreground and stops it from within.
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    /** Opens the screen with the location allowed, picks origin and destination on the map. */
    private AlertDialog routeFromTwoTaps() throws Exception {
        open();
        // The destination at (200, 150) differs from the origin at (100, 300), so a route can be
        // drawn.
        pickOriginAndDestination(200, 150);
        idleFor(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The origin at (100, 300), the destination at the given point of the map. */
    private void pickOriginAndDestination(int x, int y) {
        // Each field is touched at (5, 5), inside it, to choose which point the next map tap sets.
        touch(nav.findViewById(R.id.origin_edittext), 5, 5);
        touch(fragment.getView(), 100, 300);
        touch(nav.findViewById(R.id.desination_edittext), 5, 5);
        touch(fragment.getView(), x, y);
    }

    private void open() throws Exception {
        grantAllPermissions();
        setDeviceLocation(52.52, 13.405);
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        idleFor(100);
        fragment = (AndroidXMapFragment) nav.getSupportFragmentManager().findFragmentById(R.id.mapfragment);
    }

    private Map map() {
        return fragment.getMap();
    }

    private com.here.android.mpa.routing.Route drawnRoute() {
        List<MapRoute> routes = routesOn(map());
        // Exactly one route must be on the map before its route is returned.
        assertEquals(1, routes.size());
        return routes.get(0).getRoute();
    }

    /** The coordinate a field shows, as "lat, lon" with six decimals. */
    private GeoCoordinate coordinateIn(int field) {
        String text = ((TextView) nav.findViewById(field)).getText().toString();
        // Each part must have exactly six decimals, with an optional minus sign.
        assertTrue(text, text.matches("-?\\d+\\.\\d{6}, -?\\d+\\.\\d{6}"));
        String[] parts = text.split(", ");
        GeoCoordinate shown = new GeoCoordinate(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        // the route runs through the tapped points themselves; the fields show them rounded
        for (GeoCoordinate point : drawnRoute().getRouteGeometry()) {
            // Rounding to six decimals moves a value by at most 0.0000005, inside the 1e-6 window:
            // a point at 52.5212345678 shows as 52.521235, a gap of about 0.00000043, and still
            // matches.
            if (Math.abs(point.getLatitude() - shown.getLatitude()) < 1e-6 && Math.abs(point.getLongitude() - shown.getLongitude()) < 1e-6) {
                return point;
            }
        }
        throw new AssertionError("no route point at " + text);
    }

    private static void assertNear(GeoCoordinate expected, GeoCoordinate actual) {
        // Tolerance is 1e-6 degrees on each axis.
        assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-6);
        assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-6);
    }

    /** Actions of the ForegroundService intents started since the last call. */
    private static List<String> foregroundServiceActions() {
        List<String> actions = new ArrayList<>();
        // Each read removes the intent it returns, so the loop empties the queue.
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
            // Starts of any other service are skipped.
            if (ForegroundService.class.getName().equals(i.getComponent().getClassName())) {
                actions.add(i.getAction());
            }
        }
        return actions;
    }
}
