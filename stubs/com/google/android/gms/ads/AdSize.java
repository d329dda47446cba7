// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdSize (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * Size of a banner ad in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public AdSize(int width, int height) {
    }
}
