// Stand-in for Google Mobile Ads' InitializationStatus: no mediation adapters are started here,
// so there is nothing to report in it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
