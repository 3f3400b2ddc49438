/*
 * Robolectric test of the mediation adapter, driven the way the ads SDK would drive it: initialize
 * first, then a banner load and an interstitial load. Each is fed a Bundle whose "parameter" entry
 * is the ad unit id. The callbacks append to one shared list, so the assertion fixes both the
 * outcomes and their order. After the loads fail with no fill, the banner view the adapter built
 * is checked for the served unit id and requested size.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The adapter driven as the ads SDK drives a mediation adapter. */
public class AdMobMultiCallAdapterTest extends AppTestCase {

    /**
     * Shared by every callback in the test, so entries keep the order the adapter reports them in.
     */
    private final List<String> reported = new ArrayList<>();

    /**
     * Returns null from onSuccess because the test gives no callback object back to the adapter.
     */
    private <A, C> MediationAdLoadCallback<A, C> loadCallback(String format) {
        return new MediationAdLoadCallback<A, C>() {
            @Override
            public C onSuccess(A ad) {
                reported.add(format + " loaded");
                return null;
            }

            @Override
            public void onFailure(AdError adError) {
                reported.add(format + " failed " + adError.getCode());
            }
        };
    }

    /**
     * The adapter reads the ad unit id from the server parameters under the "parameter" key.
     */
    private static Bundle unit(String adUnitId) {
        Bundle serverParameters = new Bundle();
        serverParameters.putString("parameter", adUnitId);
        return serverParameters;
    }

    @Test
    public void initializesLoadsTheServedUnitAndPassesTheNoFillOn() throws Exception {
        AdMobMultiCallAdapter adapter = new AdMobMultiCallAdapter();
        adapter.initialize(app(), new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                reported.add("initialized");
            }

            @Override
            public void onInitializationFailed(String error) {
                reported.add("initialization failed " + error);
            }
        }, Collections.emptyList());

        // The banner is loaded before the interstitial, and the expected list depends on that
        // order.
        adapter.loadBannerAd(new MediationBannerAdConfiguration(app(), unit("ca-app-pub-1/banner"), AdSize.BANNER), loadCallback("banner"));
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(app(), unit("ca-app-pub-1/interstitial")), loadCallback("interstitial"));
        idleFor(100);

        // Initialization is reported before either load, and each no-fill error code is passed on
        // unchanged.
        assertEquals(List.of("initialized", "banner failed " + AdRequest.ERROR_CODE_NO_FILL,
                "interstitial failed " + AdRequest.ERROR_CODE_NO_FILL), reported);
        // The banner the adapter built is only reachable through its loader, which the SDK gets on success.
        Field loader = AdMobMultiCallAdapter.class.getDeclaredField("bannerLoader");
        loader.setAccessible(true);
        // Even after a failed load, the built AdView carries the unit id from the parameters and
        // the size from the configuration.
        AdView banner = (AdView) ((AdMobMultiCallBannerLoader) loader.get(adapter)).getView();
        assertEquals("ca-app-pub-1/banner", banner.getAdUnitId());
        assertEquals(AdSize.BANNER, banner.getAdSize());
    }
}
