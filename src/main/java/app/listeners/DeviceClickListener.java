/*
 * Handles the device screen's buttons, with the mode fixed at construction. Mode 0 restarts device
 * discovery from scratch. Any other mode requests an interstitial through a local broadcast and
 * closes the screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.connectsdk.discovery.DiscoveryManager;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

import java.util.Timer;

public final class DeviceClickListener implements View.OnClickListener {
    public final int mode;
    public final DeviceActivity activity;

    public DeviceClickListener(DeviceActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DeviceActivity deviceActivity = this.activity;
                // Both the activity's list and the DiscoveryManager's device collections are
                // emptied, so a device found earlier does not reappear when discovery restarts.
                deviceActivity.devices.clear();
                deviceActivity.adapter.notifyDataSetChanged();
                DiscoveryManager.getInstance().getAllDevices().clear();
                DiscoveryManager.getInstance().getCompatibleDevices().clear();
                deviceActivity.updateEmptyState();
                deviceActivity.emptyView.setVisibility(View.GONE);
                // An earlier scan timer is cancelled and dropped, so it does not keep running
                // alongside the restarted discovery.
                Timer timer = deviceActivity.scanTimer;
                if (timer != null) {
                    timer.cancel();
                    deviceActivity.scanTimer = null;
                }
                DeviceActivity.clearState();
                // DiscoveryManager is initialised again with the application context before
                // startDiscovery runs.
                DiscoveryManager.init(deviceActivity.getApplicationContext());
                deviceActivity.startDiscovery();
                return;
            default:
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("SHOW_INTERSTITIAL"));
                this.activity.finish();
                return;
        }
    }
}
