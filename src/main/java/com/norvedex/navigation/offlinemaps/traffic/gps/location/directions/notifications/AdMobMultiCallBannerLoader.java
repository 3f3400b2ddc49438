/*
 * Loads one banner for the mediation layer by creating an AdView from the configuration's context
 * and size, using the ad unit id in the "parameter" server parameter. The load result goes to the
 * mediation load callback. Once the banner has loaded, the banner event callback returned by
 * onSuccess receives clicks, impressions, opens and closes.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public class AdMobMultiCallBannerLoader extends AdListener implements MediationBannerAd {
  private final MediationBannerAdConfiguration                                            mediationBannerAdConfiguration;
  private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback;
  /**
   * Assigned in onAdLoaded from the value onSuccess returns; click, impression, open and close
   * events are forwarded to it.
   */
  private       MediationBannerAdCallback                                                 bannerAdCallback;
  private       AdView                                                                    adView;
  
  public AdMobMultiCallBannerLoader(MediationBannerAdConfiguration adConfiguration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
    this.mediationBannerAdConfiguration = adConfiguration;
    this.mediationAdLoadCallback = callback;
  }
  
  /**
   * Call once after construction; getView returns null until then. The load is asynchronous and
   * ends in onAdLoaded or onAdFailedToLoad.
   */
  public void loadAd() {
    Bundle serverParameter = mediationBannerAdConfiguration.getServerParameters();
    String  adUnitId       = serverParameter.getString("parameter");
    Context context        = mediationBannerAdConfiguration.getContext();
    adView = new AdView(context);
    adView.setAdUnitId(adUnitId);
    AdSize adSize          = mediationBannerAdConfiguration.getAdSize();
    adView.setAdSize(adSize);
    adView.setAdListener(new AdListener() {
      public void onAdClicked() {
        AdMobMultiCallBannerLoader.this.bannerAdCallback.reportAdClicked();
      }
      
      public void onAdClosed() {
        AdMobMultiCallBannerLoader.this.bannerAdCallback.onAdClosed();
      }
      
      public void onAdFailedToLoad(LoadAdError adError) {
        Log.d("AdMobMultiCallAdapter", "Banner Failed to load " + adUnitId + " " + adError.toString());
        // A failure is reported only to the load callback, because no banner callback exists
        // before a successful load.
        AdMobMultiCallBannerLoader.this.mediationAdLoadCallback.onFailure(adError);
      }
      
      public void onAdImpression() {
        AdMobMultiCallBannerLoader.this.bannerAdCallback.reportAdImpression();
      }
      
      public void onAdLoaded() {
        Log.d("AdMobMultiCallAdapter", "Banner Loaded " + adUnitId);
        // Passing this loader to onSuccess hands the mediation SDK the MediationBannerAd whose
        // getView supplies the loaded AdView.
        AdMobMultiCallBannerLoader.this.bannerAdCallback = AdMobMultiCallBannerLoader.this.mediationAdLoadCallback.onSuccess(AdMobMultiCallBannerLoader.this);
      }
      
      public void onAdOpened() {
        AdMobMultiCallBannerLoader.this.bannerAdCallback.onAdOpened();
      }
    });
    AdRequest adRequest = (new AdRequest.Builder()).build();
    adView.loadAd(adRequest);
  }
  
  /**
   * Returns the AdView built in loadAd, which the mediation SDK displays.
   */
  public View getView() {
    return adView;
  }
}
