/*
 * Runnable that reopens the manager's remote session by calling startSession(false) when the
 * handler it was posted to runs it.
 */
package remote.pairing;

/**
 * Posted on AndroidTvRemote.mainHandler. Kind 2 (PairingThread, after the TV accepted the pairing code): the remote
 * connection is opened again, now with the paired identity; this time a refusal is a failure, not a new pairing.
 */
public final class ConnectionRunnable implements Runnable {
    public final AndroidTvRemote manager;
    public final int kind;

    public ConnectionRunnable(AndroidTvRemote manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The argument is false for every kind, because run never reads kind; kind is only stored.
        manager.startSession(false);
    }
}
