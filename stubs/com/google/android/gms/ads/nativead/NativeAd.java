// Stand-in for the AdMob SDK's com.google.android.gms.ads.nativead.NativeAd (play-services-ads is not served here).
package com.google.android.gms.ads.nativead;

/**
 * A loaded native ad. The stand-in never fills, so no instance ever reaches the caller.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract void destroy();

    /**
     * Receives a loaded native ad.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
