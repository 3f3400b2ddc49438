/*
 * Robolectric test of the ad cache singleton. Getting the instance starts loading the configured
 * splash-fail interstitial queue. A later explicit load for the regular interstitial unit is only
 * sent after the looper runs. Since no ad is served, both show calls must do nothing: no
 * callbacks, no dialog and no started activity.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class ADCacheTest extends AppTestCase {

    /**
     * The unit ids the cache is configured with. askedFor finds them in the log lines.
     */
    private static final String SPLASH_FAIL_UNIT = "YOUR_SPLASH_FAIL_INTERSTITIAL_AD_UNIT_ID";
    private static final String UNIT = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /** The ads SDK reports each load it answers in its log, naming the unit asked for. */
    private static boolean askedFor(String adUnitId) {
        return ShadowLog.getLogsForTag("AdsCache").stream().anyMatch(log -> log.msg.contains(adUnitId));
    }

    /**
     * Records every callback in call order, so any call at all makes the final list non-empty.
     */
    private static AdsCallback recorder(List<String> calls) {
        return new AdsCallback() {
            public void onAdImpression() {
                calls.add("impression");
            }

            public void onAdShowedFullScreenContent() {
                calls.add("showed");
            }

            public void onAdDismissedFullScreenContent() {
                calls.add("dismissed");
            }

            public void onAdFailedToShowFullScreenContent() {
                calls.add("failed to show");
            }

            public void onUserEarnedReward(RewardItem rewardItem) {
                calls.add("reward");
            }
        };
    }

    @Test
    public void loadsItsConfiguredQueuesAndShowsNothingWithoutAnAd() {
        ADCache cache = ADCache.getInstance(app());
        idleFor(1000);
        // Getting the instance alone makes the splash-fail queue load.
        assertTrue("the Application's splash-fail queue loads", askedFor(SPLASH_FAIL_UNIT));
        assertFalse(cache.adsCache.isAdAvailable(SPLASH_FAIL_UNIT));

        cache.loadInterstitialAds(app(), cache.getINTERSTITIAL());
        // The request is not sent during the load call. It appears only after idling.
        assertFalse(askedFor(UNIT));
        idleFor(1000);
        assertTrue(askedFor(UNIT));
        assertFalse(cache.adsCache.isAdAvailable(UNIT));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        cache.ShowInterstitialAd(screen, recorder(calls));
        cache.ShowInterstitialAd_SplashFail(screen, recorder(calls));
        idleFor(1000);
        // No callback fires when there is no ad, not even the failed-to-show one.
        assertEquals(List.of(), calls);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
