/*
 * Gates the offline map list screen behind storage and location permissions, and warns when no
 * network is connected. onCreate tags the screen in analytics, runs permissions(), then shows the
 * progress bar and a network dialog whose OK button leaves the screen. MapListViewNear is built
 * only once all three permissions are granted. That can happen straight away in permissions(), in
 * onRequestPermissionsResult after the system prompt, or in onActivityResult or onPostResume after
 * the user returns from the app settings screen. A denial at a final step finishes the activity
 * with a toast, and the sentToSettings field and a stored preference flag carry state between
 * these callbacks.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

public class MainActivityNear extends ListActivity {

    /**
     * Preference file holding one boolean keyed by the storage permission name. It becomes true
     * the first time permissions() finds anything missing, which lets a later run tell a first
     * request apart from a permanent refusal.
     */
    private SharedPreferences permissionStatus;
    /**
     * Set only when the user is sent to app settings, and cleared once the list is built after
     * returning.
     */
    private boolean sentToSettings = false;
    /**
     * Request code for the system permission prompt, matched in onRequestPermissionsResult; the OK
     * buttons of both rationale dialogs reuse it.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Null until all permissions are granted; onListItemClick forwards every click to it.
     */
    private MapListViewNear m_mapListView;
    /**
     * Static, so it is reachable without an instance of this activity; it is assigned and shown in
     * onCreate.
     */
    public static ProgressBar progressBar_num;
    /**
     * Holds the rationale or settings dialog built last. Each branch replaces it, and the button
     * listeners cancel whichever dialog the field holds at click time.
     */
    private Dialog per_dia;
    /**
     * The order matters. Index 0 (storage) also names the preference flag. All three are rechecked
     * after a trip to the app settings screen.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private FirebaseAnalytics mFirebaseAnalytics;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_offlinemaps);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty("Current_Screen", "Download Offline Maps");

        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        // Permission handling starts before the progress bar is looked up and before the network
        // check, so a permission dialog and the network dialog can both be on screen.
        permissions();

        progressBar_num = findViewById(R.id.progressBar);
        progressBar_num.setVisibility(View.VISIBLE);

        // Only warns; the permission flow started above continues regardless.
        if (!isConnectingToInternet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Set the alert dialog title
            builder.setTitle("Network Connection");

            // Display a message on alert dialog
            builder.setMessage("Please switch on your network connection to Download Maps");

            // Set the alert dialog yes button click listener
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaves the screen through the normal back handling, since onBackPressed only
                    // defers to the superclass.
                    MainActivityNear.this.onBackPressed();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }


    }

    /**
     * Called only after every permission is confirmed granted; each call makes a new
     * MapListViewNear and replaces the previous one.
     */
    private void setupMapListView() {
        m_mapListView = new MapListViewNear(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        m_mapListView.onListItemClicked(l, v, position, id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is CONNECTED, for
     * example Wi-Fi connected while mobile data is off. Returns false when the service or its
     * network array is null, or when no entry is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }

            }
        }
        return false;
    }

    /**
     * Has three outcomes when a permission is missing. If the system would show a rationale for
     * any of the three, a custom explanation dialog leads to the system prompt. Otherwise, if the
     * stored flag says a request was made before, a settings dialog is shown, because the platform
     * also reports no rationale after the user chose not to be asked again. Otherwise this is the
     * first request and the system prompt is shown directly.
     */
    public void permissions() {

        // All three must be granted; a single missing permission sends the flow to the request
        // branches.
        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
            setupMapListView();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) {

                per_dia = new Dialog(this);
                per_dia.setContentView(R.layout.permissions_dialog);
                Button buttonOk = per_dia.findViewById(R.id.buttonOk);
                Button buttonno = per_dia.findViewById(R.id.buttonno);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        per_dia.cancel();
                        ActivityCompat.requestPermissions(MainActivityNear.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                buttonno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining closes the screen without requesting anything.
                        finish();
                        Toast.makeText(MainActivityNear.this, "You can't download Offline Maps without allowing permissions, If you want to download maps click on download maps", Toast.LENGTH_LONG).show();
                    }
                });
                per_dia.show();
            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {

                per_dia = new Dialog(this);
                per_dia.setContentView(R.layout.permissions_dialog_settings);
                Button buttonOk = per_dia.findViewById(R.id.buttonOk);
                Button buttonno = per_dia.findViewById(R.id.buttonno);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        per_dia.cancel();
                        // Tells onPostResume to recheck the permissions when the user returns from
                        // the settings screen.
                        sentToSettings = true;
                        // Opens this app's details page in system settings, identified by a
                        // package URI built from getPackageName().
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });
                buttonno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        Toast.makeText(MainActivityNear.this, "You can't download Offline Maps without allowing permissions, If you want to download maps click again download maps", Toast.LENGTH_SHORT).show();
                    }
                });
                per_dia.show();
            } else {
                // First request: goes straight to the system prompt, whose answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Written in every branch where something is missing, so after the first pass the flag
            // stays true. commit writes synchronously, so the value is stored before any dialog or
            // prompt answer comes back.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for the settings screen arrive in onActivityResult instead.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            // Stops at the first denial, so allgranted is true only when every result is granted.
            // An empty results array, which the platform delivers when the request is interrupted,
            // leaves it false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                setupMapListView();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) {

                // The user denied but a rationale is still allowed, so the explanation dialog is
                // shown again and its OK button repeats the request.
                per_dia = new Dialog(this);
                per_dia.setContentView(R.layout.permissions_dialog);
                Button buttonOk = per_dia.findViewById(R.id.buttonOk);
                Button buttonno = per_dia.findViewById(R.id.buttonno);

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        per_dia.cancel();
                        ActivityCompat.requestPermissions(MainActivityNear.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });

                buttonno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        Toast.makeText(MainActivityNear.this, "You can't download Offline Maps without allowing permissions, If you want to download maps click again download maps", Toast.LENGTH_SHORT).show();
                    }
                });

                per_dia.show();
            } else {
                // No rationale is allowed after this denial, so the screen closes with a toast
                // rather than offering settings.
                finish();
                Toast.makeText(this, "You can't download Offline Maps without allowing permissions, If you want to download maps click again download maps", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is built after returning from settings only when all three permissions are
        // granted; building it clears sentToSettings, so onPostResume does not build it again.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                sentToSettings = false;
                setupMapListView();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs on each resume after the settings path was taken, until the list is built once.
        if (sentToSettings) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                sentToSettings = false;
                setupMapListView();
            }
        }

    }
}
