// Opens the Samsung Smart-View remote WebSocket (wss, port 8002) to one TV for KeySenderManager.
package connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.cast.ServiceHolder;
import callbacks.ScanCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import samsung.KeySenderManager;

/**
 * The TV asks the user to allow the app on the first connection and answers with a token in its
 * ms.channel.connect event. The token is saved per device id and sent on later connections, so
 * the TV does not ask again. The socket goes to the manager only after that event, when the TV
 * takes commands.
 */
public final class ConnectionThread extends Thread {
    // The name the TV shows in its allow prompt and device list
    public static final String APP_NAME = "UniMote";
    /**
     * Built once by getClient and reused for every TV connection.
     */
    public static OkHttpClient client;
    // The socket of the connection under way, until the TV accepts or it ends; guarded by the manager
    public static WebSocket attempt;
    /**
     * Its monitor guards socket, connecting and the pending message, together with attempt.
     */
    public final KeySenderManager manager;
    public final Context context;
    /**
     * Part of the token key, so each TV keeps its own token.
     */
    public final String deviceId;
    public final String ipAddress;

    public ConnectionThread(KeySenderManager manager, Context context, String deviceId, String ipAddress) {
        this.manager = manager;
        this.context = context;
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
    }

    @Override
    public final void run() {
        // With no address nothing is opened; connecting only reports whether an earlier attempt is
        // still waiting.
        if (ipAddress == null || ipAddress.length() == 0) {
            synchronized (manager) {
                manager.connecting = attempt != null;
            }
            return;
        }
        // The name parameter is APP_NAME in Base64, and NO_WRAP keeps line breaks out of the URL.
        String url = "wss://" + ipAddress + ":8002/api/v2/channels/samsung.remote.control?name="
                + Base64.encodeToString(APP_NAME.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String token = getToken();
        // An empty stored token is treated as no token, and the TV asks again.
        if (token != null && token.length() > 0) {
            url = url + "&token=" + token;
        }
        synchronized (manager) {
            // A channel still open, or still being asked for, is closed before the new one is
            // asked for; its close does not touch the new attempt.
            if (manager.socket != null) {
                manager.socket.close(1000, null);
                manager.socket = null;
            }
            if (attempt != null) {
                attempt.cancel();
                attempt = null;
            }
            try {
                // newWebSocket returns at once and connects in the background. RemoteListener
                // receives the events on OkHttp's threads, so this thread ends right after.
                attempt = getClient().newWebSocket(new Request.Builder().url(url).build(), new RemoteListener());
                manager.connecting = true;
            } catch (Exception e) {
                // A failed client setup or a malformed URL, such as one with a bad address, leaves
                // no attempt and connecting false.
                e.printStackTrace();
                manager.connecting = false;
            }
        }
    }

    public final String getToken() {
        SharedPreferences preferences = getPreferences();
        // Gives null when there is no context or no token has been saved for this device.
        return preferences != null ? preferences.getString(tokenKey(), null) : null;
    }

    public final void saveToken(String token) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // commit writes at once; it is called from the listener, off the main thread.
            preferences.edit().putString(tokenKey(), token).commit();
        }
    }

    private String tokenKey() {
        // For device id "abc" the key is "samsung_abc_token".
        return "samsung_" + deviceId + "_token";
    }

    private SharedPreferences getPreferences() {
        if (context == null) {
            return null;
        }
        return (SharedPreferences) ServiceHolder.getPreferencesInstance(context).value;
    }

    /**
     * One client for every connection. The TV's certificate is self-signed and names no host, so
     * this client trusts any certificate and host; it is used for nothing but the TV.
     */
    public static synchronized OkHttpClient getClient() throws Exception {
        // Synchronized, so threads that connect at the same time still make only one client.
        if (client == null) {
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();
        }
        return client;
    }

    private final class RemoteListener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            String event;
            JSONObject data;
            try {
                // A message that is not JSON is ignored.
                JSONObject message = new JSONObject(text);
                event = message.optString("event");
                data = message.optJSONObject("data");
            } catch (Exception e) {
                return;
            }
            if ("ms.channel.connect".equals(event)) {
                // A connect event without a token keeps the one already saved.
                String token = data != null ? data.optString("token", "") : "";
                if (token.length() > 0) {
                    saveToken(token);
                }
                // The channel is ready: it becomes the manager's socket and a waiting message
                // goes out first.
                synchronized (manager) {
                    // A channel that a newer connection replaced is not kept.
                    if (attempt != webSocket) {
                        webSocket.close(1000, null);
                        return;
                    }
                    // Clearing attempt marks this socket as accepted, so closed later clears
                    // manager.socket instead of connecting.
                    attempt = null;
                    manager.socket = webSocket;
                    manager.connecting = false;
                    // Only one message can wait. A set flag with a null message sends nothing but
                    // still clears the flag.
                    if (manager.hasPendingMessage) {
                        String pending = manager.pendingMessage;
                        manager.hasPendingMessage = false;
                        manager.pendingMessage = null;
                        if (pending != null) {
                            webSocket.send(pending);
                        }
                    }
                }
            } else if ("ed.installedApp.get".equals(event)) {
                // Read once, so a callback cleared in the meantime is never called as null. The
                // callback gets the event's data object, which may be null.
                ScanCallback callback = manager.scanCallback;
                if (callback != null) {
                    callback.onAppsRead(context, data);
                }
            } else if ("ms.channel.unauthorized".equals(event) || "ms.channel.timeOut".equals(event)) {
                // The user refused the app on the TV, or did not answer in time. The attempt ends
                // now rather than when the TV answers the close.
                webSocket.close(1000, null);
                // closed clears this socket from the manager, whether it was the attempt or the
                // open channel.
                closed(webSocket);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the TV's close so the socket can finish. The state is cleared now, and
            // onClosed clears it again without effect.
            webSocket.close(1000, null);
            closed(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // A failed handshake or a dropped channel ends here, and connecting is cleared if this
            // socket was the attempt.
            closed(webSocket);
        }

        /**
         * Each check compares with this socket, so a late event from a replaced socket leaves the
         * newer socket or attempt alone.
         */
        private void closed(WebSocket webSocket) {
            synchronized (manager) {
                if (manager.socket == webSocket) {
                    manager.socket = null;
                }
                // The open channel closing does not touch connecting, which may belong to a newer
                // attempt.
                if (attempt == webSocket) {
                    attempt = null;
                    manager.connecting = false;
                }
            }
        }
    }
}
