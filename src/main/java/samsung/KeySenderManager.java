// Samsung Smart-View remote client: the TV's address and the open WebSocket messages go through.
package samsung;

import android.content.Context;

import callbacks.ScanCallback;
import connection.ConnectionThread;
import okhttp3.WebSocket;

/**
 * The socket is set by ConnectionThread once the TV accepts the channel. A message sent while no
 * channel is open waits in pendingMessage and goes out as soon as one is.
 */
public final class KeySenderManager {
    /**
     * volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    public static volatile KeySenderManager instance;
    public String ipAddress;
    public Context context;
    public String deviceId;
    public WebSocket socket;
    // True from the start of a connection until the TV accepts or the attempt ends
    public boolean connecting = false;
    public String pendingMessage;
    public boolean hasPendingMessage = false;
    // Hears the TV's app list (ScanTask kind 1); set by the Apps tab
    public ScanCallback scanCallback;

    public static KeySenderManager getInstance() {
        if (instance == null) {
            synchronized (KeySenderManager.class) {
                if (instance == null) {
                    instance = new KeySenderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends one JSON message to the TV. Without an open channel the message is kept and, unless a
     * connection is already under way, the last TV is connected again. Only one message waits: a
     * later one does not replace it.
     */
    public synchronized void send(String json) {
        if (json == null) {
            return;
        }
        // OkHttp's send returns false once the socket is closing or closed, or when its outgoing
        // queue is full; that case is then handled like having no socket at all.
        if (socket != null && socket.send(json)) {
            return;
        }
        // The refused socket is dropped, so the next call does not try it again before a new one
        // is set.
        socket = null;
        if (!hasPendingMessage) {
            pendingMessage = json;
            hasPendingMessage = true;
        }
        // connecting keeps a run of sends from starting several ConnectionThreads; with no stored
        // address nothing starts and the message just waits. For example, two sends with no socket
        // keep the first message, drop the second and start one thread.
        if (!connecting && ipAddress != null && ipAddress.length() > 0) {
            connecting = true;
            new ConnectionThread(this, context, deviceId, ipAddress).start();
        }
    }
}
