// Stand-in for Google UMP's ConsentInformation: the user's consent status for ads.
package com.google.android.ump;

public interface ConsentInformation {
    /** True while the consent status is OBTAINED or NOT_REQUIRED. */
    boolean canRequestAds();

    int getConsentStatus();

    @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }
}
