/*
 * Keeps only the newest secondary native ad in the manager, destroying the one it replaces; unlike
 * the primary ad, no broadcast follows.
 */
package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public final class SecondaryNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final AdManager manager;

    public SecondaryNativeAdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        if (manager.secondNativeAd != null) {
            manager.secondNativeAd.destroy();
        }
        manager.secondNativeAd = nativeAd;
    }
}
