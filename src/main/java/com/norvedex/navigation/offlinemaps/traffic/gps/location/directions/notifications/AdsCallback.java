/*
 * Events relayed from ADCache's show methods to the caller, from impression through dismissal,
 * show failure or reward.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.notifications;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface AdsCallback {
  public void onAdImpression();
  
  public void onAdShowedFullScreenContent();
  
  public void onAdDismissedFullScreenContent();
  
  public void onAdFailedToShowFullScreenContent();
  
  public void onUserEarnedReward(RewardItem rewardItem);
}
