// Samsung WebSocket jobs run off the caller's thread: closing the remote channel, asking for the app list.
package samsung;

import connection.ConnectionThread;

/**
 * Kind 0 closes the channel to the TV (the settings screen's reconnect); kind 1 asks the TV for
 * its installed apps, whose answer goes to the manager's scanCallback.
 */
public final class ScanTask extends Thread {
    public final KeySenderManager manager;
    public final int kind;

    public ScanTask(KeySenderManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 1 only goes through send, which also reconnects when no channel is open; every
        // other kind value closes the channel.
        if (kind == 1) {
            manager.send("{\"method\":\"ms.channel.emit\",\"params\":{\"event\":\"ed.installedApp.get\",\"to\":\"host\"}}");
            return;
        }
        // Locks the manager, the same monitor send holds, so no send can run between closing the
        // socket and clearing it.
        synchronized (manager) {
            if (manager.socket != null) {
                // 1000 is the WebSocket normal-closure status code.
                manager.socket.close(1000, null);
                manager.socket = null;
            }
            if (ConnectionThread.attempt != null) {
                ConnectionThread.attempt.cancel();
                ConnectionThread.attempt = null;
            }
            // With connecting false and nothing pending, the next send starts a fresh connection,
            // and a message queued before this close is never delivered.
            manager.connecting = false;
            manager.hasPendingMessage = false;
            manager.pendingMessage = null;
        }
    }
}
