/*
 * Reports a failed native ad load with a local ADS_SEARCH_LOADED broadcast, the same action a
 * successful load sends, so receivers learn the load has finished either way.
 */
package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class AdLoadFailureListener extends AdListener {
    public final AdManager manager;

    public AdLoadFailureListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // The manager's context is set only by init, so a failure before init is dropped without
        // any broadcast.
        if (manager.context != null) {
            LocalBroadcastManager.getInstance(manager.context).sendBroadcast(new Intent("ADS_SEARCH_LOADED"));
        }
    }
}
