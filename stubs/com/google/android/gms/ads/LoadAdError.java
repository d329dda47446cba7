// Stand-in for the AdMob SDK's com.google.android.gms.ads.LoadAdError (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * The error a failed ad load reports. The stand-in reports only "no fill".
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    //...The answer of every load of the stand-in: no ad to show...
    public static LoadAdError NoFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
