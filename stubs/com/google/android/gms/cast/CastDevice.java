// Stand-in for the Google Cast class CastDevice (the Cast framework is not served here), written from the app's calls.
package com.google.android.gms.cast;

import android.os.Bundle;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** A Cast receiver on the network, carried in a media route's extras by its address. */
public class CastDevice {
    private static final String EXTRA_ADDRESS = "castDeviceAddress";
    private final InetAddress address;

    public CastDevice(InetAddress address) {
        this.address = address;
    }

    /** The Cast device of a route's extras, or null when the route is not a Cast device. */
    public static CastDevice getFromBundle(Bundle extras) {
        // Google Cast stores a whole parcelled device in the extras, but here they carry only an
        // address string.
        String host = extras != null ? extras.getString(EXTRA_ADDRESS) : null;
        if (host == null) {
            return null;
        }
        try {
            return new CastDevice(InetAddress.getByName(host));
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public InetAddress getInetAddress() {
        return address;
    }

    /** Puts this device into a route's extras, where getFromBundle finds it. */
    public void putInto(Bundle extras) {
        extras.putString(EXTRA_ADDRESS, address.getHostAddress());
    }
}
