/*
 * Writes a fixed 20-byte packet into one static buffer under one static lock, then returns a
 * trimmed copy. The packet holds the constant bytes 1 and 2, a two-byte length, this instance's
 * sequence number, the offset and the count. Each call uses up the next sequence value.
 */
package app.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public final class PacketBuilder {
    public final static ByteBuffer buffer = ByteBuffer.allocate(65539);
    public final static ReentrantLock lock = new ReentrantLock();
    public long sequence;
    
    public final byte[] buildPacket(int offset, int count) {
        // The sequence value is taken and incremented before the lock is acquired. It belongs to
        // each instance, while the buffer is shared by all instances.
        long seq = this.sequence++;
        
        // A thread that already holds the lock is rejected. The lock is released once before the
        // exception is thrown.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
            throw new RuntimeException("Thread " + Thread.currentThread() + " already building packet");
        }
        
        lock.lock();
        
        ByteBuffer buffer = PacketBuilder.buffer;
        ((Buffer) buffer).clear();
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.putShort((short) 0);
        buffer.putLong(seq);
        buffer.putInt(offset);
        buffer.putInt(count);
        // length of everything after the 4-byte header goes into the placeholder at offset 2
        buffer.putShort(2, (short) (buffer.position() - 4));
        
        // With the fixed fields above, the position is 1+1+2+8+4+4 = 20. So the copy is 20 bytes
        // long and the length field holds 16.
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), bytes, 0, buffer.position());
        
        // The lock is released only after the copy is made, because the next caller clears and
        // reuses the same shared buffer.
        lock.unlock();
        
        return bytes;
    }
}
