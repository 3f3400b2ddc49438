/*
 * Robolectric test that starts the app as a device would. It sets up the lifecycle provider,
 * builds SplashScreen with the package's launch intent, then repeatedly advances the main looper
 * by 100 ms and launches whatever activity was started, recording class names, until HomeActivity
 * is reached or 100 steps pass. It checks that the way was splash straight to home and that the
 * splash is finishing.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app in its host as a device would: the Application from the manifest, the
 * lifecycle-process provider, the launcher activity, then each screen it opens, until HomeActivity
 * is on screen. The README's start command runs this test; it prints the way it took.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherReachesHome() {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Activity screen = splash;
        StringBuilder way = new StringBuilder(screen.getClass().getSimpleName());

        // 100 steps of 100 ms give 10 s of looper time, enough for the 2000 ms delay or an ad
        // callback.
        for (int step = 0; step < 100 && !(screen instanceof HomeActivity); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each call takes one started intent off the queue, and returns null when nothing new
            // was started.
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(next), next);
                screen = controller.setup().get();
                way.append(" -> ").append(screen.getClass().getSimpleName());
            }
        }
        System.out.println(way);

        assertEquals("SplashScreen -> HomeActivity", way.toString());
        // True because openHome calls finish after starting HomeActivity.
        assertTrue(splash.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Works only for intents that name a component, as the app's class-based intents do.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns an unknown screen class into a test failure.
            throw new AssertionError(e);
        }
    }
}
