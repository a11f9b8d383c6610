/* Stand-in for Google Mobile Ads (not served by any registry here), written from the app's calls: ads load a plain ad whose show does nothing but say it was shown. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions options) {
            // The options are dropped, unlike Google Mobile Ads.
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
