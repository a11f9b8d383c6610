/* Stand-in for Google Play Billing (not served by any registry here), written from the app's calls: the store lists none of the app's products, so every answer is "unpaid". */
package billing;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The purchased-product cache: empty, as nothing is ever bought through the stand-in. */
public class ProductCache {
    public final Map<String, Object> entries = new HashMap<>();

    public ProductCache(Context context, String suffix) {
    }

    public void reload() {
    }
}
