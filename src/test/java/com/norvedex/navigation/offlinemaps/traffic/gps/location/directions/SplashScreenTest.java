/*
 * Robolectric tests of app start-up. They check that the Application sets up Firebase, the ad
 * cache and its app-open manager. They also cover the splash screen's two ways to the home screen:
 * at once when no splash ad is served, and after a fixed wait for a purchased user. The shared
 * Constant.isSplashAdLoaded flag must stay false in both cases.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications.ADCache;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class SplashScreenTest extends AppTestCase {

    @Test
    public void applicationSetsUpFirebaseTheAdCacheAndTheAppOpenManager() throws Exception {
        assertTrue(app() instanceof ApplicationClass);
        assertEquals(app(), FirebaseApp.getInstance().getApplicationContext());
        assertNotNull(ADCache.getInstance(app()).adsCache);
        // The manager is held in a private field, so it is read through reflection.
        Field manager = ApplicationClass.class.getDeclaredField("appOpenManager");
        manager.setAccessible(true);
        assertNotNull(manager.get(app()));
    }

    @Test
    public void noFillOpensHomeAtOnceWithoutASplashAd() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Idling the main looper delivers the no-fill answer, and the home screen opens straight
        // away.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(Constant.isSplashAdLoaded);
    }

    @Test
    public void purchasedOpensHomeAfterTheDelayWithoutAnAd() {
        // A purchased user skips ads, and the flag must be written before the splash screen is
        // built.
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        idleFor(1000);
        // Nothing has started after the first 1000 idle steps. The home screen opens only after
        // the second, so the wait is longer than 1000.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        idleFor(1000);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(Constant.isSplashAdLoaded);
    }
}
