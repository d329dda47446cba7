/*
 * Robolectric tests for AvailableWiFiListActivity, driven by fake scan results set on the shadow
 * WifiManager. Each test builds scan results by hand, creates the activity and idles the main
 * looper; a SCAN_RESULTS_AVAILABLE_ACTION broadcast makes the activity read a changed scan. The
 * RecyclerView is measured and laid out by hand so its rows exist, and then each row's text, icon,
 * bar colour and fill are compared. Other tests cover pull-to-refresh, the connect dialog that
 * leads to the system connectivity panel, and that the activity's realWifiList stays in row order
 * after a rescan.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.zennotec.networkinfo.wifiinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Wi-Fi list screen: rows from the scan, refresh, connect (Android 10+ path).
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiListTest {

    private static ScanResult scan(String ssid, String bssid, String capabilities, int level, int frequency) {
        // ScanResult's fields are public, so a blank result with them set directly is enough for
        // the adapter.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    private static void setScan(ScanResult... results) {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The results are copied into a fresh list; calling with no arguments gives an empty scan.
        shadowOf(wifiManager).setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    private static AvailableWiFiListActivity open() {
        AvailableWiFiListActivity activity = Robolectric.buildActivity(AvailableWiFiListActivity.class).setup().get();
        // Idling runs the work the activity posted while starting, so the list is filled before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void broadcastScan() {
        // The activity reads the shadow's current scan when this broadcast arrives, and the idle
        // delivers it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(AvailableWiFiListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.wifi_list);
        // The list is measured and laid out at a fixed 1080 by 1920 pixels so its view holders
        // exist for findViewHolderForAdapterPosition. That size fits the three-row lists used in
        // these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // For a position with no laid-out holder, findViewHolderForAdapterPosition returns null
        // and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertRow(View row, String ssid, String bssid, String frequency, String dbm, int icon, int color, float progress) {
        assertEquals(ssid, text(row, R.id.row_wifi_txt_ssid));
        assertEquals(bssid, text(row, R.id.row_wifi_txt_mac_address));
        assertEquals(frequency, text(row, R.id.row_wifi_txt_frequency));
        assertEquals(dbm, text(row, R.id.row_wifi_txt_strength));
        ImageView signal = row.findViewById(R.id.row_wifi_img_signal_strength);
        // The icon is checked through the resource id its drawable was created from.
        assertEquals(icon, shadowOf(signal.getDrawable()).getCreatedFromResId());
        RoundCornerProgressBar bar = row.findViewById(R.id.row_wifi_progress_dbm_strength);
        assertEquals(ContextCompat.getColor(row.getContext(), color), bar.getProgressColor());
        assertEquals(progress, bar.getProgress(), 0f);
    }

    @Test
    public void showsOneRowPerScanResultAndTheNoWiFiLabelForAnEmptyScan() {
        // Robolectric's WifiManager puts every RSSI in the top icon level. A stronger signal fills
        // more of the bar.
        setScan(scan("Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                scan("Office", "02:00:00:00:00:02", "[WEP][ESS]", -70, 2437),
                scan("Cafe", "02:00:00:00:00:03", "[ESS]", -90, 5180));
        AvailableWiFiListActivity activity = open();
        RecyclerView list = list(activity);

        assertEquals(3, list.getAdapter().getItemCount());
        // The expected fills match (rssi + 100) * 100 / 60 rounded down: -50 gives 83, -70 gives
        // 50 and -90 gives 16, in green, blue and red. WPA2 and WEP rows get the locked icon, and
        // the bare [ESS] row gets the open one.
        assertRow(row(list, 0), "Home", "02:00:00:00:00:01", "2412MHz", "-50dBm", R.drawable.wifi_excelent_locked, R.color.material_green, 83);
        assertRow(row(list, 1), "Office", "02:00:00:00:00:02", "2437MHz", "-70dBm", R.drawable.wifi_excelent_locked, R.color.material_blue, 50);
        assertRow(row(list, 2), "Cafe", "02:00:00:00:00:03", "5180MHz", "-90dBm", R.drawable.wifi_excelent, R.color.material_red, 16);
        TextView label = activity.findViewById(R.id.wifi_list_lbl_no_data);
        assertEquals(View.GONE, label.getVisibility());

        // An empty rescan must clear the adapter's rows and bring back the label.
        setScan();
        broadcastScan();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(activity.getString(R.string.lbl_no_wifi), label.getText().toString());
    }

    @Test
    public void pullToRefreshStartsANewScanAndShowsTheToast() {
        setScan();
        AvailableWiFiListActivity activity = open();
        // An empty scan at start leaves the list with no adapter at all.
        assertNull(((RecyclerView) activity.findViewById(R.id.wifi_list)).getAdapter());

        setScan(scan("Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
        int toasts = ShadowToast.shownToastCount();
        activity.onRefresh();
        // onRefresh is called directly in place of a swipe gesture, and it must show exactly one
        // toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Start WiFi Scanning!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        // The scan the refresh started reported back through the broadcast.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // The refresh spinner must be stopped once the results are in.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void connectIconOpensTheRedirectDialogWhoseContinueOpensTheConnectivityPanel() {
        setScan(scan("Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
        AvailableWiFiListActivity activity = open();
        row(list(activity), 0).findViewById(R.id.row_wifi_img_connect).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Connect To WiFi", ((TextView) dialog.findViewById(R.id.app_dialog_txt_header)).getText().toString());
        // Continue must both start the panel and close the dialog.
        dialog.findViewById(R.id.app_dialog_rel_continue).performClick();

        // Only the intent's action is checked, because the panel is a system screen.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachRowIndexesTheSameNetworkInTheListAConnectReadsAfterANewScan() {
        setScan(scan("Weak", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -85, 2412),
                scan("Strong", "02:00:00:00:00:02", "[ESS]", -45, 2437));
        AvailableWiFiListActivity activity = open();

        // The second scan differs from the first in size and networks, so a realWifiList kept from
        // the first scan would fail the comparison below.
        setScan(scan("Gamma", "02:00:00:00:00:03", "[ESS]", -80, 2412),
                scan("Delta", "02:00:00:00:00:04", "[WEP][ESS]", -40, 2462),
                scan("Epsilon", "02:00:00:00:00:05", "[WPA2-PSK-CCMP][ESS]", -65, 5200));
        broadcastScan();
        RecyclerView list = list(activity);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, activity.realWifiList.size());
        for (int position = 0; position < 3; position++) {
            // Names are compared position by position, so a connect from row n reads the same
            // network from realWifiList.
            assertEquals(text(row(list, position), R.id.row_wifi_txt_ssid), activity.realWifiList.get(position).getWifiName());
        }
    }
}
