/*
 * Runs the app's start screen. It shows the current connection name and live download and upload
 * byte counts, and routes taps to the Wi-Fi list, tools, data usage and settings screens.
 * SetContentView binds the views, starts two handler loops on the main thread that repeat every
 * second, and registers a scan-results receiver. Taps on the first three entries store a target in
 * actionName and then either open it at once or ask for permissions; onRequestPermissionsResult
 * later reads actionName to finish the same route. Data usage also needs usage-stats access,
 * granted through a system settings screen whose return lands in onActivityResult.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennotec.networkinfo.wifiinfo.AppConstants;
import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.text.DecimalFormat;
import java.util.List;

public class AppStarterActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    SubscriptionManager subscriptionManager;
    /**
     * Carrier names of the active SIM subscriptions, one per entry in the list's order. Filled by
     * BindWiFiAndSimData and left null without READ_PHONE_STATE or with no active subscription.
     */
    String[] mStrings;
    ImageView img_wifi_info;
    TextView txt_connection_name;
    TextView txt_download_speed_value, txt_download_speed_unit, txt_upload_speed_value, txt_upload_speed_unit;
    RelativeLayout rel_network_tools, rel_data_usage, rel_settings;
    AppPermissions mPermissionClass = new AppPermissions(this);
    /**
     * Which screen the last tap asked for. NextScreen compares it case-insensitively against the
     * three screen keys below, and it is kept so a permission result can resume the same route. It
     * is empty until a tap, which makes NextScreen do nothing.
     */
    String actionName = "";
    String WIFI_INFO_SCREEN = "wifi_info";
    String TOOLS_SCREEN = "tools";
    String DATA_USAGE_SCREEN = "data_usage";
    /**
     * Set in onDestroy. The status loop in BindDownloadUploadSpeed checks it before each run and
     * stops re-posting itself once it is true.
     */
    boolean mStopHandler = false;
    WifiManager wifi_manager;
    TelephonyManager telephony_manager;
    WifiReceiver wifi_receiver;
    WifiInfo wifi_info;
    /**
     * Last values read by the status loop. If reading throws, the previous values stay and are
     * shown again.
     */
    String net_connection_type = "";
    String current_ssid = "";
    private SwipeRefreshLayout swipeLayout;
    private Handler mHandler = new Handler();
    /**
     * Byte totals seen at the previous tick of mRunnable, so each tick shows only the difference
     * since then.
     */
    private double mStartRX = 0;
    private double mStartTX = 0;
    /**
     * This is set to the most recently created instance in SetContentView and cleared when it is
     * destroyed.
     */
    public static Activity starter_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetContentView();

    }

    private void SetContentView() {

        setContentView(R.layout.activity_app_starter);

        starter_activity = this;

        // Cleared here, and again before the data usage screen opens from onActivityResult.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;

        // The Wi-Fi manager comes from the application context. BindWiFiAndSimData, WifiReceiver
        // and onRefresh depend on it being set before they run.
        wifi_manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        telephony_manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        txt_connection_name = findViewById(R.id.starter_txt_connection_name);
        txt_download_speed_value = findViewById(R.id.starter_txt_download_speed_value);
        txt_download_speed_unit = findViewById(R.id.starter_txt_download_speed_unit);
        txt_upload_speed_value = findViewById(R.id.starter_txt_upload_speed_value);
        txt_upload_speed_unit = findViewById(R.id.starter_txt_upload_speed_unit);

        img_wifi_info = findViewById(R.id.starter_img_wifi_info);

        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(AppStarterActivity.this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        rel_network_tools = findViewById(R.id.starter_rel_tools);
        rel_data_usage = findViewById(R.id.starter_rel_data_usage);
        rel_settings = findViewById(R.id.starter_rel_settings);

        // Must come after the views above are found, because both loops it starts write into them.
        BindDownloadUploadSpeed();

        BindWiFiAndSimData();

        // Each of the three guarded routes records its target first, so the same NextScreen call
        // works both here and after a permission prompt.
        img_wifi_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionName = WIFI_INFO_SCREEN;
                if (mPermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    mPermissionClass.RequestPermissions();
                }
            }
        });

        rel_network_tools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionName = TOOLS_SCREEN;
                if (mPermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    mPermissionClass.RequestPermissions();
                }
            }
        });

        rel_data_usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionName = DATA_USAGE_SCREEN;
                if (mPermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    mPermissionClass.RequestPermissions();
                }
            }
        });

        // Settings opens without any permission check.
        rel_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsScreen();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not inspected, so any result re-checks permissions as a whole. When they
        // are granted, the route stored in actionName continues. When they are not, the settings
        // dialog appears only if CheckRequestPermissionRationale returns false; otherwise nothing
        // happens and the user can tap again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionClass.HasPermission()) {
            NextScreen();
        } else {
            if (!mPermissionClass.CheckRequestPermissionRationale()) {
                mPermissionClass.OpenSettingDialog();
            }
        }
    }

    private void NextScreen() {
        // An unknown or empty actionName matches no branch, so nothing opens.
        if (actionName.equalsIgnoreCase(WIFI_INFO_SCREEN)) {
            WiFiInfoScreen();
        } else if (actionName.equalsIgnoreCase(TOOLS_SCREEN)) {
            ToolsScreen();
        } else if (actionName.equalsIgnoreCase(DATA_USAGE_SCREEN)) {
            DataUsageProcess();
        }
    }

    private void DataUsageProcess() {
        // When usage access is missing, the user is asked to grant it first instead of the screen
        // opening.
        if (IsCheckUsagePermission(getApplicationContext())) {
            DataUsageScreen();
        } else {
            AppUsageAccessDialog();
        }
    }

    /**
     * Reads this app's own app-op mode for usage stats by uid and package. Only MODE_ALLOWED
     * counts; any other mode, or a missing AppOpsManager, gives false.
     */
    public boolean IsCheckUsagePermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return false;
        }
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private void AppUsageAccessDialog() {
        // A title-less dialog built from the shared confirm layout, with the header, message and
        // button texts set here for the usage-access case.
        final Dialog conform_dialog = new Dialog(AppStarterActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog_conform);
        final RelativeLayout continueLayout = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        final RelativeLayout cancelLayout = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);
        TextView continueText = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView cancelText = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);
        TextView headerText = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView messageText = conform_dialog.findViewById(R.id.app_dialog_txt_message);

        String header = getResources().getString(R.string.app_usage_state_header);
        String info = getResources().getString(R.string.app_usage_state_info);

        headerText.setText(header);
        messageText.setText(info);

        continueText.setText(getResources().getString(R.string.lbl_continue));
        cancelText.setText(getResources().getString(R.string.lbl_cancel));

        continueLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any failure to open the settings screen is only printed, and the dialog closes
                // either way.
                try {
                    AppUsageProcess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored; access is read again from AppOpsManager instead. Only the
        // usage-state request code is handled here.
        if (requestCode == AppConstants.APP_USAGE_STATE_REQUEST_CODE) {

            if (IsCheckUsagePermission(getApplicationContext())) {
                AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
                DataUsageScreen();
            } else {
                AppManagerClass.ShowToast(AppStarterActivity.this, "Please allow App Usage State!", AppManagerClass.ERROR);
            }

        }
    }

    private void AppUsageProcess() {
        // Started for a result so that leaving the settings screen comes back through
        // onActivityResult with APP_USAGE_STATE_REQUEST_CODE.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), AppConstants.APP_USAGE_STATE_REQUEST_CODE);
    }

    private void BindDownloadUploadSpeed() {
        // Replaces the handler made at field initialisation. Both loops below post to this one,
        // and onDestroy removes mRunnable from it.
        mHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // Once mStopHandler is set, this run exits without re-posting, which ends the
                // loop.
                if (!mStopHandler) {
                    try {
                        net_connection_type = GetNetworkConnectionType(AppStarterActivity.this);
                        current_ssid = GetCurrentSSID(AppStarterActivity.this);
                    } catch (Exception e) {
                        Log.e("net", e.toString());
                    }

                    // The type names WIFI and MOBILE come from NetworkInfo.getTypeName. Any other
                    // type, or the empty string when nothing is active, shows the no-connectivity
                    // text, and that branch leaves the icon's visibility as it was.
                    if (net_connection_type != null) {
                        if (net_connection_type.equals("WIFI")) {
                            img_wifi_info.setVisibility(View.VISIBLE);
                            txt_connection_name.setText(current_ssid + "");
                        } else if (net_connection_type.equals("MOBILE")) {
                            img_wifi_info.setVisibility(View.GONE);
                            txt_connection_name.setText("" + CarrierName());
                        } else {
                            txt_connection_name.setText("No Internet Connectivity!");
                        }
                    }

                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        // post runs the first tick as soon as the main thread is free, rather than after a second.
        mHandler.post(r);

        // Baseline totals are taken once here, and mRunnable compares against them on its first
        // tick one second later.
        mStartRX = TrafficStats.getTotalRxBytes();
        mStartTX = TrafficStats.getTotalTxBytes();

        // TrafficStats.UNSUPPORTED is -1. If either total is unsupported, an alert is shown and
        // the byte loop never starts, while the status loop keeps running.
        if (mStartRX == TrafficStats.UNSUPPORTED || mStartTX == TrafficStats.UNSUPPORTED) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Uh Oh!");
            alert.setMessage("Your device does not support traffic stat monitoring.");
            alert.show();
        } else {
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    // Shows the bytes received and sent since the last run, once a second
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            // The difference in total device receive bytes is divided by 1024 up to three times.
            // For example, 1,572,864 bytes becomes 1536, then 1.5, shown as 1.5 with unit MBs,
            // while 500 bytes stays 500 bytes. DecimalFormat ##.## keeps at most two decimals.
            double rxBytes = TrafficStats.getTotalRxBytes();
            double rxSpeed = TrafficStats.getTotalRxBytes() - mStartRX;

            txt_download_speed_value.setText(new DecimalFormat("##.##").format(rxSpeed));
            txt_download_speed_unit.setText(" bytes");

            if (rxSpeed >= 1024.00) {
                rxSpeed = rxSpeed / 1024.00;
                txt_download_speed_value.setText(new DecimalFormat("##.##").format(rxSpeed));
                txt_download_speed_unit.setText(" KBs");
                if (rxSpeed >= 1024.00) {
                    rxSpeed = rxSpeed / 1024.00;
                    txt_download_speed_value.setText(new DecimalFormat("##.##").format(rxSpeed));
                    txt_download_speed_unit.setText(" MBs");
                    if (rxSpeed >= 1024.00) {
                        rxSpeed = rxSpeed / 1024.00;
                        txt_download_speed_value.setText(new DecimalFormat("##.##").format(rxSpeed));
                        txt_download_speed_unit.setText(" GBs");
                    }
                }
            }

            // Becomes the baseline for the next tick.
            mStartRX = rxBytes;

            double txBytes = TrafficStats.getTotalTxBytes();
            // Upload uses the same scaling on total transmitted bytes.
            double txSpeed = TrafficStats.getTotalTxBytes() - mStartTX;

            txt_upload_speed_value.setText(new DecimalFormat("##.##").format(txSpeed));
            txt_upload_speed_unit.setText(" bytes");

            if (txSpeed >= 1024.00) {
                txSpeed = txSpeed / 1024.00;
                txt_upload_speed_value.setText(new DecimalFormat("##.##").format(txSpeed));
                txt_upload_speed_unit.setText(" KBs");
                if (txSpeed >= 1024.00) {
                    txSpeed = txSpeed / 1024.00;
                    txt_upload_speed_value.setText(new DecimalFormat("##.##").format(txSpeed));
                    txt_upload_speed_unit.setText(" MBs");
                    if (txSpeed >= 1024.00) {
                        txSpeed = txSpeed / 1024.00;
                        txt_upload_speed_value.setText(new DecimalFormat("##.##").format(txSpeed));
                        txt_upload_speed_unit.setText(" GBs");
                    }
                }
            }

            mStartTX = txBytes;

            // Re-posts itself with no stop flag, so only the removeCallbacks in onDestroy ends
            // this loop.
            mHandler.postDelayed(mRunnable, 1000);

        }
    };

    /**
     * Returns the SSID only when the Wi-Fi network is connected and its connection info has a
     * non-empty SSID; otherwise it returns null.
     */
    public static String GetCurrentSSID(Context context) {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                ssid = connectionInfo.getSSID();
            }
        }

        return ssid;
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network. The type is then empty,
     * so the caller shows "No Internet Connectivity!".
     */
    public static String GetNetworkConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.getTypeName() : "";
    }

    /**
     * Reads the operator name of the currently registered network from the base context's
     * telephony service, for the mobile label.
     */
    public String CarrierName() {
        final TelephonyManager manager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * The four screen openers only start the target activity, and this screen stays in the back
     * stack.
     */
    private void WiFiInfoScreen() {
        startActivity(new Intent(AppStarterActivity.this, AvailableWiFiListActivity.class));
    }

    private void ToolsScreen() {
        startActivity(new Intent(AppStarterActivity.this, ToolsActivity.class));
    }

    private void DataUsageScreen() {
        startActivity(new Intent(AppStarterActivity.this, DataUsageActivity.class));
    }

    private void SettingsScreen() {
        startActivity(new Intent(AppStarterActivity.this, SettingsActivity.class));
    }

    /**
     * Registers the scan receiver, starts a scan, reads the connection info, then collects SIM
     * carrier names. Without READ_PHONE_STATE it returns early, so the scan count log is skipped.
     * Any exception along the way is printed and the remaining steps are skipped.
     */
    public void BindWiFiAndSimData() {
        try {
            wifi_receiver = new WifiReceiver();
            registerReceiver(wifi_receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifi_manager.startScan();

            wifi_info = wifi_manager.getConnectionInfo();

            subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

            // A null or empty list leaves mStrings unchanged.
            if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                int sim_counter = subscriptionInfoList.size();
                mStrings = new String[subscriptionInfoList.size()];
                for (int i = 0; i < sim_counter; i++) {
                    SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(i);
                    mStrings[i] = String.valueOf(subscriptionInfo.getCarrierName());
                }
            }

            // startScan is asynchronous, so this count comes from scan results already held.
            Log.e("Start Screen", "WiFi Counts : " + wifi_manager.getScanResults().size());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs how many scan results are held each time a scan completes. It reads the activity's
     * wifi_manager, which SetContentView sets before the receiver is registered.
     */
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                Log.e("Start Screen", "WiFi Counts : " + wifi_manager.getScanResults().size());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pulling to refresh only requests a new scan. The spinner is turned off at once, not when
        // results arrive.
        wifi_manager.startScan();
        swipeLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver from BindWiFiAndSimData is still registered on the first resume; onPause
        // unregisters it, so later resumes register a new one.
        if (wifi_receiver == null) {
            wifi_receiver = new WifiReceiver();
            registerReceiver(wifi_receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }

        // Ads are loaded on every resume while the device is online.
        AppAdsProcess();
    }

    private void AppAdsProcess() {
        // Stores the Application, cast to AppManagerCPPClass, in a static field that onPause and
        // onDestroy later use. The cast requires the app to run with that Application class.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        if (AppManagerClass.isOnline(AppStarterActivity.this)) {
            LoadNativeAd();
        }
    }

    private void LoadNativeAd() {
        RelativeLayout adLayout = findViewById(R.id.app_ad_layout);
        FrameLayout nativeAdLayout = findViewById(R.id.native_ad_layout);
        // Inflated without a parent so it can be handed to DisplayAdMobNativeAd for placement.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.app_native_ad_layout, null);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobNativeAd(AppStarterActivity.this, nativeAdLayout, adLayout, adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering and nulling pair with the null check in onResume. Unregistering a receiver
        // that is not registered throws, so the field must stay in step with the registration.
        unregisterReceiver(wifi_receiver);
        wifi_receiver = null;
        AppManagerCPPClass.app_cpp_class.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the status loop through the flag and removes the byte loop's pending callback.
        mStopHandler = true;
        mHandler.removeCallbacks(mRunnable);
        starter_activity = null;
        AppManagerCPPClass.app_cpp_class.DestroyNativeAd();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; then the exit screen is started and this activity is
        // finished.
        super.onBackPressed();
        ExitScreen();
    }

    private void ExitScreen(){
        startActivity(new Intent(AppStarterActivity.this, ExitApplicationActivity.class));
        finish();
        // Zero animation resources turn off the transition for the switch to the exit screen.
        overridePendingTransition(0, 0);
    }
}
