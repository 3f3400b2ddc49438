/*
 * Custom mediation adapter that loads standard banner and interstitial ads for the ad SDK's
 * mediation layer. Each load request builds a fresh loader from the given configuration and
 * callback, and that loader reports success or failure back through the callback.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import java.util.List;

public class AdMobMultiCallAdapter extends Adapter {
  private AdMobMultiCallBannerLoader     bannerLoader;
  private AdMobMultiCallInterstitialLoader interstitialLoader;
  
  /**
   * Both version methods report 22.0.0 to the mediation SDK.
   */
  public VersionInfo getSDKVersionInfo() {
    return new VersionInfo(22, 0, 0);
  }
  
  public VersionInfo getVersionInfo() {
    return new VersionInfo(22, 0, 0);
  }
  
  /**
   * No setup is needed, so initialization reports success at once and ignores the configuration
   * list.
   */
  public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
    Log.d("AdMobMultiCallAdapter", "Initialization");
    initializationCompleteCallback.onInitializationSucceeded();
  }
  
  /**
   * Each request replaces the stored loader, so only the latest banner loader is referenced here;
   * the loader itself keeps the callback it needs.
   */
  public void loadBannerAd(MediationBannerAdConfiguration adConfiguration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
    bannerLoader = new AdMobMultiCallBannerLoader(adConfiguration, callback);
    bannerLoader.loadAd();
  }
  
  /**
   * Same pattern as loadBannerAd, for interstitials.
   */
  public void loadInterstitialAd(MediationInterstitialAdConfiguration adConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
    interstitialLoader = new AdMobMultiCallInterstitialLoader(adConfiguration, callback);
    interstitialLoader.loadAd();
  }
}
