// Stand-in for the Google Cast class MediaMetadata (the Cast framework is not served here), written from the app's calls.
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

/** Named text fields of a media item, such as its title. */
public class MediaMetadata {
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    private final Map<String, String> values = new HashMap<>();

    public void putString(String key, String value) {
        // Any key is stored here, unlike Cast, which throws for a predefined key that is not a
        // text field.
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
