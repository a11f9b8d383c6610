/*
 * Keeps one process-wide remote type in a static field that starts as UNIVERSAL_1 and that any
 * caller may read or replace.
 */
package com.gartavio.universal.remote.control.ai.utils;

import com.gartavio.universal.remote.control.ai.utils.models.RemoteType;

public class DeviceManager {

    protected static RemoteType deviceType = RemoteType.UNIVERSAL_1;

    public static RemoteType getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(RemoteType remoteType) {
        deviceType = remoteType;
    }


}
