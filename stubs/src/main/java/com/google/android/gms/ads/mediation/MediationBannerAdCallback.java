// Stand-in for Google Mobile Ads' MediationBannerAdCallback: the events a mediated banner reports.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
