/*
 * Settings screen with rows for removing ads by in-app purchase, resetting ad consent, sharing,
 * rating and the privacy policy, plus banner and interstitial ads. onCreate builds the toolbar,
 * opens a Play Billing connection whose purchase queries write the ad-purchase flag to FastSave
 * and hide ad views, and chooses which rows to show from the pro-version, Play Store install and
 * EEA flags. onResume loads a banner and, for non-pro Play Store installs, preloads an
 * interstitial. On back, users without the purchase flag who pass IsPlayStoreUser see the loaded
 * interstitial before the screen closes; otherwise it closes at once through PreviousScreen. The
 * static setting_activity and the shared IS_SHOW_APP_OPEN_AD flag are read and written outside
 * this class as well.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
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
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

public class SettingsActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Set to this instance in SetContentView and reset to null in onDestroy.
     */
    public static Activity setting_activity;

    RelativeLayout rel_remove_ads, rel_eu_consent, rel_rate_app, rel_share_app, rel_privacy_policy;

    View below_eu_consent, below_remove_ads;

    /**
     * Fetched in CheckEEAUser during onCreate; the reset dialog checks it for null before calling
     * reset.
     */
    ConsentInformation mConsentInformation;

    /**
     * Created in InAppSetup, which runs in onCreate before any button can be tapped; InAppPurchase
     * and CheckInAppPurchases both use it, so InAppSetup must run before either.
     */
    private BillingClient mBillingClient;

    /**
     * Null until a load succeeds, and set back to null when a load fails or once the ad has been
     * shown, so ShowInterstitialAd uses each loaded ad at most once.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetContentView();
    }

    private void SetContentView() {

        setContentView(R.layout.activity_settings);

        setting_activity = this;

        // Set true here, while RequirePermissionsActivity and DisplayFullScreenAd set it false;
        // PreviousScreen sets it true again when this screen closes.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        SetUpToolBar();

        rel_remove_ads = findViewById(R.id.setting_rel_remove_ads);
        rel_eu_consent = findViewById(R.id.setting_rel_eu_consent);
        rel_share_app = findViewById(R.id.setting_rel_share_app);
        rel_rate_app = findViewById(R.id.setting_rel_rate_us);
        rel_privacy_policy = findViewById(R.id.setting_rel_privacy);

        below_remove_ads = findViewById(R.id.setting_view_1);
        below_eu_consent = findViewById(R.id.setting_view_2);

        // The purchase queries started here answer asynchronously through callbacks, which may
        // later call HideLayouts; HideLayouts finds its views by id, so it can hide them whenever
        // it runs.
        InAppSetup();

        CheckEEAUser();

        // The remove-ads row and its divider appear only when the app is not the pro version and
        // the stored Play Store install flag is true; every other combination hides both.
        if(!AppManagerCPPClass.ISProVersion())
        {
            if(FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false))
            {
                rel_remove_ads.setVisibility(View.VISIBLE);
                below_remove_ads.setVisibility(View.VISIBLE);
            }
            else
            {
                rel_remove_ads.setVisibility(View.GONE);
                below_remove_ads.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_remove_ads.setVisibility(View.GONE);
            below_remove_ads.setVisibility(View.GONE);
        }

        rel_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InAppDialog(SettingsActivity.this);
            }
        });

        rel_eu_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GDPRResetDialog();
            }
        });

        rel_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerClass.ShareApp(SettingsActivity.this);
            }
        });

        rel_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerClass.RateApp(SettingsActivity.this);
            }
        });

        rel_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrivacyPolicyScreen();
            }
        });
    }

    //Method for the check if the user is from EEA(European Economic Area)
    private void CheckEEAUser() {

        // Get the consent information.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);

        // The consent row and its divider appear only when the device is online, the app is not
        // pro, the Play Store install flag is true and the stored "EEA_USER" flag is true; any
        // other combination hides them. mConsentInformation is fetched above even when offline, so
        // the reset dialog can still use it.
        if(AppManagerClass.isOnline(this))
        {
            if(!AppManagerCPPClass.ISProVersion())
            {
                if(FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false))
                {
                    if(!FastSave.getInstance().getBoolean("EEA_USER", false))
                    {
                        rel_eu_consent.setVisibility(View.GONE);
                        below_eu_consent.setVisibility(View.GONE);
                    }
                    else
                    {
                        rel_eu_consent.setVisibility(View.VISIBLE);
                        below_eu_consent.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    rel_eu_consent.setVisibility(View.GONE);
                    below_eu_consent.setVisibility(View.GONE);
                }
            }
            else
            {
                rel_eu_consent.setVisibility(View.GONE);
                below_eu_consent.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_eu_consent.setVisibility(View.GONE);
            below_eu_consent.setVisibility(View.GONE);
        }
    }

    /**
     * This screen is not finished, so back from the privacy policy returns here and onResume runs
     * again.
     */
    protected void PrivacyPolicyScreen() {

        startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
    }

    public void GDPRResetDialog()
    {
        // Uses the same confirm layout as InAppDialog and fills in its header, message and button
        // texts at run time.
        final Dialog conform_dialog = new Dialog(SettingsActivity.this, R.style.TransparentBackground);

        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        conform_dialog.setContentView(R.layout.app_dialog_conform);

        RelativeLayout rel_dialog_continue, rel_dialog_cancel;
        TextView txt_dialog_continue, txt_dialog_cancel, txt_dialog_header, txt_dialog_message;

        rel_dialog_continue = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        rel_dialog_cancel = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);

        txt_dialog_continue = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        txt_dialog_cancel = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);
        txt_dialog_header = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        txt_dialog_message = conform_dialog.findViewById(R.id.app_dialog_txt_message);

        txt_dialog_header.setText("Reset Consent");
        txt_dialog_message.setText("This will reset the state of the GDPR Consent so that you can simulate a user's first install experience.\nAre you sure you want to reset?");
        txt_dialog_continue.setText("Reset");
        txt_dialog_cancel.setText("Cancel");

        rel_dialog_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toast appears only when the consent information was obtained; the dialog is
                // dismissed in either case.
                if(mConsentInformation != null)
                {
                    // Reset the state of the GDPR Consent so that you can simulate a user's
                    // first install experience.
                    mConsentInformation.reset();

                    AppManagerClass.ShowToast(SettingsActivity.this, "GDPR Consent reset successfully!", AppManagerClass.SUCCESS);
                }
                conform_dialog.dismiss();
            }
        });

        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private void InAppSetup()
    {
        // Enabling pending one-time products is required by the billing builder; this activity is
        // the purchases listener, so every purchase update arrives in onPurchasesUpdated.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        mBillingClient = BillingClient.newBuilder(SettingsActivity.this).enablePendingPurchases(pendingPurchasesParams).setListener(SettingsActivity.this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                try
                {
                    mBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                                    // Matches the SKU anywhere in the text of the whole purchase
                                    // list, so any purchase whose string form contains it counts.
                                    // A match stores true and hides the ad views.
                                    if(purchases.toString().contains(AppManagerHelper.in_app_item_sku))
                                    {
                                        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);

                                        HideLayouts();
                                    }
                                    else
                                    {
                                        // Unlike CheckInAppPurchases, this branch writes false, so
                                        // when this query finds no matching purchase it clears a
                                        // previously stored purchase flag.
                                        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, false);
                                    }
                                }
                            });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        // Started right after startConnection rather than inside onBillingSetupFinished, so it
        // runs alongside the connection attempt; it only ever writes true.
        CheckInAppPurchases();
    }

    // Custom Dialog for the InApp Purchase
    public void InAppDialog(Context dialog_context)
    {
        // BUY calls InAppPurchase inside a try, printing any exception, and the dialog is
        // dismissed whether or not the purchase flow starts; Cancel only dismisses.
        final Dialog conform_dialog = new Dialog(dialog_context, R.style.TransparentBackground);

        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        conform_dialog.setContentView(R.layout.app_dialog_conform);

        RelativeLayout rel_dialog_continue, rel_dialog_cancel;
        TextView txt_dialog_continue, txt_dialog_cancel, txt_dialog_header, txt_dialog_message;

        rel_dialog_continue = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        rel_dialog_cancel = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);

        txt_dialog_continue = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        txt_dialog_cancel = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);
        txt_dialog_header = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        txt_dialog_message = conform_dialog.findViewById(R.id.app_dialog_txt_message);

        txt_dialog_header.setText("In-App Purchase");
        txt_dialog_message.setText("With purchasing this item all ads from application will be removed.");
        txt_dialog_continue.setText("BUY");
        txt_dialog_cancel.setText("Cancel");

        rel_dialog_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    InAppPurchase();
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();

    }

    private void InAppPurchase()
    {
        // Asks for the details of the single in-app product whose id is in_app_item_sku.
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(AppManagerHelper.in_app_item_sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // If the list comes back empty, no billing flow starts and the user sees nothing further;
        // each returned product whose id equals the SKU launches the purchase screen, and its
        // outcome arrives in onPurchasesUpdated.
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            for (ProductDetails productDetails : productDetailsList)
            {
                String str_item_id = productDetails.getProductId();
                if(AppManagerHelper.in_app_item_sku.equals(str_item_id))
                {
                    ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                    BillingResult billingResult2 = mBillingClient.launchBillingFlow(SettingsActivity.this, billingFlowParams);
                    billingResult2.getResponseCode();
                }
            }
        });
    }

    private void CheckInAppPurchases()
    {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchasesList) -> {
            // A null list ends the callback early; an empty list writes nothing, so the stored
            // flag keeps its earlier value.
            if (purchasesList == null)
            {
                return;
            }

            if (!purchasesList.isEmpty())
            {
                for (Purchase purchase : purchasesList)
                {
                    // Each purchase whose product ids include the SKU stores true and hides the ad
                    // views; purchases of other products are ignored.
                    if (purchase.getProducts().contains(AppManagerHelper.in_app_item_sku))
                    {
                        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                        HideLayouts();
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK with a non-null list passes each purchase to InAppPurchaseHandle; ITEM_ALREADY_OWNED
        // sets the flag directly; any other response code, such as a cancelled flow, changes
        // nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                InAppPurchaseHandle(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            // The item was purchased before, so treat the ads as removed.
            Log.e("Setting Purchase:","Ads item already purchased!");
            FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
            HideLayouts();
        }
    }

    private void InAppPurchaseHandle(Purchase purchase)
    {
        // Only purchases in the PURCHASED state are handled, so a pending purchase writes nothing
        // until a later update reports it as purchased.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener()
            {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult result)
                {
                    Log.e("result", result.getResponseCode()+"::"+result.getDebugMessage());
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                        HideLayouts();
                    }
                }
            };
            // An unacknowledged purchase is acknowledged, and the flag is stored and the ad views
            // hidden only when the acknowledgement returns OK; this path does not compare the
            // product with the SKU.
            if (!purchase.isAcknowledged())
            {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            else
            {
                // For an already acknowledged purchase the SKU is checked and the flag stored, but
                // the ad views are not hidden here.
                if (purchase.getProducts().contains(AppManagerHelper.in_app_item_sku))
                {
                    FastSave.getInstance().saveBoolean(AppManagerCPPClass.ad_purchase_pref_key, true);
                }
            }
        }
    }

    private void SetUpToolBar() {

        Toolbar mTopToolBar = findViewById(R.id.app_tool_bar);

        TextView toolbar_title = findViewById(R.id.toolbar_txt_title);
        // The title is shown in the layout's own TextView, which is why the ActionBar title is
        // turned off below.
        toolbar_title.setText(getResources().getString(R.string.lbl_header_settings));

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(mTopToolBar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected routes to
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        // Inflates blank_menu so the toolbar carries the menu resource this screen uses.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home)
        {
            // Sends the up arrow through the same ad-and-exit logic as the system back button.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the privacy policy, so a new
        // interstitial load can start each time.
        AppAdsProcess();
    }

    private void AppAdsProcess() {

        // The cast needs the app's Application object to be an AppManagerCPPClass, or it throws
        // ClassCastException.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass)getApplication();

        if(AppManagerClass.isOnline(this))
        {
            // The banner request is made whenever the device is online; the pro and install-source
            // checks below gate only the interstitial.
            LoadAdMobBannerRectangle();

            if(!AppManagerCPPClass.ISProVersion())
            {
                if(FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false))
                {
                    AdMobInterstitialAd();
                }
            }
        }
    }

    private void LoadAdMobBannerRectangle() {

        RelativeLayout rel_ad = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerRectangleAd(SettingsActivity.this, rel_ad);
    }

    //AdMob Full Screen Interstitial Ad Loaded Method
    private void AdMobInterstitialAd() {

        try
        {
            // Loading is asynchronous; until onAdLoaded fires, ad_mob_interstitial stays null and
            // back closes the screen without an ad.
            interstitial_adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(
                    this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The ad_mob_interstitial reference will be null until
                            // an ad is loaded.
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            ad_mob_interstitial = null;
                        }
                    });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Looks the views up by id instead of using the fields; the billing callbacks call it to hide
     * the ad area, the remove-ads row and its divider.
     */
    private void HideLayouts() {

        RelativeLayout rel_ad = findViewById(R.id.app_ad_layout);

        AppManagerCPPClass.HideAdLayout(rel_ad);

        RelativeLayout rel_remove_ads = findViewById(R.id.setting_rel_remove_ads);
        rel_remove_ads.setVisibility(View.GONE);

        View below_remove_ads = findViewById(R.id.setting_view_1);
        below_remove_ads.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Users without a stored purchase see the interstitial path only when IsPlayStoreUser is
        // true; everyone else closes at once. super.onBackPressed is not called, so PreviousScreen
        // or the ad callbacks do the closing.
        if(!FastSave.getInstance().getBoolean(AppManagerCPPClass.ad_purchase_pref_key, false))
        {
            if(AppManagerCPPClass.IsPlayStoreUser())
            {
                ShowInterstitialAd();
            }
            else
            {
                PreviousScreen();
            }
        }
        else
        {
            PreviousScreen();
        }
        // Runs on every path, including when an interstitial is about to be shown.
        overridePendingTransition(0, 0);
    }

    private void ShowInterstitialAd() {

        if(ad_mob_interstitial != null)
        {
            // The ad is shown only while the process lifecycle is at least STARTED; otherwise the
            // screen closes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                DisplayFullScreenAd();
            }
            else
            {
                PreviousScreen();
            }
        }
        else
        {
            PreviousScreen();
        }
    }

    private void DisplayFullScreenAd() {

        if (ad_mob_interstitial != null)
        {
            // Dismissal and show failure both close the screen; onAdShowedFullScreenContent clears
            // the reference so the same ad is not shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    //when the fullscreen ad is closed this code will call
                    PreviousScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    PreviousScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }

        ad_mob_interstitial.show(SettingsActivity.this);
        // Set false while the interstitial is up; PreviousScreen sets it back to true after the ad
        // is dismissed.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it no longer points at this destroyed activity.
        setting_activity = null;
    }

    private void PreviousScreen() {

        // Setting the flag true before finishing lets the app-open ad show again once the user has
        // left this screen.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
