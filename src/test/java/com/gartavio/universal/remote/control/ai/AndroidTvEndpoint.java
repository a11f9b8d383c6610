package com.gartavio.universal.remote.control.ai;

import com.google.polo.encoding.HexadecimalEncoder;
import com.google.polo.pairing.PairingContext;
import com.google.polo.pairing.PairingListener;
import com.google.polo.pairing.PairingSession;
import com.google.polo.pairing.message.EncodingOption;
import com.google.polo.pairing.message.PoloMessage;
import com.google.polo.wire.PoloWireInterface;
import com.google.polo.wire.WireFormat;
import com.google.polo.wire.protobuf.RemoteProto;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * An Android TV on 127.0.0.1 for the tests. Its remote port takes TLS connections only from clients it has paired
 * with (or from any, after trustAnyClient); a v2 TV opens the session with configure and records each RemoteMessage,
 * a v1 TV records each packet. The next port pairs a client (polo, JSON for v1, protocol buffers for v2): the code it
 * shows goes to codes, and a right secret makes the client paired.
 */
final class AndroidTvEndpoint {
    final boolean v2;
    /**
     * The remote server socket's port; the pairing port is always port + 1, as the constructor
     * ensures.
     */
    final int port;
    /**
     * Each pairing attempt adds the code it generated, as hex text with two characters per code
     * byte.
     */
    final BlockingQueue<String> codes = new LinkedBlockingQueue<>();
    /**
     * Holds RemoteProto.RemoteMessage objects for a v2 TV, and raw byte[] packets including their
     * 4-byte header for v1.
     */
    final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    volatile boolean trustAnyClient;
    /**
     * Client certificates that gave the right secret. They are written by the pairing thread and
     * read during handshakes on the remote thread, hence the concurrent set.
     */
    private final Set<Certificate> paired = ConcurrentHashMap.newKeySet();
    private final SSLServerSocket remote;
    private final SSLServerSocket pairing;
    /**
     * The last client that completed a remote handshake. It is volatile because it is set on the
     * remote thread and read by send on the test's thread.
     */
    private volatile SSLSocket session;

    AndroidTvEndpoint(boolean v2) throws Exception {
        this.v2 = v2;
        // Each endpoint gets a fresh RSA key and a self-signed certificate, valid from 86400000 ms
        // (24 hours) before creation to 24 hours after.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test TV");
        long now = System.currentTimeMillis();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(now - 86400000L), new Date(now + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256WithRSA").build(pair.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty key store; the key entry and the key manager use the
        // same empty password.
        keyStore.load(null, null);
        keyStore.setKeyEntry("tv", pair.getPrivate(), new char[0], new Certificate[]{certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, new char[0]);
        SSLContext remoteContext = SSLContext.getInstance("TLS");
        // Both contexts share the TV's key and differ only in whether ClientCheck demands a paired
        // certificate.
        remoteContext.init(keys.getKeyManagers(), new TrustManager[]{new ClientCheck(true)}, null);
        SSLContext pairingContext = SSLContext.getInstance("TLS");
        pairingContext.init(keys.getKeyManagers(), new TrustManager[]{new ClientCheck(false)}, null);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        SSLServerSocket remoteSocket;
        SSLServerSocket pairingSocket = null;
        // Port 0 lets the system pick a free remote port, and the pairing socket must then bind
        // the port right above it. If that port is taken, the remote socket is closed and both are
        // tried again: for example, remote on 41000 with 41001 busy leads to a fresh pair.
        do {
            remoteSocket = (SSLServerSocket) remoteContext.getServerSocketFactory().createServerSocket(0, 5, local);
            try {
                pairingSocket = (SSLServerSocket) pairingContext.getServerSocketFactory()
                        .createServerSocket(remoteSocket.getLocalPort() + 1, 5, local);
            } catch (IOException taken) {
                remoteSocket.close();
            }
        } while (pairingSocket == null);
        remote = remoteSocket;
        pairing = pairingSocket;
        // Requiring client authentication makes every client present a certificate, so
        // checkClientTrusted runs on both ports and pairing has a certificate to record.
        remote.setNeedClientAuth(true);
        pairing.setNeedClientAuth(true);
        port = remote.getLocalPort();
        start(this::serveRemote);
        start(this::servePairing);
    }

    /** The next message (v2) or packet (v1) the TV got, within ten seconds. */
    Object next() throws InterruptedException {
        // poll returns null after 10 seconds with nothing queued, which becomes a test failure.
        Object message = received.poll(10, TimeUnit.SECONDS);
        if (message == null) {
            throw new AssertionError("The TV got nothing");
        }
        return message;
    }

    /** Sends a message to the connected v2 app. */
    void send(RemoteProto.RemoteMessage message) throws IOException {
        // Call only after a client has connected to the remote port, because session is null
        // before that. The lock on the stream orders writes from the test thread and serveRemote's
        // configure, since both go through this method.
        OutputStream out = session.getOutputStream();
        synchronized (out) {
            message.writeDelimitedTo(out);
        }
    }

    /**
     * Closing the server sockets makes the blocked accept calls throw, which ends both loops
     * through start's catch.
     */
    void close() throws IOException {
        remote.close();
        pairing.close();
        if (session != null) {
            session.close();
        }
    }

    private interface Loop {
        void run() throws Exception;
    }

    private static void start(Loop loop) {
        // Any exception ends the loop silently, including the accept failure after close.
        Thread thread = new Thread(() -> {
            try {
                loop.run();
            } catch (Exception closed) {
                // the server socket was closed at the end of the test
            }
        });
        // Daemon threads, so a loop still blocked in accept never keeps the test JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void serveRemote() throws Exception {
        while (true) {
            SSLSocket socket = (SSLSocket) remote.accept();
            try {
                // The explicit handshake makes ClientCheck run now, so an unpaired client fails
                // with an IOException and is closed before it can replace session.
                socket.startHandshake();
                session = socket;
                InputStream in = socket.getInputStream();
                if (v2) {
                    // A v2 TV speaks first, with a configure message whose features value is 622
                    // as it stands.
                    send(RemoteProto.RemoteMessage.newBuilder()
                            .setConfigure(RemoteProto.Configure.newBuilder().setFeatures(622)).build());
                    RemoteProto.RemoteMessage message;
                    // parseDelimitedFrom returns null at a clean end of stream, which ends this
                    // loop and goes back to accept.
                    while ((message = RemoteProto.RemoteMessage.parseDelimitedFrom(in)) != null) {
                        received.add(message);
                    }
                } else {
                    DataInputStream packets = new DataInputStream(in);
                    while (true) {
                        byte[] header = new byte[4];
                        packets.readFully(header);
                        // The packet length is 4 plus the big-endian 16-bit value in header bytes
                        // 2 and 3. For example, 0x00 0x05 there gives a 9-byte packet.
                        byte[] packet = Arrays.copyOf(header, 4 + (((header[2] & 255) << 8) | (header[3] & 255)));
                        // At end of stream readFully throws EOFException, an IOException, so the
                        // v1 loop ends in the catch below.
                        packets.readFully(packet, 4, packet.length - 4);
                        received.add(packet);
                    }
                }
            } catch (IOException refusedOrClosed) {
                socket.close();
            }
        }
    }

    private void servePairing() throws Exception {
        while (true) {
            SSLSocket socket = (SSLSocket) pairing.accept();
            try {
                // true makes this the server side of the pairing context.
                PairingContext context = PairingContext.fromSslSocket(socket, true);
                PoloWireInterface wire = (v2 ? WireFormat.PROTOCOL_BUFFERS : WireFormat.JSON).getWireInterface(context);
                // Reads the client's pairing request without checking its contents.
                wire.getNextMessage();
                PoloMessage ack = new PoloMessage(PoloMessage.PAIRING_REQUEST_ACK);
                ack.serverName = "Test TV";
                wire.sendMessage(ack);
                // Reads the client's options and ignores them. The TV then offers hexadecimal
                // codes of 6 symbols for v2 or 4 for v1, and prefers the input role.
                wire.getNextMessage();
                PoloMessage options = new PoloMessage(PoloMessage.OPTIONS);
                options.outputEncodings.add(new EncodingOption(EncodingOption.EncodingType.ENCODING_HEXADECIMAL, v2 ? 6 : 4));
                options.preferredRole = PoloMessage.ROLE_INPUT;
                wire.sendMessage(options);
                // The client's configuration names the symbol length it chose. Two hex symbols
                // make one byte, so 6 symbols give a 3-byte code.
                int codeLength = wire.getNextMessage().encoding.symbolLength / 2;
                wire.sendMessage(new PoloMessage(PoloMessage.CONFIGURATION_ACK));
                // Subclassed only to reach computeAlpha; doPair is never called here.
                var check = new PairingSession(wire, context) {
                    @Override
                    public boolean doPair(PairingListener listener) {
                        return false;
                    }

                    byte[] alpha(byte[] nonce) {
                        return computeAlpha(nonce);
                    }
                };
                // The code is the first codeLength / 2 bytes of alpha followed by the nonce. For 3
                // bytes that is 1 byte of alpha and a 2-byte nonce; for 2 bytes it is 1 and 1.
                byte[] nonce = new byte[codeLength - codeLength / 2];
                new SecureRandom().nextBytes(nonce);
                byte[] alpha = check.alpha(nonce);
                byte[] code = Arrays.copyOf(alpha, codeLength);
                System.arraycopy(nonce, 0, code, codeLength / 2, nonce.length);
                codes.add(new HexadecimalEncoder().encodeToString(code));
                PoloMessage answer = new PoloMessage(PoloMessage.SECRET_ACK);
                // A matching secret pairs the client's certificate and is echoed back in the ack;
                // any other secret gets a bad-secret status.
                if (Arrays.equals(wire.getNextMessage().secret, alpha)) {
                    paired.add(context.getClientCertificate());
                    answer.secret = alpha;
                } else {
                    answer.status = PoloMessage.STATUS_BAD_SECRET;
                }
                wire.sendMessage(answer);
            } catch (IOException endedByTheClient) {
                // Any I/O failure during the exchange, such as the client leaving, closes this
                // socket, and the loop waits for the next client.
                socket.close();
            }
        }
    }

    /** The remote port lets in paired clients only; the pairing port lets in any client with a certificate. */
    private final class ClientCheck implements X509TrustManager {
        /**
         * true on the remote port, false on the pairing port.
         */
        private final boolean pairedOnly;

        ClientCheck(boolean pairedOnly) {
            this.pairedOnly = pairedOnly;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // chain[0] is the client's own certificate; it must be in paired unless trustAnyClient
            // is set.
            if (pairedOnly && !trustAnyClient && !paired.contains(chain[0])) {
                throw new CertificateException("Not paired");
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
