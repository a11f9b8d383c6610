/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: the store lists none of the app's products, so every answer is "unpaid". */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** A client of a store that lists none of the app's products, so no purchase goes through. */
public class BillingClient {
    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        // Always true here; Play Billing is ready only after a connection is set up.
        return true;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSkuDetailsResponse(
                new BillingResult(BillingResult.ITEM_UNAVAILABLE), new ArrayList<>()));
    }

    public static class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            // Ignored here; Play Billing delivers purchase updates to this listener.
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
