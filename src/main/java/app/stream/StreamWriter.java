/*
 * Contract for objects that write a whole response to a client.
 */
package app.stream;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamWriter {
    boolean write(OutputStream outputStream) throws IOException;
}
