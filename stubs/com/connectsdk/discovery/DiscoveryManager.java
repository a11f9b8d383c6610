// Stand-in for the Connect SDK class DiscoveryManager, written from the app's calls.
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the devices a run or test hands in with {@link #addDevice}; nothing is searched for on a
 * network. Maps are keyed by IP address. Listener calls are posted to the main Looper.
 */
public class DiscoveryManager {
    private static DiscoveryManager instance;

    private final Map<String, ConnectableDevice> allDevices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, ConnectableDevice> compatibleDevices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();

    private DiscoveryManager() {
    }

    /** Creates the shared manager if there is none yet; an existing one keeps its devices. */
    public static synchronized void init(Context context) {
        // The context is unused here, while Connect SDK's init builds its manager with it.
        if (instance == null)
            instance = new DiscoveryManager();
    }

    /** The shared manager (created on first use if init was not called). */
    public static synchronized DiscoveryManager getInstance() {
        // Connect SDK throws an Error here when init was not called first, whereas this stub
        // creates the manager instead.
        if (instance == null)
            instance = new DiscoveryManager();
        return instance;
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return allDevices;
    }

    /** Devices that offer at least one service. */
    public Map<String, ConnectableDevice> getCompatibleDevices() {
        return compatibleDevices;
    }

    /** A new listener also hears onDeviceAdded for each compatible device already held. */
    public void addListener(final DiscoveryManagerListener listener) {
        if (listener == null || listeners.contains(listener))
            return;
        listeners.add(listener);
        final List<ConnectableDevice> known;
        synchronized (compatibleDevices) {
            known = new ArrayList<>(compatibleDevices.values());
        }
        post(() -> {
            for (ConnectableDevice device : known)
                listener.onDeviceAdded(this, device);
        });
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** Hook: the device "appears" on the network and each listener hears onDeviceAdded. */
    public void addDevice(final ConnectableDevice device) {
        allDevices.put(device.getIpAddress(), device);
        if (device.getConnectedServiceNames() == null)
            return;
        compatibleDevices.put(device.getIpAddress(), device);
        post(() -> {
            for (DiscoveryManagerListener listener : listeners)
                listener.onDeviceAdded(this, device);
        });
    }

    /** Hook: the device leaves the network and each listener hears onDeviceRemoved. */
    public void removeDevice(final ConnectableDevice device) {
        allDevices.remove(device.getIpAddress());
        if (compatibleDevices.remove(device.getIpAddress()) == null)
            return;
        post(() -> {
            for (DiscoveryManagerListener listener : listeners)
                listener.onDeviceRemoved(this, device);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
