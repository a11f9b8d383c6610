/*
 * Handles dialog buttons, with the kind fixed at construction deciding how the untyped target is
 * cast. Kind 0 expects a BrowserActivity, kind 1 a DeviceConnectListener and any other kind a
 * MainActivity. Kind 0 only drops the activity's YouTube dialog reference. Kind 1 ends the
 * connection flow. Other kinds release a native ad and close the main screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.ads.AdManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import config.AppConfig;
import com.google.android.gms.ads.nativead.NativeAd;
import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * target must match kind, or the cast in onClick throws ClassCastException.
     */
    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((BrowserActivity) this.target).youtubeDialog = null;
                return;
            case 1:
                DeviceConnectListener listener = (DeviceConnectListener) this.target;
                // State is reset and AppConfig.modeKey set to 3 before the interstitial broadcast
                // and finish.
                DeviceActivity.clearState();
                AppConfig.modeKey = 3;
                Activity activity = listener.activity;
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SHOW_INTERSTITIAL"));
                activity.finish();
                return;
            default:
                AdManager manager = AdManager.getInstance();
                // adRequested is set before the ad is destroyed. Any exception from destroy is
                // swallowed, so the activity still finishes.
                manager.adRequested = true;
                try {
                    NativeAd nativeAd = manager.secondNativeAd;
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                } catch (Exception unused) {
                }
                ((MainActivity) this.target).finish();
                return;
        }
    }
}
