package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import remote.RokuController;

/**
 * Behaviour is picked by type. 2 opens the keyboard for subscribers. 3 disconnects and opens
 * device selection.
 */
public final class RemoteActionReceiver
extends BroadcastReceiver {
    public final int type;
    public final MainActivity activity;

    public RemoteActionReceiver(MainActivity mainActivity, int n) {
        this.type = n;
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity mainActivity = this.activity;
        switch (this.type) {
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
        }
    }
}
