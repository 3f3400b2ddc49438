// Stand-in for Google Mobile Ads' MediationInterstitialAdCallback: the events a mediated
// interstitial reports.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(AdError adError);
}
