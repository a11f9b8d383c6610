/*
 * Public mutable fields for a device's name, IP, series and ConnectableDevice.
 */
package com.gartavio.universal.remote.control.ai.utils.models;

import com.connectsdk.device.ConnectableDevice;

public class DeviceModel
{
    public String name;
    public String deviceIp;
    public String series;
    public ConnectableDevice connectableDevice;
}
