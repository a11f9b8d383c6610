// Stand-in for the Google Cast class MediaLoadRequestData (the Cast framework is not served here), written from the app's calls.
package com.google.android.gms.cast;

/** A request to load one media item on the receiver. */
public class MediaLoadRequestData {
    private final MediaInfo mediaInfo;

    private MediaLoadRequestData(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public static class Builder {
        private MediaInfo mediaInfo;

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
            return this;
        }

        public MediaLoadRequestData build() {
            return new MediaLoadRequestData(mediaInfo);
        }
    }
}
