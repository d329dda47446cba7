// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdLoader (play-services-ads is not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads. Every loadAd reports "no fill" to the ad listener, posted on the main thread,
 * so the native-ad listener is never called.
 */
public class AdLoader {

    private final AdListener ad_listener;

    private AdLoader(AdListener adListener) {
        this.ad_listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad_listener != null) {
                ad_listener.onAdFailedToLoad(LoadAdError.NoFill());
            }
        });
    }

    public static class Builder {

        private AdListener ad_listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.ad_listener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(ad_listener);
        }
    }
}
