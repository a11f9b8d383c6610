/*
 * Writes typed values, or null, at numbered indexes, and is closed like any Closeable.
 */
package app.codec;

import java.io.Closeable;

public interface ValueWriter extends Closeable {
    void writeDouble(int index, double value);

    void writeString(int index, String value);

    void writeLong(int index, long value);

    void writeBytes(int index, byte[] value);

    void writeNull(int index);
}
