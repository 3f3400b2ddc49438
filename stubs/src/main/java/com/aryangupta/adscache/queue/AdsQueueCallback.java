// Stand-in for the AdsCache library's AdsQueueCallback: the state of the cache's ad queues.
package com.aryangupta.adscache.queue;

import com.google.android.gms.ads.initialization.InitializationStatus;

public interface AdsQueueCallback {
    void onAdsAvailable(String format);

    void onAdsExhausted(String format);

    void adsSDKInitialized(InitializationStatus status);
}
