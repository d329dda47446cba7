/*
 * Robolectric tests for the speed test screen against a local SpeedTestServer, whose URL goes into
 * the speedtest.host property. The full run checks that the nearest server is chosen, that ping,
 * download and upload become positive numbers, and that one history row matching them is stored.
 * Two failure tests either empty the loaded host list or point at a port with no listener, and
 * both expect the button to end up enabled. A last test fixes the time zone to check the minute
 * format of CurrentDateTime.
 */
package com.zennotec.networkinfo.wifiinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.zennotec.networkinfo.wifiinfo.activities.SpeedTestActivity;
import com.zennotec.networkinfo.wifiinfo.classes.HistoryClass;
import com.zennotec.networkinfo.wifiinfo.speedtest.GetSpeedTestHostsHandler;
import com.zennotec.networkinfo.wifiinfo.sqlite.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import speedtestserver.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    /**
     * Stays null in the dead-host test, which never starts a server; TearDown checks for that.
     */
    SpeedTestServer server;

    @After
    public void TearDown() {
        if (server != null) server.stop();
        System.clearProperty("speedtest.host");
    }

    //...Clicks the button and idles the main looper until its text starts with until or the limit passes...
    private static Button RunTest(SpeedTestActivity activity, long limitMs, String until) throws Exception {
        Button btn = activity.findViewById(R.id.internet_speed_btn_start_test);
        btn.performClick();
        long end = System.currentTimeMillis() + limitMs;
        // Polls every 100 ms and idles the main looper each round, because the screen's progress
        // updates arrive as posted main-thread work. The loop stops on the prefix or the deadline,
        // whichever comes first, and does not fail by itself.
        while (!btn.getText().toString().startsWith(until) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One more idle runs work posted after the loop's last check, so the fields read next are
        // up to date.
        shadowOf(Looper.getMainLooper()).idle();
        return btn;
    }

    private static String Text(SpeedTestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    //...A port on 127.0.0.1 where nothing listens...
    private static String DeadHost() throws Exception {
        // Binding to port 0 lets the system pick a free port. The socket closes when the try block
        // ends, so nothing listens at the returned address.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "https://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void BeginTest_nearestServer_values_historyRow() throws Exception {
        //...Client in Zaragoza: Madrid (second in the list) is nearest...
        server = SpeedTestServer.start(41.65, -0.88);
        System.setProperty("speedtest.host", server.url());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();

        // The 50 second limit covers the whole run: choosing the server, then ping, download and
        // upload.
        Button btn = RunTest(activity, 50000, "Restart Test");

        assertEquals("Restart Test", btn.getText().toString());
        assertTrue(btn.isEnabled());
        assertEquals("Madrid", Text(activity, R.id.internet_speed_txt_location));
        String ping = Text(activity, R.id.internet_speed_txt_ping_speed);
        String download = Text(activity, R.id.internet_speed_txt_download_speed);
        String upload = Text(activity, R.id.internet_speed_txt_upload_speed);
        assertTrue(ping, Double.parseDouble(ping) > 0);
        assertTrue(download, Double.parseDouble(download) > 0);
        assertTrue(upload, Double.parseDouble(upload) > 0);

        // Exactly one row is expected, because the run stores its result once.
        List<HistoryClass> rows = new DBHelper(activity).GetHistoryData();
        assertEquals(1, rows.size());
        HistoryClass row = rows.get(0);
        assertEquals("WiFi", row.connection_type);
        // The pattern is two digits, a space, a word, an exclamation mark, then the hour and two
        // minute digits, the same shape as CurrentDateTime.
        assertTrue(row.date_tx, row.date_tx.matches("\\d{2} \\S+!\\d{1,2}:\\d{2}"));
        assertEquals(ping, row.ping_tx);
        assertEquals(download, row.download_tx);
        assertEquals(upload, row.upload_tx);
    }

    @Test
    public void HostListWithoutServers_buttonEnabledForARetry() throws Exception {
        server = SpeedTestServer.start(41.65, -0.88);
        System.setProperty("speedtest.host", server.url());
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        // The handler is a private field, so it is read by reflection. join waits up to 20 seconds
        // for its loading thread to finish, so a late load cannot refill the two maps after they
        // are cleared.
        GetSpeedTestHostsHandler hosts = ReflectionHelpers.getField(activity, "getSpeedTestHostsHandler");
        hosts.join(20000);
        hosts.getMapKey().clear();
        hosts.getMapValue().clear();

        // With no hosts, the button shows the error text and stays enabled so the user can try
        // again.
        Button btn = RunTest(activity, 10000, "There was a problem");
        assertEquals("There was a problem in getting Host Location. Try again later.", btn.getText().toString());
        assertTrue(btn.isEnabled());
    }

    @Test
    public void ServerListUnreachable_noConnectionAfterOneMinute() throws Exception {
        System.setProperty("speedtest.host", DeadHost());
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        long start = System.currentTimeMillis();

        Button btn = RunTest(activity, 80000, "Restart Test");

        // The screen gives up only after about a minute of failed attempts; the 80 second limit
        // passed to RunTest leaves room over that.
        assertTrue(System.currentTimeMillis() - start >= 59000);
        assertEquals("Restart Test", btn.getText().toString());
        assertTrue(btn.isEnabled());
        assertEquals("No Connection...", ShadowToast.getTextOfLatestToast());
        // A failed run stores no history.
        assertTrue(new DBHelper(activity).GetHistoryData().isEmpty());
    }

    @Test
    public void CurrentDateTime_minuteHasTwoDigits() {
        TimeZone saved = TimeZone.getDefault();
        try {
            //...A zone whose local clock now reads hh:05:30...
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Worked example: at 12:20:10 UTC the offset is ((5 - 20) * 60 + 30 - 10) * 1000 =
            // -880000 ms, which puts local time at 12:05:30. The 30 seconds of margin keep the
            // minute at 05 while the test runs.
            int offset = ((5 - now.get(Calendar.MINUTE)) * 60 + 30 - now.get(Calendar.SECOND)) * 1000;
            TimeZone.setDefault(new SimpleTimeZone(offset, "Test"));
            assertTrue(SpeedTestActivity.CurrentDateTime().matches("\\d{2} \\S+!\\d{1,2}:05"));
        } finally {
            // The default zone is global to the JVM, so it is restored even when the assertion
            // fails.
            TimeZone.setDefault(saved);
        }
    }

}
