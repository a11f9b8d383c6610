/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: the store lists none of the app's products, so every answer is "unpaid". */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class PurchasesListener implements PurchasesUpdatedListener {
    public final BillingManager manager;

    public PurchasesListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Object> purchases) {
    }
}
