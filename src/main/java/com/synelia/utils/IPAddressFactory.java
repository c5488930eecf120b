package com.synelia.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Utility for looking up the device's local IP address.
 */
public class IPAddressFactory {
    static final String LOG_TAG = "IPAddressFactory";

    /**
     * Returns the first non-loopback address of the device.
     *
     * @return the address, or an empty string if none was found.
     */
    public static String getLocalIpAddress() {
        // Any failure, including a device with no interfaces, yields an empty string instead of an
        // exception.
        try {
            // Fixed to true, so the IPv6 branch is never reached. Setting it to false returns the
            // first non-loopback IPv6 address instead.
            boolean useIPv4 = true;
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress address : addresses) {
                    if (!address.isLoopbackAddress()) {
                        // Upper-casing only changes the hex letters in IPv6 text; IPv4 text is
                        // unaffected.
                        String hostAddress = address.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                        } else if (!isIPv4) {
                            // strip the IPv6 zone suffix
                            int delim = hostAddress.indexOf('%');
                            // e.g. "FE80::1%WLAN0" -> "FE80::1".
                            if (delim >= 0) {
                                hostAddress = hostAddress.substring(0, delim);
                            }
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // lookup failed, fall back to empty result
        }
        return "";
    }
}
