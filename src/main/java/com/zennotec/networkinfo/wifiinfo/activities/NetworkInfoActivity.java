/*
 * Fills one screen with details of the current connection: connected state, IP and MAC addresses,
 * speed class, active type, and either the Wi-Fi SSID or the mobile carrier name. SetContentView
 * gets the telephony and Wi-Fi system services, then fillNetworkData reads each value through
 * Connectivity and writes it into its TextView, ending by starting NetworkSpeedCheckTask on the
 * download-speed view. getDefaultDataSubscriptionId supplies the subscription id used to look up
 * the carrier on the mobile path. onResume loads a banner when online, and leaving runs
 * PreviousScreen, which sets the app-open-ad flag to true and finishes.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.network.Connectivity;
import com.zennotec.networkinfo.wifiinfo.network.NetworkSpeedCheckTask;
import com.zennotec.networkinfo.wifiinfo.network.TelephonyBasic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkInfoActivity extends AppCompatActivity {
    TextView  txt_wifi_name, txt_network_name, txt_typeName;
    RelativeLayout network_rl;
    LinearLayout wifi_rl;
    WifiInfo wInfo;
    WifiManager manager;

    TelephonyManager tm;
    TelephonyBasic tel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    private void SetContentView(){
        setContentView(R.layout.activity_network_info);

        // Turns the app-open-ad flag on as soon as this screen is built.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        SetUpToolBar();

        tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The Wi-Fi service is taken from the application context rather than the activity.
        manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        tel = new TelephonyBasic(NetworkInfoActivity.this);

        fillNetworkData();
    }

    public void fillNetworkData(){
        txt_wifi_name = findViewById(R.id.txt_wifiname);
        txt_network_name = findViewById(R.id.txt_networkname);
        txt_typeName = findViewById(R.id.txt_typeName);
        network_rl = findViewById(R.id.network_rl);
        wifi_rl = findViewById(R.id.wifi_rl);
        String connection_status = Connectivity.isConnected(this)?"Connected":"NotConnected" ;
        ((TextView) findViewById(R.id.connection_status)).setText(connection_status);

        // The IPv4 lookup gates both fields, so when it returns null neither IPv4 nor IPv6 is
        // written and the layout's own text stays.
        if (Connectivity.getIPAddress(true) != null){
            ((TextView) findViewById(R.id.ipv4)).setText(Connectivity.getIPAddress(true));
            ((TextView) findViewById(R.id.ipv6)).setText(Connectivity.getIPAddress(false));
        }

        // The same gating for MAC addresses: the wlan0 value is only written when the eth0 lookup
        // is non-null.
        if(Connectivity.getMACAddress("eth0") != null){
            ((TextView) findViewById(R.id.MAC_ETH)).setText(Connectivity.getMACAddress("eth0"));
            ((TextView) findViewById(R.id.MAC_WLAN)).setText(Connectivity.getMACAddress("wlan0"));
        }

        String nw_type = Connectivity.isConnectedFast(this)?"Fast":"Slow";
        ((TextView) findViewById(R.id.nw_type)).setText(nw_type);

        // Mobile is tested before Wi-Fi, so if both report connected the label reads "Mobile N/W";
        // with neither it reads "None".
        String active_nw_type = Connectivity.isConnectedMobile(this)? "Mobile N/W" : Connectivity.isConnectedWifi(this)? "Wifi" : "None";
        ((TextView) findViewById(R.id.connection_type)).setText(active_nw_type);

        // Wi-Fi shows the SSID panel and hides the mobile panel; any other state shows the mobile
        // panel with network class and carrier.
        if(Connectivity.isConnectedWifi(this)) {
            network_rl.setVisibility(View.GONE);
            wifi_rl.setVisibility(View.VISIBLE);
            wInfo = manager.getConnectionInfo();

            String wifiName = wInfo.getSSID();
            // A null SSID is shown as "N/A".
            if(wInfo.getSSID()!= null) {
                txt_wifi_name.setText(wifiName);
            }
            else {
                txt_wifi_name.setText("N/A");
            }
        }
        else {
            network_rl.setVisibility(View.VISIBLE);
            wifi_rl.setVisibility(View.GONE);
            txt_typeName.setText(Connectivity.getNetworkClass(this));

            // get the SubscriptionManager instance
            SubscriptionManager subscriptionManager = (SubscriptionManager) getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // get the default data subscription id according to the sdk version
            int subscriptionId = getDefaultDataSubscriptionId(subscriptionManager);
            // -1 means neither lookup path produced a default data subscription. Without
            // READ_PHONE_STATE only the carrier name is skipped; roaming, network class, byte
            // counts and speed below are still filled.
            if (subscriptionId != -1 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // The carrier is only looked up with a real subscription id and the phone-state
                // permission; a null SubscriptionInfo leaves the name field untouched.
                SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subscriptionId);
                if (subscriptionInfo != null) {

                    txt_network_name.setText(subscriptionInfo.getCarrierName());
                    Log.v("NetworkName", subscriptionInfo.getCarrierName().toString());
                }
            }
        }

        // Roaming
        if (Connectivity.getNetworkInfo(this)!=null)
            ((TextView)findViewById(R.id.roaming)).setText(Connectivity.getNetworkInfo(this).isRoaming()?"YES":"NO");

        // Network class
        ((TextView)findViewById(R.id.netwok_class)).setText(Connectivity.getNetworkClass(this));

        // Total bytes received and transmitted
        ((TextView)findViewById(R.id.byte_rx)).setText(Connectivity.getBytesReceived());
        ((TextView)findViewById(R.id.byte_tx)).setText(Connectivity.getBytesTransmitted());

        // Measure download speed asynchronously
        TextView text = findViewById(R.id.down_speed);
        // The down_speed view is handed to the task, which is started with execute() so this
        // method returns right away.
        new NetworkSpeedCheckTask(text).execute();
    }

    /**
     * Returns the default data subscription id, trying the public API first and reflection second,
     * and -1 when both fail.
     */
    int getDefaultDataSubscriptionId(SubscriptionManager subscriptionManager) {
        // use SubscriptionManager.getDefaultDataSubscriptionId() on N or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
            // An INVALID_SUBSCRIPTION_ID result does not return here; it falls through to the
            // reflection path even on N or newer.
            if (subscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID)
                return subscriptionId;
        }
        // use reflection for older sdks
        try {
            // Looks up the runtime class of the manager by its own name, which resolves to the
            // same class as getClass().
            Class c = Class.forName(subscriptionManager.getClass().getName());
            Method m;
            try {
                m = c.getMethod("getDefaultDataSubId");
                try {
                    // The reflected call's result is cast to Integer and unboxed into the int
                    // return value.
                    return (Integer) m.invoke(subscriptionManager);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached after any lookup or invoke exception has been printed, and also when reflection
        // finds no such method.
        return -1;
    }

    private void SetUpToolBar(){
        Toolbar toolbar = findViewById(R.id.app_tool_bar);

        final TextView header_title = findViewById(R.id.toolbar_txt_title);
        header_title.setText(getResources().getString(R.string.lbl_header_network_details));

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppAdsProcess();
    }

    private void AppAdsProcess(){
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass)getApplication();

        if(AppManagerClass.isOnline(NetworkInfoActivity.this)){
            LoadAdMobBanner();
        }
    }

    private void LoadAdMobBanner(){
        RelativeLayout app_ad_layout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(NetworkInfoActivity.this,app_ad_layout);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then PreviousScreen sets the flag and finishes
        // without a transition.
        super.onBackPressed();
        PreviousScreen();
    }

    private void PreviousScreen(){
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
