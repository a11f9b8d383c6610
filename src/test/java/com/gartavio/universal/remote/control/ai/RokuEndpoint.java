/*
 * Records every ECP request as "METHOD /path" and answers each with status. It sends the fixed
 * APPS list for /query/apps and an empty body for anything else.
 */
package com.gartavio.universal.remote.control.ai;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Roku ECP endpoint on 127.0.0.1:8060 for the tests: keeps each request as "METHOD /path",
 * answers the app list and icons, and answers every request with status once it is set.
 */
final class RokuEndpoint {
    static final String APPS = "<apps><app id=\"12\">Netflix</app><app id=\"837\">YouTube</app></apps>";
    /**
     * The server's thread appends while the test thread reads, so a copy-on-write list keeps the
     * reads consistent.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * status is volatile because the test thread sets it while the handler thread reads it.
     */
    volatile int status = 200;
    private final HttpServer server;

    RokuEndpoint() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8060), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            byte[] body = path.equals("/query/apps") ? APPS.getBytes() : new byte[0];
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    /** Waits up to five seconds for the requests that have arrived to start with expected. */
    List<String> await(String... expected) throws InterruptedException {
        // Only the number of arguments matters, and their text is never compared. The loop polls
        // every 10 ms, up to 500 times.
        for (int i = 0; i < 500 && requests.size() < expected.length; i++) {
            Thread.sleep(10);
        }
        // If fewer requests arrived in time, the shorter prefix is returned so that the caller's
        // assertEquals shows what did come.
        return requests.subList(0, Math.min(expected.length, requests.size()));
    }
}
