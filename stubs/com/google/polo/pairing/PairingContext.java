/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: the TLS connection a pairing runs over, with both sides' certificates. */
package com.google.polo.pairing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public final class PairingContext {
    private final SSLSocket socket;
    private final Certificate localCertificate;
    private final Certificate peerCertificate;
    private final boolean server;

    private PairingContext(SSLSocket socket, Certificate localCertificate, Certificate peerCertificate, boolean server) {
        this.socket = socket;
        this.localCertificate = localCertificate;
        this.peerCertificate = peerCertificate;
        this.server = server;
    }

    /** Completes the TLS handshake; both sides must have shown a certificate. */
    public static PairingContext fromSslSocket(SSLSocket socket, boolean isServer) throws IOException {
        socket.startHandshake();
        SSLSession session = socket.getSession();
        Certificate[] local = session.getLocalCertificates();
        if (local == null || local.length == 0) {
            throw new IOException("No local certificate on the pairing connection");
        }
        // throws SSLPeerUnverifiedException when the peer showed none
        Certificate[] peer = session.getPeerCertificates();
        return new PairingContext(socket, local[0], peer[0], isServer);
    }

    public Certificate getClientCertificate() {
        return server ? peerCertificate : localCertificate;
    }

    public Certificate getServerCertificate() {
        return server ? localCertificate : peerCertificate;
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /** Closing the socket also wakes a read that is waiting on it. */
    public void close() {
        try {
            socket.close();
        } catch (IOException ignore) {
        }
    }
}
