/*
 * Counts a device as a Fire TV exactly when DeviceTypes.requiresPairing accepts it.
 */
package app.detection;

import com.connectsdk.device.ConnectableDevice;

import devices.DeviceTypes;

public final class DeviceTypeChecker {

    public static boolean isFireTvDevice(ConnectableDevice device) {
        return DeviceTypes.requiresPairing(device);
    }
}
