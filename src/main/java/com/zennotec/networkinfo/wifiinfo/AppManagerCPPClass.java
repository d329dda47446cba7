package com.zennotec.networkinfo.wifiinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The application class. It keeps the install and purchase flags (FastSave), puts the banner and
 * native ads into the screens' ad layouts, and shows an app-open ad when the app returns to the
 * foreground.
 */
public class AppManagerCPPClass extends Application implements LifecycleEventObserver, Application.ActivityLifecycleCallbacks {

    static final String TAG = "AppManagerCPPClass ::";

    //...Set by every screen in AppAdsProcess (and here in onCreate)...
    public static AppManagerCPPClass app_cpp_class;

    //...FastSave keys: installed from the Play Store, remove-ads purchased...
    public static final String INSTALL_FROM_PLAY_STORE_KEY = "install_from_play_store";
    public static final String ad_purchase_pref_key = "ad_purchase";

    static final String PLAY_STORE_PACKAGE = "com.android.vending";

    static NativeAd ad_mob_native_ad;

    AppOpenAd app_open_ad;
    boolean is_loading_app_open_ad = false;
    boolean is_showing_app_open_ad = false;
    Activity current_activity;

    @Override
    public void onCreate() {
        super.onCreate();

        app_cpp_class = this;

        FastSave.init(getApplicationContext());

        //...Store whether the installer is the Play Store...
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean(INSTALL_FROM_PLAY_STORE_KEY, PLAY_STORE_PACKAGE.equals(installer));

        //...Store whether the consent SDK asks for the privacy options (EEA user)...
        FastSave.getInstance().saveBoolean("EEA_USER", UserMessagingPlatform.getConsentInformation(this).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);

        //...App-open ad: know the screen in front, and hear when the app comes to the foreground...
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    //...The stored purchase flag: true once the remove-ads item is bought...
    public static boolean ISProVersion() {
        return FastSave.getInstance().getBoolean(ad_purchase_pref_key, false);
    }

    //...The stored install flag: true when the Play Store installed the app...
    public static boolean IsPlayStoreUser() {
        return FastSave.getInstance().getBoolean(INSTALL_FROM_PLAY_STORE_KEY, false);
    }

    public static void HideAdLayout(RelativeLayout ad_layout) {
        if (ad_layout != null) {
            ad_layout.setVisibility(View.GONE);
        }
    }

    //...Banner ad at the bottom of a screen...
    public void DisplayAdMobBannerAd(Activity activity, RelativeLayout ad_layout) {
        DisplayAdMobBanner(activity, ad_layout, AdSize.BANNER);
    }

    //...Medium rectangle banner...
    public void DisplayAdMobBannerRectangleAd(Activity activity, RelativeLayout ad_layout) {
        DisplayAdMobBanner(activity, ad_layout, AdSize.MEDIUM_RECTANGLE);
    }

    private void DisplayAdMobBanner(Activity activity, RelativeLayout ad_layout, AdSize ad_size) {
        // A pro user gets no ad request at all.
        if (ISProVersion()) {
            HideAdLayout(ad_layout);
            return;
        }

        AdView ad_view = new AdView(activity);
        ad_view.setAdSize(ad_size);
        ad_view.setAdUnitId(AppManagerHelper.ad_mob_banner_ad_id);
        ad_view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "Banner ad failed: " + loadAdError.getMessage());
                HideAdLayout(ad_layout);
            }
        });

        ad_layout.removeAllViews();
        ad_layout.addView(ad_view);
        ad_view.loadAd(new AdRequest.Builder().build());
    }

    //...Native ad: the loaded ad is bound into ad_view, which goes into native_ad_layout...
    public static void DisplayAdMobNativeAd(Activity activity, FrameLayout native_ad_layout, RelativeLayout ad_layout, NativeAdView ad_view) {
        if (ISProVersion()) {
            HideAdLayout(ad_layout);
            return;
        }

        AdLoader ad_loader = new AdLoader.Builder(activity, AppManagerHelper.ad_mob_native_ad_id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (ad_mob_native_ad != null) {
                            ad_mob_native_ad.destroy();
                        }
                        ad_mob_native_ad = nativeAd;

                        TextView txt_headline = ad_view.findViewById(R.id.native_ad_txt_headline);
                        TextView txt_body = ad_view.findViewById(R.id.native_ad_txt_body);
                        txt_headline.setText(nativeAd.getHeadline());
                        txt_body.setText(nativeAd.getBody());
                        ad_view.setHeadlineView(txt_headline);
                        ad_view.setBodyView(txt_body);
                        ad_view.setNativeAd(nativeAd);

                        native_ad_layout.removeAllViews();
                        native_ad_layout.addView(ad_view);
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "Native ad failed: " + loadAdError.getMessage());
                        HideAdLayout(ad_layout);
                    }
                })
                .build();

        ad_loader.loadAd(new AdRequest.Builder().build());
    }

    //...Native ads have no pause call of their own; the screens call this from onPause...
    public void PauseNativeAd() {
    }

    public void DestroyNativeAd() {
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
            ad_mob_native_ad = null;
        }
    }

    //...App comes to the foreground: show the app-open ad where the screen allows it...
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            ShowAppOpenAd();
        }
    }

    private void ShowAppOpenAd() {
        if (!AppManagerHelper.IS_SHOW_APP_OPEN_AD || ISProVersion() || is_showing_app_open_ad) {
            return;
        }
        if (app_open_ad == null || current_activity == null) {
            LoadAppOpenAd();
            return;
        }

        app_open_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                app_open_ad = null;
                is_showing_app_open_ad = false;
                LoadAppOpenAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                app_open_ad = null;
                is_showing_app_open_ad = false;
                LoadAppOpenAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                is_showing_app_open_ad = true;
            }
        });
        app_open_ad.show(current_activity);
    }

    //...Requests one app-open ad for the next return to the foreground...
    private void LoadAppOpenAd() {
        if (is_loading_app_open_ad || app_open_ad != null) {
            return;
        }
        is_loading_app_open_ad = true;
        AppOpenAd.load(this, AppManagerHelper.ad_mob_app_open_ad_id, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                app_open_ad = appOpenAd;
                is_loading_app_open_ad = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "App open ad failed: " + loadAdError.getMessage());
                is_loading_app_open_ad = false;
            }
        });
    }

    //...The screen in front, where an app-open ad would show (not changed while one is showing)...
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (!is_showing_app_open_ad) {
            current_activity = activity;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (current_activity == activity) {
            current_activity = null;
        }
    }
}
