/*
 * Shows four network-tool rows that each open their own screen, and manages ads over the screen's
 * lifetime. onCreate inflates the layout, sets up the toolbar and wires the rows. Each onResume
 * shows the native ad and, for online non-pro users with the install flag set, preloads an
 * interstitial. Both the toolbar arrow and system back go through onBackPressed, which may show
 * that interstitial before finishing or may finish at once. The screen shares static state with
 * other code through tools_activity and AppManagerHelper.IS_SHOW_APP_OPEN_AD, which is cleared
 * while the interstitial is up and set again on leaving.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ToolsActivity extends AppCompatActivity {

    /**
     * The four clickable tool rows, looked up in SetContentView once the layout is set.
     */
    RelativeLayout rel_speed_test, rel_network_info, rel_wifi_info, rel_sim_info;
    AdRequest interstitial_adRequest;
    /**
     * Stays null until a load succeeds; it is set back to null on a failed load or once the ad has
     * shown, so a loaded ad is shown at most once.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Static, so it outlives the instance and points at the most recently created ToolsActivity.
     */
    public static Activity tools_activity;
    Animation press_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    private void SetContentView() {

        setContentView(R.layout.activity_tools);
        tools_activity = ToolsActivity.this;
        // Allows app-open ads while this screen is in use; DisplayFullScreenAd clears the flag and
        // PreviousScreen sets it again.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        press_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        //...SetUp toolbar...
        SetUpToolBar();

        rel_speed_test = findViewById(R.id.tools_rel_speed_test);
        rel_network_info = findViewById(R.id.tools_rel_network_info);
        rel_wifi_info = findViewById(R.id.tools_rel_wifi_info);
        rel_sim_info = findViewById(R.id.tools_rel_sim_info);

        // Each row starts its own tool activity on top, and this screen stays in the back stack
        // beneath it.
        rel_speed_test.setOnClickListener(v -> SpeedTestScreen());

        rel_network_info.setOnClickListener(v -> NetworkInfoScreen());

        rel_wifi_info.setOnClickListener(v -> WiFiInfoScreen());

        rel_sim_info.setOnClickListener(v -> SimDetailsScreen());
    }

    //...Use to init toolbar...
    private void SetUpToolBar() {

        Toolbar toolbar = findViewById(R.id.app_tool_bar);
        TextView txt_actionbar_title = findViewById(R.id.toolbar_txt_title);
        txt_actionbar_title.setText(getResources().getString(R.string.lbl_header_network_tools));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Hides the built-in title so only the custom TextView title shows; the up arrow is
        // handled in onOptionsItemSelected.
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
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar arrow through onBackPressed so it follows the same ad-or-finish
            // path as system back; the super result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a tool screen redisplays the native ad and may
        // load a new interstitial that replaces the stored one.
        AppAdsProcess();
    }

    //...Use to load ads...
    private void AppAdsProcess() {

        //...Keep application reference...
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();

        // When offline, no ad is loaded and the interstitial field keeps whatever an earlier
        // resume stored, or null.
        if (AppManagerClass.isOnline(this)) {

            //...Load native ads...
            LoadNativeAd();

            // Pro users still get the native ad, because LoadNativeAd runs before this check; only
            // the interstitial is skipped.
            if (!AppManagerCPPClass.ISProVersion()) {
                //...Install.....
                boolean bool_is_install_from_google_play_store = FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false);
                // The FastSave flag defaults to false, so no interstitial loads until that key has
                // been stored as true.
                if (bool_is_install_from_google_play_store) {

                    //...Load admob interstitials..
                    AdMobInterstitialAd();
                }
            }
        }
    }

    private void LoadNativeAd() {

        RelativeLayout app_ad_layout = findViewById(R.id.app_ad_layout);
        FrameLayout app_frame_ad_layout = findViewById(R.id.native_ad_layout);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent; the view is passed with both containers to
        // DisplayAdMobNativeAd on the application object.
        NativeAdView medium_ad = (NativeAdView) layoutInflater.inflate(R.layout.app_native_ad_layout, null);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobNativeAd(this, app_frame_ad_layout, app_ad_layout, medium_ad);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Depends on app_cpp_class, which AppAdsProcess assigns during onResume; the lifecycle
        // always runs onResume before onPause.
        AppManagerCPPClass.app_cpp_class.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerCPPClass.app_cpp_class.DestroyNativeAd();
    }

    //...Use to load admob interstitial ad....
    private void AdMobInterstitialAd() {

        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous: the result arrives later through the callback, and until
            // then ad_mob_interstitial keeps its earlier value.
            InterstitialAd.load(this,
                    AppManagerHelper.ad_mob_interstitial_ad_id,
                    interstitial_adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // With the field cleared, a back press skips the ad and finishes
                            // straight away.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception exception) {
            // Exceptions thrown while the load starts are only printed; the screen carries on
            // without an interstitial.
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        //...Back Press action...
        boolean bool_is_in_app_purchase_mode = FastSave.getInstance().getBoolean(AppManagerCPPClass.ad_purchase_pref_key, false);
        if (!bool_is_in_app_purchase_mode) {

            //..normal Mode...
            boolean is_user_download_app = AppManagerCPPClass.IsPlayStoreUser();
            // The interstitial is only tried when IsPlayStoreUser returns true; otherwise the
            // screen finishes at once.
            if (is_user_download_app) {
                ShowInterstitialAd();
            } else {
                PreviousScreen();
            }
        } else {
            PreviousScreen();
        }
        // Turns off the transition for whichever path ran; when an ad is showing, the activity is
        // not finished yet at this point.
        overridePendingTransition(0, 0);
    }

    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {

            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            // Shows the ad only when the whole app process is at least STARTED, meaning it is in
            // the foreground; otherwise it just leaves.
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd();
            } else {
                PreviousScreen();
            }
        } else {
            PreviousScreen();
        }
    }

    //...Display full screen ad....
    private void DisplayFullScreenAd() {
        if (ad_mob_interstitial != null) {
            // The callback is set before show, so dismissing the ad or failing to show it finishes
            // the screen; until then the activity stays open behind the ad.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    PreviousScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    PreviousScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    //...Need to set null to show New ad again..
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(ToolsActivity.this);
        // Cleared after show so no app-open ad starts while the interstitial is up; PreviousScreen
        // sets it back to true.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    //....use to go on previous screen...
    private void PreviousScreen() {

        //...Allow app open ad again...
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        // Every exit path ends here: finish, then a zero-length transition.
        finish();
        overridePendingTransition(0, 0);
    }

    //...Jump on speed test screen...
    private void SpeedTestScreen() {

        //...jump on next screen..
        Intent intent = new Intent(ToolsActivity.this, SpeedTestActivity.class);
        // Opens the speed test screen.
        startActivity(intent);
    }

    //...Jump on network info screen...
    private void NetworkInfoScreen() {

        //...jump on next screen..
        Intent intent = new Intent(ToolsActivity.this, NetworkInfoActivity.class);
        // Opens the network info screen.
        startActivity(intent);
    }

    //...Jump on wifi info screen...
    private void WiFiInfoScreen() {

        //...jump on next screen..
        Intent intent = new Intent(ToolsActivity.this, AvailableWiFiListActivity.class);
        // The wifi row opens the list of available networks, AvailableWiFiListActivity.
        startActivity(intent);
    }

    //...Jump on sim details screen...
    private void SimDetailsScreen() {

        //...jump on next screen..
        Intent intent = new Intent(ToolsActivity.this, SimDetailsActivity.class);
        // Opens the SIM details screen.
        startActivity(intent);
    }
}
