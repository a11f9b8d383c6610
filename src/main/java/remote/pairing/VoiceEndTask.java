/*
 * Checks that the remote's socket is connected, then writes one VoiceEnd message with session id
 * -1, matching the id VoiceBeginTask used. Errors are handled the same way as in that task.
 */
package remote.pairing;

import com.google.polo.wire.protobuf.RemoteProto;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLException;

/**
 * Ends a voice session on the connected device.
 */
public final class VoiceEndTask implements Runnable {
    public final AndroidTvRemote connection;

    public VoiceEndTask(AndroidTvRemote connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        // if connection is not established, report and return
        Socket sock = connection.socket;
        // Nothing is written when the socket is missing or unconnected; onNotConnected reports it
        // instead.
        if (sock == null || !sock.isConnected()) {
            connection.onNotConnected();
            return;
        }

        RemoteProto.RemoteMessage.Builder msgBuilder = RemoteProto.RemoteMessage.newBuilder();
        RemoteProto.VoiceEnd endVoice = RemoteProto.VoiceEnd.newBuilder()
                .setSessionId(-1).build();
        msgBuilder.setVoiceEnd(endVoice);

        // send message on remote host
        RemoteProto.RemoteMessage msg = msgBuilder.build();

        try {
            connection.writeMessage(msg);
        } catch (SocketException | SSLException e) {
            // socket has been disconnected meanwhile
            connection.onSocketError();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
