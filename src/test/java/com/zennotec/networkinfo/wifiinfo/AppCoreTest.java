/*
 * Drives the app's activities under Robolectric. Each test builds real activities and fakes system
 * services through their shadows: connectivity, Wi-Fi, telephony, traffic counters, app ops and
 * the package manager. It then checks the views, the requested permissions, the dialogs and the
 * started intents. Work posted to the main looper runs only when the tests call idle or idleFor,
 * so texts updated from handlers change only at those points. Started intents are popped from the
 * shadow activity's queue, so each read consumes one launch and the next read sees the following
 * one.
 */
package com.zennotec.networkinfo.wifiinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zennotec.networkinfo.wifiinfo.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    /**
     * Permission grants and registered receivers are checked on this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> c) {
        // setup takes the activity through create, start and resume, and idle then runs whatever
        // those steps posted.
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Class<?> next(Activity a) throws Exception {
        // Fails with a NullPointerException when no activity was started, so each call also
        // asserts that a launch happened.
        return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private void grant() {
        // Grants every permission in AppPermissions.PERMISSIONS at once; later permission checks
        // in the app read these grants.
        shadowOf(app).grantPermissions(AppPermissions.PERMISSIONS);
    }

    private static NetworkInfo net(int type, String name) {
        // Builds a connected NetworkInfo of the given type with subtype 0. Its type name is set by
        // reflection so that getTypeName returns the given name.
        NetworkInfo n = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(n, "mTypeName", name);
        return n;
    }

    private long scanReceivers() {
        // Counts receivers listening for Wi-Fi scan results, so registration and unregistration
        // across the lifecycle can be checked.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).count();
    }

    private static void dialogClick(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Asserts the latest dialog is still shown before tapping inside it.
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
    }

    @Test
    public void launcherListsPermissionsThenAllowAsksOpensStartOrSettingsDialog() throws Exception {
        RequirePermissionsActivity p = start(RequirePermissionsActivity.class);
        RecyclerView rv = p.findViewById(R.id.permissions_rv_data);
        String[] names = app.getResources().getStringArray(R.array.permissions_name);
        // The names resource and the permission array must have the same length, one row per
        // permission.
        assertEquals(AppPermissions.PERMISSIONS.length, names.length);
        assertEquals(names.length, rv.getChildCount());
        View row = rv.getChildAt(1);
        // Rows are numbered from 1 with a trailing dot, so the row at index 1 shows "2.".
        assertEquals("2.", ((TextView) row.findViewById(R.id.row_permissions_txt_number)).getText().toString());
        assertEquals(names[1], ((TextView) row.findViewById(R.id.row_permissions_txt_name)).getText().toString());

        click(p, R.id.permissions_rel_allow);
        assertArrayEquals(AppPermissions.PERMISSIONS, shadowOf(p).getLastRequestedPermission().requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Denied, may still be asked: no dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AppPermissions.PERMISSIONS[0], true);
        p.onRequestPermissionsResult(101, AppPermissions.PERMISSIONS, denied);
        assertNull(ShadowDialog.getLatestDialog());

        // Denied for good: the dialog leads to this app's settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AppPermissions.PERMISSIONS[0], false);
        // A denial with no rationale to show is how Android reports "don't ask again", and that
        // case is the one that brings up the settings dialog.
        p.onRequestPermissionsResult(101, AppPermissions.PERMISSIONS, denied);
        dialogClick(R.id.app_dialog_rel_continue);
        Intent settings = shadowOf(p).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // With every permission granted, the allow button starts the start screen and closes
        // itself.
        grant();
        click(p, R.id.permissions_rel_allow);
        assertEquals(AppStarterActivity.class, next(p));
        assertTrue(p.isFinishing());
    }

    @Test
    public void startScreenShowsConnectionNameAndTrafficPerSecond() {
        // These starting counters are in place before the activity starts, so its first reading is
        // the baseline.
        ShadowTrafficStats.setTotalRxBytes(5_000_000);
        ShadowTrafficStats.setTotalTxBytes(1_000_000);
        AppStarterActivity s = start(AppStarterActivity.class);
        TextView name = s.findViewById(R.id.starter_txt_connection_name);
        View icon = s.findViewById(R.id.starter_img_wifi_info);
        ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) s.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, "WIFI"));
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, "WIFI"));
        // Over one second the counters rise by 1,536 received bytes and 2 MiB sent, so the screen
        // should show 1536 / 1024 = "1.5" KBs and "2" MBs.
        ShadowTrafficStats.setTotalRxBytes(5_001_536);
        ShadowTrafficStats.setTotalTxBytes(1_000_000 + 2 * 1024 * 1024);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The SSID is expected with the surrounding quotes that WifiInfo includes.
        assertEquals("\"HomeNet\"", name.getText().toString());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("1.5", ((TextView) s.findViewById(R.id.starter_txt_download_speed_value)).getText().toString());
        assertEquals(" KBs", ((TextView) s.findViewById(R.id.starter_txt_download_speed_unit)).getText().toString());
        assertEquals("2", ((TextView) s.findViewById(R.id.starter_txt_upload_speed_value)).getText().toString());
        assertEquals(" MBs", ((TextView) s.findViewById(R.id.starter_txt_upload_speed_unit)).getText().toString());

        shadowOf((TelephonyManager) s.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier X");
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On mobile the screen shows the operator name and hides the Wi-Fi info icon.
        assertEquals("Carrier X", name.getText().toString());
        assertEquals(View.GONE, icon.getVisibility());

        // Offline after a connection: the old name must not stay.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("No Internet Connectivity!", name.getText().toString());
    }

    @Test
    public void startTapsPassThePermissionAndUsageAccessChecks() throws Exception {
        AppStarterActivity s = start(AppStarterActivity.class);
        click(s, R.id.starter_img_wifi_info);
        assertArrayEquals(AppPermissions.PERMISSIONS, shadowOf(s).getLastRequestedPermission().requestedPermissions);
        // Without grants the tap only requests permissions; the intent recorded for that request
        // has no component, so no app screen was opened.
        assertNull(shadowOf(s).getNextStartedActivity().getComponent());
        click(s, R.id.starter_rel_settings);
        // The settings screen opens without any permission.
        assertEquals(SettingsActivity.class, next(s));

        grant();
        click(s, R.id.starter_img_wifi_info);
        assertEquals(AvailableWiFiListActivity.class, next(s));
        click(s, R.id.starter_rel_tools);
        assertEquals(ToolsActivity.class, next(s));

        // Usage access is granted or refused through this app-op mode for the app's own uid and
        // package.
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        String op = AppOpsManager.OPSTR_GET_USAGE_STATS;
        // MODE_DEFAULT counts as not granted, so the tap starts nothing and shows the explanation
        // dialog.
        shadowOf(ops).setMode(op, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        click(s, R.id.starter_rel_data_usage);
        assertNull(shadowOf(s).getNextStartedActivity());
        dialogClick(R.id.app_dialog_rel_continue);
        // The usage settings page is opened for a result, so it is read from the for-result queue.
        Intent usage = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());

        shadowOf(ops).setMode(op, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        click(s, R.id.starter_rel_data_usage);
        // Once the app-op is allowed, the same tap goes straight to the data usage screen.
        assertEquals(DataUsageActivity.class, next(s));
    }

    @Test
    public void backOpensExitScreenWhoseCancelReturns() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(1_000_000);
        ShadowTrafficStats.setTotalTxBytes(1_000_000);
        // The controller is kept so the test can move the same activity through pause, resume,
        // stop and destroy.
        ActivityController<AppStarterActivity> c = Robolectric.buildActivity(AppStarterActivity.class).setup();
        AppStarterActivity s = c.get();
        // One scan receiver while shown, however often the screen resumes, and none once closed.
        c.pause().resume();
        assertEquals(1, scanReceivers());
        s.onBackPressed();
        // The exit intent is popped now so the checks after destroy do not read it.
        Intent exit = shadowOf(s).getNextStartedActivity();

        // The closed start screen stops its once-a-second updates.
        TextView down = s.findViewById(R.id.starter_txt_download_speed_value);
        CharSequence shown = down.getText();
        c.pause().stop().destroy();
        // Destroying the screen must unregister its scan receiver.
        assertEquals(0, scanReceivers());
        ShadowTrafficStats.setTotalRxBytes(6_000_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The counter change after destroy must not reach the text, which shows the repeating
        // update has stopped.
        assertEquals(shown.toString(), down.getText().toString());

        assertEquals(ExitApplicationActivity.class.getName(), exit.getComponent().getClassName());
        // The exit screen is built from the captured intent, just as the system would launch it.
        ExitApplicationActivity e = Robolectric.buildActivity(ExitApplicationActivity.class, exit).setup().get();
        click(e, R.id.exit_rel_btn_cancel);
        assertEquals(AppStarterActivity.class, next(e));
        assertTrue(e.isFinishing());
    }

    @Test
    public void toolsTapsOpenTheirScreens() throws Exception {
        ToolsActivity t = start(ToolsActivity.class);
        int[] ids = {R.id.tools_rel_speed_test, R.id.tools_rel_network_info, R.id.tools_rel_wifi_info, R.id.tools_rel_sim_info};
        Class<?>[] screens = {SpeedTestActivity.class, NetworkInfoActivity.class, AvailableWiFiListActivity.class, SimDetailsActivity.class};
        // ids and screens are paired by index, so tile i must open screen i.
        for (int i = 0; i < ids.length; i++) {
            click(t, ids[i]);
            assertEquals(screens[i], next(t));
        }
    }

    @Test
    public void settingsShareRatePrivacyAndPurchaseChecksStayInForce() throws Exception {
        // A purchase flag that the billing client does not confirm is cleared.
        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
        SettingsActivity s = start(SettingsActivity.class);
        assertFalse(AppManagerCPPClass.ISProVersion());
        assertFalse(AppManagerCPPClass.IsPlayStoreUser());
        // Without a confirmed purchase and without Play Store install detection, the remove-ads
        // and consent rows stay hidden.
        assertEquals(View.GONE, s.findViewById(R.id.setting_rel_remove_ads).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.setting_rel_eu_consent).getVisibility());

        click(s, R.id.setting_rel_share_app);
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store id of this app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));

        click(s, R.id.setting_rel_rate_us);
        // Rating tries the market scheme first.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(s).getNextStartedActivity().getDataString());

        click(s, R.id.setting_rel_privacy);
        Intent privacy = shadowOf(s).getNextStartedActivity();
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        View loading = p.findViewById(R.id.loading_animation);
        WebView web = p.findViewById(R.id.privacy_webView);
        // The loading animation stays visible until the page finishes; the test calls
        // onPageFinished itself to simulate that.
        assertEquals(View.VISIBLE, loading.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void rateFallsBackToTheWebStorePage() {
        SettingsActivity s = start(SettingsActivity.class);
        // With activity checking on, starting an intent that nothing resolves fails. Only the web
        // store intent is registered as resolvable, so the market link fails and the web page is
        // opened instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        click(s, R.id.setting_rel_rate_us);
        assertEquals(web.getDataString(), shadowOf(s).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerHiddenAfterNoFillAndProUserGetsNoRequest() {
        SettingsActivity s = start(SettingsActivity.class);
        RelativeLayout ad = s.findViewById(R.id.app_ad_layout);
        // The banner view is added to the layout, but the layout stays hidden.
        assertEquals(1, ad.getChildCount());
        assertEquals(View.GONE, ad.getVisibility());

        // Tools runs no billing, so the paid flag set here stays.
        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
        ToolsActivity t = start(ToolsActivity.class);
        RelativeLayout pro = t.findViewById(R.id.app_ad_layout);
        // For a pro user no native ad view is added and the banner layout stays hidden.
        assertEquals(0, ((FrameLayout) t.findViewById(R.id.native_ad_layout)).getChildCount());
        assertEquals(View.GONE, pro.getVisibility());
    }
}
