/* Stand-in for Firebase (not served by any registry here), written from the app's calls. */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config with no server: a fetch finds nothing new, so the values are the defaults that the
 * app sets from its XML resource (entries of key and value).
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseInitProvider.appContext.getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                    key = null;
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public long getLong(String key) {
        String value = defaults.get(key);
        // A value that is not a number throws NumberFormatException here; Remote Config gives 0
        // for it.
        return value == null ? 0L : Long.parseLong(value);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, reads as true here; Remote Config also takes forms such as "1"
        // or "yes".
        return Boolean.parseBoolean(defaults.get(key));
    }
}
