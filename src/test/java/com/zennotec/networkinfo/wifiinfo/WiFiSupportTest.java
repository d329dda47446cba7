/*
 * Checks WiFiSupport's helpers directly, plus one run of its add path against Robolectric's
 * WifiManager. The capabilities string picks the cipher, an RSSI in dBm maps to one of five
 * levels, and the cipher decides which key field and key management a new WifiConfiguration gets.
 * The last test adds a network, finds it by SSID, then adds the saved copy again to show that the
 * copy is re-enabled and not duplicated.
 */
package com.zennotec.networkinfo.wifiinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WiFiSupport's rules for the connect path below Android 10.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiSupportTest {

    @Test
    public void cipherFollowsTheCapabilities() {
        // WEP and WPA tokens pick their cipher types, and a string with neither means an open
        // network.
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_WEP, WiFiSupport.getWifiCipher("[WEP][ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_WPA, WiFiSupport.getWifiCipher("[WPA-PSK-TKIP][ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS, WiFiSupport.getWifiCipher("[ESS]"));
    }

    @Test
    public void levelBucketsMatchTheFiveIconLevels() {
        // Each pair of neighbours straddles a boundary; for example, -55 is still level 4 and -56
        // is already level 3. So the cut points are -55, -66, -77 and -88, each inclusive.
        int[][] rssiToLevel = {{-30, 4}, {-55, 4}, {-56, 3}, {-66, 3}, {-67, 2}, {-77, 2}, {-78, 1}, {-88, 1}, {-89, 0}, {-120, 0}};
        for (int[] pair : rssiToLevel) {
            assertEquals("rssi " + pair[0], pair[1], WiFiSupport.getLevel(pair[0]));
        }
    }

    @Test
    public void configurationsCarryTheKeyOfTheirCipher() {
        WifiConfiguration open = WiFiSupport.createWifiConfig("Cafe", null, WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS);
        // The SSID is stored wrapped in double quotes.
        assertEquals("\"Cafe\"", open.SSID);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        WifiConfiguration wpa = WiFiSupport.createWifiConfig("Home", "secret123", WiFiSupport.WifiCipherType.WIFICIPHER_WPA);
        assertEquals("\"secret123\"", wpa.preSharedKey);
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        WifiConfiguration wepText = WiFiSupport.createWifiConfig("Old", "abcdefghijklm", WiFiSupport.WifiCipherType.WIFICIPHER_WEP);
        // A 13-character text WEP key is quoted, while the ten-digit key on the next line is
        // stored as is.
        assertEquals("\"abcdefghijklm\"", wepText.wepKeys[0]);
        assertTrue(wepText.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals("0123456789", WiFiSupport.createWifiConfig("Old", "0123456789", WiFiSupport.WifiCipherType.WIFICIPHER_WEP).wepKeys[0]);
    }

    @Test
    public void addsANewNetworkOnceAndEnablesASavedOneAgainWithoutACopy() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        assertNull(WiFiSupport.getSavedConfig("Cafe", context));

        WiFiSupport.addNetwork(WiFiSupport.createWifiConfig("Cafe", null, WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS), context);
        WifiConfiguration saved = WiFiSupport.getSavedConfig("Cafe", context);
        assertTrue(shadowOf(wifiManager).isNetworkEnabled(saved.networkId));

        // The saved configuration already has a networkId; adding it again re-enables that id and
        // creates no second entry.
        WiFiSupport.addNetwork(saved, context);
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        assertEquals(saved.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
    }
}
