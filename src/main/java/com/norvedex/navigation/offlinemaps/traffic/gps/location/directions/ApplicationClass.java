package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications.ADCache;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications.AppOpenManager;

/**
 * Sets up Firebase, the ads SDK, the splash-fail interstitial queue and the app-open ads once per
 * process.
 */
public class ApplicationClass extends Application {

    /**
     * Kept here so that the app-open manager lives as long as the process.
     */
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        MobileAds.initialize(this);

        ADCache adCache = ADCache.getInstance(this);
        adCache.loadInterstitialAds(this, adCache.getINTERSTITIAL_SPLASH_FAIL());

        appOpenManager = new AppOpenManager(this);
    }
}
