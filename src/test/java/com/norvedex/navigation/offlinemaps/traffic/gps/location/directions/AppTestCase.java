package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapRoute;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications.ADCache;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils.Constant;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Robolectric tests: the Application from the manifest, a device whose
 * permissions and location a test sets, and the screens the app opens, launched as it opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void resetProcessState() throws ReflectiveOperationException {
        // Statics outlive a test inside one Robolectric sandbox.
        FirebaseApp.clearInstancesForTest();
        HomeActivity.count_ad = 0;
        Constant.isSplashAdLoaded = false;
        Constant.PLACES_URL = "https://places.cit.api.here.com";
        ADCache.getInstance(app()).adsCache = null;
        resetProcessLifecycle();
    }

    /** As in a new process: the process lifecycle not yet created, no activity counted, no observer. */
    private static void resetProcessLifecycle() throws ReflectiveOperationException {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        Object[][] fields = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true},
                {"mRegistry", new LifecycleRegistry(owner)}};
        for (Object[] field : fields) {
            java.lang.reflect.Field f = ProcessLifecycleOwner.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(owner, field[1]);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants every permission the manifest asks for, as a user allowing them all. */
    protected static void grantAllPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app()).grantPermissions(info.requestedPermissions);
    }

    /** Gives the device a GPS fix, delivered to location listeners and kept as the last known. */
    protected static void setDeviceLocation(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
    }

    /** Runs the main looper for the given time of the device's clock. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger down and up at one point of the view. */
    protected static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The routes drawn on the map. */
    protected static List<MapRoute> routesOn(Map map) {
        List<MapRoute> routes = new ArrayList<>();
        for (MapObject object : map.getMapObjects()) {
            if (object instanceof MapRoute) {
                routes.add((MapRoute) object);
            }
        }
        return routes;
    }

    /** Launches the screen the app started last, checking that it is the expected one. */
    protected static <T extends Activity> T launchStarted(Class<T> expected) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
