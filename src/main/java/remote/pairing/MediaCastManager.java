package remote.pairing;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.gartavio.universal.remote.control.ai.utils.androidtv.keystore.KeyStoreManager;
import com.google.polo.encoding.HexadecimalEncoder;
import com.google.polo.ssl.DummySSLSocketFactory;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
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

/**
 * The Android-TV remote connection, one per process. connect() opens a TLS connection to the TV's remote port with
 * this app's identity; a TV that does not know the identity refuses it, and then the TV is paired on the next port
 * (PairingThread, polo: JSON messages for v1, protocol buffers for v2) and the connection is opened again. The result
 * goes to the DeviceActivity of holder (extra: DeviceConnectListener, value: the device) as ConnectResultRunnable:
 * 0 connected, 1 failed.
 */
public final class MediaCastManager {
    public static Context context;
    private static MediaCastManager instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final KeyStoreManager keyStoreHolder;
    public FlexibleHolder holder;
    public PairingThread pairingThread;
    public boolean protocolBuffers;
    public SSLSocket socket;
    public OutputStream outputStream;
    public String host;
    public int port;
    private int sessionCount;

    private MediaCastManager(Context appContext) {
        keyStoreHolder = new KeyStoreManager(appContext);
    }

    public static synchronized MediaCastManager getInstance(Context ctx) {
        if (instance == null) {
            context = ctx.getApplicationContext();
            instance = new MediaCastManager(context);
        }
        return instance;
    }

    /** The pairing code of a v2 TV: hexadecimal, spaces ignored; IllegalArgumentException when it is not. */
    public static byte[] decodeSecret(String pin) {
        return new HexadecimalEncoder().decodeToBytes(pin.replaceAll("\\s", ""));
    }

    /** Drops the current connection and connects to the TV; the pairing port is port + 1. */
    public final void connect(int port, String ip, boolean v2) {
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
        PairingThread thread = pairingThread;
        if (thread != null) {
            synchronized (thread) {
                thread.finished = true;
                thread.notify();
            }
        }
    }

    /** Closes the connection; a connection attempt still running is dropped when it ends. */
    public final synchronized void resetConnection() {
        sessionCount++;
        SSLSocket oldSocket = socket;
        socket = null;
        outputStream = null;
        pairingThread = null;
        closeQuietly(oldSocket);
    }

    /** Opens the remote connection on its own thread; when the TV refuses it, pairs first if pairWhenRefused. */
    final synchronized void startSession(final boolean pairWhenRefused) {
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
        byte[] firstMessage = null;
        try {
            if (!keyStoreHolder.hasServerIdentityAlias()) {
                keyStoreHolder.initializeKeyStore();
            }
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStoreHolder.keyStore, KeyStoreManager.PASSWORD);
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
                sslSocket.setSoTimeout(0);
            }
            synchronized (this) {
                if (generation != sessionCount) {
                    closeQuietly(sslSocket);
                    return;
                }
                socket = sslSocket;
                outputStream = sslSocket.getOutputStream();
            }
        } catch (Exception e) {
            closeQuietly(sslSocket);
            synchronized (this) {
                if (generation != sessionCount) {
                    return;
                }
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
        postResult(0);
        if (protocolBuffers) {
            runSession(sslSocket, firstMessage);
        }
    }

    /** Answers the v2 TV's session messages (configuration, activation, pings) until the connection ends. */
    private void runSession(SSLSocket sslSocket, byte[] message) {
        try {
            OutputStream out = sslSocket.getOutputStream();
            InputStream in = sslSocket.getInputStream();
            while (true) {
                byte[] answer = answerFor(message);
                if (answer != null) {
                    synchronized (out) {
                        CodedOutputStream framed = CodedOutputStream.newInstance(out);
                        framed.writeUInt32NoTag(answer.length);
                        framed.writeRawBytes(answer);
                        framed.flush();
                        out.flush();
                    }
                }
                message = readMessage(in);
            }
        } catch (IOException e) {
            synchronized (this) {
                if (socket == sslSocket) {
                    resetConnection();
                }
            }
        }
    }

    /** RemoteMessage fields: 1 configure -> configure {1 code 622, 2 device info}; 2 set active -> set active {1 622}; 8 ping {1 val} -> 9 pong {1 val}. */
    private static byte[] answerFor(byte[] message) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(message);
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1: {
                    in.skipField(tag);
                    ByteArrayOutputStream info = new ByteArrayOutputStream();
                    CodedOutputStream infoFields = CodedOutputStream.newInstance(info);
                    infoFields.writeString(1, String.valueOf(Build.MODEL));
                    infoFields.writeString(2, String.valueOf(Build.MANUFACTURER));
                    infoFields.writeInt32(3, 1);
                    infoFields.writeString(4, "1");
                    infoFields.writeString(5, context != null ? context.getPackageName() : "remote");
                    infoFields.writeString(6, "1.0.0");
                    infoFields.flush();
                    ByteArrayOutputStream configure = new ByteArrayOutputStream();
                    CodedOutputStream configureFields = CodedOutputStream.newInstance(configure);
                    configureFields.writeInt32(1, 622);
                    configureFields.writeByteArray(2, info.toByteArray());
                    configureFields.flush();
                    return wrap(1, configure.toByteArray());
                }
                case 2: {
                    in.skipField(tag);
                    ByteArrayOutputStream active = new ByteArrayOutputStream();
                    CodedOutputStream activeFields = CodedOutputStream.newInstance(active);
                    activeFields.writeInt32(1, 622);
                    activeFields.flush();
                    return wrap(2, active.toByteArray());
                }
                case 8: {
                    CodedInputStream ping = in.readBytes().newCodedInput();
                    int value = 0;
                    int pingTag;
                    while ((pingTag = ping.readTag()) != 0) {
                        if (WireFormat.getTagFieldNumber(pingTag) == 1) {
                            value = ping.readInt32();
                        } else {
                            ping.skipField(pingTag);
                        }
                    }
                    ByteArrayOutputStream pong = new ByteArrayOutputStream();
                    CodedOutputStream pongFields = CodedOutputStream.newInstance(pong);
                    pongFields.writeInt32(1, value);
                    pongFields.flush();
                    return wrap(9, pong.toByteArray());
                }
                default:
                    in.skipField(tag);
                    break;
            }
        }
        return null;
    }

    private static byte[] wrap(int field, byte[] body) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        CodedOutputStream fields = CodedOutputStream.newInstance(message);
        fields.writeByteArray(field, body);
        fields.flush();
        return message.toByteArray();
    }

    /** One length-delimited message (varint length, then the bytes). */
    private static byte[] readMessage(InputStream in) throws IOException {
        int first = in.read();
        if (first == -1) {
            throw new EOFException("TV closed the connection");
        }
        byte[] bytes = new byte[CodedInputStream.readRawVarint32(first, in)];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    private void postResult(int mode) {
        FlexibleHolder connectHolder = holder;
        if (connectHolder != null) {
            ((DeviceConnectListener) connectHolder.extra).activity.runOnUiThread(new ConnectResultRunnable(connectHolder, mode));
        }
    }

    private static void closeQuietly(SSLSocket sslSocket) {
        if (sslSocket != null) {
            try {
                sslSocket.close();
            } catch (IOException ignore) {
            }
        }
    }
}
