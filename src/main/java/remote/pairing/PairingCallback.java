/*
 * Supplies the pairing listener for a PairingThread, and only the input-role callback acts. It
 * asks the UI to show a pin dialog, then blocks on the PairingThread's monitor until another
 * thread sets secret or finished and calls notify. It then decodes the pin into the session
 * secret, and a missing pin, finished pairing or bad pin ends in teardown of the session.
 */
package remote.pairing;

import com.connectsdk.device.ConnectableDevice;
import com.google.polo.pairing.PairingListener;
import com.google.polo.pairing.PairingSession;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

import app.media.FlexibleHolder;
import app.listeners.DeviceConnectListener;
import app.listeners.PairingDialogRunnable;

public final class PairingCallback implements PairingListener {

    public final PairingThread state;

    public PairingCallback(PairingThread state) {
        this.state = state;
    }

    @Override
    public final void onLogMessage(LogLevel level, String message) {
    }

    @Override
    public final void onSessionEnded(PairingSession ps) {
        // no need to log something or do something special in this case, no-op
    }

    @Override
    public final void onSessionCreated(PairingSession ps) {
        // no need to log something or do something special in this case, no-op
    }

    @Override
    public final void onPerformOutputDeviceRole(PairingSession ps, byte[] encodedNonce) {
        // no need to log something or do something special in this case, no-op
    }

    @Override
    public final void onPerformInputDeviceRole(final PairingSession ps) {
        // let the activity ask the user for the pin
        if (!state.finished) {
            FlexibleHolder holder = state.connection.holder;
            if (holder != null) {
                DeviceActivity activity = ((DeviceConnectListener) holder.extra).activity;

                activity.runOnUiThread(new PairingDialogRunnable(activity, (ConnectableDevice) holder.value, 1));
            }
        }

        // wait for the pin to have been entered
        String pin;

        // now we wait for user to enter pin or abort connection
        synchronized (state) {
            // Checking inside the synchronized block means a secret set before this point is used
            // at once instead of waiting for a notify that already happened.
            if (!state.finished && state.secret == null) {
                try {
                    state.wait();
                    // finished is read again after waking so an abort wins over a secret entered
                    // at the same time; a wakeup with secret still null gives a null pin and so a
                    // teardown.
                    pin = (!state.finished) ? state.secret : null;
                } catch (InterruptedException e) {
                    pin = null;
                }
            } else {
                pin = (!state.finished) ? state.secret : null;
            }
        }

        if (!state.finished && pin != null) {
            try {
                // The JSON wire format decodes the pin with the session's own encoder and protocol
                // buffers use AndroidTvRemote.decodeSecret, matching the format PairingThread
                // chose.
                if (!state.connection.protocolBuffers) {
                    byte[] secretBytes = ps.getEncoder().decodeToBytes(pin);
                    ps.setSecret(secretBytes);
                } else {
                    byte[] secretBytes = AndroidTvRemote.decodeSecret(pin);
                    ps.setSecret(secretBytes);
                }
            } catch (IllegalArgumentException iae) {
                ps.teardown();
            } catch (IllegalStateException ise) {
                ps.teardown();
            }
        } else {
            // no pin or pairing finished: cancel the session
            ps.teardown();
        }
    }
}
