// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdListener (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * Hears how a banner or native ad load ends. Both methods do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
