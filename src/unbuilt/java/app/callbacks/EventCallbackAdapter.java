/*
 * Empty onFailure, so subclasses must implement just onStatus and onStatusMessage.
 */
package app.callbacks;

import app.remote.RemoteSession;

public abstract class EventCallbackAdapter implements EventCallback {
    @Override // app.callbacks.EventCallback
    public void onFailure(RemoteSession remoteIO, int errorCode) {
    }
}
