// Stand-in for the Connect SDK class ConnectableDevice, written from the app's calls.
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.UniversalKeyCode;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A TV built by a run or test (nothing is discovered on a network). Listener calls are posted to
 * the main Looper. Every capability call that reaches the connected device is appended to
 * {@link #received}.
 */
public class ConnectableDevice {
    /** Capability names a new device holds. */
    private static final List<String> DEFAULT_CAPABILITIES = Arrays.asList(
            "KeyControl", "MouseControl", "MediaControl", MediaPlayer.Play_Video,
            MediaPlayer.Play_Audio, MediaPlayer.Display_Image, "PowerControl", "TVControl",
            "VolumeControl", "Launcher");

    /** Hook: capability calls received while connected, in order, e.g. "KeyControl.up". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Hook: capability names this device has; a run may edit it. Default: all of them. */
    public final Set<String> capabilities = new CopyOnWriteArraySet<>(DEFAULT_CAPABILITIES);
    /** Hook: apps installed on the TV, answered by Launcher.getAppList (empty by default). */
    public final List<AppInfo> apps = new CopyOnWriteArrayList<>();

    private final String friendlyName;
    private final String ipAddress;
    private final String manufacturer;
    private final String modelName;
    private final String id;
    private final Map<String, DeviceService> services = new LinkedHashMap<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final Capabilities capabilityImpl = new Capabilities();

    private volatile boolean connected;
    private DeviceService.PairingType preferredPairingType;
    private DeviceService.PairingType requiredPairingType;
    private String requiredPairingKey;
    private boolean paired;
    private boolean awaitingPairingKey;

    /**
     * Hook: builds a device. Each service name (e.g. "webOS TV", "Roku", "DLNA", "AndroidTV")
     * gives a DeviceService at ipAddress; "AndroidTV:6466" sets that service's port (default 0).
     */
    public ConnectableDevice(String friendlyName, String ipAddress, String manufacturer, String modelName,
                             String modelDescription, String... serviceNames) {
        this.friendlyName = friendlyName;
        this.ipAddress = ipAddress;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
        // A name-based UUID of ipAddress, "|" and friendlyName, so a device rebuilt with the same
        // address and name gets the same id; Connect SDK gives a device a random UUID instead.
        this.id = UUID.nameUUIDFromBytes((ipAddress + "|" + friendlyName).getBytes(StandardCharsets.UTF_8)).toString();
        for (String spec : serviceNames) {
            String name = spec;
            int port = 0;
            int colon = spec.lastIndexOf(':');
            if (colon > 0) {
                name = spec.substring(0, colon);
                port = Integer.parseInt(spec.substring(colon + 1).trim());
            }
            services.put(name, new DeviceService(name, new ServiceDescription(ipAddress, port, modelDescription)));
        }
    }

    /**
     * Hook: from now on connect() asks for pairing of this type, and the device becomes ready
     * only after sendPairingKey(key). For FIRST_SCREEN the run calls sendPairingKey(key) itself
     * to stand for the user accepting on the TV. NONE or null removes the requirement.
     */
    public synchronized void requirePairing(DeviceService.PairingType type, String key) {
        requiredPairingType = type == DeviceService.PairingType.NONE ? null : type;
        requiredPairingKey = key;
        paired = false;
        awaitingPairingKey = false;
    }

    public String getId() {
        return id;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelName() {
        return modelName;
    }

    /** The service names joined with ", ", or null when the device has none. */
    public String getConnectedServiceNames() {
        if (services.isEmpty())
            return null;
        return String.join(", ", services.keySet());
    }

    public DeviceService getServiceByName(String name) {
        return services.get(name);
    }

    /** True for a held name, and for "X.Y" when the whole family "X" is held. */
    public boolean hasCapability(String name) {
        if (name == null)
            return false;
        for (String held : capabilities) {
            // Held "KeyControl" makes "KeyControl.Up" true here, while held "KeyControl.Up" leaves
            // "KeyControl.Any" false; Connect SDK asks each service for the exact name, and treats
            // "X.Any" as a match for any held name containing "X.".
            if (name.equals(held) || name.startsWith(held + "."))
                return true;
        }
        return false;
    }

    /** The capability, or null when the device holds no capability name of that family. */
    public <T> T getCapability(Class<T> capabilityClass) {
        // Every interface gets the same Capabilities object, kept or withheld only by the names in
        // capabilities; Connect SDK returns the implementation of the service that ranks highest
        // for that class, so different capabilities can come from different services.
        if (!capabilityClass.isInstance(capabilityImpl))
            return null;
        String family = capabilityClass.getSimpleName();
        for (String held : capabilities) {
            if (held.equals(family) || held.startsWith(family + "."))
                return capabilityClass.cast(capabilityImpl);
        }
        return null;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    /** The app's preferred pairing type; this stand-in only keeps it. */
    public synchronized void setPairingType(DeviceService.PairingType pairingType) {
        // The value is never read: connect() pairs only as requirePairing says, whereas Connect
        // SDK hands the type to each of the device's services.
        preferredPairingType = pairingType;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Ready at once, unless the run required pairing that has not been completed yet. */
    public synchronized void connect() {
        if (requiredPairingType != null && !paired) {
            awaitingPairingKey = true;
            final DeviceService.PairingType type = requiredPairingType;
            // The first service added is named, or null when there is none; in Connect SDK the
            // service that needs pairing raises the event itself.
            final DeviceService service = services.isEmpty() ? null : services.values().iterator().next();
            notifyListeners(l -> l.onPairingRequired(this, service, type));
            return;
        }
        connected = true;
        notifyListeners(l -> l.onDeviceReady(this));
    }

    /** The right key makes the device ready; a wrong one fails the connection. */
    public synchronized void sendPairingKey(String pairingKey) {
        // A key sent with no pairing pending is dropped, and one wrong key ends the attempt, so a
        // retry needs connect() again; Connect SDK passes the key on to each service.
        if (!awaitingPairingKey)
            return;
        awaitingPairingKey = false;
        if (requiredPairingKey != null && requiredPairingKey.equals(pairingKey)) {
            paired = true;
            connected = true;
            notifyListeners(l -> l.onDeviceReady(this));
        } else {
            final ServiceCommandError error = new ServiceCommandError("Pairing key rejected");
            notifyListeners(l -> l.onConnectionFailed(this, error));
        }
    }

    public synchronized void disconnect() {
        boolean wasActive = connected || awaitingPairingKey;
        connected = false;
        awaitingPairingKey = false;
        if (wasActive)
            notifyListeners(l -> l.onDeviceDisconnected(this));
    }

    @Override
    public String toString() {
        return friendlyName + " (" + ipAddress + ")";
    }

    private interface ListenerCall {
        void on(ConnectableDeviceListener listener);
    }

    private void notifyListeners(final ListenerCall call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectableDeviceListener listener : listeners)
                call.on(listener);
        });
    }

    /**
     * Records a capability call if the device is connected and answers the listener on the main
     * Looper: success with result, or an error when the device is not connected.
     */
    private <T> void receive(String call, final ResponseListener<T> listener, final T result) {
        final boolean reached = connected;
        if (reached)
            received.add(call);
        if (listener == null)
            return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reached)
                listener.onSuccess(result);
            else
                listener.onError(new ServiceCommandError("Device is not connected"));
        });
    }

    /** The one object behind every capability this device hands out. */
    private final class Capabilities implements KeyControl, MouseControl, MediaControl, MediaPlayer,
            PowerControl, TVControl, VolumeControl, Launcher {
        @Override
        public void up(ResponseListener<Object> listener) {
            receive("KeyControl.up", listener, null);
        }

        @Override
        public void down(ResponseListener<Object> listener) {
            receive("KeyControl.down", listener, null);
        }

        @Override
        public void left(ResponseListener<Object> listener) {
            receive("KeyControl.left", listener, null);
        }

        @Override
        public void right(ResponseListener<Object> listener) {
            receive("KeyControl.right", listener, null);
        }

        @Override
        public void ok(ResponseListener<Object> listener) {
            receive("KeyControl.ok", listener, null);
        }

        @Override
        public void back(ResponseListener<Object> listener) {
            receive("KeyControl.back", listener, null);
        }

        @Override
        public void home(ResponseListener<Object> listener) {
            receive("KeyControl.home", listener, null);
        }

        @Override
        public void sendUniversalKeyCode(UniversalKeyCode keyCode, ResponseListener<Object> listener) {
            receive("KeyControl.sendUniversalKeyCode " + keyCode, listener, null);
        }

        @Override
        public void button(String name) {
            receive("MouseControl.button " + name, null, null);
        }

        @Override
        public void play(ResponseListener<Object> listener) {
            receive("MediaControl.play", listener, null);
        }

        @Override
        public void pause(ResponseListener<Object> listener) {
            receive("MediaControl.pause", listener, null);
        }

        @Override
        public void rewind(ResponseListener<Object> listener) {
            receive("MediaControl.rewind", listener, null);
        }

        @Override
        public void fastForward(ResponseListener<Object> listener) {
            receive("MediaControl.fastForward", listener, null);
        }

        @Override
        public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
            // shouldLoop is ignored here; Connect SDK passes it to the service that plays the
            // media.
            receive("MediaPlayer.playMedia " + mediaInfo, listener, new MediaLaunchObject());
        }

        @Override
        public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
            receive("MediaPlayer.displayImage " + mediaInfo, listener, new MediaLaunchObject());
        }

        @Override
        public void powerOff(ResponseListener<Object> listener) {
            receive("PowerControl.powerOff", listener, null);
        }

        @Override
        public void channelUp(ResponseListener<Object> listener) {
            receive("TVControl.channelUp", listener, null);
        }

        @Override
        public void channelDown(ResponseListener<Object> listener) {
            receive("TVControl.channelDown", listener, null);
        }

        @Override
        public void volumeUp(ResponseListener<Object> listener) {
            receive("VolumeControl.volumeUp", listener, null);
        }

        @Override
        public void volumeDown(ResponseListener<Object> listener) {
            receive("VolumeControl.volumeDown", listener, null);
        }

        @Override
        public void getAppList(AppListListener listener) {
            // A fresh list each time: the app reorders the list it is given.
            receive("Launcher.getAppList", listener, new ArrayList<>(apps));
        }

        @Override
        public void launchApp(String appId, AppLaunchListener listener) {
            AppInfo launched = null;
            for (AppInfo app : apps) {
                if (app.getId() != null && app.getId().equals(appId))
                    launched = app;
            }
            receive("Launcher.launchApp " + appId, listener, launched);
        }
    }
}
