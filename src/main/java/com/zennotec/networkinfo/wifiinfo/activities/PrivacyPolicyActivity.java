/*
 * Shows a web-hosted privacy policy in a WebView with a Lottie loading animation over it. SetView
 * turns off the app-open-ad flag, shows the animation, configures the WebView and starts loading
 * the page; MyWebViewClient keeps followed links inside the same WebView and hides the animation
 * when a page finishes. Back runs PreviousScreen, which sets the flag true again and finishes
 * without a transition.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.airbnb.lottie.LottieAnimationView;
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.R;

public class PrivacyPolicyActivity extends Activity {
    String TAG  = "PrivacyPolicyActivity ::";
    protected WebView privacy_webView;
    WebSettings mWebSetting;

    LottieAnimationView lottie_anim_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this runs ahead of SetView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetView();
    }

    private void SetView(){
        setContentView(R.layout.activity_privacy_policy);

        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;

        lottie_anim_view = findViewById(R.id.loading_animation);
        // Briefly hidden, then shown at once by ShowLoadingView until the first page finishes.
        lottie_anim_view.setVisibility(View.GONE);

        ShowLoadingView();

        privacy_webView = findViewById(R.id.privacy_webView);
        mWebSetting = privacy_webView.getSettings();
        privacy_webView.setWebViewClient(new MyWebViewClient());

        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setAllowFileAccess(true);
        mWebSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setLoadWithOverviewMode(true);
        mWebSetting.setSupportZoom(true);
        mWebSetting.setBuiltInZoomControls(true);

        privacy_webView.loadUrl("https://policy.example/privacy");
    }

    private void ShowLoadingView(){
        if(lottie_anim_view != null){
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    private void HideLoadingView(){
        if(lottie_anim_view != null){
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        PreviousScreen();
    }

    private void PreviousScreen(){
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        overridePendingTransition(0, 0);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "Loading Page start...");
            view.loadUrl(url);
            // Returning true tells the WebView the host handled the URL; the loadUrl just above
            // keeps it in this same view.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view,url);
            Log.e(TAG, "Loading Page finish...");
            // Runs after each page load, including every link followed, so the animation is hidden
            // whichever page finishes.
            HideLoadingView();
        }
    }
}
