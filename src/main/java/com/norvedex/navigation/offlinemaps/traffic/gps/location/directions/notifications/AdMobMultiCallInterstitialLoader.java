/*
 * Loads and shows one interstitial ad for the mediation layer. loadAd reads the ad unit id from
 * the "parameter" server parameter and starts an asynchronous load. On success it keeps the ad,
 * wires its full-screen events to the callback returned by onSuccess, and reports this loader as
 * the mediation ad. showAd then displays the stored ad.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public class AdMobMultiCallInterstitialLoader extends AdListener implements MediationInterstitialAd {
  private final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration;
  private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback;
  private       MediationInterstitialAdCallback                                                    interstitialAdCallback;
  private       InterstitialAd                                                                     mInterstitialAd;
  /**
   * Holds the ad unit id of the latest loadAd call; empty until then.
   */
  String requestedAdUnitId = "";
  
  public AdMobMultiCallInterstitialLoader(MediationInterstitialAdConfiguration adConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
    this.mediationInterstitialAdConfiguration = adConfiguration;
    this.mediationAdLoadCallback = callback;
  }
  
  /**
   * Call once after construction; showAd works only after onAdLoaded has stored mInterstitialAd.
   */
  public void loadAd() {
    Bundle serverParameters = this.mediationInterstitialAdConfiguration.getServerParameters();
    String adUnitId = serverParameters.getString("parameter");
    requestedAdUnitId = adUnitId;
    Context context = this.mediationInterstitialAdConfiguration.getContext();
    AdRequest adRequest = (new AdRequest.Builder()).build();
    InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
      public void onAdLoaded(InterstitialAd interstitialAd) {
        Log.i("AdMobMultiCallAdapter", "Interstitial onAdLoaded " + adUnitId);
        AdMobMultiCallInterstitialLoader.this.mInterstitialAd = interstitialAd;
        // The full-screen callback is attached before onSuccess runs. Its handlers use
        // interstitialAdCallback, which is assigned just below, and those events come only after a
        // show, which follows this load.
        AdMobMultiCallInterstitialLoader.this.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
          public void onAdClicked() {
            AdMobMultiCallInterstitialLoader.this.interstitialAdCallback.reportAdClicked();
          }

          public void onAdDismissedFullScreenContent() {
            // Dismissal maps to the mediation onAdClosed event; the super call runs the base
            // class's default handler.
            AdMobMultiCallInterstitialLoader.this.interstitialAdCallback.onAdClosed();
            super.onAdDismissedFullScreenContent();
          }

          public void onAdFailedToShowFullScreenContent(AdError adError) {
            AdMobMultiCallInterstitialLoader.this.interstitialAdCallback.onAdFailedToShow(adError);
          }

          public void onAdImpression() {
            AdMobMultiCallInterstitialLoader.this.interstitialAdCallback.reportAdImpression();
          }

          public void onAdShowedFullScreenContent() {
            // The full-screen shown event is reported as the mediation onAdOpened event.
            AdMobMultiCallInterstitialLoader.this.interstitialAdCallback.onAdOpened();
          }
        });
        AdMobMultiCallInterstitialLoader.this.interstitialAdCallback = AdMobMultiCallInterstitialLoader.this.mediationAdLoadCallback.onSuccess(AdMobMultiCallInterstitialLoader.this);
      }
      
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AdMobMultiCallAdapter", "Interstitial " + loadAdError.toString() + "   " + adUnitId);
        // Failure goes to the load callback, and the stored ad is cleared, so any ad from an
        // earlier load on this loader is dropped.
        AdMobMultiCallInterstitialLoader.this.mediationAdLoadCallback.onFailure(loadAdError);
        AdMobMultiCallInterstitialLoader.this.mInterstitialAd = null;
      }
    });
  }
  
  /**
   * Precondition: context is an Activity and a load has succeeded.
   */
  public void showAd(Context context) {
    this.mInterstitialAd.show((Activity) context);
  }
}
