/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: billing is unavailable, so every answer is "unpaid". */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** A client that never reaches a billing service: it is never ready and lists no products. */
public class BillingClient {
    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSkuDetailsResponse(
                new BillingResult(BillingResult.BILLING_UNAVAILABLE), new ArrayList<>()));
    }

    public static class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
