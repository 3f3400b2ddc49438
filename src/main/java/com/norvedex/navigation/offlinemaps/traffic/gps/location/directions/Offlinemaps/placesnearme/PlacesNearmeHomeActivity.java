/*
 * Decides whether to open a map of nearby places and gets the runtime permissions it needs first.
 * onCreate builds a download prompt and then reads two things: whether any network is connected,
 * and whether the "isDownloaded" flag is set in "mypref". If either holds, permissions() runs.
 * Otherwise the prompt offers to open MainActivityNear. permissions() checks storage plus fine and
 * coarse location, then shows a rationale dialog, shows a settings dialog, or requests directly.
 * The answer comes back through onRequestPermissionsResult, onActivityResult or onPostResume, and
 * any of them builds MapFragmentView once all three are granted.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

public class PlacesNearmeHomeActivity extends AppCompatActivity {
    private MapFragmentView m_mapFragmentView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Dialog download_dialog;
    private CardView iap;
    SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private boolean isPurchased;
    private int admob_ad_id;


    private AdView mAdView;
    private FrameLayout adContainerView;
    public static InterstitialAd interstitialAd;
    private ProgressBar progressBar;


    //For Permission
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    private Dialog per_dia;


    /**
     * Returns true as soon as any entry from getAllNetworkInfo is in the CONNECTED state. A null
     * ConnectivityManager or a null array gives false. It does not test whether any remote host
     * can actually be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity =
                (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_places_nearme);

        //For Permission Status
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        editor = sharedPreferences.edit();


        LayoutInflater inflater1 = LayoutInflater.from(PlacesNearmeHomeActivity.this);
        View outerView = inflater1.inflate(R.layout.map_download_dialog, null);
        // The dialog is not cancelable, so only its close icon and its two cards dismiss it.
        // Closing it with the icon or "no" leaves this activity open without a map view, and
        // permissions() never runs.
        download_dialog = new Dialog(PlacesNearmeHomeActivity.this, R.style.Theme_Dialog);
        download_dialog.setContentView(outerView);
        download_dialog.setCancelable(false);


        CardView btn_yes = download_dialog.findViewById(R.id.yes);
        CardView btn_no = download_dialog.findViewById(R.id.no);
        ImageView cancel = download_dialog.findViewById(R.id.cloesaction);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download_dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download_dialog.dismiss();
                // Opens MainActivityNear on top of this activity. This activity is not finished,
                // so returning lands back on it without re-running onCreate's checks.
                startActivity(new Intent(getApplicationContext(), MainActivityNear.class));


            }
        });


        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download_dialog.dismiss();

            }
        });


        // Same "mypref" file and "isDownloaded" key that MapListViewNear sets once a map package
        // install completes.
        SharedPreferences sp = getSharedPreferences("mypref", MODE_PRIVATE);
        boolean isDownloaded = sp.getBoolean("isDownloaded", false);

        // A worked case: offline with the flag still false shows the download prompt. Offline
        // after an earlier completed install goes to permissions(). Online always goes to
        // permissions(), whatever the flag holds.
        if (isConnectingToInternet() || isDownloaded == true) {
            permissions();

        } else {
            download_dialog.show();
        }


    }

    /**
     * Builds the map view with this activity as its host and keeps the instance in
     * m_mapFragmentView. It is reached from four places: permissions(),
     * onRequestPermissionsResult, onActivityResult and onPostResume.
     */
    private void setupMapFragmentView() {

        m_mapFragmentView = new MapFragmentView(this);

    }


    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        finish();
    }





    /**
     * Runs only the granted branch when all three permissions are already held. If any one is
     * missing, it picks among three paths: a rationale dialog, a settings dialog, or a plain
     * system request.
     */
    public void permissions() {
        if (ActivityCompat.checkSelfPermission(PlacesNearmeHomeActivity.this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(PlacesNearmeHomeActivity.this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(PlacesNearmeHomeActivity.this, permissionsRequired[2]) != PackageManager.PERMISSION_GRANTED
        ) {
            // Android reports a rationale only after the user has denied a permission without
            // choosing not to be asked again. In that case an explanation dialog is shown before
            // requesting.
            if (ActivityCompat.shouldShowRequestPermissionRationale(PlacesNearmeHomeActivity.this, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(PlacesNearmeHomeActivity.this, permissionsRequired[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(PlacesNearmeHomeActivity.this, permissionsRequired[2])
            ) {
                per_dia = new Dialog(PlacesNearmeHomeActivity.this);
                per_dia.setContentView(R.layout.permissions_dialog);
                Button dialogButton = per_dia.findViewById(R.id.buttonOk);
                Button buttonno = per_dia.findViewById(R.id.buttonno);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        per_dia.cancel();
                        // Requests all three permissions again with PERMISSION_CALLBACK_CONSTANT,
                        // so the answer arrives in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(PlacesNearmeHomeActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);

                    }
                });

                buttonno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining the explanation closes the activity. The toast is still shown
                        // because it only needs the context.
                        finish();
                        Toast.makeText(PlacesNearmeHomeActivity.this,
                                "You need allow to permissions to Find NearBy Places", Toast.LENGTH_LONG).show();
                    }
                });

                per_dia.show();

            } else {
                // No rationale plus the stored flag means an earlier request exists and the system
                // will no longer prompt, so the only route left is this app's settings page. On
                // the very first call the flag is unset, and the plain request below runs instead.
                if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                    per_dia = new Dialog(PlacesNearmeHomeActivity.this);
                    per_dia.setContentView(R.layout.permissions_dialog_settings);
                    Button dialogButton = per_dia.findViewById(R.id.buttonOk);
                    Button buttonno = per_dia.findViewById(R.id.buttonno);

                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            per_dia.cancel();
                            // Set before leaving so that onPostResume rechecks the permissions
                            // when the user comes back.
                            sentToSettings = true;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" URI built from this app's own package name makes the
                            // settings intent open this app's details page.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        }
                    });
                    buttonno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            Toast.makeText(PlacesNearmeHomeActivity.this,
                                    "You need allow to permissions to Find NearBy Places", Toast.LENGTH_LONG).show();
                        }
                    });
                    per_dia.show();
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(PlacesNearmeHomeActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);

                }
            }

            // Written on every call that finds a permission missing, whichever branch ran. It uses
            // a local editor that shadows the field, and commit stores the value synchronously. A
            // worked case: first launch has no flag and no rationale, so it requests and stores
            // true. If the user then denies with "don't ask again", the next launch finds no
            // rationale but a true flag, and shows the settings dialog.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        } else {
            //You already have the permission, just go ahead.
            setupMapFragmentView();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            // allgranted ends true only when every result is granted. For example, [GRANTED,
            // DENIED, GRANTED] stops at index 1 with false. An empty grantResults, as after an
            // interrupted request, skips the loop and stays false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                setupMapFragmentView();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])
            ) {

                // At least one permission was denied but can still be asked for, so the same
                // explanation dialog as in permissions() is shown again.
                per_dia = new Dialog(this);
                per_dia.setContentView(R.layout.permissions_dialog);
                Button dialogButton = per_dia.findViewById(R.id.buttonOk);
                Button buttonno = per_dia.findViewById(R.id.buttonno);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        per_dia.cancel();
                        ActivityCompat.requestPermissions(PlacesNearmeHomeActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);

                    }
                });

                buttonno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        Toast.makeText(PlacesNearmeHomeActivity.this,
                                "You need allow to permissions to Find NearBy Places", Toast.LENGTH_LONG).show();
                    }
                });

                per_dia.show();
            } else {
                // Denied with no rationale left, meaning "don't ask again" was chosen. Here the
                // activity closes instead of offering the settings page.
                finish();
                Toast.makeText(this, "You need allow to permissions to Find NearBy Places ", Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // resultCode is not consulted; only the current permission state decides. If any
        // permission is still denied, nothing happens here, and sentToSettings stays true for
        // onPostResume.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            // Returning from the settings screen, all three permissions are checked before the map
            // view is built; building it clears sentToSettings, so onPostResume does not build it
            // again.
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                sentToSettings = false;
                setupMapFragmentView();

            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // sentToSettings is set only when the user chose to open app settings. Resuming then
        // rechecks all three permissions until the map view is built once.
        if (sentToSettings) {
            // All three permissions must be granted. If any is still missing, the flag stays set,
            // and every later resume repeats this check.
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                sentToSettings = false;

                setupMapFragmentView();


            }
        }
    }


}
