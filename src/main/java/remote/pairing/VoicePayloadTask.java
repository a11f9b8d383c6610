/*
 * Wraps one chunk of recorded audio in a RemoteMessage's voice payload and writes it to the
 * connected remote, after the same connection check as the other voice tasks.
 */
package remote.pairing;

import com.google.polo.wire.protobuf.RemoteProto;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLException;

/**
 * Sends a voice payload on the connected device.
 */
public final class VoicePayloadTask implements Runnable {

    public final AndroidTvRemote connection;
    public final byte[] payload;

    public VoicePayloadTask(AndroidTvRemote connection, byte[] voicePayload) {
        this.connection = connection;
        this.payload = voicePayload;
    }

    @Override
    public final void run() {
        // if connection is not established, report and return
        Socket sock = connection.socket;
        if (sock == null || !sock.isConnected()) {
            connection.onNotConnected();
            return;
        }

        // send voice
        RemoteProto.RemoteMessage.Builder msgBuilder = RemoteProto.RemoteMessage.newBuilder();

        // ByteString.copyFrom copies payload, so reusing the array after this point does not
        // change the message; a null payload throws NullPointerException here.
        RemoteProto.RemoteMessage msg = msgBuilder
                .setVoicePayload(ByteString.copyFrom(payload))
                .build();

        // Socket and TLS errors are treated as a lost connection through onSocketError; other I/O
        // errors are only printed and the chunk is dropped.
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
