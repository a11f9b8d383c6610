/*
 * Keeps the newest primary native ad in the manager, destroying the one it replaces, and
 * broadcasts ADS_SEARCH_LOADED so receivers know a new ad is available.
 */
package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.nativead.NativeAd;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class PrimaryNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final AdManager manager;

    public PrimaryNativeAdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        if (manager.nativeAd != null) {
            manager.nativeAd.destroy();
        }
        manager.nativeAd = nativeAd;
        if (manager.context != null) {
            LocalBroadcastManager.getInstance(manager.context).sendBroadcast(new Intent("ADS_SEARCH_LOADED"));
        }
    }
}
