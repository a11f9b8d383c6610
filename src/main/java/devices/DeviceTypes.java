/*
 * Classifies a discovered ConnectableDevice by case-insensitive matches on the strings it reports:
 * its manufacturer, its connected service names and, for a DLNA-only device, the model description
 * of that service. Every check gives false for a null device.
 */
package devices;

import com.connectsdk.device.ConnectableDevice;

/**
 * Platform checks on a discovered device, before it becomes the connected one.
 */
public final class DeviceTypes {

    public static boolean isSamsung(ConnectableDevice device) {
        return device != null && device.getManufacturer() != null
                && device.getManufacturer().toLowerCase().contains("samsung");
    }

    /**
     * A Fire TV is paired over network ADB: the TV asks the user to allow the phone first.
     */
    public static boolean requiresPairing(ConnectableDevice device) {
        return device != null && device.getConnectedServiceNames() != null
                && device.getConnectedServiceNames().toLowerCase().contains("firetv");
    }

    /**
     * A Vidaa TV shows up as a DLNA renderer only, whose model description says vidaa_support=1.
     */
    public static boolean isVidaa(ConnectableDevice device) {
        // The service names must equal "dlna" as a whole, so a device that also reports another
        // service fails. isReady must pass before the description chain is read, because it
        // guarantees each link is present.
        return device != null && "dlna".equalsIgnoreCase(device.getConnectedServiceNames())
                && DeviceUtils.isReady(device) && device.getServiceByName("DLNA").getServiceDescription()
                .getModelDescription().contains("vidaa_support=1");
    }
}
