// Samsung connection settings: the app context and whether the picked TV is a legacy model.
package samsung;

import android.content.Context;

/**
 * Holds what the Samsung clients share. legacyModel is true for A to F series TVs, which use the
 * TCP 55000 protocol; every other model uses the WebSocket remote.
 */
public final class SettingsStore {
    /**
     * volatile for the double-checked locking in getInstance, so no thread sees a half-built
     * instance.
     */
    public static volatile SettingsStore instance;
    /**
     * The application context of the last getInstance call, never an activity, so a finished
     * screen is not kept alive by the clients that read it.
     */
    public static Context context;
    /**
     * Stays false until a caller marks the picked TV as legacy, so the WebSocket remote is what is
     * used by default.
     */
    public boolean legacyModel = false;

    public static SettingsStore getInstance(Context ctx) {
        // Every call with a non-null ctx replaces context, not only the first call; a null ctx
        // keeps the previous value.
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            // Falls back to ctx itself when getApplicationContext gives null.
            context = app != null ? app : ctx;
        }
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }
}
