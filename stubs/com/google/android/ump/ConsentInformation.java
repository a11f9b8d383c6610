// Stand-in for the consent state of Google's User Messaging Platform (UMP); no consent server answers here.
package com.google.android.ump;

/**
 * What the consent service last said about the user. Whether privacy options are required stays
 * UNKNOWN until something sets it; the service that would decide it is not rebuilt.
 */
public interface ConsentInformation {
    enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();
}
