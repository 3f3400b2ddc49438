package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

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
        AppOpenManager manager = (AppOpenManager) field(app(), ApplicationClass.class, "appOpenManager");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        assertNull(adRequestOf(manager));

        ActivityController<SplashScreen> screen = Robolectric.buildActivity(SplashScreen.class).setup();
        Object first = adRequestOf(manager);
        assertNotNull(first);
        idleFor(100);
        assertFalse(manager.isAdAvailable());

        screen.pause().stop();
        idleFor(1000);
        screen.start();
        assertNotNull(adRequestOf(manager));
        assertNotSame(first, adRequestOf(manager));
    }

    @Test
    public void purchasedAsksForNone() throws Exception {
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        AppOpenManager manager = new AppOpenManager((ApplicationClass) app());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(100);
        assertNull(adRequestOf(manager));
    }
}
