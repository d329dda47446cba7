// Stand-in for the User Messaging Platform's com.google.android.ump.UserMessagingPlatform (user-messaging-platform is not served here).
package com.google.android.ump;

import android.content.Context;

/**
 * Entry point of the consent SDK. The stand-in stores no consent, so reset has nothing to forget.
 */
public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return () -> {
        };
    }
}
