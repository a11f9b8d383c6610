/* Stand-in for Google Mobile Ads (not served by any registry here), written from the app's calls: ads load a plain ad whose show does nothing but say it was shown. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.util.Log;

/** The plain full-screen ad that the stand-in loads: showing it only says that it was shown. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.i("Ads", getClass().getSimpleName() + " shown on " + activity);
        if (callback != null) {
            // Dismissal is never reported here, unlike Google Mobile Ads.
            callback.onAdShowedFullScreenContent();
        }
    }
}
