/*
 * Runs one TLS pairing exchange with host and port, which must be set before start, using the
 * client key store held by the AndroidTvRemote. It builds a ClientPairingSession in JSON or
 * protocol buffer wire format. doPair then blocks while PairingCallback waits for the user's pin
 * through this object's secret and finished fields. Success stores the server certificate and
 * posts a ConnectionRunnable to the main handler, while failure or any exception goes through
 * abort, which resets the connection and reports to the UI.
 */
package remote.pairing;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.polo.pairing.ClientPairingSession;
import com.google.polo.pairing.PairingContext;
import com.google.polo.pairing.message.EncodingOption;
import com.google.polo.ssl.DummySSLSocketFactory;
import com.google.polo.wire.WireFormat;

import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocket;

import app.media.FlexibleHolder;
import app.listeners.ConnectResultRunnable;
import app.listeners.DeviceConnectListener;

public final class PairingThread extends Thread {

    public final AndroidTvRemote connection;
    public final Handler handler;
    public String host;
    public int port;
    public String secret;
    public ClientPairingSession session;
    public boolean finished;

    public PairingThread(AndroidTvRemote manager) {
        super();
        connection = manager;
        // The constructor starts its own HandlerThread, and handler posts work onto that thread's
        // looper rather than onto the pairing thread itself.
        final HandlerThread pairingClientNetworkHandlerThread = new HandlerThread("PairingClient.Network");
        pairingClientNetworkHandlerThread.start();
        handler = new Handler(pairingClientNetworkHandlerThread.getLooper());
    }

    /**
     * session is still null if failure came before it was built, so teardown is skipped then; the
     * connection is reset before the listener is told, and ConnectResultRunnable runs on the
     * activity's UI thread.
     */
    public final void abort() {
        // cancel the session
        if (session != null) {
            session.teardown();
        }

        // reset connection and notify the listener
        connection.resetConnection();

        FlexibleHolder holder = connection.holder;
        if (holder != null) {
            ((DeviceConnectListener) holder.extra).activity.runOnUiThread(new ConnectResultRunnable(holder, 1));
        }
    }

    @Override
    public final void run() {
        SSLSocket socket = null;
        try {
            // get our key store
            KeyStore keyStore = connection.keyStoreHolder.keyStore;

            // create a KeyManager using it
            KeyManagerFactory keyManagerFactory
                    = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, "".toCharArray());

            // create the socket factory
            DummySSLSocketFactory socketFactory = DummySSLSocketFactory.fromKeyManagers(
                    keyManagerFactory.getKeyManagers());

            socket = (SSLSocket) socketFactory.createSocket(host, port);

            PairingContext pairingContext = PairingContext.fromSslSocket(socket, false);

            // The JSON format offers the same hexadecimal option of length 4 for input and output;
            // the protocol buffer format offers length 6 for input and length 4 for output.
            if (!connection.protocolBuffers) {
                session = new ClientPairingSession(
                        WireFormat.JSON.getWireInterface(pairingContext),
                        pairingContext, "AndroidTV",
                        "Universal AI Remote", connection.protocolBuffers);

                // accepted encodings
                EncodingOption option = new EncodingOption(EncodingOption.EncodingType.ENCODING_HEXADECIMAL, 4);

                session.addInputEncoding(option);
                session.addOutputEncoding(option);
            } else {
                session = new ClientPairingSession(
                        WireFormat.PROTOCOL_BUFFERS.getWireInterface(pairingContext),
                        pairingContext, "AndroidTV",
                        "Universal AI Remote", connection.protocolBuffers);

                // accepted encodings
                EncodingOption.EncodingType hex = EncodingOption.EncodingType.ENCODING_HEXADECIMAL;
                EncodingOption option1 = new EncodingOption(hex, 4);

                EncodingOption option2 = new EncodingOption(hex, 6);

                session.addInputEncoding(option2);
                session.addOutputEncoding(option1);
            }

            // doPair returns once pairing has ended, and false leads to abort.
            if (!session.doPair(new PairingCallback(this))) {
                // pairing was aborted
                abort();
            } else {
                // The server certificate is saved before ConnectionRunnable is posted, so it is
                // already in the key store holder when the main handler runs that step.
                connection.keyStoreHolder.saveCertificate(pairingContext.getServerCertificate());
                connection.mainHandler.post(new ConnectionRunnable(connection, 2));
            }
            // The pairing socket is closed after either outcome, and a failing close is ignored.
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        } catch (Exception ex) {
            // something went wrong, cancel pairing
            abort();
            // Any exception, from key store setup through socket creation to the session, aborts;
            // socket is still null if creation failed, hence the check before closing.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
