/*
 * Wraps Google's User Messaging Platform consent flow and the Mobile Ads start-up behind one
 * shared instance. getInstance fetches the ConsentInformation once. gatherConsent refreshes it
 * from an Activity, loads and shows the consent form when UMP requires one, and reports back
 * through OnConsentGatheringCompleteListener. canRequestAds and isPrivacyOptionsRequired read that
 * same ConsentInformation, so they reflect the latest refresh. initializeMobileAdsSdk does not
 * consult consent itself; it starts the ads SDK and, for users without a subscription, preloads
 * the ad units through AdManager.
 */
package app.cast;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import app.ads.AdManager;

/**
 * The {@link ConsentManager} class is responsible for requesting consent information
 * and showing the consent form.
 */
public class ConsentManager {


    /**
     * Fetched once in the constructor and never replaced, so every method works on the consent
     * state of the first context given to getInstance.
     */
    public final ConsentInformation consentInformation;

    /**
     * Public and mutable: code anywhere can set it to null, after which the next getInstance call
     * builds a fresh manager.
     */
    @Nullable
    public static ConsentManager instance;

    /**
     * Private constructor.
     */
    private ConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Returns the shared instance of {@link ConsentManager}, creating it on first use.
     */
    public static ConsentManager getInstance(Context context) {
        // Lazily created on first call. Later calls ignore their context, so the consent
        // information from the first context is kept.
        if (instance == null) {
            instance = new ConsentManager(context);
        }

        return instance;
    }

    /**
     * Interface definition for a callback to be invoked when consent gathering is complete.
     */
    public interface OnConsentGatheringCompleteListener {
        /**
         * The boolean passed here is isConsentFormAvailable().
         */
        void consentGatheringComplete(@Nullable FormError error, boolean formAvailable);
    }

    /**
     * Whether ads may be requested now. The answer follows the last consent refresh, so until
     * gatherConsent completes it reflects UMP's state from before that refresh.
     */
    public boolean canRequestAds() {
        // Reports true when consentInformation is null; otherwise the UMP SDK decides.
        if (consentInformation != null)
            return consentInformation.canRequestAds();
        return true;
    }

    /**
     * Refreshes consent status, then shows the form only if UMP says one is required. The listener
     * is called on both the success and the failure path, with the form error (or null) and form
     * availability.
     */
    public void gatherConsent(
            Activity activity,
            OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        // Built with no options, so no debug geography or test device is applied.
        ConsentDebugSettings debugSettings =
                new ConsentDebugSettings.Builder(activity)
                        .build();

        // Only the debug settings are set; no other request option goes into the parameters.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        // Each gatherConsent call reaches the listener exactly once. The success callback chains
        // into loadAndShowConsentFormIfRequired, whose own callback reports its error or null, and
        // the failure callback reports the update error. In both cases formAvailable is read after
        // the update has finished.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                // Consent information has been updated.
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        // Consent has been gathered.
                        loadAndShowError -> onConsentGatheringCompleteListener.consentGatheringComplete(
                                loadAndShowError, consentInformation.isConsentFormAvailable())
                ),
                // Consent information has failed to update.
                requestConsentError -> onConsentGatheringCompleteListener.consentGatheringComplete(
                        requestConsentError, consentInformation.isConsentFormAvailable())
        );
    }

    /**
     * On completion, only for non-premium users, it preloads the
     * interstitial, app-open and both native ad units.
     */
    public void initializeMobileAdsSdk(@NonNull Context context) {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            // Runs once the SDK has initialized. The status argument is not looked at, so adapters
            // that failed to start still lead to the loads below.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The subscription is checked at completion time with the context given to
                // initializeMobileAdsSdk, so only the state at that moment decides whether the
                // four ad units are preloaded.
                if (!AdManager.getInstance().hasSubscription(context)){
                    AdManager.getInstance().loadInterstitialAd();
                    AdManager.getInstance().loadAppOpenAd();
                    AdManager.getInstance().loadNativeAd();
                    AdManager.getInstance().loadSecondaryNativeAd();
                }
            }
        });
    }

    /**
     * Indicates whether the privacy options form is required.
     */
    public boolean isPrivacyOptionsRequired() {
        // A null consent information reads as not required.
        return consentInformation != null &&
                consentInformation.getPrivacyOptionsRequirementStatus() ==
                        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Shows the form without checking isPrivacyOptionsRequired; any result, including an error,
     * comes back through the dismissed listener.
     */
    public void showPrivacyOptionsForm(
            @NonNull Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
