/*
 * Handles full-screen ad events for the manager, where mode 0 means the interstitial and any other
 * value means the app-open ad. On dismissal the finished ad is dropped and the next one of the
 * same kind is loaded at once. A failure to show only clears state and starts no load.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenCallback extends FullScreenContentCallback {
    public final AdManager manager;
    /**
     * 0 for the interstitial, any other value for the app-open ad; fixed at construction.
     */
    public final int mode;

    public FullScreenCallback(AdManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    private final void reset() {

    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch(mode) {
            case 0:
                // Called when fullscreen content is dismissed.
                manager.interstitialAd = null;
                // Clearing the field first means a showAdIfDue call made before the reload
                // completes sees no ad, so it sets showWhenLoaded and requests a load.
                manager.loadInterstitialAd();
                break;
            default:
                manager.appOpenShowing = false;
                manager.appOpenAd = null;
                manager.loadAppOpenAd();
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        switch(mode) {
            case 0:
                // Called when fullscreen content failed to show.
                manager.interstitialAd = null;
                break;
            default:
                // Unlike the interstitial, the app-open ad is kept after a failed show; only the
                // showing flag is reset.
                manager.appOpenShowing = false;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch(mode) {
            case 0:
                // Called when fullscreen content is shown.
                break;
            default:
                manager.appOpenShowing = false;
        }
    }
}
