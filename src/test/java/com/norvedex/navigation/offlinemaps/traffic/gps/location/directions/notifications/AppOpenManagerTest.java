/*
 * Tests how the app-open ad manager asks for ads as the app moves between foreground and
 * background under Robolectric. Each test sets up ProcessLifecycleOwnerInitializer as a content
 * provider, drives SplashScreen through lifecycle steps with an ActivityController, and reads the
 * manager's load callback by reflection: null means nothing was asked for, and a different object
 * than before means a new request. The middle test answers that callback itself with fake ads that
 * fail to show or are backdated, and checks that each one is replaced by a new request.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.ApplicationClass;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The app-open ad manager asks the ads SDK for an ad by handing it a load callback; the callback
 * it last handed over is read from its field, as nothing else shows the request.
 */
public class AppOpenManagerTest extends AppTestCase {

    /**
     * getDeclaredField only looks at the given class and not its superclasses, so type must be the
     * class that declares the field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Object adRequestOf(AppOpenManager manager) throws ReflectiveOperationException {
        return field(manager, AppOpenManager.class, "loadCallback");
    }

    @Test
    public void eachForegroundAsksForAnAppOpenAd() throws Exception {
        // Uses the manager instance the application holds rather than building one.
        AppOpenManager manager = (AppOpenManager) field(app(), ApplicationClass.class, "appOpenManager");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Before any activity has started, no load has been requested.
        assertNull(adRequestOf(manager));

        // setup() runs the activity up to resumed, which brings the app to the foreground and
        // makes the manager ask for its first ad.
        ActivityController<SplashScreen> screen = Robolectric.buildActivity(SplashScreen.class).setup();
        Object first = adRequestOf(manager);
        assertNotNull(first);
        idleFor(100);
        // The stub answers every app-open load with no fill on the main looper, so after that
        // answer has run no ad is held.
        assertFalse(manager.isAdAvailable());

        // ProcessLifecycleOwner reports the app stopped only after a short delay, so the wait must
        // be longer than that delay before returning.
        screen.pause().stop();
        idleFor(1000);
        screen.start();
        assertNotNull(adRequestOf(manager));
        // A new callback object shows that the return to the foreground made a second request.
        assertNotSame(first, adRequestOf(manager));
    }

    /** The app leaves the screen long enough to go to the background, then comes back. */
    private static void backToForeground(ActivityController<SplashScreen> screen) {
        screen.pause().stop();
        idleFor(1000);
        // A stopped activity comes back through restart and then resume, as on a device.
        screen.restart().resume();
    }

    /** An ad the ads service filled, which then fails to show on the device. */
    private static class UnshowableAd extends AppOpenAd {
        /**
         * Counts calls to show(), so a test can tell whether the manager tried to display this ad.
         */
        int shows;
        /**
         * Kept so that show() can report its failure through the callback the manager set.
         */
        private FullScreenContentCallback callback;

        @Override public String getAdUnitId() { return "YOUR_APP_OPEN_AD_UNIT_ID"; }
        @Override public ResponseInfo getResponseInfo() { return new ResponseInfo("AdMobAdapter"); }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
        @Override public void setOnPaidEventListener(OnPaidEventListener listener) { }
        @Override public void show(Activity activity) {
            shows++;
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad can not be shown.", "com.google.android.gms.ads"));
        }
    }

    @Test
    public void anAdThatFailsToShowOrIsHoursOldGivesWayToANewOne() throws Exception {
        AppOpenManager manager = (AppOpenManager) field(app(), ApplicationClass.class, "appOpenManager");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<SplashScreen> screen = Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(100);

        // The ads stand-in never fills, so the test answers the manager's load request itself.
        UnshowableAd failing = new UnshowableAd();
        ((AppOpenAd.AppOpenAdLoadCallback) adRequestOf(manager)).onAdLoaded(failing);
        backToForeground(screen);
        // With an ad held, the return to the foreground shows it once, and that show fails.
        assertEquals(1, failing.shows);
        Object afterFailure = adRequestOf(manager);
        backToForeground(screen);
        // The ad that failed is not shown again on the next return.
        assertEquals(1, failing.shows);
        // Returning with no usable ad makes yet another request.
        assertNotSame(afterFailure, adRequestOf(manager));

        UnshowableAd stale = new UnshowableAd();
        ((AppOpenAd.AppOpenAdLoadCallback) adRequestOf(manager)).onAdLoaded(stale);
        // loaded five hours ago
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // 5 × 3,600,000 ms = 18,000,000 ms before now, so the held ad counts as loaded five hours
        // ago.
        loadTime.setLong(manager, System.currentTimeMillis() - 5 * 3600000L);
        Object beforeForeground = adRequestOf(manager);
        backToForeground(screen);
        // The backdated ad is never shown, and a new request takes its place.
        assertEquals(0, stale.shows);
        assertNotSame(beforeForeground, adRequestOf(manager));
    }

    @Test
    public void purchasedAsksForNone() throws Exception {
        // commit() writes before it returns, so the flag is stored before the manager below is
        // built.
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        // Built after the flag is stored, unlike the application's own manager.
        AppOpenManager manager = new AppOpenManager((ApplicationClass) app());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(100);
        // A purchased user triggers no load even after the splash has come to the foreground.
        assertNull(adRequestOf(manager));
    }
}
