/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: the store lists none of the app's products, so every answer is "unpaid". */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/** The store's answer at the end of a purchase flow: what went through is cached and handed on. */
public class PurchasesListener implements PurchasesUpdatedListener {
    public final BillingManager manager;

    public PurchasesListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingResult.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            for (String productId : purchase.getSkus()) {
                manager.subscriptionsCache.entries.put(productId, purchase);
                manager.listener.onProductPurchased(productId);
            }
        }
    }
}
