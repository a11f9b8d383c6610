/*
 * Reports whether a device's DLNA service, that service's description and the description's model
 * description are all present.
 */
package devices;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;

public final class DeviceUtils {

    /**
     * A DLNA renderer is ready once its description (model description included) has been read;
     * until then it cannot be told apart (a Vidaa TV, for one, is known by that description).
     */
    public static boolean isReady(ConnectableDevice device) {
        // The device must not be null, because getServiceByName is called on it directly.
        DeviceService dlna = device.getServiceByName("DLNA");
        return dlna != null && dlna.getServiceDescription() != null
                && dlna.getServiceDescription().getModelDescription() != null;
    }
}
