/*
 * Reports whether a connected active network exists and, if so, returns a non-loopback IPv4
 * address of this device; without a network or an address it returns an empty string.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络状态与本机 IP 地址。
 */
public class IpUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable here.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 当前网络下本机的 IPv4 地址，没有网络时为空串 */
    public static String getIpAddress(Context context) {
        if (!isNetworkAvailable(context)) {
            return "";
        }
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, without
            // matching the interface to the active network; a SocketException ends in "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return "";
    }
}
