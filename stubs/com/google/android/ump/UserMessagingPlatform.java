// Stand-in for Google's User Messaging Platform (UMP) entry point: one consent state, and a plain privacy options dialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class UserMessagingPlatform {
    /** The app's one consent state; requirement is the status the consent service would report. */
    public static final class State implements ConsentInformation {
        public PrivacyOptionsRequirementStatus requirement = PrivacyOptionsRequirementStatus.UNKNOWN;

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return requirement;
        }
    }

    public static final State state = new State();

    public static ConsentInformation getConsentInformation(Context context) {
        return state;
    }

    /** Shows the privacy options as a dialog; closing it dismisses the form with no error. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setPositiveButton("Close", (dialog, which) -> listener.onConsentFormDismissed(null))
                .show();
    }
}
