package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.ads.AdManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cast.ServiceHolder;
import config.AppConfig;
import app.media.FlexibleHolder;
import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.R;

/**
 * Mode 0 handles a successful connection and any other mode a failed one. holder.extra must be
 * the DeviceConnectListener, and holder.value holds the device on failure.
 */
public final class ConnectResultRunnable implements Runnable {
    public final int mode;
    public final FlexibleHolder holder;

    public ConnectResultRunnable(FlexibleHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Success is persisted and AppConfig.modeKey set to 1 before the interstitial
                // broadcast and finish. ConnectionResultRunnable sets 3 here instead.
                ServiceHolder.getPreferencesInstance(((DeviceConnectListener) this.holder.extra).activity).putBoolean("connectedToDevice", Boolean.TRUE);
                AdManager.getInstance().nativeRequested = true;
                AppConfig.modeKey = 1;
                DeviceConnectListener listener = (DeviceConnectListener) this.holder.extra;
                LocalBroadcastManager.getInstance(listener.activity).sendBroadcast(new Intent("SHOW_INTERSTITIAL"));
                listener.activity.finish();
                return;
            default:
                ConnectableDevice connectableDevice = (ConnectableDevice) this.holder.value;
                // On failure the device, if present, is disconnected before the long error toast.
                if (connectableDevice != null) {
                    connectableDevice.disconnect();
                }
                Context context = ((DeviceConnectListener) this.holder.extra).activity;
                Toast.makeText(context, context.getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
