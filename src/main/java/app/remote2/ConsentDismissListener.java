package app.remote2;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Used where a dismissal callback is required. Any FormError it receives is ignored.
 */
public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // Nothing to do once the consent form is dismissed
    }
}
