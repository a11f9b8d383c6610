/* Stand-in for Google Mobile Ads (not served by any registry here), written from the app's calls: ads load a plain ad whose show does nothing but say it was shown. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
