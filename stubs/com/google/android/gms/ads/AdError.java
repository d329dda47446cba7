// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdError (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * An ad error; the stand-in keeps only its message.
 */
public class AdError {

    private final String message;

    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
