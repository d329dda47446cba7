/*
 * Answers questions about the device's network through static methods that share no state. The
 * connection checks all start from the ConnectivityManager's active NetworkInfo. isConnectedFast
 * and getNetworkClass both pass a mobile subtype through MobileClass, so any subtype it does not
 * list reads as "Unknown" and counts as slow. The address look-ups walk every network interface
 * and its addresses, and the two traffic getters format the TrafficStats totals through
 * ReadableBytes.
 */
package com.zennotec.networkinfo.wifiinfo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Static look-ups of the active connection, the device addresses and the traffic totals.
 */
public class Connectivity {

    //...Active network info, or null when there is none...
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network can be absent, so this may return null; each caller in this class
        // checks for that before reading it.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A NetworkInfo can describe a network that is not yet connected, so both the null check
        // and isConnected are needed.
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    //...Wi-Fi counts as fast; mobile only from 3G on...
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile is fast unless the subtype maps to "2G" or "Unknown": HSPA maps to "3G" and
            // passes, while EDGE maps to "2G" and fails.
            String network_class = MobileClass(info.getSubtype());
            return !network_class.equals("2G") && !network_class.equals("Unknown");
        }
        // Any connection type other than Wi-Fi and mobile counts as not fast.
        return false;
    }

    //..."WiFi", "2G" ... "5G", or "Unknown"...
    public static String getNetworkClass(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            // "Unknown" covers both having no connection and an unlisted mobile subtype.
            return "Unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return MobileClass(info.getSubtype());
        }
        return "Unknown";
    }

    /**
     * isConnectedFast compares these labels as literal strings, so renaming a label changes which
     * networks count as fast.
     */
    private static String MobileClass(int sub_type) {
        switch (sub_type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE as "4G".
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "Unknown";
        }
    }

    //...First non-loopback address of the asked family, or null...
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface network_interface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network_interface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    // IPv6 text always contains a colon and IPv4 text never does, so the colon
                    // alone decides the family.
                    boolean is_ipv4 = host.indexOf(':') < 0;
                    // The first matching address wins, following the order in which the system
                    // enumerates interfaces and addresses.
                    if (useIPv4 && is_ipv4) {
                        return host;
                    }
                    if (!useIPv4 && !is_ipv4) {
                        //...Drop the zone suffix (%eth0)...
                        int zone = host.indexOf('%');
                        // A scoped address such as fe80::1%wlan0 comes back as fe80::1.
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception ends the search, and the method then returns null.
            exception.printStackTrace();
        }
        return null;
    }

    //...MAC of the named interface as "AA:BB:..", or null when it has none...
    public static String getMACAddress(String interfaceName) {
        try {
            for (NetworkInterface network_interface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Names are compared ignoring case. The first interface that matches decides the
                // result, even when it has no hardware address.
                if (!network_interface.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                byte[] mac = network_interface.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (byte part : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02X prints a negative byte as its unsigned value, so -1 becomes FF rather
                    // than a sign-extended number.
                    builder.append(String.format(Locale.US, "%02X", part));
                }
                return builder.toString();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static String getBytesReceived() {
        // The totals are cumulative device-wide counters and not per-second rates.
        return ReadableBytes(TrafficStats.getTotalRxBytes());
    }

    public static String getBytesTransmitted() {
        return ReadableBytes(TrafficStats.getTotalTxBytes());
    }

    //...Bytes as B / KB / MB / GB text...
    private static String ReadableBytes(long bytes) {
        // Values under 1024, negative ones included, are printed as whole bytes with no decimals.
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        // The unit index starts at -1 because the loop always divides at least once here, which
        // lands on "KB". For example, 1,572,864 becomes 1536 and then 1.5, giving "1.50 MB". The
        // index cap keeps anything past 1024 TB in TB.
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
