// Stand-in for the Google Cast class CastContext (the Cast framework is not served here), written from the app's calls.
package com.google.android.gms.cast.framework;

import android.content.Context;

/** The app's one Cast context, which holds the session manager. */
public class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = new SessionManager();

    /**
     * The context is ignored here; Cast reads its options from the app manifest.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public static synchronized CastContext getSharedInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
