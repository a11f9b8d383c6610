/*
 * Receives a remote session's failures, status codes and status messages, each with its session.
 */
package app.callbacks;

import app.remote.RemoteSession;

public interface EventCallback {
    void onFailure(RemoteSession session, int errorCode);

    void onStatus(RemoteSession session, int eventUI);

    void onStatusMessage(RemoteSession session, int eventUI, String fieldData);
}
