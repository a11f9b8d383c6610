/*
 * Bridges VidaaTVControl's connection events to DeviceActivity's UI through a FlexibleHolder that
 * carries the DeviceConnectListener and the device. Final outcomes detach this listener before
 * posting a ConnectionResultRunnable. A code request leaves it attached, so the later connected or
 * failed event still arrives.
 */
package app.listeners;

import app.media.FlexibleHolder;
import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.utils.vidaa.VidaaTVControl;

/**
 * Hears the Vidaa (Hisense) MQTT connection that DeviceConnectListener starts and answers on the
 * DeviceActivity's UI thread: connected runs ConnectionResultRunnable mode 0, failed runs mode 1,
 * and the TV's request for its on-screen code shows the code dialog (PairingDialogRunnable mode 0).
 */
public final class VidaaConnectionListener implements VidaaTVControl.ConnectionListener {
    // extra is the DeviceConnectListener, value the ConnectableDevice.
    public final FlexibleHolder holder;

    public VidaaConnectionListener(FlexibleHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onConnected() {
        DeviceConnectListener listener = (DeviceConnectListener) this.holder.extra;
        // A result is final: the listener is dropped, so a later reconnect from a key press does
        // not finish the closed activity or show the interstitial again.
        VidaaTVControl.getInstance(listener.activity).setListener(null);
        // runOnUiThread puts the result on the UI thread, and runs it at once if the callback is
        // already there.
        listener.activity.runOnUiThread(new ConnectionResultRunnable(this.holder, 0));
    }

    @Override
    public final void onConnectionFailed() {
        DeviceConnectListener listener = (DeviceConnectListener) this.holder.extra;
        // Failure is handled like success: detach first, then post mode 1.
        VidaaTVControl.getInstance(listener.activity).setListener(null);
        listener.activity.runOnUiThread(new ConnectionResultRunnable(this.holder, 1));
    }

    @Override
    public final void onPinRequested() {
        DeviceConnectListener listener = (DeviceConnectListener) this.holder.extra;
        // holder.value must hold the ConnectableDevice, which the code dialog is built for.
        listener.activity.runOnUiThread(new PairingDialogRunnable(listener.activity, (ConnectableDevice) this.holder.value, 0));
    }
}
