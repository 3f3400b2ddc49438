/*
 * Wraps the AdsCache library in a process-wide singleton that queues interstitial ads and shows
 * them on demand. A caller first builds a one-entry config with getINTERSTITIAL or
 * getINTERSTITIAL_SPLASH_FAIL, passes it to loadInterstitialAds, then calls a Show method. The
 * queue callback flips one shared availability flag that gates every show, and each show relays
 * the library's events to the caller's AdsCallback.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.aryangupta.adscache.AdsCache;
import com.aryangupta.adscache.formats.AdsCacheCallback;
import com.aryangupta.adscache.queue.AdsQueueCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.json.JSONArray;
import org.json.JSONException;

public class ADCache {
  public static   JSONArray adsConfig;
  public static Boolean      isloaded = false;
  private static Context       context;
  private static ADCache       instance;
  private        String        REWARDED;
  public         AdsCache      adsCache;
  private        String        failadunit;
  private        String        INTERSTITIAL;
  private        String        APP_OPEN;
  private        boolean       isAdAvailable;
  private        String        adunit;
  private        String        adunit_rewarded;
  
  private ADCache() {}
  
  /**
   * The first call creates the instance and keeps its context; later calls return the same object
   * and ignore the context they pass.
   */
  public static ADCache getInstance(Context context1) {
    if (instance == null) {
      ADCache.instance = new ADCache();
      context = context1;
    }
    return ADCache.instance;
  }
  
  /**
   * Parses a one-element config (queue size 1, load interval 120) into the static adsConfig and
   * returns it; if parsing fails, the earlier value, possibly null, is returned instead.
   */
  public JSONArray getINTERSTITIAL() {
    try {
      adsConfig = new JSONArray("[{\"adUnitId\": \"YOUR_INTERSTITIAL_AD_UNIT_ID\", \"format\": \"INTERSTITIAL\", \"queueSize\":1, \"loadInterval\": 120}]");
    } catch (JSONException e) {
      Log.e("[App]", "Invalid JSON Array passed");
    }
    return adsConfig;
  }
  
  public JSONArray getINTERSTITIAL_SPLASH_FAIL() {
    try {
      adsConfig = new JSONArray("[{\"adUnitId\": \"YOUR_SPLASH_FAIL_INTERSTITIAL_AD_UNIT_ID\", \"format\": \"INTERSTITIAL\", \"queueSize\":1, \"loadInterval\": 120}]");
    } catch (JSONException e) {
      Log.e("[App]", "Invalid JSON Array passed");
    }
    return adsConfig;
  }

  
  /**
   * Each call builds a new AdsCache, replacing the previous queue object; isAdAvailable follows
   * the latest onAdsAvailable or onAdsExhausted report, whatever the format.
   */
  public void loadInterstitialAds(Context context, JSONArray adsConfig) {
    adsCache = new AdsCache(context, adsConfig, new AdsQueueCallback() {
      public void onAdsAvailable(String format) {
        isAdAvailable = true;
      }
      
      public void onAdsExhausted(String format) {
        isAdAvailable = false;
      }
      
      public void adsSDKInitialized(InitializationStatus status) {

      }
    });
  }
  
  /**
   * When no ad is queued nothing happens and adsCallback is never called, so the caller must
   * continue on its own. The context must be an Activity, the id passed to showAd matches the one
   * in getINTERSTITIAL's config, and clicks are not forwarded.
   */
  public void ShowInterstitialAd(Context context, AdsCallback adsCallback) {
    if (isAdAvailable) {
      adsCache.showAd("YOUR_INTERSTITIAL_AD_UNIT_ID", (Activity) context, new AdsCacheCallback() {
        public void onAdImpression() {
          adsCallback.onAdImpression();
        }
        
        public void onAdClicked() {

        }
        
        public void onAdDismissedFullScreenContent() {
          adsCallback.onAdDismissedFullScreenContent();
        }
        
        public void onAdFailedToShowFullScreenContent() {
          adsCallback.onAdFailedToShowFullScreenContent();
        }
        
        public void onAdShowedFullScreenContent() {
          adsCallback.onAdShowedFullScreenContent();
        }
        
        public void onUserEarnedReward(RewardItem rewardItem) {
          adsCallback.onUserEarnedReward(rewardItem);
        }
        
      });
    }
  }
  
  /**
   * Works like ShowInterstitialAd but for the ad unit named in getINTERSTITIAL_SPLASH_FAIL's
   * config, still gated by the single shared isAdAvailable flag.
   */
  public void ShowInterstitialAd_SplashFail(Context context, AdsCallback adsCallback) {
    if (isAdAvailable) {
      adsCache.showAd("YOUR_SPLASH_FAIL_INTERSTITIAL_AD_UNIT_ID", (Activity) context, new AdsCacheCallback() {
        public void onAdImpression() {
          adsCallback.onAdImpression();
        }
        
        public void onAdClicked() {

        }
        
        public void onAdDismissedFullScreenContent() {
          adsCallback.onAdDismissedFullScreenContent();
        }
        
        public void onAdFailedToShowFullScreenContent() {
          adsCallback.onAdFailedToShowFullScreenContent();
        }
        
        public void onAdShowedFullScreenContent() {
          adsCallback.onAdShowedFullScreenContent();
        }
        
        public void onUserEarnedReward(RewardItem rewardItem) {
          adsCallback.onUserEarnedReward(rewardItem);
        }
        

      });
    }
  }
}
