/*
 * Stores each loaded interstitial in the manager and attaches the shared full-screen callback,
 * which clears and reloads the ad after dismissal. When showAdIfDue asked for an ad that was not
 * yet loaded, the ad is shown here straight away and the next allowed time is written to
 * preferences.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import app.cast.ServiceHolder;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final AdManager manager;

    public InterstitialLoadListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // A null field makes the next showAdIfDue call request a fresh load.
        manager.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        manager.interstitialAd = ad;
        ad.setFullScreenContentCallback(manager.fullScreenCallback);
        if (manager.showWhenLoaded) {
            // Cleared before showing, so a later load does not show another ad on its own.
            manager.showWhenLoaded = false;
            // Casts the context to Activity, so init must have received an activity for this path.
            manager.interstitialAd.show((Activity) manager.context);
            // Same pacing as showAdIfDue: the next ad is allowed adIntervalMillis after this show.
            long nextAdTime = System.currentTimeMillis() + AdManager.adIntervalMillis;
            SharedPreferences.Editor editor = ((SharedPreferences) ServiceHolder.getPreferencesInstance(manager.context).value).edit();
            editor.putLong("lastAdsTime", nextAdTime);
            editor.commit();
        }
    }
}
