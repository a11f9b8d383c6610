/*
 * Receives the outcome of an app-open ad load: on success it stores the ad in the manager and
 * marks it ready. After success or failure it broadcasts OPEN_APP_LOADED, so receivers learn the
 * load has finished.
 */
package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AdManager manager;

    public AppOpenLoadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Failure leaves appOpenAd and appOpenReady untouched and sends the same action as
        // success.
        if (manager.context != null) {
            LocalBroadcastManager.getInstance(manager.context).sendBroadcast(new Intent("OPEN_APP_LOADED"));
        }
    }

    @Override
    public final void onAdLoaded(AppOpenAd ad) {
        manager.appOpenAd = ad;
        manager.appOpenReady = true;
        if (manager.context != null) {
            LocalBroadcastManager.getInstance(manager.context).sendBroadcast(new Intent("OPEN_APP_LOADED"));
        }
    }
}
