// Stand-in for the Google Cast class SessionManager (the Cast framework is not served here), written from the app's calls.
package com.google.android.gms.cast.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts and ends the one Cast session. A session starts on the route that the intent names
 * and is ready at once; listener calls are posted to the main Looper.
 */
public class SessionManager {
    private final List<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CastSession current;

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    public void startSession(Intent intent) {
        final CastSession session = new CastSession();
        // The route id from the intent is passed on as the session id; Cast reports the receiver's
        // own session id. No connection is made, so the start never fails here.
        final String sessionId = intent.getStringExtra("CAST_INTENT_TO_CAST_ROUTE_ID_KEY");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SessionManagerListener<Session> listener : listeners) {
                    listener.onSessionStarting(session);
                }
                current = session;
                for (SessionManagerListener<Session> listener : listeners) {
                    listener.onSessionStarted(session, sessionId);
                }
            }
        });
    }

    public Session getCurrentSession() {
        return current;
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    /**
     * The stopCasting argument is ignored, and the listeners are called at once on the calling
     * thread, ending with code 0; Cast ends the session asynchronously.
     */
    public void endCurrentSession(boolean stopCasting) {
        final CastSession session = current;
        if (session == null) {
            return;
        }
        current = null;
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionEnding(session);
            listener.onSessionEnded(session, 0);
        }
    }
}
