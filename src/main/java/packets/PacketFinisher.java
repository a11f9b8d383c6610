/*
 * Completes a packet built in the shared PacketBuilder buffer: it stamps the body length, copies
 * out the written bytes, then unlocks.
 */
package packets;

import java.nio.ByteBuffer;

import app.packet.PacketBuilder;

/** Finishes a v1 packet that a caller wrote into PacketBuilder.buffer while holding PacketBuilder.lock. */
public final class PacketFinisher {

    /** Writes the length of everything after the 4-byte header at offset 2, returns the packet's bytes and releases the lock. */
    public static byte[] createPacket() {
        ByteBuffer buffer = PacketBuilder.buffer;
        // For example, a position of 10 means 6 body bytes after the 4-byte header, stored as a
        // short at offset 2.
        buffer.putShort(2, (short) (buffer.position() - 4));
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), bytes, 0, buffer.position());
        PacketBuilder.lock.unlock();
        return bytes;
    }
}
