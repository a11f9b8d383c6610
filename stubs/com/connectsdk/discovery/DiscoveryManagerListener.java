// Stand-in for the Connect SDK interface DiscoveryManagerListener, written from the app's calls.
package com.connectsdk.discovery;

import com.connectsdk.device.ConnectableDevice;

/** Devices appearing and disappearing, delivered on the main Looper. */
public interface DiscoveryManagerListener {
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device);
}
