/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: billing is unavailable, so every answer is "unpaid". */
package billing;

/** The billing handler that AdManager registers; the stand-in never calls it back. */
public interface BillingUpdateListener {
}
