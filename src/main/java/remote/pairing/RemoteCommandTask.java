/*
 * Sends one remote key press for kind 0, the only kind handled, to the AndroidTvRemote in target.
 * A JSON connection sends two packets from packetBuilder, built with 0 and then 1 and the same key
 * code. A protocol buffer connection sends a single KeyInject message with direction 3.
 */
package remote.pairing;

import com.google.polo.wire.protobuf.RemoteProto;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLException;

public final class RemoteCommandTask implements Runnable {
    public final int kind;

    public final Object target;

    public final int value;

    /**
     * Parameters come in the order target, value, kind, unlike the field order.
     */
    public RemoteCommandTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                AndroidTvRemote manager = (AndroidTvRemote) this.target;
                Socket socket = manager.socket;
                if (socket == null || !socket.isConnected()) {
                    manager.onNotConnected();
                    return;
                }
                int keyCode = this.value;
                if (!manager.protocolBuffers) {
                    manager.sendPacket(manager.packetBuilder.buildPacket(0, keyCode));
                    manager.sendPacket(manager.packetBuilder.buildPacket(1, keyCode));
                } else if (!manager.keyInjectDisabled) {
                    RemoteProto.RemoteMessage.Builder builder = RemoteProto.RemoteMessage.newBuilder();
                    builder.setKeyInject(RemoteProto.KeyInject.newBuilder().setKeyCode(keyCode).setDirection(3).build());
                    RemoteProto.RemoteMessage message = builder.build();
                    try {
                        manager.writeMessage(message);
                    } catch (SocketException | SSLException e) {
                        manager.keyInjectDisabled = true;
                        manager.onSocketError();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
