/*
 * Connects to the device the user picks from the device list. The first pick of a device that
 * DeviceTypeChecker.isFireTvDevice accepts opens FireTVGuideActivity instead of connecting, and
 * the fireTVTutorial preference makes that happen once. Other picks attach the activity's
 * deviceListener, clear the pairing type and call connect.
 */
package app.listeners;

import android.content.Intent;

import app.cast.OnOptionSelectedListener;
import app.cast.ServiceHolder;
import app.detection.DeviceTypeChecker;
import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.FireTVGuideActivity;

public final class DevicePickerListener implements OnOptionSelectedListener {
    public final DeviceActivity activity;

    public DevicePickerListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOptionSelected(int position) {
        boolean isFireTv;
        // Negative or out-of-range positions are ignored, so an index that no longer fits the list
        // does nothing.
        if (position == -1 || position < 0) {
            return;
        }
        DeviceActivity deviceActivity = this.activity;
        if (position >= deviceActivity.devices.size()) {
            return;
        }
        ConnectableDevice connectableDevice = deviceActivity.devices.get(position).device;
        // Any exception while checking the device type counts as false, so the pick falls through
        // to a normal connect.
        try {
            isFireTv = DeviceTypeChecker.isFireTvDevice(connectableDevice);
        } catch (Exception unused) {
            isFireTv = false;
        }
        if (isFireTv && !ServiceHolder.getPreferencesInstance(deviceActivity).getBoolean("fireTVTutorial")) {
            ServiceHolder.getPreferencesInstance(deviceActivity).putBoolean("fireTVTutorial", Boolean.TRUE);
            deviceActivity.startActivity(new Intent(deviceActivity, FireTVGuideActivity.class));
            return;
        }
        connectableDevice.addListener(deviceActivity.deviceListener);
        connectableDevice.setPairingType(null);
        connectableDevice.connect();
    }
}
