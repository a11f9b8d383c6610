/*
 * Adds a discovered device to the device list. The activity is read from the DispatchRunnable's
 * second slot and the item from its third. Mode 0 does the update directly. Other modes pass this
 * object to an ActivityRunnable with code 26 on the activity's UI thread.
 */
package app.listeners;

import app.work.DispatchRunnable;
import app.items.StringItem;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import remote.pairing.ActivityRunnable;

public final class DeviceListUpdater implements Runnable {
    public final int mode;
    public final DispatchRunnable holder;

    public DeviceListUpdater(DispatchRunnable holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DispatchRunnable dispatchRunnable = this.holder;
                // The contains check keeps a device reported twice from being listed twice; a
                // duplicate returns without refreshing the adapter or the empty state.
                if (!((DeviceActivity) dispatchRunnable.second).devices.contains((StringItem) dispatchRunnable.third)) {
                    ((DeviceActivity) dispatchRunnable.second).devices.add((StringItem) dispatchRunnable.third);
                    ((DeviceActivity) dispatchRunnable.second).adapter.notifyDataSetChanged();
                    ((DeviceActivity) dispatchRunnable.second).updateEmptyState();
                    return;
                }
                return;
            default:
                ((DeviceActivity) this.holder.second).runOnUiThread(new ActivityRunnable(this, 26));
                return;
        }
    }
}
