/*
 * Runs the outcome of a device connection attempt. On success it stores the connection in
 * preferences, flags a native ad request and switches the remote mode. It then asks for an
 * interstitial through a local broadcast and closes the listener's activity. On failure it
 * disconnects any device held and shows a long toast.
 */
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
 * Mirrors ConnectResultRunnable (the listener in holder.extra, the device in holder.value), but
 * sets the remote mode AppConfig.modeKey to 3 on success.
 */
public final class ConnectionResultRunnable implements Runnable {
    /**
     * 0 selects the success path; any other value runs the failure path.
     */
    public final int mode;
    public final FlexibleHolder holder;

    public ConnectionResultRunnable(FlexibleHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Both branches cast holder.extra to DeviceConnectListener, so a holder built with
        // anything else there throws ClassCastException.
        switch (this.mode) {
            case 0:
                ServiceHolder.getPreferencesInstance(((DeviceConnectListener) this.holder.extra).activity).putBoolean("connectedToDevice", Boolean.TRUE);
                AdManager.getInstance().nativeRequested = true;
                AppConfig.modeKey = 3;
                DeviceConnectListener listener = (DeviceConnectListener) this.holder.extra;
                LocalBroadcastManager.getInstance(listener.activity).sendBroadcast(new Intent("SHOW_INTERSTITIAL"));
                listener.activity.finish();
                return;
            default:
                // holder.value may be null on failure, in which case only the toast is shown.
                ConnectableDevice connectableDevice = (ConnectableDevice) this.holder.value;
                if (connectableDevice != null) {
                    connectableDevice.disconnect();
                }
                Context context = ((DeviceConnectListener) this.holder.extra).activity;
                Toast.makeText(context, context.getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
