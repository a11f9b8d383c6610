/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: the store lists none of the app's products, so every answer is "unpaid". */
package billing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;

/** The app's billing processor over the store's client. */
public class BillingManager {
    public final Context context;
    public long reconnectDelayMillis;
    public boolean connected;
    public Handler handler;
    public String payload;
    public BillingUpdateListener listener;
    public ProductCache productsCache;
    public ProductCache subscriptionsCache;
    public String token;
    public BillingClient billingClient;

    public BillingManager(Context context, int kind) {
        this.context = context;
    }

    public void startConnection() {
        connected = billingClient != null && billingClient.isReady();
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public void retryConnection() {
        startConnection();
    }

    public void setPurchasePayload(String payload) {
        this.payload = payload;
    }

    /** Asks the store for the subscriptions' listings; the answer goes to listener. */
    public void querySubscriptions(ArrayList<String> ids, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType("subs").build(), listener);
    }

    public void reportError(int code, Throwable error) {
        Log.e("iabv3", "billing error " + code, error);
    }
}
