package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.ads.AdManager;
import app.broadcast.BroadcastHub;
import app.cast.ServiceHolder;
import app.core.AppConfig;
import app.holder.MultiTypeHolder;
import com.connectsdk.device.ConnectableDevice;

/**
 * Mode 0 handles a successful connection and any other mode a failed one. holder.second must be
 * the DeviceConnectListener, and holder.first holds the device on failure.
 */
public final class ConnectResultRunnable implements Runnable {
    public final int mode;
    public final MultiTypeHolder holder;

    public ConnectResultRunnable(MultiTypeHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MultiTypeHolder connectHolder = this.holder;
                // Success is persisted and connectionState set to 1 before the interstitial
                // broadcast and finish. ConnectionResultRunnable sets 3 here instead.
                ServiceHolder.getInstance(((DeviceConnectListener) connectHolder.second).activity).putBoolean("connectedToDevice", Boolean.TRUE);
                AdManager.getInstance().nativeRequested = true;
                AppConfig.connectionState = 1;
                DeviceConnectListener listener = (DeviceConnectListener) connectHolder.second;
                BroadcastHub.getInstance(listener.activity).sendBroadcast(new Intent("SHOW_INTERSTITIAL"));
                listener.activity.finish();
                return;
            default:
                MultiTypeHolder holder2 = this.holder;
                ConnectableDevice connectableDevice = (ConnectableDevice) holder2.first;
                // On failure the device, if present, is disconnected before the long error toast.
                if (connectableDevice != null) {
                    connectableDevice.disconnect();
                }
                Context context = ((DeviceConnectListener) holder2.second).activity;
                Toast.makeText(context, context.getString(2131886227), 1).show();
                return;
        }
    }
}
