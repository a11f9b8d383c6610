/*
 * Handles a dialog button by disconnecting the device captured at construction. A null device is
 * skipped and any exception from disconnect is swallowed, so the click never throws from that
 * call.
 */
package app.listeners;

import android.content.DialogInterface;

import com.connectsdk.device.ConnectableDevice;

public final class DisconnectDialogListener implements DialogInterface.OnClickListener {
    public final ConnectableDevice device;

    public DisconnectDialogListener(ConnectableDevice connectableDevice) {
        this.device = connectableDevice;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            ConnectableDevice connectableDevice = this.device;
            if (connectableDevice != null) {
                connectableDevice.disconnect();
            }
        } catch (Exception unused) {
        }
    }
}
