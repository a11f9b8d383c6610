/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: the store lists none of the app's products, so every answer is "unpaid". */
package app.support;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import billing.BillingManager;

/** Starts the purchase flow for the product found; the stand-in client finds none. */
public class PurchaseFlowCallback implements SkuDetailsResponseListener {
    public final BillingManager manager;
    public final Activity activity;

    public PurchaseFlowCallback(BillingManager manager, int kind, Activity activity, boolean unused) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
        if (skuDetails.isEmpty()) {
            manager.reportError(result.getResponseCode(), null);
        }
    }
}
