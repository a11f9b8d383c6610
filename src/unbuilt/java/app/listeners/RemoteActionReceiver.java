package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.connectsdk.device.ConnectableDevice;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import remote.RokuController;
import remote.pairing.ActivityRunnable;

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
            case 2: {
                // Unlike type 1 and the default, this branch acts only for subscribed users.
                if (!mainActivity.isFinishing() && AdManager.getInstance().hasSubscription(mainActivity)) {
                    mainActivity.startActivity(new Intent(mainActivity, KeyboardActivity.class));
                }
                return;
            }
            case 3: {
                // Resets the static retrofit and api fields and the started flag, then interrupts
                // and drops the worker thread.
                RokuController rokuController = RokuController.getInstance(mainActivity);
                RokuController.retrofit = null;
                RokuController.api = null;
                rokuController.started = false;
                Thread worker = rokuController.worker;
                if (worker != null) {
                    worker.interrupt();
                    rokuController.worker = null;
                }
                if (CastDeviceHelper.getInstance(mainActivity).isDeviceConnected()) {
                    CastDeviceHelper castHelper = CastDeviceHelper.getInstance(mainActivity);
                    ConnectableDevice device = castHelper.device;
                    if (device != null && device.isConnected()) {
                        // The reference is cleared after disconnect so later checks of
                        // castHelper.device find no device.
                        castHelper.device.disconnect();
                        castHelper.device = null;
                    }
                }
                // DeviceActivity is opened whether or not a device was connected.
                mainActivity.startActivity(new Intent(mainActivity, DeviceActivity.class));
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
