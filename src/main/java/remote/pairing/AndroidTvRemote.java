/*
 * The shared connection state is the socket, its output stream and the flags, guarded by the
 * instance lock. connect records the target and posts startSession to the main thread.
 * startSession captures sessionCount and opens the TLS socket on a worker thread. That thread
 * either publishes the socket and reports success, or hands off to a PairingThread on port + 1.
 * Every resetConnection increments sessionCount, so an attempt that finishes after a reset
 * discards its socket. For v2, the same worker then stays in runSession answering the TV.
 */
package remote.pairing;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.androidtv.keystore.KeyStoreManager;
import com.google.polo.encoding.HexadecimalEncoder;
import com.google.polo.ssl.DummySSLSocketFactory;
import com.google.polo.wire.protobuf.RemoteProto;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocket;

import app.listeners.ConnectResultRunnable;
import app.listeners.DeviceConnectListener;
import app.media.FlexibleHolder;
import app.packet.PacketBuilder;

/**
 * The Android-TV remote connection, one per process. connect() opens a TLS connection to the TV's remote port with
 * this app's identity; a TV that does not know the identity refuses it, and then the TV is paired on the next port
 * (PairingThread, polo: JSON messages for v1, protocol buffers for v2) and the connection is opened again. The result
 * goes to the DeviceActivity of holder (extra: DeviceConnectListener, value: the device) as ConnectResultRunnable:
 * 0 connected, 1 failed. Keys, text and voice go over the open connection (RemoteCommandTask, TextSendTask or
 * DispatchTask kind 0, Voice*Task): v2 as RemoteProto messages, v1 as PacketBuilder packets. What a v2 TV tells of its
 * text field, its keyboard and the end of a voice search is passed on as the local broadcasts ANDROID_TEXT_UPDATED,
 * ANDROID_SHOW_KEYBOARD and ANDROID_STOP_VOICE.
 */
public final class AndroidTvRemote {
    /**
     * Application context, set once by getInstance. It is used for broadcasts and toasts and is
     * null until the first getInstance.
     */
    public static Context context;
    public static AndroidTvRemote instance;
    /** The features this app announces to a v2 TV in its configure and set active answers. */
    private static final int FEATURES = 622;

    /**
     * Main-looper handler: connect posts startSession to it, and onNotConnected posts its toast to
     * it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final KeyStoreManager keyStoreHolder;
    /**
     * Must be set before a connection finishes to receive the result. postResult reads its extra
     * as a DeviceConnectListener and does nothing while holder is null.
     */
    public FlexibleHolder holder;
    /**
     * The current pairing, if any: cancelPairing signals it and resetConnection clears the
     * reference.
     */
    public PairingThread pairingThread;
    /**
     * True for v2 TVs. It decides whether the first message is read during the handshake and
     * whether runSession runs.
     */
    public boolean protocolBuffers;
    /**
     * socket and outputStream are both null while disconnected. A reset may clear them at any
     * time, so readers copy them into locals first.
     */
    public SSLSocket socket;
    public OutputStream outputStream;
    public final PacketBuilder packetBuilder = new PacketBuilder();
    public boolean connected;
    public boolean supportsTextInput;
    public boolean keyInjectDisabled;
    public boolean textInputActive;
    public RemoteProto.TextFieldStatus textFieldStatus;
    public String host;
    public int port;
    /**
     * Generation counter, incremented by every resetConnection. openSession compares it before
     * publishing a socket or starting a pairing.
     */
    private int sessionCount;

    private AndroidTvRemote(Context appContext) {
        keyStoreHolder = new KeyStoreManager(appContext);
    }

    /**
     * Only the first caller's context is used, reduced to its application context; ctx is ignored
     * on later calls.
     */
    public static synchronized AndroidTvRemote getInstance(Context ctx) {
        if (instance == null) {
            context = ctx.getApplicationContext();
            instance = new AndroidTvRemote(context);
        }
        return instance;
    }

    /** The pairing code of a v2 TV: hexadecimal, spaces ignored; IllegalArgumentException when it is not. */
    public static byte[] decodeSecret(String pin) {
        // Whitespace is removed first, so "AB 12" decodes the same as "AB12".
        return new HexadecimalEncoder().decodeToBytes(pin.replaceAll("\\s", ""));
    }

    /** Drops the current connection and connects to the TV; the pairing port is port + 1. */
    public final void connect(int port, String ip, boolean v2) {
        // The reset comes first, so a session still opening for the previous TV is already stale
        // before host and port change.
        resetConnection();
        this.host = ip;
        this.port = port;
        this.protocolBuffers = v2;
        // Posted, so when connect() runs on the main thread the caller's holder is set before the connection needs it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startSession(true);
            }
        });
    }

    /** Wakes the pairing thread waiting for the code; it then ends the pairing. */
    public final void cancelPairing() {
        // pairingThread is read once into a local, because resetConnection may clear the field
        // concurrently.
        PairingThread thread = pairingThread;
        if (thread != null) {
            // notify requires the thread's monitor, and finished is set under the same lock, so
            // the waiting thread sees it when it wakes.
            synchronized (thread) {
                thread.finished = true;
                thread.notify();
            }
        }
    }

    /** Closes the connection and ends a pairing (the settings screen calls it before a TV is chosen again). */
    public final void stop() {
        // Pairing is cancelled before the reset, while pairingThread still refers to the running
        // thread; the reset then clears the reference.
        cancelPairing();
        resetConnection();
    }

    /** Sends the key press (an Android key code) to the TV on its own thread. */
    public final void sendKeyCode(int keyCode) {
        // Each key gets a new thread, so a slow socket never blocks the caller.
        new Thread(new RemoteCommandTask(this, keyCode, 0)).start();
    }

    /** Writes one v1 packet. */
    public final void sendPacket(byte[] packet) {
        // A local copy, because a concurrent reset may null the field between the check and the
        // write.
        OutputStream out = outputStream;
        if (out == null) {
            onNotConnected();
            return;
        }
        try {
            // Locking the stream keeps a packet's bytes from interleaving with another thread's
            // write.
            synchronized (out) {
                out.write(packet);
                out.flush();
            }
        } catch (IOException e) {
            // Any write failure tears down the connection and shows the failure toast.
            onSocketError();
        }
    }

    /**
     * Writes one v2 message. Keys and voice go out on their own threads, so the writes take turns
     * on the stream, as sendPacket's do.
     */
    public final void writeMessage(RemoteProto.RemoteMessage message) throws IOException {
        // Requires an open connection, because outputStream must not be null here.
        OutputStream out = outputStream;
        synchronized (out) {
            // The message is prefixed with its varint length, the same framing that readMessage
            // expects.
            message.writeDelimitedTo(out);
        }
    }

    /** A sender found no open connection: the user is told so. */
    public final void onNotConnected() {
        // The toast is posted to the main handler, because senders call this from worker threads.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The connection broke while sending: it is closed and the user is told so. */
    public final void onSocketError() {
        // The connection is reset first, so a retry finds no stale connection, and then the user
        // is told.
        resetConnection();
        onNotConnected();
    }

    /** Closes the connection; a connection attempt still running is dropped when it ends. */
    public final synchronized void resetConnection() {
        // The generation is bumped before the close, so any openSession still in flight discards
        // its result.
        sessionCount++;
        SSLSocket oldSocket = socket;
        // The fields are cleared before the close, so other threads stop using the socket. Closing
        // also ends a read blocked in runSession with an IOException.
        socket = null;
        outputStream = null;
        pairingThread = null;
        connected = false;
        textInputActive = false;
        textFieldStatus = null;
        closeQuietly(oldSocket);
    }

    /** Opens the remote connection on its own thread; when the TV refuses it, pairs first if pairWhenRefused. */
    final synchronized void startSession(final boolean pairWhenRefused) {
        // The generation is captured under the lock, so the new thread belongs to the session that
        // is current when it starts.
        final int generation = sessionCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                openSession(generation, pairWhenRefused);
            }
        }, "AndroidTV.Remote").start();
    }

    private void openSession(int generation, boolean pairWhenRefused) {
        SSLSocket sslSocket = null;
        RemoteProto.RemoteMessage firstMessage = null;
        try {
            // The client identity is created on first use, and later sessions reuse the stored key
            // store.
            if (!keyStoreHolder.hasServerIdentityAlias()) {
                keyStoreHolder.initializeKeyStore();
            }
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStoreHolder.keyStore, KeyStoreManager.PASSWORD);
            // The socket carries this app's key managers, so the TV identifies the app by its
            // client certificate.
            sslSocket = (SSLSocket) DummySSLSocketFactory.fromKeyManagers(keyManagerFactory.getKeyManagers())
                    .createSocket(host, port);
            // With TLS 1.2 a TV that does not know this app's certificate fails the handshake itself.
            if (Arrays.asList(sslSocket.getSupportedProtocols()).contains("TLSv1.2")) {
                sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
            }
            sslSocket.startHandshake();
            if (protocolBuffers) {
                // A v2 TV opens the session with its configuration; a connection it refuses ends instead.
                sslSocket.setSoTimeout(10000);
                firstMessage = readMessage(sslSocket.getInputStream());
                // The timeout is cleared once the first message has arrived, so runSession's reads
                // wait without limit. A TV that accepts TLS but sends nothing within 10 s fails
                // into the catch.
                sslSocket.setSoTimeout(0);
            }
            // The socket is published under the lock, and only if no reset came in between;
            // otherwise the stale socket is closed and the newer session is left intact.
            synchronized (this) {
                if (generation != sessionCount) {
                    closeQuietly(sslSocket);
                    return;
                }
                socket = sslSocket;
                outputStream = sslSocket.getOutputStream();
                connected = true;
                // Text input is offered only over v2.
                supportsTextInput = protocolBuffers;
                keyInjectDisabled = false;
            }
        } catch (Exception e) {
            closeQuietly(sslSocket);
            synchronized (this) {
                // A superseded attempt ends silently, sending neither a pairing nor a result.
                if (generation != sessionCount) {
                    return;
                }
                // A refusal starts pairing on port + 1, for example 100 then 101. When pairing is
                // not allowed, the result is 1 (failed).
                if (pairWhenRefused) {
                    PairingThread thread = new PairingThread(this);
                    thread.host = host;
                    thread.port = port + 1;
                    pairingThread = thread;
                    thread.start();
                    return;
                }
            }
            postResult(1);
            return;
        }
        // Success is posted before the v2 loop starts, because runSession does not return until
        // the connection ends.
        postResult(0);
        if (protocolBuffers) {
            // The message already read during the handshake wait is answered first.
            runSession(sslSocket, firstMessage);
        }
    }

    /** Answers the v2 TV's session messages until the connection ends. */
    private void runSession(SSLSocket sslSocket, RemoteProto.RemoteMessage message) {
        try {
            OutputStream out = sslSocket.getOutputStream();
            InputStream in = sslSocket.getInputStream();
            while (true) {
                RemoteProto.RemoteMessage answer = answerFor(message);
                if (answer != null) {
                    synchronized (out) {
                        answer.writeDelimitedTo(out);
                    }
                }
                // Blocks until the next message arrives; an end of stream or a closed socket ends
                // the loop through an IOException.
                message = readMessage(in);
            }
        } catch (IOException e) {
            synchronized (this) {
                // Only the current socket triggers a reset, so a dead old session cannot tear down
                // a newer connection.
                if (socket == sslSocket) {
                    resetConnection();
                }
            }
        }
    }

    /**
     * Configure and set active are answered with this app's features (configure also with this device), a ping with a
     * pong of its value. The TV's text field, its keyboard request and its end of a voice search go to the screens.
     */
    private RemoteProto.RemoteMessage answerFor(RemoteProto.RemoteMessage message) {
        // The notices are handled before a reply is chosen, so a message carrying several parts
        // triggers each of them.
        if (message.hasTextFieldStatus()) {
            textFieldStatus = message.getTextFieldStatus();
            textInputActive = true;
            broadcast("ANDROID_TEXT_UPDATED");
        }
        if (message.hasImeShow()) {
            broadcast("ANDROID_SHOW_KEYBOARD");
        }
        if (message.hasVoiceEnd()) {
            broadcast("ANDROID_STOP_VOICE");
        }
        RemoteProto.RemoteMessage.Builder answer = RemoteProto.RemoteMessage.newBuilder();
        // Each message gets at most one reply: configure wins over set active, and set active wins
        // over ping.
        if (message.hasConfigure()) {
            // String.valueOf turns a null Build field into "null", so the protobuf setter never
            // receives a null.
            RemoteProto.DeviceInfo info = RemoteProto.DeviceInfo.newBuilder()
                    .setModel(String.valueOf(Build.MODEL))
                    .setVendor(String.valueOf(Build.MANUFACTURER))
                    .setPackageName(context != null ? context.getPackageName() : "remote")
                    .setAppVersion("1.0.0")
                    .build();
            return answer.setConfigure(RemoteProto.Configure.newBuilder().setFeatures(FEATURES).setDeviceInfo(info)).build();
        }
        if (message.hasSetActive()) {
            return answer.setSetActive(RemoteProto.SetActive.newBuilder().setFeatures(FEATURES)).build();
        }
        if (message.hasPing()) {
            return answer.setPong(RemoteProto.Pong.newBuilder().setValue(message.getPing().getValue())).build();
        }
        // Messages needing no reply, such as the text-field and voice notices, return null, and
        // nothing is written.
        return null;
    }

    private static void broadcast(String action) {
        // Requires context, which getInstance sets before any session can exist.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /** One length-delimited message (varint length, then the bytes). */
    private static RemoteProto.RemoteMessage readMessage(InputStream in) throws IOException {
        // parseDelimitedFrom returns null at a clean end of stream. That is turned into an
        // EOFException, so callers treat it like any other I/O failure.
        RemoteProto.RemoteMessage message = RemoteProto.RemoteMessage.parseDelimitedFrom(in);
        if (message == null) {
            throw new EOFException("TV closed the connection");
        }
        return message;
    }

    private void postResult(int mode) {
        // holder is read into a local, so a holder replaced meanwhile does not change which
        // activity is told.
        FlexibleHolder connectHolder = holder;
        if (connectHolder != null) {
            ((DeviceConnectListener) connectHolder.extra).activity.runOnUiThread(new ConnectResultRunnable(connectHolder, mode));
        }
    }

    /**
     * Close errors are ignored, because the socket is being discarded anyway.
     */
    private static void closeQuietly(SSLSocket sslSocket) {
        if (sslSocket != null) {
            try {
                sslSocket.close();
            } catch (IOException ignore) {
            }
        }
    }
}
