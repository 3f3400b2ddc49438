/*
 * Launcher screen. When nothing was purchased and consent allows ads, it loads an interstitial and
 * shows it as soon as it loads, opening home after dismissal or a failed show. If the load fails,
 * it hands over to the ADCache splash-fail ad and opens home at once. Otherwise it waits
 * SPLASH_DELAY and opens home. openHome finishes the splash so Back does not return to it.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Consent.GoogleMobileAdsConsentManager;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications.ADCache;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications.AdsCallback;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils.Constant;

/**
 * Launcher screen. Shows the app icon, then opens HomeActivity, after the splash interstitial when
 * ads are allowed and nothing was purchased.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * In milliseconds, used only on the no-ad path. The ad path waits as long as loading and
     * showing take.
     */
    private static final long SPLASH_DELAY = 2000;
    private SharedPreferences sharedPreferences;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        // "isPurchased" defaults to false, so a fresh install takes the ad path whenever consent
        // allows ads.
        if (!sharedPreferences.getBoolean("isPurchased", false) && googleMobileAdsConsentManager.canRequestAds()) {
            loadSplashAd();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openHome();
                }
            }, SPLASH_DELAY);
        }
    }

    private void loadSplashAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Set on load, before showing, so it stays true even if the show then fails.
                Constant.isSplashAdLoaded = true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        openHome();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        openHome();
                    }
                });
                // Shown straight away. Home opens only from the dismiss or show-failure callbacks,
                // so the splash stays while the ad is up.
                interstitialAd.show(SplashScreen.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The splash-fail queue of the ad cache gets its turn; with no ad queued it shows
                // nothing.
                ADCache.getInstance(getApplicationContext()).ShowInterstitialAd_SplashFail(SplashScreen.this, new AdsCallback() {
                    public void onAdImpression() {
                    }

                    public void onAdShowedFullScreenContent() {
                    }

                    public void onAdDismissedFullScreenContent() {
                    }

                    public void onAdFailedToShowFullScreenContent() {
                    }

                    public void onUserEarnedReward(RewardItem rewardItem) {
                    }
                });
                // Opens home right away, without waiting for the cache's ad, whose callbacks are
                // all empty here.
                openHome();
            }
        });
    }

    /**
     * finish removes the splash from the back stack, so Back from HomeActivity leaves the app.
     */
    private void openHome() {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }
}
