/*
 * Drives the compass home screen through its sensor, location, remote-config, ad, purchase,
 * permission and back paths. launch registers a new orientation sensor, builds the screen to
 * resumed and idles it, and turnTo sends readings through that sensor, so every test calls launch
 * before anything else. A mode card is checked by the activity its click starts, read through
 * startedMode, and by whether the ad dialog came up, read through isAdDialog. Static values on
 * HomeActivity and Constant are set directly where a test needs a given starting point.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.HomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandardModeCompassTest extends AppTestCase {

    /**
     * CARDS and MODES are parallel: the card at an index opens the mode class at the same index.
     */
    private static final int[] CARDS = {R.id.camera_mode, R.id.telescope_mode, R.id.night_mode};
    private static final Class<?>[] MODES = {CameraModeActivity.class, CompassMode.class, NightModeActivity.class};

    /** The system's permission screen, which a permission request opens. */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Set by launch and used by turnTo, so turnTo only reaches the screen after launch has run.
     */
    private Sensor orientation;

    /** A device with an orientation sensor opens the compass; the remote-config listener runs. */
    private StandardModeCompass launch() {
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager()).addSensor(orientation);
        StandardModeCompass compass = Robolectric.buildActivity(StandardModeCompass.class).setup().get();
        idleFor(100);
        return compass;
    }

    private static SensorManager sensorManager() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    private void turnTo(float degrees) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{degrees, 0, 0}).build());
    }

    /** The angle the dial's animation leaves it at. */
    static float dialAngle(View dial) {
        Animation animation = dial.getAnimation();
        assertTrue(animation instanceof RotateAnimation);
        // An animation has to be initialized before it gives transformations; the sizes only place
        // the pivot and do not change the angle.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation end = new Transformation();
        // Sampling far past the start time clamps the animation's progress at its end, giving the
        // final rotation as long as the animation lasts under 10,000 ms.
        animation.getTransformation(10_000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // For a rotation by t the matrix holds sin t at MSKEW_Y and cos t at MSCALE_X, so atan2
        // gives back t within (-180, 180]; for example, sin and cos of -45 degrees return -45.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String startedMode(StandardModeCompass compass) {
        Intent next = shadowOf(compass).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call sees a later start,
        // and null means nothing more was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The ad dialog (R.layout.ad_dialog) on screen. */
    private static boolean isAdDialog(Dialog dialog) {
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            // The ad dialog is recognized by its loading text; a null or hidden dialog gives
            // false.
            dialog.getWindow().getDecorView().findViewsWithText(found, "Loading Ad...", View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void headingShowsItsPointAndTurnsTheDial() {
        StandardModeCompass compass = launch();
        turnTo(44.6f);
        // 44.6 rounds to 45, which falls in NE; the dial is rotated by minus the rounded heading.
        assertEquals(" 45.0°NE", text(compass.findViewById(R.id.tvHeading)));
        assertEquals(-45f, dialAngle(compass.findViewById(R.id.imageViewCompass)), 0.01f);
    }

    @Test
    public void eachOfTheEightPoints() {
        StandardModeCompass compass = launch();
        // The pairs pin the sector edges on the rounded value: 22.4 shows 22 and stays N while
        // 22.6 shows 23 and is NE, and 337.4 shows 337 as NW while 337.6 shows 338 as N, so N
        // covers 338 through 360 and 0 through 22.
        float[] degrees = {0, 22.4f, 22.6f, 90, 135, 180, 225, 270, 315, 337.4f, 337.6f, 360};
        String[] shown = {" 0.0°N", " 22.0°N", " 23.0°NE", " 90.0°E", " 135.0°SE", " 180.0°S", " 225.0°SW", " 270.0°W",
                " 315.0°NW", " 337.0°NW", " 338.0°N", " 360.0°N"};
        for (int i = 0; i < degrees.length; i++) {
            turnTo(degrees[i]);
            assertEquals(shown[i], text(compass.findViewById(R.id.tvHeading)));
        }
    }

    @Test
    public void locationUpdateShowsTheCoordinates() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StandardModeCompass compass = launch();
        setDeviceLocation(52.52, 13.405);
        idleFor(100);
        // The coordinates appear as they were given, without rounding.
        assertEquals("Latitude:52.52, Longitude:13.405", text(compass.findViewById(R.id.txtLat)));
    }

    @Test
    public void remoteDefaultsLoadTheBannerAndStoreTheClickCount() {
        StandardModeCompass compass = launch();
        // 3 is the click count stored from the remote defaults; launch idles so that the listener
        // has stored it.
        assertEquals(3, app().getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("show_ads_number_of_clicks", 0));
        FrameLayout banner = compass.findViewById(R.id.adaptive_banner);
        assertEquals(1, banner.getChildCount());
        assertEquals("YOUR_ADMOB_BANNER_COMPASS_ID", ((AdView) banner.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void eachCardOpensItsModeThroughTheAdDialogAndNoFill() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        StandardModeCompass compass = launch();
        for (int i = 0; i < CARDS.length; i++) {
            // The counter is static and every click raises it, so it is reset before each card,
            // which makes this click the first one, and the first click shows the dialog.
            HomeActivity.count_ad = 0;
            compass.findViewById(CARDS[i]).performClick();
            assertTrue(isAdDialog(ShadowDialog.getLatestDialog()));
            // While the dialog shows, no mode has started; the start only comes after idling.
            assertNull(startedMode(compass));

            idleFor(100);
            // With no ad to fill it, the dialog closes on its own and the mode is then opened.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(MODES[i].getName(), startedMode(compass));
        }
    }

    @Test
    public void adDialogFollowsTheCadenceOfTheSplashAd() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        StandardModeCompass compass = launch();
        // Starting from zero, the dialog shows on clicks 1, 5 and 9, every fourth click, while
        // every click raises the counter.
        assertEquals(Arrays.asList(1, 5, 9), adClicks(compass, 9));
        assertEquals(9, HomeActivity.count_ad);

        HomeActivity.count_ad = 0;
        // With the splash ad flag set, the same four-click cadence starts later: clicks 4 and 8.
        Constant.isSplashAdLoaded = true;
        assertEquals(Arrays.asList(4, 8), adClicks(compass, 8));
    }

    /** Clicks the camera card the given times; returns the clicks that showed the ad dialog. */
    private static List<Integer> adClicks(StandardModeCompass compass, int clicks) {
        List<Integer> withAd = new ArrayList<>();
        for (int click = 1; click <= clicks; click++) {
            // Comparing the shown-dialog count first keeps a dialog left over from an earlier
            // click from being counted again.
            int dialogs = ShadowDialog.getShownDialogs().size();
            compass.findViewById(R.id.camera_mode).performClick();
            if (ShadowDialog.getShownDialogs().size() > dialogs && isAdDialog(ShadowDialog.getLatestDialog())) {
                withAd.add(click);
            }
            // Every click starts the camera mode whether or not the dialog showed, and reading
            // that start here clears it for the next click.
            idleFor(100);
            assertEquals(CameraModeActivity.class.getName(), startedMode(compass));
        }
        return withAd;
    }

    @Test
    public void purchasedOpensEachModeDirectlyWithoutBanner() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Committed before launch so that the screen reads the flag while it is being created.
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        StandardModeCompass compass = launch();
        for (int i = 0; i < CARDS.length; i++) {
            compass.findViewById(CARDS[i]).performClick();
            assertEquals(MODES[i].getName(), startedMode(compass));
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The counter stays at 0 because, once purchased, clicks go straight to the mode.
        assertEquals(0, HomeActivity.count_ad);
        assertEquals(0, ((FrameLayout) compass.findViewById(R.id.adaptive_banner)).getChildCount());
    }

    @Test
    public void withoutCameraEachCardAsksAndTheGrantOpensItsMode() {
        StandardModeCompass compass = launch();
        for (int i = 0; i < CARDS.length; i++) {
            compass.findViewById(CARDS[i]).performClick();
            // With no camera grant, the click asks for CAMERA alone.
            assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(shadowOf(compass).getLastRequestedPermission().requestedPermissions));

            // The grant is made in the app before the answer is delivered, so a permission check
            // made after the answer sees it; it is withdrawn after each card so that the next card
            // asks again.
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
            answerPermissionRequest(compass, PackageManager.PERMISSION_GRANTED);
            assertEquals(MODES[i].getName(), startedMode(compass));
            shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        }
    }

    /** The system's permission screen answers the request the compass made. */
    private static void answerPermissionRequest(StandardModeCompass compass, int result) {
        ShadowActivity.IntentForResult request = shadowOf(compass).getNextStartedActivityForResult();
        assertEquals(REQUEST_PERMISSIONS, request.intent.getAction());
        // The reply carries the permission names and results in the extras the platform reads from
        // its permission screen.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Delivered as the result of the request intent, the reply reaches the activity as its
        // permission answer.
        shadowOf(compass).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void deniedCameraSaysPermissionDenied() {
        StandardModeCompass compass = launch();
        compass.findViewById(R.id.night_mode).performClick();
        answerPermissionRequest(compass, PackageManager.PERMISSION_DENIED);

        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // The permission screen was the only start, and the second read is null, so no mode opened
        // after the denial.
        assertEquals("only the permission screen was opened", REQUEST_PERMISSIONS, shadowOf(compass).getNextStartedActivity().getAction());
        assertNull(shadowOf(compass).getNextStartedActivity());
    }

    @Test
    public void backOpensHome() {
        StandardModeCompass compass = launch();
        compass.onBackPressed();
        assertEquals(HomeActivity.class.getName(), startedMode(compass));
        // Back also finishes the compass screen, on top of starting home.
        assertTrue(compass.isFinishing());
    }
}
