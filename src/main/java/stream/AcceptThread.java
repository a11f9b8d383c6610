/*
 * Thread that loops on a StreamServer's server socket and hands each accepted connection to
 * server.serve on its own named thread.
 */
package stream;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

import helpers.StreamServer;

/**
 * Accepts the connections of a StreamServer, each served on a new thread listed in handlerThreads,
 * until it is interrupted and its server socket is closed.
 */
public final class AcceptThread extends Thread {
    public final StreamServer server;

    public AcceptThread(StreamServer server) {
        super("StreamServerAccept");
        this.server = server;
    }

    @Override
    public final void run() {
        // Checked before every accept. Once the socket is closed, the blocked accept throws, the
        // catch logs it, and this check then ends the loop.
        while (!isInterrupted() && !server.serverSocket.isClosed()) {
            try {
                Socket socket = server.serverSocket.accept();
                // socket is a fresh local on each pass, so each handler lambda captures its own
                // connection.
                Thread handler = new Thread(() -> server.serve(socket), "StreamServerClient");
                // Listed before it starts, so that a stop coming meanwhile finds it.
                server.handlerThreads.add(handler);
                handler.start();
            } catch (IOException e) {
                // A failed accept is only logged; the loop goes on while the socket stays open and
                // the thread is not interrupted.
                Log.e("Test", "failed to accept socket", e);
            }
        }
    }
}
