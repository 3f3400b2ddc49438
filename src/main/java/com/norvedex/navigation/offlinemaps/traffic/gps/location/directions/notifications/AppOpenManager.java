/*
 * Loads and shows app-open ads whenever the app process comes to the foreground, unless the stored
 * purchase flag is set. Activity callbacks keep currentActivity pointing at the latest activity to
 * show on, and the process lifecycle observer calls onStart, which shows a cached ad or starts a
 * load. A loaded ad counts as usable for four hours and is dropped on dismissal or show failure;
 * dismissal also starts the next load. Paid events from each ad are logged to analytics.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.ApplicationClass;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PrefManager;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {


  private static final String AD_UNIT_ID  = "YOUR_APP_OPEN_AD_UNIT_ID";
  private static final String LOG_TAG     = "AppOpenManager";
  /**
   * Static, so it is shared across instances. It is set when the ad appears and cleared on
   * dismissal, and it blocks a second show while one ad is on screen.
   */
  private static       boolean isShowingAd;
  private              Activity currentActivity;
  private              AppOpenAd appOpenAd      = null;
  /**
   * Epoch milliseconds of the last successful load. It stays 0 until then, which is harmless
   * because isAdAvailable checks appOpenAd first.
   */
  private              long      loadTime       = 0L;
  int temp_local, temp_remote;
  private final ApplicationClass myApplication;
  private         PrefManager          prf;
  private         AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private final   FirebaseAnalytics     mFirebaseAnalytics;
  private         AdRequest             request;
  private         SharedPreferences     sharedPreferences;
  private         SharedPreferences.Editor editor;
  /**
   * Read once in the constructor from the "isPurchased" preference, so a later change to that
   * preference is not seen by this instance.
   */
  boolean        temp_purchase;

  /**
   * Registers itself for activity callbacks and process lifecycle events, so every instance
   * receives both.
   */
  public AppOpenManager(ApplicationClass myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(myApplication);
        sharedPreferences = myApplication.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor= sharedPreferences.edit();
        temp_purchase=sharedPreferences.getBoolean("isPurchased", false);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }


  /**
   * Skips the request while a fresh ad is cached. Otherwise it starts an asynchronous portrait
   * load; success stores the ad and its load time, and failure is ignored, leaving the state
   * unchanged.
   */
  public void fetchAd() {
    if (isAdAvailable()) {
      return;
    }
    loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
      @Override
      public void onAdLoaded(AppOpenAd ad) {
        appOpenAd = ad;
        loadTime = (new Date()).getTime();
        // Captured once per ad so that each paid event records which mediation adapter served it.
        String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
        ad.setOnPaidEventListener(new OnPaidEventListener() {
          @Override
          public void onPaidEvent(AdValue adValue) {
            Bundle bundle = new Bundle();
            bundle.putLong("valuemicros", adValue.getValueMicros());
            bundle.putString("currency", adValue.getCurrencyCode());
            bundle.putInt("precision", adValue.getPrecisionType());
            bundle.putString("adunitid", AD_UNIT_ID);
            bundle.putString("network", adapterClassName);
            mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
          }
        });
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) { }
    };
    request = getAdRequest();
    AppOpenAd.load(myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
  }


  private AdRequest getAdRequest() {
    return new AdRequest.Builder().build();
  }

  public boolean isAdAvailable() {
    // With the 4-hour limit, an ad loaded at time T counts as available until T + 14,400,000 ms.
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityPaused(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    currentActivity = activity;
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    currentActivity = null;
  }

  /**
   * The ad is cleared when dismissed or when it fails to show; a failed show leaves isShowingAd
   * false.
   */
  public void showAdIfAvailable() {

      if (!isShowingAd && isAdAvailable()) {
          Log.d(LOG_TAG, "Will show ad.");
          FullScreenContentCallback fullScreenContentCallback =
                          new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        // Dismissal loads the next ad so that one is ready for the following
                        // foreground start.
                        fetchAd();
                    }
                      @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
          };
          appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
          appOpenAd.show(currentActivity);
      } else {
          Log.d(LOG_TAG, "Can not show ad.");
          // Also reached while an ad is showing; fetchAd then returns early because the cached ad
          // is still fresh.
          fetchAd();
      }

  }

  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // Elapsed time since the last load. For example, a load 3 hours ago gives 10,800,000 ms, which
    // is under 14,400,000 for numHours 4, so the result is true.
    long dateDifference = (new Date()).getTime() - loadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /**
   * ON_START here comes from the process lifecycle, so it fires when the app as a whole moves to
   * the foreground, not on each activity start.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
      if (!temp_purchase) {
          showAdIfAvailable();
      }
      Log.d(LOG_TAG, "onStart");
  }
}
