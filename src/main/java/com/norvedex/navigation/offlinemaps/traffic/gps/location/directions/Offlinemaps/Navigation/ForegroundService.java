/*
 * Foreground service driven by intent actions. START_ACTION creates the low-importance channel
 * where needed, builds an ongoing notification and calls startForeground. STOP_ACTION removes the
 * notification and stops the service. A null intent or any other action does nothing. Binding is
 * not supported.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.Navigation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

/**
 * Keeps the app running in the foreground while guidance runs. START_ACTION starts it with its
 * notification, STOP_ACTION stops it.
 */
public class ForegroundService extends Service {

    public static final String START_ACTION = "com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.START_NAVIGATION";
    public static final String STOP_ACTION = "com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.STOP_NAVIGATION";
    private static final String CHANNEL_ID = "navigation_channel";
    private static final int NOTIFICATION_ID = 101;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && START_ACTION.equals(intent.getAction())) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist from Android O on, and a notification there needs its
            // channel created first; calling this on every start is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Navigation", NotificationManager.IMPORTANCE_LOW));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_round_lancher)
                    .setContentTitle("Navigation")
                    .setContentText("Guidance is running")
                    .setOngoing(true);
            // Makes the service foreground under id 101; stopForeground(true) on STOP_ACTION
            // removes that same notification.
            startForeground(NOTIFICATION_ID, builder.build());
        } else if (intent != null && STOP_ACTION.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // the notification returns only with a new START_ACTION.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
