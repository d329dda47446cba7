// Stand-in for the AdMob SDK's com.google.android.gms.ads.FullScreenContentCallback (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * Hears what happens to a full-screen ad (interstitial, app open). All methods do nothing unless
 * overridden.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
