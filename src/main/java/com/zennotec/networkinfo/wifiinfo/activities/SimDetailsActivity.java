/*
 * Shows the SIM and carrier values of the device, read once through TelephonyBasic when the screen
 * is created, and requests a banner ad each time the screen resumes. Setup runs in order: the
 * layout, the shared app-open ad flag in AppManagerHelper, the toolbar, then the text views. The
 * toolbar's back arrow and the system back both end in onBackPressed, which sets the flag again
 * and closes the screen with no transition.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.network.TelephonyBasic;

/**
 * Read-only screen showing the SIM and telephony values of the device, filled once in onCreate.
 */
public class SimDetailsActivity extends AppCompatActivity {

    /**
     * These views are written only in SetContentView, so the values stay as read at creation until
     * the screen is created again.
     */
    TextView txt_sim_state, txt_operator_name, txt_operator_code, txt_country, txt_phone_type,
            txt_network_operator, txt_roaming;
    TelephonyBasic tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_sim_details);

        //...Allow app open ad while this screen is shown...
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        //...SetUp toolbar...
        SetUpToolBar();

        txt_sim_state = findViewById(R.id.sim_txt_state);
        txt_operator_name = findViewById(R.id.sim_txt_operator_name);
        txt_operator_code = findViewById(R.id.sim_txt_operator_code);
        txt_country = findViewById(R.id.sim_txt_country);
        txt_phone_type = findViewById(R.id.sim_txt_phone_type);
        txt_network_operator = findViewById(R.id.sim_txt_network_operator);
        txt_roaming = findViewById(R.id.sim_txt_roaming);

        // Each TelephonyBasic getter gives the text shown as is; only roaming is a boolean and is
        // turned into "YES" or "NO" below.
        tel = new TelephonyBasic(this);
        txt_sim_state.setText(tel.getSimState());
        txt_operator_name.setText(tel.getSimOperatorName());
        txt_operator_code.setText(tel.getSimOperatorCode());
        txt_country.setText(tel.getSimCountry());
        txt_phone_type.setText(tel.getPhoneType());
        txt_network_operator.setText(tel.getNetworkOperatorName());
        txt_roaming.setText(tel.isRoaming() ? "YES" : "NO");
    }

    //...Use to init toolbar...
    private void SetUpToolBar() {
        Toolbar toolbar = findViewById(R.id.app_tool_bar);
        TextView txt_actionbar_title = findViewById(R.id.toolbar_txt_title);
        txt_actionbar_title.setText(getResources().getString(R.string.lbl_header_sim_details));
        // The toolbar must be set as the support action bar first, or getSupportActionBar below
        // returns null and the next two calls throw.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden because toolbar_txt_title already shows it; the up arrow
        // reports android.R.id.home to onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow takes the same path as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is requested on every resume, so returning to this screen puts a fresh banner
        // into the ad layout.
        AppAdsProcess();
    }

    //...Use to load banner ad...
    private void AppAdsProcess() {
        // getApplication returns the AppManagerCPPClass instance, so the shared static points at
        // it before it is used below.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();

        // When offline no request is made and the ad layout is left as the layout file defines it.
        if (AppManagerClass.isOnline(this)) {
            RelativeLayout app_ad_layout = findViewById(R.id.app_ad_layout);
            AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, app_ad_layout);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PreviousScreen();
    }

    //....use to go on previous screen...
    private void PreviousScreen() {
        // The app-open flag stays true as the app goes back to the previous screen.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        // Zero for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }
}
