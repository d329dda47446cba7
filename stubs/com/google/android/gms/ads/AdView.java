// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdView (play-services-ads is not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view. It stays empty: every loadAd reports "no fill" to the listener, posted on the
 * main thread.
 */
public class AdView extends FrameLayout {

    private AdListener ad_listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.ad_listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad_listener != null) {
                ad_listener.onAdFailedToLoad(LoadAdError.NoFill());
            }
        });
    }
}
