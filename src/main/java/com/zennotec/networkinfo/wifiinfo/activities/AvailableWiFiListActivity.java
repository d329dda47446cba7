/*
 * Shows nearby Wi-Fi networks in a swipe-to-refresh list and lets the user join one.
 * SetContentView registers a receiver for scan-result broadcasts and starts a scan. Each broadcast
 * fetches the results from WifiManager again, rebuilds realWifiList through SortScanResult and
 * replaces the RecyclerView adapter. Tapping a row's connect icon stores that row's position in
 * selected_wifi_position. Below Android Q, ConnectWiFiProcess then adds an open network directly
 * or opens the password dialog in ConfigurationWifi; on Q and later a dialog offers the system
 * connectivity panel instead. The receiver is unregistered in onPause and registered again in
 * onResume, which also loads a banner ad when online.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.CollectionUtils;
import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.WiFiSupport;
import com.zennotec.networkinfo.wifiinfo.adapters.WiFiListAdapter;
import com.zennotec.networkinfo.wifiinfo.bean.WiFiBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvailableWiFiListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView wifi_list;
    TextView txt_searching_wifi;
    WiFiListAdapter wifi_list_adapter;
    WifiManager wifiManager;
    /**
     * Created once in SetContentView; onPause and onResume test it for null before unregistering
     * or registering it.
     */
    WifiReceiver wifiListReceiver;
    /**
     * Latest list from getScanResults. SortScanResult sorts it in place, and it is passed to the
     * adapter together with realWifiList.
     */
    List<ScanResult> mScanResults;
    /**
     * Holds one WiFiBean per scan result in the rows' order (strongest first), so a row position
     * from the adapter is also selected_wifi_position in this list.
     */
    List<WiFiBean> realWifiList = new ArrayList<>();
    /**
     * Index into realWifiList of the row whose connect icon was tapped. The adapter callback sets
     * it before ConnectWiFiProcess reads it.
     */
    int selected_wifi_position = 0;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_available_wifi_list);
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        SetUpToolBar();
        txt_searching_wifi = findViewById(R.id.wifi_list_lbl_no_data);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi_list = findViewById(R.id.wifi_list);
        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        wifiListReceiver = new WifiReceiver();
        // Register Broadcast Receiver
        registerReceiver(wifiListReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // startScan only requests a scan, and fresh results arrive later through WifiReceiver. The
        // getScanResults call below returns whatever results the system already holds.
        // realWifiList is filled from them at once, but no adapter is attached until the first
        // broadcast.
        wifiManager.startScan();
        AppManagerClass.ShowToast(this, "Start WiFi Scanning!", AppManagerClass.SUCCESS);
        mScanResults = wifiManager.getScanResults();
        SortScanResult();
    }

    @Override
    public void onPause() {
        // Unregistering here stops list rebuilds while the activity is not in the foreground;
        // onResume registers the receiver again.
        if (wifiListReceiver != null) {
            unregisterReceiver(wifiListReceiver);
        }
        super.onPause();
    }

    /**
     * Used on Android Q and later in place of connecting from inside the app. Continue opens the
     * system internet connectivity panel, and Cancel only dismisses the dialog.
     */
    public void WiFiRedirectDialog() {
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog_conform);
        final RelativeLayout continueLayout = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        final RelativeLayout cancelLayout = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);
        final TextView continueText = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        final TextView cancelText = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);
        TextView headerText = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView messageText = conform_dialog.findViewById(R.id.app_dialog_txt_message);
        headerText.setText("Connect To WiFi");
        messageText.setText("WiFi can not connect directly from here for above Android 11 devices.\nTo enable/disable WiFi for this device do it from WiFi Settings Screen.\nThis function will redirect you to WiFi settings screen of device.\nDo you want to redirect?");
        continueText.setText("Continue");
        cancelText.setText("Cancel");
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                try {
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    startActivityForResult(panelIntent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Works on the bean at selected_wifi_position. SortScanResult gives every bean the state "not
     * connected", so each bean it builds passes the state check. When the cipher is NOPASS the
     * network is added without prompting, and a saved config with the same name is reused if
     * getSavedConfig finds one. Any other cipher opens the password dialog for the same position.
     */
    private void ConnectWiFiProcess() {
        WiFiBean bean = realWifiList.get(selected_wifi_position);
        if (bean.getState().equals("not connected") ||
                bean.getState().equals("connected")) {
            if (WiFiSupport.getWifiCipher(realWifiList.get(selected_wifi_position).getCapabilities()) == WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS) {
                WifiConfiguration tempConfig = WiFiSupport.getSavedConfig(bean.getWifiName(), AvailableWiFiListActivity.this);
                if (tempConfig == null) {
                    WiFiSupport.addNetwork(WiFiSupport.createWifiConfig(bean.getWifiName(), null, WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS), AvailableWiFiListActivity.this);
                } else {
                    WiFiSupport.addNetwork(tempConfig, AvailableWiFiListActivity.this);
                }
            } else {
                ConfigurationWifi(selected_wifi_position);
            }
        }
    }

    /**
     * Password dialog for the secured network at position. The name and capabilities are read and
     * trimmed once, when the dialog opens. A later broadcast that rebuilds realWifiList therefore
     * does not change which network Continue adds.
     */
    private void ConfigurationWifi(final int position) {
        final Dialog setting_dialog = new Dialog(this, R.style.TransparentBackground);
        setting_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setting_dialog.setContentView(R.layout.app_wifi_link_dialog);
        final RelativeLayout dialog_rel_continue = setting_dialog.findViewById(R.id.setting_dialog_rel_continue);
        final RelativeLayout cancelLayout = setting_dialog.findViewById(R.id.setting_dialog_rel_cancel);
        final TextView continueText = setting_dialog.findViewById(R.id.setting_dialog_btn_txt_continue);
        final TextView cancelText = setting_dialog.findViewById(R.id.setting_dialog_btn_txt_cancel);
        final TextView wifiNameText = setting_dialog.findViewById(R.id.setting_dialog_txt_wifi_name);
        final EditText et_wifi_password = setting_dialog.findViewById(R.id.setting_dialog_et_wifi_password);
        final String determineLabel = getResources().getString(R.string.lbl_determine);
        final String cancelLabel = getResources().getString(R.string.lbl_cancel);
        final String wifi_name = realWifiList.get(position).getWifiName().trim();
        final String wifi_capabilities = realWifiList.get(position).getCapabilities().trim();
        continueText.setText(determineLabel);
        cancelText.setText(cancelLabel);
        wifiNameText.setText(wifi_name);
        et_wifi_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clickability changes only on edits, so until the user types, the continue button
                // keeps its layout default. After that, fewer than 8 characters (5 for a WEP key)
                // disables it. Capabilities matching none of these strings leave it unchanged.
                if (wifi_capabilities.contains("WPA") || wifi_capabilities.contains("WPA2") || wifi_capabilities.contains("WPS")) {
                    if (et_wifi_password.getText() == null || et_wifi_password.getText().toString().length() < 8) {
                        dialog_rel_continue.setClickable(false);
                    } else {
                        dialog_rel_continue.setClickable(true);
                    }
                } else if (wifi_capabilities.contains("WEP")) {
                    if (et_wifi_password.getText() == null || et_wifi_password.getText().toString().length() < 5) {
                        dialog_rel_continue.setClickable(false);
                    } else {
                        dialog_rel_continue.setClickable(true);
                    }
                }
            }
        });
        // A saved config for wifi_name is reused as it is, and the typed password is then ignored.
        // Without one, a new config is built from the password and the cipher derived from the
        // capabilities. Any exception is printed, and the dialog closes either way.
        dialog_rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                try {
                    WifiConfiguration tempConfig = WiFiSupport.getSavedConfig(wifi_name, AvailableWiFiListActivity.this);
                    if (tempConfig == null) {
                        WiFiSupport.addNetwork(WiFiSupport.createWifiConfig(wifi_name, et_wifi_password.getText().toString(), WiFiSupport.getWifiCipher(wifi_capabilities)), AvailableWiFiListActivity.this);
                    } else {
                        WiFiSupport.addNetwork(tempConfig, AvailableWiFiListActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setting_dialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                setting_dialog.dismiss();
            }
        });
        setting_dialog.show();
    }

    /**
     * Sorts mScanResults strongest first and rebuilds realWifiList from it. Every entry starts as
     * "not connected", and its level is kept as the string form of WiFiSupport.getLevel. Null or
     * empty results leave the list empty; WiFiBean's natural ordering keeps the rows' order.
     */
    public void SortScanResult() {
        realWifiList.clear();
        if (!CollectionUtils.isNullOrEmpty(mScanResults)) {
            // Sorts by descending signal level. With first at -45 and second at -70, the
            // comparator returns -70 - (-45) = -25, so the -45 network comes first.
            Collections.sort(mScanResults, (first, second) -> second.level - first.level);
            for (int i = 0; i < mScanResults.size(); i++) {
                final WiFiBean bean = new WiFiBean();
                bean.setWifiName(mScanResults.get(i).SSID);
                bean.setState("not connected");
                bean.setCapabilities(mScanResults.get(i).capabilities);
                // Stores the string form of WiFiSupport.getLevel's result, not the raw level in
                // dBm.
                bean.setLevel("" + WiFiSupport.getLevel(mScanResults.get(i).level));
                realWifiList.add(bean);
                Collections.sort(realWifiList);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only requests a scan; the list changes when the broadcast arrives. The spinner is
        // stopped at once rather than when results come in.
        wifiManager.startScan();
        AppManagerClass.ShowToast(this, "Start WiFi Scanning!", AppManagerClass.SUCCESS);
        swipeLayout.setRefreshing(false);
    }

    /**
     * Runs on each SCAN_RESULTS_AVAILABLE_ACTION. It rebuilds realWifiList from the fresh scan
     * results through SortScanResult and builds a new adapter from both.
     */
    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Set on every broadcast. The check further down then either hides this label or
                // replaces its text with the no-Wi-Fi message.
                txt_searching_wifi.setText(getResources().getString(R.string.lbl_searching_wifi));
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    mScanResults = wifiManager.getScanResults();
                    SortScanResult();
                    // A new anonymous adapter is built on every broadcast. Its click handler
                    // reacts only to the row's connect image, so taps on other row views do
                    // nothing.
                    wifi_list_adapter = new WiFiListAdapter(AvailableWiFiListActivity.this, mScanResults, realWifiList) {
                        @Override
                        public void onWiFiAdapterClickItem(int position, View clickedView) {
                            if (clickedView.getId() == R.id.row_wifi_img_connect) {
                                try {
                                    selected_wifi_position = position;
                                    // VERSION_CODES.Q is API level 29. Older devices connect from
                                    // inside the app, and newer ones get the redirect dialog.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        ConnectWiFiProcess();
                                    } else {
                                        WiFiRedirectDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    wifi_list.setLayoutManager(new LinearLayoutManager(AvailableWiFiListActivity.this));
                    wifi_list.setAdapter(wifi_list_adapter);
                    // Decides the empty state from mScanResults. realWifiList is built from it, so
                    // both lists are the same size.
                    if (mScanResults.size() > 0) {
                        txt_searching_wifi.setVisibility(View.GONE);
                    } else {
                        txt_searching_wifi.setVisibility(View.VISIBLE);
                        txt_searching_wifi.setText(getResources().getString(R.string.lbl_no_wifi));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void SetUpToolBar() {
        Toolbar toolbar = findViewById(R.id.app_tool_bar);
        final TextView toolbarText = findViewById(R.id.toolbar_txt_title);
        toolbarText.setText(getResources().getString(R.string.lbl_header_wifi_list));
        setSupportActionBar(toolbar);
        final ActionBar actionbar = getSupportActionBar();
        // The built-in title is hidden because toolbar_txt_title shows it. The up arrow arrives in
        // onOptionsItemSelected as android.R.id.home.
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through onBackPressed, so the up arrow also finishes the activity without a
            // transition animation.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Registers the receiver again after onPause unregistered it, so scans that finish while
        // the activity is in the foreground refresh the list.
        if (wifiListReceiver != null) {
            // Register Broadcast Receiver
            registerReceiver(wifiListReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        super.onResume();
        AppAdsProcess();
    }

    private void AppAdsProcess() {
        // The cast requires the app's Application object to be an AppManagerCPPClass. Storing it
        // in the static field lets LoadAdMobBanner reach it.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        //banner ad
        if (AppManagerClass.isOnline(AvailableWiFiListActivity.this)) {
            LoadAdMobBanner();
        }
    }

    private void LoadAdMobBanner() {
        final RelativeLayout adLayout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(AvailableWiFiListActivity.this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed. It sets the app-open-ad flag again, finishes the
        // activity and passes 0, 0 to overridePendingTransition so the exit has no animation.
        PreviousScreen();
    }

    private void PreviousScreen() {
        AppManagerHelper.IS_SHOW_APP_OPEN_AD=true;
        finish();
        overridePendingTransition(0, 0);
    }

}
