// Stand-in for Google Mobile Ads' MediationAdLoadCallback: an adapter hands its loaded ad to
// onSuccess and gets back the callback for that ad's events.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(AdError adError);
}
