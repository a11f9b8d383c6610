// Stand-in for the Connect SDK class MediaInfo, written from the app's calls.
package com.connectsdk.core;

/** A media item to play or show; built with MediaInfo.Builder. */
public class MediaInfo {
    private final String url;
    private final String mimeType;
    private final String title;

    private MediaInfo(Builder builder) {
        this.url = builder.url;
        this.mimeType = builder.mimeType;
        // The title is kept with no getter, unlike Connect SDK's MediaInfo, which has getTitle.
        this.title = builder.title;
    }

    /** "url mimeType", the form in which a device records media it receives. */
    @Override
    public String toString() {
        return url + " " + mimeType;
    }

    public static class Builder {
        private final String url;
        private final String mimeType;
        private String title;

        public Builder(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
