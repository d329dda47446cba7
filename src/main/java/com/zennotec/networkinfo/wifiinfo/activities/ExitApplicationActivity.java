/*
 * Full-screen confirmation shown when leaving the app. Exit sends the task to the back, finishes
 * the activity and kills the process. Cancel starts AppStarterActivity and finishes this screen.
 * On each resume it stores the Application in AppManagerCPPClass.app_cpp_class and, when online,
 * inflates a native ad view and passes it to DisplayAdMobNativeAd. onPause and onDestroy then call
 * PauseNativeAd and DestroyNativeAd on that shared instance.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerClass;
import com.zennotec.networkinfo.wifiinfo.R;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ExitApplicationActivity extends AppCompatActivity {

    RelativeLayout rel_btn_exit;
    RelativeLayout rel_btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings come before SetContentView. Android requires requestWindowFeature
        // to be called before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_exit_application);
        rel_btn_exit = findViewById(R.id.exit_rel_btn_continue);
        rel_btn_cancel = findViewById(R.id.exit_rel_btn_cancel);
        rel_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitApp();
            }
        });
        rel_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeScreen();
            }
        });
    }

    private void HomeScreen() {
        Intent intent = new Intent(ExitApplicationActivity.this, AppStarterActivity.class);
        startActivity(intent);
        finish();
    }

    private void ExitApp() {
        // Sends the task to the back and finishes before ending the process, so the user leaves
        // the app even while the process is being shut down.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppAdsProcess();
    }

    private void AppAdsProcess() {
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        if (AppManagerClass.isOnline(ExitApplicationActivity.this)) {
            LoadNativeAd();
        }
    }

    private void LoadNativeAd() {
        RelativeLayout adLayout = findViewById(R.id.app_ad_layout);
        FrameLayout nativeAdLayout = findViewById(R.id.native_ad_layout);
        // Inflated with no parent, and passed together with both containers to
        // DisplayAdMobNativeAd.
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.app_native_ad_layout, null);
        AppManagerCPPClass.DisplayAdMobNativeAd(ExitApplicationActivity.this, nativeAdLayout, adLayout, adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses app_cpp_class, which AppAdsProcess sets during onResume. onResume always runs
        // before onPause.
        AppManagerCPPClass.app_cpp_class.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerCPPClass.app_cpp_class.DestroyNativeAd();
    }
}
