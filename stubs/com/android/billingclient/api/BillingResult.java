/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: the store lists none of the app's products, so every answer is "unpaid". */
package com.android.billingclient.api;

public class BillingResult {
    /** BillingResponseCode.OK */
    public static final int OK = 0;
    /** BillingResponseCode.ITEM_UNAVAILABLE */
    public static final int ITEM_UNAVAILABLE = 4;
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
