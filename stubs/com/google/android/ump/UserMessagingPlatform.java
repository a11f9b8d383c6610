// Stand-in for Google's User Messaging Platform (UMP) entry point: one consent state, and a plain privacy options dialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    /** The app's one consent state; requirement is the status the consent service would report. */
    public static final class State implements ConsentInformation {
        public PrivacyOptionsRequirementStatus requirement = PrivacyOptionsRequirementStatus.UNKNOWN;
        /** Whether the service has a consent form to show; with none, nothing holds the ads back. */
        public boolean formAvailable;

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return requirement;
        }

        /** No consent service answers here: the update succeeds with the state as it stands. */
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
            // The activity, the params and the failure listener are ignored, so the failure path
            // never runs here.
            new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean canRequestAds() {
            return !formAvailable;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return formAvailable;
        }
    }

    public static final State state = new State();

    public static ConsentInformation getConsentInformation(Context context) {
        return state;
    }

    /** Shows the consent form when one is available (as the privacy options dialog), else dismisses at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (state.formAvailable) {
            showPrivacyOptionsForm(activity, error -> {
                state.formAvailable = false;
                listener.onConsentFormDismissed(error);
            });
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    /** Shows the privacy options as a dialog; closing it dismisses the form with no error. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // A plain dialog stands in for the library's form; cancelling it with back closes it
        // without calling the listener.
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setPositiveButton("Close", (dialog, which) -> listener.onConsentFormDismissed(null))
                .show();
    }
}
