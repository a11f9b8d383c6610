// Sends one Samsung remote key press through KeySenderManager, off the caller's thread.
package app.keys;

import samsung.KeySenderManager;

/**
 * Kind 0 is a key click, the only kind the program starts (EnterKeyTask).
 */
public final class KeySendThread extends Thread {
    public final int kind;
    public final KeySenderManager manager;
    public final String key;

    public KeySendThread(int kind, KeySenderManager manager, String key) {
        this.kind = kind;
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void run() {
        // Any kind but 0, or a missing manager or key, ends the thread without sending anything.
        if (kind != 0 || manager == null || key == null) {
            return;
        }
        // The key text goes between the quotes of DataOfCmd as given, in a Click command with
        // Option false and TypeOfRemote SendRemoteKey.
        manager.send("{\"method\":\"ms.remote.control\",\"params\":{\"Cmd\":\"Click\",\"DataOfCmd\":\""
                + key + "\",\"Option\":\"false\",\"TypeOfRemote\":\"SendRemoteKey\"}}");
    }
}
