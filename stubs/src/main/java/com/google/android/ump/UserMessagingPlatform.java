// Stand-in for Google UMP's UserMessagingPlatform (the consent service is not served): no consent
// form is required here, so the consent status is NOT_REQUIRED.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                return ConsentStatus.NOT_REQUIRED;
            }

            @Override
            public boolean canRequestAds() {
                int status = getConsentStatus();
                return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
            }
        };
    }
}
