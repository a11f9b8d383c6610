// Stand-in for com.cgutman.adblib.DeviceConnection (cgutman's AdbLib with its shell-connection
// wrapper), which no registry here serves. Written from the app's calls: isClosed, queueCommand
// and close (FlexibleHolder, MenuOptionListener), and the constructor, start and isConnected
// (DeviceActivity). It speaks ADB over TCP itself.
package com.cgutman.adblib;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * One ADB connection to a device's network debugging port (a Fire TV: port 5555) and one
 * "shell:" stream on it. start() connects on its own thread: CNXN, then AUTH with the key pair,
 * a signed token first and the public key when the device does not know it yet (the TV then
 * asks its user to allow this phone). Queued commands are written to the shell in order once the
 * stream is open. Any error, or the device closing the stream, closes the connection.
 */
public class DeviceConnection {
    private static final int CNXN = 0x4e584e43;
    private static final int AUTH = 0x48545541;
    private static final int OPEN = 0x4e45504f;
    private static final int OKAY = 0x59414b4f;
    private static final int CLSE = 0x45534c43;
    private static final int WRTE = 0x45545257;
    private static final int VERSION = 0x01000000;
    private static final int MAX_DATA = 4096;
    private static final int AUTH_TOKEN = 1;
    private static final int AUTH_SIGNATURE = 2;
    private static final int AUTH_RSAPUBLICKEY = 3;
    private static final int LOCAL_ID = 1;
    private static final int CONNECT_TIMEOUT = 5000;
    /** adbd checks the signed token as a SHA-1 digest: this DigestInfo prefix goes before it. */
    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03,
            0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};

    private final String host;
    private final int port;
    private final KeyPair keyPair;
    private final Socket socket = new Socket();
    private final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
    /** Released for each OKAY the device sends back for a WRTE. */
    private final Semaphore writeAcked = new Semaphore(0);
    private volatile boolean connected;
    private volatile boolean closed;
    private volatile Thread writer;
    private int remoteId;

    public DeviceConnection(String host, int port, KeyPair keyPair) {
        this.host = host;
        this.port = port;
        this.keyPair = keyPair;
    }

    /** Connects, authenticates and opens the shell on a thread of its own. */
    public void start() {
        Thread reader = new Thread(this::run, "adb " + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    /** The device has allowed this key and the shell stream is open. */
    public boolean isConnected() {
        return connected && !closed;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Sends a shell line such as "input keyevent 26\n"; lines queued while connecting wait. */
    public void queueCommand(String command) {
        commands.add(command);
    }

    public void close() {
        closed = true;
        connected = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        Thread thread = writer;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void run() {
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            send(CNXN, VERSION, MAX_DATA, "host::\0".getBytes(StandardCharsets.UTF_8));
            boolean signed = false;
            Message message;
            // A device that knows the key answers the signature with CNXN; otherwise it sends a
            // new token, and waits with CNXN until its user allows the public key.
            while ((message = read(in)).command != CNXN) {
                if (message.command == AUTH && message.arg0 == AUTH_TOKEN) {
                    if (!signed) {
                        send(AUTH, AUTH_SIGNATURE, 0, sign(message.data));
                        signed = true;
                    } else {
                        send(AUTH, AUTH_RSAPUBLICKEY, 0, publicKey());
                    }
                }
            }
            send(OPEN, LOCAL_ID, 0, "shell:\0".getBytes(StandardCharsets.UTF_8));
            while ((message = read(in)).command != OKAY || message.arg1 != LOCAL_ID) {
                if (message.command == CLSE) {
                    throw new IOException("shell refused");
                }
            }
            remoteId = message.arg0;
            connected = true;
            Thread thread = new Thread(this::writeCommands, "adb writer " + host);
            thread.setDaemon(true);
            writer = thread;
            thread.start();
            // The shell's output is read and acknowledged, so the device never stalls on it.
            while (!closed && (message = read(in)).command != CLSE) {
                if (message.command == OKAY) {
                    writeAcked.release();
                } else if (message.command == WRTE) {
                    send(OKAY, LOCAL_ID, remoteId, new byte[0]);
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            // Refused, unreachable, or closed: the caller sees isClosed() and may try again.
        }
        close();
    }

    private void writeCommands() {
        try {
            while (!closed) {
                byte[] bytes = commands.take().getBytes(StandardCharsets.UTF_8);
                // One WRTE in flight at a time: the next waits for the device's OKAY.
                for (int offset = 0; offset < bytes.length; offset += MAX_DATA) {
                    send(WRTE, LOCAL_ID, remoteId,
                            Arrays.copyOfRange(bytes, offset, Math.min(bytes.length, offset + MAX_DATA)));
                    writeAcked.acquire();
                }
            }
        } catch (IOException | InterruptedException e) {
            close();
        }
    }

    private synchronized void send(int command, int arg0, int arg1, byte[] data) throws IOException {
        int checksum = 0;
        for (byte b : data) {
            checksum += b & 0xff;
        }
        ByteBuffer buffer = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(checksum)
                .putInt(~command).put(data);
        OutputStream out = socket.getOutputStream();
        out.write(buffer.array());
        out.flush();
    }

    private static Message read(DataInputStream in) throws IOException {
        byte[] header = new byte[24];
        in.readFully(header);
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        Message message = new Message();
        message.command = buffer.getInt();
        message.arg0 = buffer.getInt();
        message.arg1 = buffer.getInt();
        int length = buffer.getInt();
        if (length < 0 || length > 1024 * 1024) {
            throw new IOException("bad ADB message length " + length);
        }
        message.data = new byte[length];
        in.readFully(message.data);
        return message;
    }

    private byte[] sign(byte[] token) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("NONEwithRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(SHA1_PREFIX);
        signature.update(token);
        return signature.sign();
    }

    /**
     * The public key as adbd reads it: Android's RSAPublicKey structure for 2048 bits (word count,
     * -1/n[0] mod 2^32, n, R^2 mod n with R = 2^2048, exponent; all little-endian), in Base64,
     * then a name and NUL.
     */
    private byte[] publicKey() {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        BigInteger n = key.getModulus();
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        ByteBuffer buffer = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(64);
        buffer.putInt(r32.subtract(n.modInverse(r32)).intValue());
        buffer.put(littleEndian(n));
        buffer.put(littleEndian(BigInteger.ONE.shiftLeft(4096).mod(n)));
        buffer.putInt(key.getPublicExponent().intValue());
        String text = Base64.encodeToString(buffer.array(), Base64.NO_WRAP) + " remote@android\0";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] littleEndian(BigInteger value) {
        byte[] bigEndian = value.toByteArray();
        byte[] bytes = new byte[256];
        for (int i = 0; i < Math.min(bigEndian.length, bytes.length); i++) {
            bytes[i] = bigEndian[bigEndian.length - 1 - i];
        }
        return bytes;
    }

    private static final class Message {
        int command;
        int arg0;
        int arg1;
        byte[] data;
    }
}
