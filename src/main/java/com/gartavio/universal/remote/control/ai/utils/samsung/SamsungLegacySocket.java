/*
 * Sends remote-control messages to a TV over a raw TCP connection on port 55000. openSocket drops
 * any earlier connection, connects asynchronously and writes the authentication message once the
 * socket arrives. sendKeyCommand then writes one key message per call, reconnecting to the last IP
 * first when the socket is gone. Both message builders nest fields framed by writeString.
 */
package com.gartavio.universal.remote.control.ai.utils.samsung;

import android.util.Base64;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.ConnectCallback;
import com.gartavio.universal.remote.control.ai.utils.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class SamsungLegacySocket {


    private static SamsungLegacySocket instance = null;


    /**
     * server and socket are replaced by openSocket and cleared by closeSocket; socket is set only
     * from the connect callback.
     */
    private AsyncServer server;

    /**
     * Last IP given to openSocket, reused by sendKeyCommand to reconnect.
     */
    private String tvIp;
    private AsyncSocket socket;

    public static SamsungLegacySocket getInstance()
    {
        SamsungLegacySocket localInstance = instance;

        if (localInstance == null) {
            instance = localInstance = new SamsungLegacySocket();
        }
        return localInstance;
    }

    public SamsungLegacySocket() {

    }

    /**
     * Inner authentication payload: two fixed chars, then the IP, the ID and the name, each
     * Base64-encoded and framed in that order.
     */
    private String authenticationDataPayload(String ip, String macAddress, String tvNameEncoded) throws IOException {
        StringWriter writer = new StringWriter();
        writer.write(0x64);
        writer.write(0x00);
        writeBase64(writer, ip);
        writeBase64(writer, macAddress);
        writeBase64(writer, tvNameEncoded);
        writer.flush();
        String payload = writer.toString();
        return payload;
    }

    private String remoteKeyCodeDataPayload(String keyCode) {
        StringWriter writer = new StringWriter();
        writer.write(0x00);
        writer.write(0x00);
        writer.write(0x00);
        writeBase64(writer, keyCode);
        String payload = writer.toString();
        return payload;
    }

    /**
     * Base64 of the UTF-8 bytes, without line breaks, then framed; e.g. "1" gives "MQ==", written
     * as char 4, char 0, "MQ==".
     */
    private void writeBase64(Writer writer, String data) {
        String base64String = Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        writeString(writer, base64String);
    }

    /**
     * Frames a field as one char holding the length (Writer.write(int) keeps only the low 16
     * bits), a zero char, then the text; e.g. "abc" gives chars 3, 0, a, b, c. A null value writes
     * nothing.
     */
    private void writeString(Writer writer, String data) {
        if (data == null) {
            return;
        }
        try {
            writer.write(data.length());
            writer.write(0x00);
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Outer message: a zero char, the framed identifier, then the framed inner payload, whose own
     * fields are thus framed twice. Returns null only if building the payload throws.
     */
    public String authenticationData() {


        String ip = Utils.getIPAddress(true);
        String macAddress = Utils.uniqueID();
        String appNameEncoded = "UniMote";

        String messageComponent1 = "iphone.iapp.samsung";

        StringWriter writer = new StringWriter();
        writer.write(0x00);
        writeString(writer, messageComponent1);

        String payload = null;
        try {
            payload = authenticationDataPayload(ip, macAddress, appNameEncoded);
            writeString(writer, payload);

            String authenticationData = writer.toString();

            return authenticationData;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void sendCommandPress(String command)
    {

    }

    public void sendCommandRelease(String command)
    {

    }

    public void sendCommandTouchMove(int x, int y)
    {

    }


    public void closeSocket()
    {
        if (server != null && server.isRunning())
        {
            server.stop();

            if (socket != null && socket.isOpen()) {
                socket.close();
                socket = null;
            }

            server = null;
        }
    }

    public void openSocket(String ipAddress)
    {
        if (server != null && server.isRunning()) {
            server.stop();

            if (socket != null && socket.isOpen()) {
                socket.close();
                socket = null;
            }

            server = null;
        }

        tvIp = ipAddress;
        Util.SUPRESS_DEBUG_EXCEPTIONS = true;

        server = new AsyncServer();

        // Completes later; the error argument is ignored and a null socket leaves the field
        // unchanged. Authentication is the first write on each new connection.
        server.connectSocket(ipAddress, 55000, new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, AsyncSocket socket) {
                if (socket != null) {
                    SamsungLegacySocket.this.socket = socket;
                    SamsungLegacySocket.this.socket.write(new ByteBufferList(authenticationData().getBytes()));
                }
            }
        });
    }

    /**
     * Same outer framing as authenticationData; the inner payload is three zero chars and the
     * framed Base64 key code. Null or empty input returns null.
     */
    public String remoteKeyCodeData(String command)
    {
        if (command == null || command.length() == 0) {
            return null;
        }

        StringWriter writer = new StringWriter();
        writer.write(0x00);
        String messageComponent1 = "iphone.iapp.samsung";
        writeString(writer, messageComponent1);

        String payload = remoteKeyCodeDataPayload(command);
        writeString(writer, payload);
        return writer.toString();
    }

    /**
     * Reconnecting is asynchronous, so the field may still be null right after openSocket, and
     * then this command is not written.
     */
    public void sendKeyCommand(String command)
    {
        if (socket == null || !socket.isOpen()) {
            if (tvIp != null && tvIp.length() > 0) {
                openSocket(tvIp);
            }
        }

        if (socket != null) {
            String keyCommand = remoteKeyCodeData(command);

            socket.write(new ByteBufferList(keyCommand.getBytes()));
        }
    }
}
