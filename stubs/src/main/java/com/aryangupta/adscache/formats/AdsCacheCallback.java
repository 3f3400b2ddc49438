// Stand-in for the AdsCache library's AdsCacheCallback: the events of one shown ad.
package com.aryangupta.adscache.formats;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface AdsCacheCallback {
    void onAdImpression();

    void onAdClicked();

    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent();

    void onAdShowedFullScreenContent();

    void onUserEarnedReward(RewardItem rewardItem);
}
