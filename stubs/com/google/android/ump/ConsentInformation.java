// Stand-in for the User Messaging Platform's com.google.android.ump.ConsentInformation (user-messaging-platform is not served here).
package com.google.android.ump;

/**
 * The user's consent state for personalised ads.
 */
public interface ConsentInformation {

    //...Whether the user must be offered a way to change their consent...
    enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    //...Forgets the stored consent, as on a first install...
    void reset();

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();
}
