/*
 * Test helper that puts the Robolectric device offline so tests can check how the screens behave
 * with no connection. It rewrites the connectivity service's records in place and is meant to be
 * called before the screen under test is built.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Takes the device offline: every network the device knows stays listed but is disconnected. */
final class Offline {
    private Offline() {
    }

    /**
     * Works on the application's ConnectivityManager, so every activity built later in the same
     * test sees the offline state.
     */
    static void disconnectAllNetworks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Each network is replaced by a disconnected record with the same type and subtype, so
            // getAllNetworkInfo still lists it but none reports a connection.
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), info.getSubtype(), false, NetworkInfo.State.DISCONNECTED));
        }
        // With no active network, code that only asks for the active network also finds the device
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
