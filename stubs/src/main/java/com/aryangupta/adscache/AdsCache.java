// Stand-in for the AdsCache library's AdsCache (an ad library, built here on the Google Mobile Ads
// stand-in): keeps a queue of loaded interstitials per configured ad unit and shows them on demand.
package com.aryangupta.adscache;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aryangupta.adscache.formats.AdsCacheCallback;
import com.aryangupta.adscache.queue.AdsQueueCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdsCache {
    private static final String TAG = "AdsCache";
    private static final String INTERSTITIAL = "INTERSTITIAL";

    private final Context context;
    private final AdsQueueCallback queueCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Unit> units = new LinkedHashMap<>();

    /** One configured ad unit and the ads loaded for it. */
    private static class Unit {
        String adUnitId;
        String format;
        int queueSize;
        long loadIntervalSeconds;
        boolean loading;
        final ArrayDeque<InterstitialAd> queue = new ArrayDeque<>();
    }

    /**
     * Each config entry: adUnitId, format ("INTERSTITIAL"), queueSize, loadInterval (seconds between
     * a failed load and the next try). Loading starts once MobileAds reports it is initialised.
     */
    public AdsCache(Context context, JSONArray config, AdsQueueCallback queueCallback) {
        this.context = context;
        this.queueCallback = queueCallback;
        for (int i = 0; i < config.length(); i++) {
            try {
                JSONObject entry = config.getJSONObject(i);
                Unit unit = new Unit();
                unit.adUnitId = entry.getString("adUnitId");
                unit.format = entry.getString("format");
                unit.queueSize = entry.optInt("queueSize", 1);
                unit.loadIntervalSeconds = entry.optLong("loadInterval", 0);
                if (!INTERSTITIAL.equals(unit.format)) {
                    Log.w(TAG, "Format " + unit.format + " is not handled, unit " + unit.adUnitId + " skipped");
                    continue;
                }
                units.put(unit.adUnitId, unit);
            } catch (JSONException e) {
                Log.e(TAG, "Invalid ads config entry " + i, e);
            }
        }
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                AdsCache.this.queueCallback.adsSDKInitialized(status);
                for (Unit unit : units.values()) {
                    load(unit);
                }
            }
        });
    }

    /** Loads one ad for the unit unless its queue is full or a load is under way. */
    private void load(final Unit unit) {
        if (unit.loading || unit.queue.size() >= unit.queueSize) {
            return;
        }
        unit.loading = true;
        InterstitialAd.load(context, unit.adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                unit.loading = false;
                unit.queue.add(ad);
                queueCallback.onAdsAvailable(unit.format);
                load(unit);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                unit.loading = false;
                Log.d(TAG, "Load failed for " + unit.adUnitId + ": " + loadAdError + ", next try in " + unit.loadIntervalSeconds + " s");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load(unit);
                    }
                }, unit.loadIntervalSeconds * 1000L);
            }
        });
    }

    public boolean isAdAvailable(String adUnitId) {
        Unit unit = units.get(adUnitId);
        return unit != null && !unit.queue.isEmpty();
    }

    /**
     * Shows the oldest ad held for the unit, forwarding its events to callback; reports
     * onAdsExhausted when that empties the queue, then loads a replacement. With no ad held, calls
     * callback.onAdFailedToShowFullScreenContent().
     */
    public void showAd(String adUnitId, Activity activity, final AdsCacheCallback callback) {
        Unit unit = units.get(adUnitId);
        InterstitialAd ad = unit == null ? null : unit.queue.poll();
        if (ad == null) {
            callback.onAdFailedToShowFullScreenContent();
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                callback.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.onAdFailedToShowFullScreenContent();
            }

            @Override
            public void onAdImpression() {
                callback.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdShowedFullScreenContent();
            }
        });
        if (unit.queue.isEmpty()) {
            queueCallback.onAdsExhausted(unit.format);
        }
        load(unit);
        ad.show(activity);
    }
}
