/*
 * A minimal HTTP responder. The constructor binds a server socket and starts the accept thread.
 * For each connection, serve takes the path of the request line, strips its leading slash and any
 * query or fragment, and looks the result up in handlers. It then writes either a complete 404 or
 * a 200 status line followed by everything the StreamWriter writes. handlers is a concurrent map,
 * so writers can be registered or removed while requests are being served.
 */
package helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.stream.StreamWriter;
import stream.AcceptThread;

/**
 * The phone's screen-mirroring server on port 8084 (kind 1), listening from construction on. GET
 * /name is answered by the StreamWriter that handlers holds under name, after the status line that
 * the writers leave out; each connection has its own thread in handlerThreads while it is served.
 */
public final class StreamServer {
    public final int kind;
    public final Map<String, StreamWriter> handlers = new ConcurrentHashMap<>();
    public final ServerSocket serverSocket;
    public final AcceptThread acceptThread;
    public final CopyOnWriteArrayList<Thread> handlerThreads = new CopyOnWriteArrayList<>();

    public StreamServer(int kind) throws IOException {
        this.kind = kind;
        serverSocket = new ServerSocket();
        // Address reuse is set before bind, so a restarted server can bind 8084 again while an
        // earlier socket lingers. If the port is taken, bind throws and the constructor fails
        // before any accept thread exists.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(8084));
        // The accept thread is created only after bind succeeds, so it always receives a server
        // whose socket is already listening.
        acceptThread = new AcceptThread(this);
        acceptThread.start();
    }

    /** Answers one request on socket, then closes it. */
    public void serve(Socket socket) {
        // try-with-resources closes the client socket on every path, including a 404 and an
        // IOException.
        try (Socket client = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            // The request line is the loop's first value, so no line is read twice. Lines are
            // consumed up to the blank line that ends the headers, or up to the end of the stream.
            for (String line = requestLine; line != null && !line.isEmpty(); line = reader.readLine()) {
                // the request's headers are read and left unused
            }
            // "GET /stream.mjpeg?t=1 HTTP/1.1" asks for the handler "stream.mjpeg".
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            // Splitting with a limit of 2 cuts at the first ? or #, so "/a.jpg#x?y" gives the name
            // "a.jpg".
            String name = parts.length > 1 ? parts[1].substring(parts[1].startsWith("/") ? 1 : 0).split("[?#]", 2)[0] : "";
            StreamWriter writer = handlers.get(name);
            OutputStream out = client.getOutputStream();
            if (writer == null) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                // Only the status line is written here; the writer supplies the headers, the blank
                // line and the body. A writer that blocks keeps this thread and socket open.
                out.write("HTTP/1.0 200 OK\r\n".getBytes(StandardCharsets.ISO_8859_1));
                writer.write(out);
            }
            out.flush();
        } catch (IOException e) {
            // A failure with one client is only logged and never reaches the accept thread.
            Log.e("Test", "failed to serve stream client", e);
        } finally {
            // This runs in finally, so the thread leaves handlerThreads even when serving fails.
            // It relies on serve running on the thread that was registered for this connection.
            handlerThreads.remove(Thread.currentThread());
        }
    }
}
