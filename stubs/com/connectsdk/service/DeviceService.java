// Stand-in for the Connect SDK class DeviceService, written from the app's calls.
package com.connectsdk.service;

import com.connectsdk.service.config.ServiceDescription;

/** One service (e.g. "webOS TV", "DLNA", "AndroidTV") offered by a ConnectableDevice. */
public class DeviceService {
    public enum PairingType {
        FIRST_SCREEN,
        PIN_CODE,
        MIXED,
        NONE
    }

    private final String name;
    private final ServiceDescription serviceDescription;

    public DeviceService(String name, ServiceDescription serviceDescription) {
        this.name = name;
        this.serviceDescription = serviceDescription;
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    @Override
    public String toString() {
        return name;
    }
}
