package remote.pairing;

import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

import app.items.StringItem;
import app.packet.PacketBuilder;
import packets.DimenUtils;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public final class DispatchTask implements Runnable {
    public final int kind;

    public final Object target;

    public Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
            switch (this.kind) {
                case 0 -> {
                    MediaCastManager manager = (MediaCastManager) target;
                    Socket socket = manager.socket;
                    if (socket == null || !socket.isConnected()) {
                        manager.onNotConnected();
                        return;
                    }
                    manager.packetBuilder.getClass();
                    ReentrantLock lock = PacketBuilder.lock;
                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();
                        throw new RuntimeException("Thread " + Thread.currentThread() + " already building packet");
                    }
                    lock.lock();
                    ByteBuffer buffer = PacketBuilder.buffer;
                    buffer.clear();
                    buffer.put((byte) 1);
                    buffer.put((byte) 18);
                    buffer.putShort((short) 0);
                    ByteBuffer body = PacketBuilder.buffer;
                    body.put((byte) 3);
                    String text = (String) this.argument;
                    if (text != null) {
                        byte[] bytes = text.getBytes();
                        body.put((byte) 0);
                        body.putInt(bytes.length);
                        body.put(bytes);
                    } else {
                        body.put((byte) 1);
                    }
                    body.putInt(0);
                    manager.sendPacket(DimenUtils.createPacket());
                }
                case 14 -> {
                    DeviceActivity activity = (DeviceActivity) this.target;
                    activity.devices.remove((StringItem) this.argument);
                    activity.adapter.notifyDataSetChanged();
                    activity.updateEmptyState();
                }
            }
    }
}
