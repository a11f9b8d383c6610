/*
 * Checks that the remote's socket is connected, then writes one VoiceBegin message carrying the
 * audio settings and session id -1, the same id VoiceEndTask sends. A missing or unconnected
 * socket is reported through onNotConnected without writing.
 */
package remote.pairing;

import android.media.AudioFormat;

import com.google.polo.wire.protobuf.RemoteProto;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLException;

/**
 * Starts a voice session on the connected device.
 */
public final class VoiceBeginTask implements Runnable {

    public final AndroidTvRemote connection;

    public VoiceBeginTask(AndroidTvRemote connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        // if connection is not established, report and return
        Socket sock = connection.socket;
        if (sock == null || !sock.isConnected()) {
            connection.onNotConnected();
            return;
        }

        RemoteProto.RemoteMessage.Builder msgBuilder = RemoteProto.RemoteMessage.newBuilder();

        // The config announces 8000 Hz, mono, 16-bit PCM audio using the Android AudioFormat
        // constants.
        RemoteProto.VoiceConfig voiceConfig = RemoteProto.VoiceConfig.newBuilder()
                .setSampleRate(8000)
                .setChannelConfig(AudioFormat.CHANNEL_IN_MONO)
                .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
                .build();

        RemoteProto.VoiceBegin beginVoice = RemoteProto.VoiceBegin.newBuilder()
                .setSessionId(-1).setVoiceConfig(voiceConfig).build();

        msgBuilder.setVoiceBegin(beginVoice);

        // send message on remote host
        RemoteProto.RemoteMessage msg = msgBuilder.build();

        // Socket and TLS errors go to onSocketError as a lost connection; any other I/O error is
        // only printed.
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
