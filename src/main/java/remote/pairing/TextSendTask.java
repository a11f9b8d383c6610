/*
 * Builds one ImeText RemoteMessage from the field's full text and the typed character, then writes
 * it to the AndroidTvRemote's socket on whatever thread runs this task. If the socket is missing
 * or unconnected, onNotConnected is called and nothing is written. A socket or TLS failure during
 * the write goes to onSocketError.
 */
package remote.pairing;

import com.google.polo.wire.protobuf.RemoteProto;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLException;

/**
 * Sends typed text to the connected v2 device: the whole text of the field after the edit and the character typed.
 */
public final class TextSendTask implements Runnable {

    public final AndroidTvRemote connection;
    public final String text;
    public final String typed;

    public TextSendTask(AndroidTvRemote connection, String text, String typed) {
        this.connection = connection;
        this.text = text;
        this.typed = typed;
    }

    @Override
    public final void run() {
        // if connection is not established, report and return
        Socket sock = connection.socket;
        // The socket is read once into sock, so the null check and isConnected look at the same
        // object even if the field changes.
        if (sock == null || !sock.isConnected()) {
            connection.onNotConnected();
            return;
        }

        RemoteProto.RemoteMessage msg = RemoteProto.RemoteMessage.newBuilder()
                .setImeText(RemoteProto.ImeText.newBuilder().setValue(text).setTyped(typed))
                .build();

        try {
            connection.writeMessage(msg);
        } catch (SocketException | SSLException e) {
            // socket has been disconnected meanwhile
            connection.onSocketError();
        } catch (IOException e) {
            // Any other I/O error is only printed: no callback runs and the connection is left as
            // it is.
            e.printStackTrace();
        }
    }
}
