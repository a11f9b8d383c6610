// Device helpers for the legacy Samsung handshake (SamsungLegacySocket.authenticationData).
package com.gartavio.universal.remote.control.ai.utils;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    /**
     * The first non-loopback address of this phone: IPv4 when useIPv4, otherwise IPv6 in upper
     * case without its zone. Returns "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4)
    {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first match wins. A null list or any other exception ends the search with "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        // IPv6 addresses are skipped when IPv4 is wanted, and IPv4 addresses when
                        // it is not.
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        int zone = host.indexOf('%');
                        // Strips the zone and upper-cases the rest, so "fe80::1a2b%wlan0" becomes
                        // "FE80::1A2B".
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * A stable id for this phone without any permission: "35" and then, for each of twelve Build
     * fields, the last digit of its length.
     */
    public static String uniqueID()
    {
        String[] fields = {Build.BOARD, Build.BRAND, Build.DEVICE, Build.DISPLAY, Build.HOST, Build.ID,
                Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER};
        StringBuilder id = new StringBuilder("35");
        for (String field : fields) {
            // Only the last digit of each length is kept: a field of 7 characters adds "7", one of
            // 12 adds "2", and a null field adds "0". The id is therefore always 14 digits.
            id.append((field != null ? field.length() : 0) % 10);
        }
        return id.toString();
    }
}
