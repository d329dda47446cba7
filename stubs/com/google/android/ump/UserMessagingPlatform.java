// Stand-in for the User Messaging Platform's com.google.android.ump.UserMessagingPlatform (user-messaging-platform is not served here).
package com.google.android.ump;

import android.content.Context;

/**
 * Entry point of the consent SDK. The stand-in has gathered no consent: reset has nothing to
 * forget, and the privacy-options requirement is UNKNOWN.
 */
public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void reset() {
            }

            @Override
            public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
                return PrivacyOptionsRequirementStatus.UNKNOWN;
            }
        };
    }
}
