package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;

import app.ads.AdManager;
import app.cast.ServiceHolder;
import remote.pairing.ActivityRunnable;

/**
 * Behaviour is picked by type. 1 and the default show an interstitial to
 * users without a subscription, with 1 also requiring the optimizedAds flag. 4 posts a UI task.
 * (Types 0, 2 and 3 are in src/main/java.)
 */
public final class RemoteActionReceiver
extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 1: {
                // Nothing is shown while the activity is finishing or to subscribed users.
                if (!mainActivity.isFinishing() && !AdManager.getInstance().hasSubscription(mainActivity)) {
                    if (ServiceHolder.getInstance(mainActivity).getBoolean("optimizedAds")) {
                        AdManager adManager = AdManager.getInstance();
                        InterstitialAd interstitialAd = adManager.interstitialAd;
                        if (interstitialAd != null) {
                            interstitialAd.show(mainActivity);
                        } else {
                            // No ad is loaded yet, so it is flagged to be shown once loading
                            // finishes.
                            adManager.showWhenLoaded = true;
                            adManager.loadInterstitialAd();
                        }
                    }
                }
                return;
            }
            case 4: {
                mainActivity.runOnUiThread(new ActivityRunnable(this, 29));
                return;
            }
            default: {
                if (!mainActivity.isFinishing() && !AdManager.getInstance().hasSubscription(mainActivity)) {
                    AdManager adManager = AdManager.getInstance();
                    InterstitialAd interstitialAd = adManager.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.show(mainActivity);
                    } else {
                        adManager.showWhenLoaded = true;
                        adManager.loadInterstitialAd();
                    }
                }
                return;
            }
        }
    }
}
