// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdError (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * An ad error: code, message and the domain that raised it.
 */
public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }
}
