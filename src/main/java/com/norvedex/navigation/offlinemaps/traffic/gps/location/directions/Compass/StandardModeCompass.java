/*
 * Runs a compass screen that turns a dial image against the device heading, labels the heading
 * with one of eight compass points, and shows the current latitude and longitude. onResume
 * subscribes to the orientation sensor and to every enabled location provider, and onPause drops
 * both. In between, the sensor and location callbacks update the views. Three cards open the
 * camera, CompassMode and night screens once camera permission is held, each through a method of
 * the same shape that logs an analytics event and may first show a full-screen ad chosen by a
 * click counter in HomeActivity. Firebase Remote Config, fetched when the activity is created,
 * decides which ads are switched on and whether an adaptive banner loads, and a purchase flag read
 * from the "mypref" preferences skips every ad.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Compass;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Consent.GoogleMobileAdsConsentManager;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.HomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PrefManager;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils.Constant;

/**
 * Acts as its own SensorEventListener and LocationListener, so registering this in onResume routes
 * readings to onSensorChanged and onLocationChanged, and unregistering this in onPause stops both
 * streams.
 */
public class StandardModeCompass extends AppCompatActivity implements SensorEventListener, LocationListener {
    RelativeLayout layout;
    ImageView image;
    TextView tvHeading;
    /**
     * Rotation last applied to the dial, stored as the negative of the heading; each new animation
     * starts from it so the dial turns on from where the previous animation ended instead of
     * snapping back to zero.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    CardView camera, telescope, night;
    TextView txtLat;
    /**
     * Loading dialog shown while an interstitial loads; a new one is created for every ad attempt
     * and dismissed by the load callbacks.
     */
    private Dialog ad;
    private AdView adView_banner;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Analytics bundle rebuilt by each card click and by back-press before logging, so no values
     * carry over between events.
     */
    private Bundle params;
    private FrameLayout adContainerView;

    /**
     * Purchase flag copied once from the "isPurchased" preference in onCreate; a later change to
     * that preference takes effect only when the activity is created again.
     */
    boolean temp_purchase;
    /**
     * Interstitial held between loading and showing; the callbacks set it to null when loading or
     * showing fails.
     */
    private InterstitialAd mInterstitialAd;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private PrefManager prf;
    public static int count_ad;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    //Remote config switches for the interstitial ads
    private boolean admob_inter_compass_on_back = true;
    private boolean admob_inter_on_back_four = true;
    /**
     * Gates the interstitial in CameraMode; it starts true and keeps that value until
     * applyRemoteConfig overwrites it after the fetch completes.
     */
    private boolean admob_inter_camera = true;
    private boolean admob_inter_telescope = true;
    private boolean admob_inter_night = true;
    private boolean admob_inter_splash_failed = true;
    private boolean admob_inter_splash_loaded = true;

    //Remote config switch for the compass banner
    private boolean banner_compass = true;
    static int adchache_count;

    /**
     * Remote-config keys read by applyRemoteConfig; for a key found neither remotely nor in the
     * defaults resource, getBoolean returns false, which turns that ad off.
     */
    private static final String splash_failed = "splash_failed";
    private static final String splash_loaded = "splash_loaded";
    private static final String compass_on_back_pressed = "compass_on_back_pressed";
    private static final String compass_camera_mode_interstitial = "compass_camera_mode_interstitial";
    private static final String compass_telescope_mode_interstitial = "compass_telescope_mode_interstitial";
    private static final String compass_night_mode_interstitial = "compass_night_mode_interstitial";
    private static final String on_back_pressed_four_times = "on_back_pressed_four_times";
    private static final String compass_banner = "compass_banner";
    /**
     * Key of a remote value that applyRemoteConfig parses as an integer and stores in the
     * preferences under show_ads_number_of_clicks.
     */
    private static final String ADS_FREQUENCY = "ads_frequency";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_mode_compass);

            // The light status bar flag makes the status bar icons dark to suit a light layout
            // background; setting it this way replaces any other system UI flags on the decor
            // view.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);

        //FirebaseAnalytics
        FirebaseApp.initializeApp(this);
        // Analytics instance used by every logEvent call in this class, including the
        // paid-impression callbacks of the banner and the interstitials.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //Issuing consent
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        // Preferences live in the private "mypref" file.
        prf=new PrefManager(getApplicationContext());
        sharedPreferences= getSharedPreferences("mypref", MODE_PRIVATE);
        editor=sharedPreferences.edit();
        // Read once here; CameraMode, Compassmode, Nightmode and applyRemoteConfig all branch on
        // this cached copy.
        temp_purchase = sharedPreferences.getBoolean("isPurchased",false);

        //FirebaseRemoteConfig
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of zero lets each creation of this activity request fresh
        // values rather than waiting out a cache interval.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from the XML resource give getBoolean and getString values before any fetch has
        // succeeded, and on devices that never reach the server.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Asynchronous: the switches keep their field values until the completion listener runs
        // applyRemoteConfig, so a click made before then uses the initial true values.
        fetchRemoteConfig();

        //initialize admob sdk
        MobileAds.initialize(this);
        // Container for the adaptive banner; loadBanner, reached later from the remote-config
        // callback, clears it and adds a fresh AdView.
        adContainerView = findViewById(R.id.adaptive_banner);

        camera = (CardView) findViewById(R.id.camera_mode);
        telescope = (CardView) findViewById(R.id.telescope_mode);
        night = (CardView) findViewById(R.id.night_mode);
        // All three cards check camera permission first, each passing its own request code (1
        // camera, 2 CompassMode, 3 night), so onRequestPermissionsResult knows which screen to
        // open once the user answers.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted(1)) {
                    CameraMode(v);
                }
            }
        });
        telescope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted(2)) {
                    Compassmode(v);
                }
            }
        });
        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted(3)) {
                    Nightmode(v);
                }
            }
        });
        image = (ImageView) findViewById(R.id.imageViewCompass);

        tvHeading = (TextView) findViewById(R.id.tvHeading);
        txtLat = (TextView) findViewById(R.id.txtLat);

        // Only warns; setup of the activity carries on as normal after the toast.
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS))
        {
            Log.d("COMPASS_SENSOR","Device has no compass");
            Toast.makeText(this, "Couldn't support your device, You have no Compass Sensors", Toast.LENGTH_LONG).show();
        }

        // Kept for onResume and onPause, which register and unregister this activity as a listener
        // on it.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    }

    /**
     * Logs the camera-mode click, then opens CameraModeActivity either straight away or after an
     * interstitial. The ad path needs four conditions: no purchase, the camera switch on, consent
     * allowing ad requests, and the shared click counter landing on the right step. Every branch,
     * including load and show failures, ends in exactly one startActivity for CameraModeActivity,
     * so the click always reaches the screen.
     */
    private void CameraMode(View v) {
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Camera_Mode");
        // VALUE tells the three mode events apart: 1 here, 2 for Compassmode, 3 for Nightmode.
        params.putLong(FirebaseAnalytics.Param.VALUE, 1);
        mFirebaseAnalytics.logEvent("Compass_Camera_Mode", params);

        if (temp_purchase) {
            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
        }else {
            if (admob_inter_camera){

                if (googleMobileAdsConsentManager.canRequestAds()) {

                    // The ad unit and the cadence depend on Constant.isSplashAdLoaded. When the
                    // flag is clear, the standard unit shows on counter values 1, 5, 9 and so on.
                    // When it is set, the countdown unit shows on 4, 8, 12 and so on.
                    if (!Constant.isSplashAdLoaded) {
                        // The counter is a static field of HomeActivity, so its value outlives
                        // this activity instance for the life of the process; starting from 0, the
                        // first click makes it 1 and 1 % 4 == 1 shows an ad, while clicks two to
                        // four open the screen directly.
                        HomeActivity.count_ad++;
                        if (HomeActivity.count_ad % 4 == 1) {
                            // A fresh dialog per attempt covers the wait for the ad; its
                            // transparent window background lets only the ad_dialog layout show.
                            ad = new Dialog(this);
                            ad.setContentView(R.layout.ad_dialog);
                            ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            ad.show();
                            // Non-cancelable, so back presses cannot close it; only the load
                            // callbacks below dismiss it.
                            ad.setCancelable(false);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // Loads asynchronously; the callback decides between showing the ad
                            // and going straight to the screen.
                            InterstitialAd.load
                                    (this, "YOUR_ADMOB_INTERSTITIAL_ID", adRequest, new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            super.onAdLoaded(interstitialAd);
                                            // Dismissed before show is called, so the loading
                                            // dialog does not stay on screen behind or after the
                                            // interstitial.
                                            ad.dismiss();
                                            // Name of the mediation adapter that served this ad,
                                            // captured once and reported with every paid event for
                                            // it.
                                            String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                            // Reports ad revenue to analytics as
                                            // paid_ad_impression; valuemicros is in millionths of
                                            // the currency unit, so 1500 means 0.0015 of the given
                                            // currency.
                                            interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                                @Override
                                                public void onPaidEvent(@NonNull AdValue adValue) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putLong("valuemicros", adValue.getValueMicros());
                                                    bundle.putString("currency", adValue.getCurrencyCode());
                                                    bundle.putInt("precision", adValue.getPrecisionType());
                                                    bundle.putString("adunitid", "YOUR_ADMOB_INTERSTITIAL_ID");
                                                    bundle.putString("network", adapterClassName);
                                                    mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                                }
                                            });

                                            // Kept in the field so the show-failure callback below
                                            // can clear it.
                                            mInterstitialAd = interstitialAd;
                                            // Navigation is deferred to these callbacks so the
                                            // target screen opens only after the ad closes or
                                            // fails to appear, and not underneath a visible ad.
                                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    // Starting the camera screen on dismissal leaves
                                                    // this activity in the back stack beneath it.
                                                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    // Cleared after a show failure so the failed ad is
                                                    // not kept in the field.
                                                    mInterstitialAd = null;
                                                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                }
                                            });
                                            if (mInterstitialAd != null) {
                                                // show needs the activity; StandardModeCompass.this
                                                // is passed because this here would be the anonymous
                                                // callback.
                                                mInterstitialAd.show(StandardModeCompass.this);
                                            } else {
                                                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                            }

                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            // On load failure the dialog must still be dismissed,
                                            // since the non-cancelable dialog would otherwise
                                            // block the screen; the user then goes straight to the
                                            // camera screen.
                                            mInterstitialAd = null;
                                            ad.dismiss();
                                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                        }
                                    });

                        } else {
                            // Counter steps that do not trigger an ad, such as 2, 3 and 4 on this
                            // branch, open the screen without delay.
                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                        }
                    } else {
                        HomeActivity.count_ad++;
                        // With the splash flag set, ads fall on multiples of four: from 0 the
                        // fourth click makes 4, and 4 % 4 == 0 shows an ad.
                        if (HomeActivity.count_ad % 4 == 0) {
                            // Same non-cancelable loading dialog as on the other branch.
                            ad = new Dialog(this);
                            ad.setContentView(R.layout.ad_dialog);
                            ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            ad.show();
                            ad.setCancelable(false);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            InterstitialAd.load
                                    (this, "YOUR_ADMOB_COUNTDOWN_INTERSTITIAL_ID", adRequest, new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            super.onAdLoaded(interstitialAd);
                                            ad.dismiss();
                                            String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                            interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                                @Override
                                                public void onPaidEvent(@NonNull AdValue adValue) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putLong("valuemicros", adValue.getValueMicros());
                                                    bundle.putString("currency", adValue.getCurrencyCode());
                                                    bundle.putInt("precision", adValue.getPrecisionType());
                                                    bundle.putString("adunitid", "YOUR_ADMOB_COUNTDOWN_INTERSTITIAL_ID");
                                                    bundle.putString("network", adapterClassName);
                                                    mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                                }
                                            });

                                            mInterstitialAd = interstitialAd;
                                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    mInterstitialAd = null;
                                                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                }
                                            });
                                            if (mInterstitialAd != null) {
                                                mInterstitialAd.show(StandardModeCompass.this);
                                            } else {
                                                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                            }

                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            mInterstitialAd = null;
                                            ad.dismiss();
                                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                        }
                                    });
                        } else {
                            // Off-step clicks on this branch, such as 5, 6 and 7, open the screen
                            // directly.
                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                        }
                    }
                }else {
                    // Without consent to request ads, the counter is left unchanged and the screen
                    // opens directly.
                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                }

            }else {
                // With the remote camera switch off, no counter step is consumed either.
                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
            }
        }


        }


    /**
     * Same decision flow as CameraMode, with the telescope analytics category and CompassMode as
     * the destination. The remote telescope switch gates the interstitial, and the same
     * HomeActivity counter decides the cadence, so clicks on any of the three cards advance one
     * shared sequence.
     */
    private void Compassmode(View v) {
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Telescope_Mode");
        params.putLong(FirebaseAnalytics.Param.VALUE, 2);
        mFirebaseAnalytics.logEvent("Compass_Telescope_Mode", params);
        // Purchasers skip both the counter and the ad.
        if (temp_purchase) {
            startActivity(new Intent(getApplicationContext(), CompassMode.class));
        }else {
              if (admob_inter_telescope){
                  if (googleMobileAdsConsentManager.canRequestAds()) {

                      // Clear splash flag: standard unit on counter values of the form 4n+1.
                      if (!Constant.isSplashAdLoaded) {
                          HomeActivity.count_ad++;
                          if (HomeActivity.count_ad % 4 == 1) {
                              ad = new Dialog(this);
                              ad.setContentView(R.layout.ad_dialog);
                              ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                              ad.show();
                              ad.setCancelable(false);
                              AdRequest adRequest = new AdRequest.Builder().build();
                              InterstitialAd.load
                                      (this, "YOUR_ADMOB_INTERSTITIAL_ID", adRequest, new InterstitialAdLoadCallback() {
                                          @Override
                                          public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                              super.onAdLoaded(interstitialAd);
                                              // The loading dialog closes as soon as the ad is
                                              // ready, before show is called.
                                              ad.dismiss();
                                              String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                              interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                                  @Override
                                                  public void onPaidEvent(@NonNull AdValue adValue) {
                                                      Bundle bundle = new Bundle();
                                                      bundle.putLong("valuemicros", adValue.getValueMicros());
                                                      bundle.putString("currency", adValue.getCurrencyCode());
                                                      bundle.putInt("precision", adValue.getPrecisionType());
                                                      bundle.putString("adunitid", "YOUR_ADMOB_INTERSTITIAL_ID");
                                                      bundle.putString("network", adapterClassName);
                                                      mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                                  }
                                              });

                                              // Stored so the show-failure callback can clear it.
                                              mInterstitialAd = interstitialAd;
                                              mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                  @Override
                                                  public void onAdDismissedFullScreenContent() {
                                                      // Opening CompassMode from the dismissal callback
                                                      // keeps the ad in front until the user closes it.
                                                      startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                                  }

                                                  @Override
                                                  public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                      mInterstitialAd = null;
                                                      startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                                  }

                                                  @Override
                                                  public void onAdShowedFullScreenContent() {
                                                  }
                                              });
                                              if (mInterstitialAd != null) {
                                                  mInterstitialAd.show(StandardModeCompass.this);
                                              } else {
                                                  startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                              }

                                          }

                                          @Override
                                          public void onAdFailedToLoad(LoadAdError loadAdError) {
                                              // Load failure falls through to CompassMode, so the
                                              // click is not lost.
                                              mInterstitialAd = null;
                                              ad.dismiss();
                                              startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                          }
                                      });

                          } else {
                              startActivity(new Intent(getApplicationContext(), CompassMode.class));
                          }
                      } else {
                          // Set splash flag: countdown unit on counter values that are multiples
                          // of four.
                          HomeActivity.count_ad++;
                          if (HomeActivity.count_ad % 4 == 0) {
                              ad = new Dialog(this);
                              ad.setContentView(R.layout.ad_dialog);
                              ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                              ad.show();
                              ad.setCancelable(false);
                              AdRequest adRequest = new AdRequest.Builder().build();
                              InterstitialAd.load
                                      (this, "YOUR_ADMOB_COUNTDOWN_INTERSTITIAL_ID", adRequest, new InterstitialAdLoadCallback() {
                                          @Override
                                          public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                              super.onAdLoaded(interstitialAd);
                                              ad.dismiss();
                                              String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                              interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                                  @Override
                                                  public void onPaidEvent(@NonNull AdValue adValue) {
                                                      Bundle bundle = new Bundle();
                                                      bundle.putLong("valuemicros",adValue.getValueMicros());
                                                      bundle.putString("currency", adValue.getCurrencyCode());
                                                      bundle.putInt("precision", adValue.getPrecisionType());
                                                      bundle.putString("adunitid", "YOUR_ADMOB_COUNTDOWN_INTERSTITIAL_ID");
                                                      bundle.putString("network", adapterClassName);
                                                      mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                                  }
                                              });

                                              mInterstitialAd = interstitialAd;
                                              mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                  @Override
                                                  public void onAdDismissedFullScreenContent() {
                                                      startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                                  }

                                                  @Override
                                                  public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                      mInterstitialAd = null;
                                                      startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                                  }

                                                  @Override
                                                  public void onAdShowedFullScreenContent() {
                                                  }
                                              });
                                              if (mInterstitialAd != null) {
                                                  mInterstitialAd.show(StandardModeCompass.this);
                                              } else {
                                                  startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                              }

                                          }

                                          @Override
                                          public void onAdFailedToLoad(LoadAdError loadAdError) {
                                              mInterstitialAd = null;
                                              ad.dismiss();
                                              startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                          }
                                      });
                          } else {
                              startActivity(new Intent(getApplicationContext(), CompassMode.class));
                          }
                      }
                  }else {
                      // No consent: no counter change and direct navigation.
                      startActivity(new Intent(getApplicationContext(), CompassMode.class));
                  }
              }else {
                  startActivity(new Intent(getApplicationContext(), CompassMode.class));
              }

            }
    }

    /**
     * Third copy of the mode-launch flow, targeting NightModeActivity, logged under
     * Compass_Night_Mode with value 3 and gated by the remote night switch.
     */
    private void Nightmode(View v) {
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Night_Mode");
        params.putLong(FirebaseAnalytics.Param.VALUE, 3);
        mFirebaseAnalytics.logEvent("Compass_Night_Mode", params);
        if (temp_purchase) {
            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
        }else {
              // The night switch is one of the values applyRemoteConfig overwrites once the fetch
              // completes.
              if (admob_inter_night){

                  if (googleMobileAdsConsentManager.canRequestAds()) {

                      if (!Constant.isSplashAdLoaded) {
                          // This increment is shared with the other two cards; for example, a
                          // camera click that left the counter at 4 makes this night click 5,
                          // which shows the standard ad when the splash flag is clear.
                          HomeActivity.count_ad++;
                          if (HomeActivity.count_ad % 4 == 1) {
                              ad = new Dialog(this);
                              ad.setContentView(R.layout.ad_dialog);
                              ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                              ad.show();
                              ad.setCancelable(false);
                              AdRequest adRequest = new AdRequest.Builder().build();
                              InterstitialAd.load
                                      (this, "YOUR_ADMOB_INTERSTITIAL_ID", adRequest, new InterstitialAdLoadCallback() {
                                          @Override
                                          public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                              super.onAdLoaded(interstitialAd);
                                              ad.dismiss();
                                              String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                              interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                                  @Override
                                                  public void onPaidEvent(@NonNull AdValue adValue) {
                                                      Bundle bundle = new Bundle();
                                                      bundle.putLong("valuemicros", adValue.getValueMicros());
                                                      bundle.putString("currency", adValue.getCurrencyCode());
                                                      bundle.putInt("precision", adValue.getPrecisionType());
                                                      bundle.putString("adunitid", "YOUR_ADMOB_INTERSTITIAL_ID");
                                                      bundle.putString("network", adapterClassName);
                                                      mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                                  }
                                              });

                                              // Kept in the field so the failure callback can drop
                                              // it.
                                              mInterstitialAd = interstitialAd;
                                              mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                  @Override
                                                  public void onAdDismissedFullScreenContent() {
                                                      startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                                  }

                                                  @Override
                                                  public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                      mInterstitialAd = null;
                                                      startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                                  }

                                                  @Override
                                                  public void onAdShowedFullScreenContent() {
                                                  }
                                              });
                                              if (mInterstitialAd != null) {
                                                  mInterstitialAd.show(StandardModeCompass.this);
                                              } else {
                                                  startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                              }

                                          }

                                          @Override
                                          public void onAdFailedToLoad(LoadAdError loadAdError) {
                                              // Load failure: dismiss the loading dialog and open
                                              // the night screen.
                                              mInterstitialAd = null;
                                              ad.dismiss();
                                              startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                          }
                                      });

                          } else {
                              startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                          }
                      } else {
                          HomeActivity.count_ad++;
                          // Splash flag set: the ad shows only when the counter reaches a multiple
                          // of four.
                          if (HomeActivity.count_ad % 4 == 0) {
                              ad = new Dialog(this);
                              ad.setContentView(R.layout.ad_dialog);
                              ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                              ad.show();
                              ad.setCancelable(false);
                              AdRequest adRequest = new AdRequest.Builder().build();
                              InterstitialAd.load
                                      (this, "YOUR_ADMOB_COUNTDOWN_INTERSTITIAL_ID", adRequest, new InterstitialAdLoadCallback() {
                                          @Override
                                          public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                              super.onAdLoaded(interstitialAd);
                                              ad.dismiss();
                                              String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                              interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                                  @Override
                                                  public void onPaidEvent(@NonNull AdValue adValue) {
                                                      Bundle bundle = new Bundle();
                                                      bundle.putLong("valuemicros", adValue.getValueMicros());
                                                      bundle.putString("currency", adValue.getCurrencyCode());
                                                      bundle.putInt("precision", adValue.getPrecisionType());
                                                      bundle.putString("adunitid", "YOUR_ADMOB_COUNTDOWN_INTERSTITIAL_ID");
                                                      bundle.putString("network", adapterClassName);
                                                      mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                                  }
                                              });

                                              mInterstitialAd = interstitialAd;
                                              // Navigation waits for the ad to be closed or to
                                              // fail showing.
                                              mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                  @Override
                                                  public void onAdDismissedFullScreenContent() {
                                                      startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                                  }

                                                  @Override
                                                  public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                      mInterstitialAd = null;
                                                      startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                                  }

                                                  @Override
                                                  public void onAdShowedFullScreenContent() {
                                                  }
                                              });
                                              if (mInterstitialAd != null) {
                                                  mInterstitialAd.show(StandardModeCompass.this);
                                              } else {
                                                  startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                              }

                                          }

                                          @Override
                                          public void onAdFailedToLoad(LoadAdError loadAdError) {
                                              mInterstitialAd = null;
                                              ad.dismiss();
                                              startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                          }
                                      });
                          } else {
                              startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                          }
                      }
                  }else {
                      // Consent not granted: the counter stays where it was.
                      startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                  }

              }else {
                  // Night switch turned off remotely: straight to the screen.
                  startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
              }

        }


    }

    /**
     * Registration happens here and is undone in onPause, so sensor and location updates run only
     * while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
        // Location updates are requested only if fine or coarse location is already granted; this
        // class asks only for the camera permission, so without an earlier location grant txtLat
        // is never updated.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // getProviders(true) returns only enabled providers; each is asked for updates at
            // least 1000 ms apart with a 0 m minimum distance, so fixes arrive on time alone,
            // whether or not the device moves.
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters this listener from every sensor it was registered for; removeUpdates
        // likewise stops all the provider registrations made in onResume.
        mSensorManager.unregisterListener(this);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Accuracy changes are ignored; headings are shown whatever their accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Rounds the azimuth to a whole degree, shows it with its compass point, and rotates the dial
     * by the opposite angle so the dial turns against the device's rotation. Example: a reading of
     * 45.6 becomes 46, the text reads " 46.0°NE", and the dial animates from currentDegree to -46.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);
        // degree is a whole number here, so getDegToGeo's integer boundaries decide the label
        // exactly.
        String direction = getDegToGeo(degree);
        tvHeading.setText(" " + Float.toString(degree) + "°" + direction);
        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // how long the animation will take place
        ra.setDuration(210);
        // keep the final rotation after the animation ends
        ra.setFillAfter(true);
        // Start the animation
        image.startAnimation(ra);
        // Saved so the next animation starts from this end angle; with fillAfter the view already
        // shows it.
        currentDegree = -degree;
    }

    /**
     * Each fix from any enabled provider overwrites the text, so the view shows the most recent
     * fix from whichever provider reported last.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        //Latitude
        String lat = "Latitude:" + location.getLatitude() + ", Longitude:" + location.getLongitude();
        txtLat.setText(lat);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        // Provider state changes are only logged; the registrations made in onResume stay in
        // place.
        Log.d("Latitude", "disable");
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        Log.d("Latitude", "enable");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Latitude", "status");
    }


    /**
     * Back logs a Compass_Back_Pressed event, then starts HomeActivity and finishes this one
     * instead of calling super, so back always lands on the home screen rather than on whatever
     * sits below in the task.
     */
    @Override
    public void onBackPressed() {
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass");
        params.putLong(FirebaseAnalytics.Param.VALUE, 1);
        mFirebaseAnalytics.logEvent("Compass_Back_Pressed", params);
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    /**
     * Builds a new banner for the compass unit, swaps it into adContainerView and loads it;
     * because removeAllViews runs first, a repeat call replaces the old banner instead of stacking
     * a second one.
     */
    private void loadBanner() {
        adView_banner = new AdView(this);
        adView_banner.setAdUnitId("YOUR_ADMOB_BANNER_COMPASS_ID");

        adContainerView.removeAllViews();
        adContainerView.addView(adView_banner);

        AdRequest adRequest =
                new AdRequest.Builder().build();
        // The size is set before loadAd, as the Mobile Ads SDK requires an AdView to have a size
        // before it loads.
        AdSize adSize = getAdSize();
        adView_banner.setAdSize(adSize);
        adView_banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Read after a successful load, when response info is available, and reused for
                // each paid event.
                String adapterClassName = adView_banner.getResponseInfo().getMediationAdapterClassName();
                adView_banner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("valuemicros", adValue.getValueMicros());
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putInt("precision", adValue.getPrecisionType());
                        // The banner unit is reported under the same event name as the
                        // interstitials, so the adunitid value is what separates them in
                        // analytics.
                        bundle.putString("adunitid", "YOUR_ADMOB_BANNER_COMPASS_ID");
                        bundle.putString("network", adapterClassName);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                    }
                });
            }
        });
        // Loading starts only after the listener is attached, so the onAdLoaded callback cannot be
        // missed.
        adView_banner.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for the anchored
     * adaptive banner. Example: 1080 px at density 2.625 gives 411.43, truncated to 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates toward zero, so a fractional width is rounded down and the requested
        // width does not exceed the screen.
        int adWidth = (int) (widthPixels / density);

        // This call will return the proper AdSize
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Checks only CAMERA, whichever mode is asked for, and returns true if it is held. Otherwise
     * it starts the system request with the given code and returns false, so the caller does
     * nothing until onRequestPermissionsResult answers.
     */
    public boolean isPermissionGranted(int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is Granted");
                return true;
            } else {

                Log.v("TAG", "Permission is Revoked");
                // The request code comes back in onRequestPermissionsResult, which maps 1, 2 and 3
                // to the camera, CompassMode and night screens.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, code);
                return false;
            }
        } else { //permission is automatically granted on sdk<23
            Log.v("TAG", "Permission is Granted");
            return true;
        }
    }

    /**
     * After a grant the matching screen opens directly, so this path skips the analytics event and
     * the interstitial that the card click would have gone through. An empty grantResults, which
     * the platform delivers when the request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes other than 1, 2 and 3 fall through the switch with no action.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), CompassMode.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
    /**
     * Fetches and activates remote values, then applies them whether or not the fetch succeeded,
     * so on failure the previously activated or default values still reach the switches and the
     * banner decision.
     */
    private void fetchRemoteConfig() {

        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // getResult is true when newly fetched values were activated and false
                            // when the active values were already current.
                            boolean updated = task.getResult();
                            Log.d("TAG", "Config params updated: " + updated);
                        }

                        applyRemoteConfig();
                    }
                });

    }
    /**
     * Copies the remote switches into fields, loads the banner if the user has not purchased,
     * consent allows ads and the banner switch is on, then stores the ad frequency in the
     * preferences.
     */
    private void applyRemoteConfig() {

        banner_compass = firebaseRemoteConfig.getBoolean(compass_banner);
        admob_inter_camera = firebaseRemoteConfig.getBoolean(compass_camera_mode_interstitial);
        admob_inter_telescope = firebaseRemoteConfig.getBoolean(compass_telescope_mode_interstitial);
        admob_inter_night = firebaseRemoteConfig.getBoolean(compass_night_mode_interstitial);
        admob_inter_splash_failed = firebaseRemoteConfig.getBoolean(splash_failed);
        admob_inter_splash_loaded = firebaseRemoteConfig.getBoolean(splash_loaded);

        // Banner gating follows the same order as the interstitials: purchase first, then consent,
        // then the remote switch.
        if (!temp_purchase){
            if (googleMobileAdsConsentManager.canRequestAds()){
                if (banner_compass){
                    loadBanner();
                }
            }
        }

        // The remote value is read as a string, so it must hold a plain decimal integer such as
        // "3" for parseInt to succeed; the result is written under show_ads_number_of_clicks with
        // apply, which saves asynchronously.
        int adsFrequency = Integer.parseInt(firebaseRemoteConfig.getString(ADS_FREQUENCY));
        editor.putInt("show_ads_number_of_clicks", adsFrequency);
        editor.apply();
    }
    /**
     * Maps a heading in degrees to one of eight compass points, each covering a 45-degree sector
     * centred on its direction. For whole-number input the bands are N for 0 to 22 and 338 to 360,
     * NE 23 to 67, E 68 to 112, SE 113 to 157, S 158 to 202, SW 203 to 247, W 248 to 292, and NW
     * 293 to 337.
     */
    static String getDegToGeo(float degree) {
        // Branches are tested in order, so a value inside two ranges takes the first match: 22.5
        // is below 23 and returns N before the NE test sees it.
        if ((degree < 23) || (degree > 337)) {
            return "N";
        } else if ((degree > 22) && (degree < 68)) {
            return "NE";
        } else if ((degree > 67) && (degree < 113)) {
            return "E";
        } else if ((degree > 112) && (degree < 158)) {
            return "SE";
        } else if ((degree > 157) && (degree < 203)) {
            return "S";
        } else if ((degree > 202) && (degree < 248)) {
            return "SW";
        } else if ((degree > 247) && (degree < 293)) {
            return "W";
        } else if ((degree > 292) && (degree < 338)) {
            return "NW";
        } else {
            // Every float below 23, above 337, or anywhere between lands in one of the ranges
            // above, so only NaN, for which every comparison is false, reaches this empty label.
            return "";
        }
    }

}
