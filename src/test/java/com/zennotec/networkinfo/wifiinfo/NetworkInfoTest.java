/*
 * Robolectric tests for the network info screen and the Connectivity helpers behind it. Each test
 * fakes the active network through the shadow ConnectivityManager. The screen tests reach
 * NetworkInfoActivity by clicking its row on the Tools screen, so the screen gets the intent that
 * click produced. Before every test a local SpeedTestServer starts and its URL goes into the
 * speedtest.host system property, where the background download check reads it; the last test puts
 * a dead address there to reach the failure text. Background results are collected by sleeping and
 * idling the main looper until a TextView's text changes.
 */
package com.zennotec.networkinfo.wifiinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zennotec.networkinfo.wifiinfo.activities.NetworkInfoActivity;
import com.zennotec.networkinfo.wifiinfo.activities.ToolsActivity;
import com.zennotec.networkinfo.wifiinfo.network.Connectivity;
import com.zennotec.networkinfo.wifiinfo.network.NetworkSpeedCheckTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import speedtestserver.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoTest {

    private Application app;
    /**
     * A fresh server starts for each test and tearDown stops it, so no test sees another test's
     * server or port.
     */
    private SpeedTestServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SpeedTestServer.start(0, 0);
        // The speed check finds its server through this property. The property is global to the
        // JVM, so tearDown clears it and neither this value nor the dead address one test writes
        // is left behind.
        System.setProperty("speedtest.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("speedtest.host");
    }

    private void setNetwork(int type, int subType, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Availability is always true here; connected sets both the detailed state and the coarse
        // state, so connected=false gives an available but DISCONNECTED network rather than no
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subType, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    //...Opens network info the way the app does: Tools screen -> Network info row...
    private Activity openNetworkInfo() {
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        tools.findViewById(R.id.tools_rel_network_info).performClick();
        // The click only records the start request in the shadow and launches nothing, so the test
        // builds the target activity itself from the recorded intent.
        Intent intent = shadowOf(tools).getNextStartedActivity();
        assertEquals(NetworkInfoActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the screen whatever extras and flags the Tools
        // screen put in it.
        return Robolectric.buildActivity(NetworkInfoActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    //...Runs the main looper until the background result replaces the current text...
    private static String awaitChange(TextView view) throws InterruptedException {
        String before = view.getText().toString();
        // At most 300 rounds of 50 ms, about 15 seconds. The sleep gives the worker thread time,
        // and idle then runs what it posted to the main thread. If nothing changes, the old text
        // is returned and the caller's assertion fails on it.
        for (int i = 0; i < 300 && view.getText().toString().equals(before); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    @Test
    public void wifiShowsSsidAddressesCountersAndMeasuredSpeed() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        WifiInfo wifi_info = ShadowWifiInfo.newInstance();
        shadowOf(wifi_info).setSSID("HomeNet");
        // The shadow WifiManager returns this WifiInfo from getConnectionInfo, which is where the
        // SSID check below finds HomeNet.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi_info);
        ShadowTrafficStats.setTotalRxBytes(2048);
        // 2048 bytes should show as 2.00 KB and 3 * 1024 * 1024 = 3145728 bytes as 3.00 MB, so the
        // screen divides by 1024 per unit and keeps two decimals.
        ShadowTrafficStats.setTotalTxBytes(3 * 1024 * 1024);

        Activity activity = openNetworkInfo();

        assertEquals("Connected", text(activity, R.id.connection_status));
        assertEquals("Wifi", text(activity, R.id.connection_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.network_rl).getVisibility());
        assertTrue(text(activity, R.id.txt_wifiname).contains("HomeNet"));
        assertEquals("WiFi", text(activity, R.id.netwok_class));
        //...The first non-loopback IPv4 address this machine has (the view keeps its text without one)...
        List<String> machine_ipv4 = new ArrayList<>();
        // This reads the real host interfaces, not a shadow, so the expected address depends on
        // the machine running the test.
        for (NetworkInterface network_interface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(network_interface.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    machine_ipv4.add(address.getHostAddress());
                }
            }
        }
        // With no such address the check passes without comparing anything.
        assertTrue(machine_ipv4.isEmpty() || machine_ipv4.get(0).equals(text(activity, R.id.ipv4)));
        assertEquals("2.00 KB", text(activity, R.id.byte_rx));
        assertEquals("3.00 MB", text(activity, R.id.byte_tx));

        // The download speed comes from a background request to the local server, so the text is
        // read only after it replaces its first value.
        String speed = awaitChange(activity.findViewById(R.id.down_speed));
        assertTrue(speed, speed.matches("\\d+\\.\\d{2} Mbps"));
    }

    @Test
    public void mobileShowsCarrierPanelWithClassAndCarrierName() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        // The default data subscription id and the active subscription's id are both 7; they must
        // match for the carrier name lookup to find Test Carrier.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(7);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(7).setCarrierName("Test Carrier").buildSubscriptionInfo());
        ShadowTrafficStats.setTotalRxBytes(2048);

        //...Without the phone-state permission only the carrier name is missing...
        Activity denied = openNetworkInfo();
        // LTE shows as 4G even without the permission, and roaming reads NO because the shadow was
        // never told the phone is roaming.
        assertEquals("4G", text(denied, R.id.netwok_class));
        assertEquals("NO", text(denied, R.id.roaming));
        assertEquals("2.00 KB", text(denied, R.id.byte_rx));

        // A second screen is opened after the grant, so the values are read again with the
        // permission in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = openNetworkInfo();

        assertEquals("Mobile N/W", text(activity, R.id.connection_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_rl).getVisibility());
        assertEquals("4G", text(activity, R.id.txt_typeName));
        assertEquals("Test Carrier", text(activity, R.id.txt_networkname));
        // Fast is the label for an LTE connection; the next test checks the subtypes behind
        // isConnectedFast directly.
        assertEquals("Fast", text(activity, R.id.nw_type));
    }

    @Test
    public void networkClassAndSpeedFollowTypeAndSubtype() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        // Each setNetwork replaces the active network, so each group of checks below reads only
        // the network set just before it.
        assertEquals("2G", Connectivity.getNetworkClass(app));
        // EDGE is 2G and not fast, while HSPAP below is 3G and fast.
        assertFalse(Connectivity.isConnectedFast(app));

        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, true);
        assertEquals("3G", Connectivity.getNetworkClass(app));
        assertTrue(Connectivity.isConnectedFast(app));

        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true);
        assertEquals("5G", Connectivity.getNetworkClass(app));

        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true);
        // UNKNOWN gives the Unknown class and does not count as fast.
        assertEquals("Unknown", Connectivity.getNetworkClass(app));
        assertFalse(Connectivity.isConnectedFast(app));

        //...A Wi-Fi network that is not connected counts as no connection...
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        assertFalse(Connectivity.isConnected(app));
        assertFalse(Connectivity.isConnectedWifi(app));
        assertFalse(Connectivity.isConnectedFast(app));
        // While disconnected, the class is Unknown even though the type is Wi-Fi.
        assertEquals("Unknown", Connectivity.getNetworkClass(app));

        // A null active network is the no-network case; here the helpers must return null and
        // false instead of throwing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(Connectivity.getNetworkInfo(app));
        assertFalse(Connectivity.isConnectedMobile(app));
    }

    @Test
    public void speedCheckShowsFailureWhenTheServerCannotBeReached() throws Exception {
        //...Nothing listens on port 1...
        System.setProperty("speedtest.host", "https://127.0.0.1:1");
        // The task only needs a TextView to write into, so no activity is built; a plain view with
        // known text lets awaitChange spot the update.
        TextView txt_speed = new TextView(app);
        txt_speed.setText("Measuring");
        new NetworkSpeedCheckTask(txt_speed).execute();
        assertEquals("Failed", awaitChange(txt_speed));
    }
}
