// Stand-in for the consent state of Google's User Messaging Platform (UMP); no consent server answers here.
package com.google.android.ump;

import android.app.Activity;

/**
 * What the consent service last said about the user. Whether privacy options are required stays
 * UNKNOWN until something sets it; the service that would decide it is not rebuilt.
 */
public interface ConsentInformation {
    enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    /** Asks the consent service for the user's state; the answer comes on the main thread. */
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure);

    boolean canRequestAds();

    boolean isConsentFormAvailable();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
