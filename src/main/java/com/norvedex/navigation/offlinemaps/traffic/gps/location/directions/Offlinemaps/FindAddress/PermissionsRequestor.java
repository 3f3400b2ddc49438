/*
 * Finds the permissions the app's manifest asks for that are not yet granted, asks for them all in
 * one system request, and reports the outcome through a listener. request stores the listener,
 * then either calls permissionsGranted at once when nothing is missing or starts the request. The
 * host activity must pass its permission result to onRequestPermissionsResult, which checks the
 * request code and calls permissionsGranted only if every result is granted.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.FindAddress;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionsRequestor {
    /**
     * Tags this requestor's system request, so results that carry any other code are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private final Activity activity;
    private ResultListener resultListener;

    public PermissionsRequestor(Activity activity) {
        this.activity = activity;
    }

    public void request(ResultListener resultListener) {
        this.resultListener = resultListener;
        String[] permissions = getPermissionsToRequest();
        if (permissions.length == 0) {
            resultListener.permissionsGranted();
        } else {
            //noinspection ActivityCompat#requestPermissions
            ActivityCompat.requestPermissions(activity,  permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * If the package lookup throws, the exception is printed and the names gathered so far are
     * returned, possibly none, which request treats as all granted.
     */
    private String[] getPermissionsToRequest() {
        ArrayList<String> permissions = new ArrayList<>();
        try {
            String packageName = activity.getPackageName();
            PackageInfo packageInfo;
            // API 33 adds the PackageInfoFlags form of getPackageInfo, so older releases use the
            // int flag form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS));
            } else {
                packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            }
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Check for CHANGE_NETWORK_STATE on API 23 (Marshmallow only) and skip it
                        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M
                                || !permission.equals(Manifest.permission.CHANGE_NETWORK_STATE)) {
                            // Check for BACKGROUND_LOCATION below API 29 (Q) and skip it
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                    || !permission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                permissions.add(permission);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissions.toArray(new String[0]);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // A result that arrives before request has set a listener is dropped.
        if (resultListener == null) {
            return;
        }
        if (grantResults.length == 0) {
            // Request for permissions was cancelled, e.g. by user interaction.
            return;
        }
        // Only results for this requestor's code reach the listener; any other code gets no
        // callback.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            boolean permissionsGranted = true;
            for (int grantResult : grantResults) {
                // The &= keeps false once any entry is denied, so results {granted, denied} end
                // false and permissionsDenied is called.
                permissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (permissionsGranted) {
                resultListener.permissionsGranted();
            } else {
                resultListener.permissionsDenied();
            }
        }
    }

    public interface ResultListener {
        void permissionsGranted();

        void permissionsDenied();
    }

}
