/*
 * Checks that an incoming push message becomes a status-bar notification only when it carries a
 * notification part. Each test builds a Bundle in the form RemoteMessage reads, hands it to a
 * service created by Robolectric, and inspects what the NotificationManager shadow recorded.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFirebaseMessagingServiceTest extends AppTestCase {

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageWithANotificationPostsItOpeningTheSplash() {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        // RemoteMessage takes the notification's title and body from the gcm.n.title and
        // gcm.n.body keys.
        data.putString("gcm.n.title", "Traffic ahead");
        data.putString("gcm.n.body", "Roadworks on your route");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Traffic ahead", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Roadworks on your route", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open SplashScreen; isActivity() tells a PendingIntent made
        // for an activity from one made for a service or broadcast.
        assertEquals(SplashScreen.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(posted.contentIntent).isActivity());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Bundle data = new Bundle();
        // A bundle with only custom keys has no notification part, so the service must post
        // nothing.
        data.putString("route", "home");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
