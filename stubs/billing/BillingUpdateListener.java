/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: the store lists none of the app's products, so every answer is "unpaid". */
package billing;

/** The billing handler that AdManager registers: it hears of each purchase that goes through. */
public interface BillingUpdateListener {
    void onProductPurchased(String productId);
}
