/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: billing is unavailable, so every answer is "unpaid". */
package com.android.billingclient.api;

public class BillingResult {
    /** BillingResponseCode.BILLING_UNAVAILABLE */
    public static final int BILLING_UNAVAILABLE = 3;
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
