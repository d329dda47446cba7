// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdRequest (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing: the stand-in ad network never fills.
 */
public class AdRequest {

    //...Error code of a request that got no ad...
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
