/*
 * Runs one of two jobs, chosen by kind, using three untyped slots whose types depend on that kind.
 * Every kind except 9 hands a byte payload to a VoicePayloadTask on a new thread, then releases a
 * Semaphore so a waiting caller can go on. Kind 9 handles a device entry for a DeviceActivity. It
 * updates the activity's view state and then schedules a DeviceListUpdater that is given this
 * runnable, either at once on the UI thread or after a delay.
 */
package app.work;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

import app.items.StringItem;
import app.remote2.VoiceRunnable;
import app.listeners.DeviceListUpdater;
import devices.DeviceUtils;
import remote.pairing.AndroidTvRemote;
import remote.pairing.VoicePayloadTask;

import java.util.Timer;
import java.util.concurrent.Semaphore;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: 9 takes the device-list path, and every other value takes the
     * voice path.
     */
    public final int kind;

    /**
     * Holds a Semaphore on the voice path, and a ConnectableDevice (possibly null) on the kind 9
     * path.
     */
    public Object first;

    /**
     * Holds a VoiceRunnable on the voice path, and a DeviceActivity on the kind 9 path.
     */
    public Object second;

    /**
     * Holds the byte[] payload on the voice path, and the StringItem checked against the
     * activity's devices on the kind 9 path.
     */
    public Object third;

    @Override
    public final void run() {
        switch (kind) {
            default: {
                AndroidTvRemote manager = AndroidTvRemote.getInstance(((VoiceRunnable) second).target.getActivity());
                byte[] payload = (byte[]) third;
                VoicePayloadTask task = new VoicePayloadTask(manager, payload);
                (new Thread(task)).start();
                ((Semaphore) first).release();
                break;
            }
            case 9: {
                DeviceActivity activity = (DeviceActivity) second;
                // Runs only for items not already shown. The empty view is hidden, and any search
                // timer is cancelled and cleared.
                if (!activity.devices.contains((StringItem) third)) {
                    activity.emptyView.setVisibility(View.GONE);
                    Timer timer = activity.scanTimer;
                    if (timer != null) {
                        timer.cancel();
                        activity.scanTimer = null;
                    }
                    ConnectableDevice device = (ConnectableDevice) first;
                    // isDlna is false when the device or its service-name string is null. The
                    // match is exact after lowercasing, so "DLNA" matches, but a string with any
                    // other text added does not.
                    boolean isDlna;
                    if (device == null) {
                        isDlna = false;
                    } else {
                        String connectedServiceNames = device.getConnectedServiceNames();
                        if (connectedServiceNames == null) {
                            isDlna = false;
                        } else {
                            isDlna = connectedServiceNames.toLowerCase().equals("dlna");
                        }
                    }

                    // A DLNA device that is not ready is retried through the main looper after
                    // 6000 ms (6 seconds), with updater code 1. Every other device goes to the UI
                    // thread immediately with code 0.
                    if (isDlna && !DeviceUtils.isReady(device)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new DeviceListUpdater(this, 1), 6000L);
                    } else {
                        activity.runOnUiThread(new DeviceListUpdater(this, 0));
                    }
                }
                break;
            }
        }

    }

    /**
     * The parameter order (second, kind, third, first) differs from the field order, so callers
     * must pass the arguments in this order.
     */
    public DispatchRunnable(Object second, int kind, Object third, Object first) {
        this.kind = kind;
        this.second = second;
        this.third = third;
        this.first = first;
    }
}
