package com.zennotec.networkinfo.wifiinfo;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi helpers for the Wi-Fi list: cipher and signal level of a scan result, and saving and
 * enabling a network configuration (the path used below Android 10).
 */
public class WiFiSupport {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    /**
     * WEP, WPA (any WPA / WPA2 kind) or, when the capabilities name neither, an open network.
     */
    public static WifiCipherType getWifiCipher(String capabilities) {
        if (capabilities.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        } else if (capabilities.contains("WPA")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    /**
     * Signal level 0 to 4 of an RSSI in dBm: the same five buckets the rows' icons use
     * (WifiManager.calculateSignalLevel with 5 levels).
     */
    public static int getLevel(int rssi) {
        if (rssi >= -55) {
            return 4;
        } else if (rssi >= -66) {
            return 3;
        } else if (rssi >= -77) {
            return 2;
        } else if (rssi >= -88) {
            return 1;
        }
        return 0;
    }

    /**
     * The saved configuration named ssid, or null when there is none.
     */
    public static WifiConfiguration getSavedConfig(String ssid, Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * A new configuration for ssid. The password is not used for open networks; WEP keys of 10, 26
     * or 58 hex digits are taken as hex, other keys and WPA passwords as text.
     */
    public static WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.wepKeys[0] = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}") ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * Adds a new configuration (a saved one keeps its network id) and enables it, so the device
     * connects to it.
     */
    public static void addNetwork(WifiConfiguration config, Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int networkId = config.networkId == -1 ? wifiManager.addNetwork(config) : config.networkId;
        wifiManager.enableNetwork(networkId, true);
    }
}
