/*
 * Drives a TV remote session over MQTT on TLS. connectTo opens the connection, then
 * handleConnectionSuccess subscribes to the TV's reply topics and publishes an app-connect
 * request. The replies become ConnectionListener callbacks: connected, PIN requested or failed.
 * When a PIN is requested, the caller passes it to sendAuthCode, and the TV's answer on the
 * authenticationcode topic decides between success and failure. The single shared instance, the
 * static context, the current mqttClient and lastIpAddress tie the calls together. sendKeyPress
 * publishes only while connected and otherwise starts a reconnect to the last address.
 */
package com.gartavio.universal.remote.control.ai.utils.vidaa;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.gartavio.universal.remote.control.ai.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class VidaaTVControl {

    /**
     * Shared instance, created lazily by getInstance and returned unchanged after that.
     */
    private static volatile VidaaTVControl instance;
    /**
     * Context from the most recent getInstance call. connectTo needs it to read the certificate
     * resources and build the client; while it is null, connectTo only records the address.
     */
    private static Context context;
    /**
     * May be null; every callback site checks it before calling.
     */
    private ConnectionListener listener;
    /**
     * Replaced on every connectTo and set to null by disconnect. Every publish path checks that it
     * is non-null and connected before using it.
     */
    private MqttAndroidClient mqttClient;
    // Credentials are stored Base64 encoded twice and decoded with decodeHash(..., 2)
    byte[] password = "CERTIFICATE_PASSWORD_PLACEHOLDER".getBytes();
    byte[] username = "MQTT_USERNAME_PLACEHOLDER".getBytes();
    byte[] subscribePass = "MQTT_PASSWORD_PLACEHOLDER".getBytes();

    /**
     * Used both as the MQTT client id and as the client segment of every topic built by the two
     * channel builders.
     */
    private static String clientId = "Unimote";

    /**
     * Empty until the first connectTo. After that, sendKeyPress reconnects to it whenever the
     * client is missing or disconnected.
     */
    private String lastIpAddress = "";

    /**
     * onConnected follows an accepted app-connect or PIN, and onPinRequested follows any message
     * on the authentication topic. onConnectionFailed follows a connect failure or any
     * handleFailure.
     */
    public interface ConnectionListener {
        void onConnected();
        void onConnectionFailed();
        void onPinRequested();
    }

    /**
     * Tolerates null and only logs close errors, so getOptionsNoToken always attempts to close
     * both resource streams.
     */
    private void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The second stream is loaded as a BKS trust store with the second password, and it decides
     * which server certificates are accepted. The first stream is loaded as a PKCS12 key store;
     * its key, unlocked with the first password, is presented as the client certificate. Any
     * failure is printed and yields null. The streams are only read here; the caller closes them.
     */
    private SSLSocketFactory generateSSL(InputStream inputStream, InputStream inputStream2, String str, String str2) {
        try {
            KeyStore instance = KeyStore.getInstance("BKS");
            instance.load(inputStream2, str2.toCharArray());
            TrustManagerFactory instance2 = TrustManagerFactory.getInstance("X509");
            instance2.init(instance);
            KeyStore instance3 = KeyStore.getInstance("PKCS12");
            instance3.load(inputStream, str.toCharArray());
            KeyManagerFactory instance4 = KeyManagerFactory.getInstance("X509");
            instance4.init(instance3, str.toCharArray());
            SSLContext sSLContext = SSLContext.getInstance("tls");
            sSLContext.init(instance4.getKeyManagers(), instance2.getTrustManagers(), null);
            return sSLContext.getSocketFactory();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e2) {
            e2.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e3) {
            e3.printStackTrace();
            return null;
        } catch (UnrecoverableKeyException e4) {
            e4.printStackTrace();
            return null;
        } catch (KeyStoreException e5) {
            e5.printStackTrace();
            return null;
        } catch (KeyManagementException e6) {
            e6.printStackTrace();
            return null;
        }
    }



    /**
     * Overwrites the static context on every call but creates the instance only when none exists,
     * so later calls return the same object with the newer context.
     */
    public static VidaaTVControl getInstance( Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new VidaaTVControl();
        }
        return instance;
    }

    private MqttConnectOptions getOptionsNoToken(Context context) {
        // v_client becomes the PKCS12 key store and v_server the BKS trust store, both unlocked
        // with the same twice-decoded password. The streams can be closed right after because the
        // key stores are already loaded.
        InputStream open = context.getResources().openRawResource(R.raw.v_server);
        InputStream open2 = context.getResources().openRawResource(R.raw.v_client);
        byte[] bArr = this.password;
        String str = new String(decodeHash(bArr, 2));
        SSLSocketFactory generateSSL = generateSSL(open2, open, str, str);
        closeInputStream(open);
        closeInputStream(open2);
        byte[] bArr2 = this.username;
        String str2 = new String(decodeHash(bArr2, 2));
        byte[] bArr3 = this.subscribePass;
        String str3 = new String(decodeHash(bArr3, 2));
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        mqttConnectOptions.setSocketFactory(generateSSL);
        mqttConnectOptions.setUserName(str2);
        mqttConnectOptions.setPassword(str3.toCharArray());
        // Allows up to 100 unacknowledged messages, a 5 s connect timeout and a 45 s keep-alive.
        // With clean session off, the broker keeps this client's subscriptions and queued messages
        // between connections.
        mqttConnectOptions.setMaxInflight(100);
        mqttConnectOptions.setConnectionTimeout(5);
        mqttConnectOptions.setCleanSession(false);
        mqttConnectOptions.setKeepAliveInterval(45);
        mqttConnectOptions.setHttpsHostnameVerificationEnabled(false);
        return mqttConnectOptions;
    }


    /**
     * Runs after connect succeeds. Subscriptions are requested before the app-connect request is
     * published, so the reply listeners are in place. sendAppConnect runs even if a subscribe
     * threw, and it does nothing itself when the client is gone.
     */
    private void handleConnectionSuccess() {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                // For example, this gives
                // /remoteapp/mobile/<clientId>/ui_service/data/vidaa_app_connect.
                String channel = buildSubscriptionChannel("ui_service", clientId, "vidaa_app_connect");
                mqttClient.subscribe(channel, 0, null, null, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
                        if (mqttMessage != null && mqttMessage.toString().length() > 0) {
                            JSONObject jSONObject = new JSONObject(mqttMessage.toString());
                            // Only connect_result 1 is acted on. Other values and empty payloads
                            // are ignored here, which leaves room for the PIN path.
                            if (jSONObject.getInt("connect_result") == 1 && listener != null) {
                                listener.onConnected();
                            }
                        }
                    }
                });
                String channel2 = buildSubscriptionChannel("ui_service", clientId, "authentication");
                mqttClient.subscribe(channel2, 0, null, null, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
                        // Any message on this topic, empty or not, means the TV wants a PIN. The
                        // listener is expected to collect it and call sendAuthCode.
                        if (listener != null) {
                            listener.onPinRequested();
                        }
                    }
                });
                String channel3 = buildSubscriptionChannel("ui_service", clientId, "authenticationcode");
                mqttClient.subscribe(channel3, 0, null, null, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
                        if (mqttMessage != null && mqttMessage.toString().length() > 0) {
                            JSONObject jSONObject = new JSONObject(mqttMessage.toString());
                            // A result of 1 accepts the PIN. A result of 100 triggers
                            // sendCloseCode, which ends in handleFailure once its publish
                            // completes. Any other value fails at once.
                            int result = jSONObject.getInt("result");
                            if (result == 1) {
                                if (listener != null) {
                                    listener.onConnected();
                                    return;
                                }
                                return;
                            }
                            int result2 = jSONObject.getInt("result");
                            if (result2 == 100) {
                                sendCloseCode();
                            } else {
                                handleFailure();
                            }
                        }
                    }
                });
                // These three topics are subscribed here without a message listener.
                String channel4 = buildSubscriptionChannel("ui_service", clientId, "authenticationcodeclose");
                mqttClient.subscribe(channel4, 0, null, null);
                String channel5 = buildSubscriptionChannel("ui_service", clientId, "authenticationcodetoast");
                mqttClient.subscribe(channel5, 0, null, null);
                String channel6 = buildSubscriptionChannel("platform_service", clientId, "tokenissuance");
                mqttClient.subscribe(channel6, 0, null, null);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        sendAppConnect();
    }

    /**
     * Publishes a fresh VidaaCodeRequest as JSON. A failed publish ends the session through
     * handleFailure, while a successful one waits for the reply on the subscribed
     * vidaa_app_connect topic.
     */
    private void sendAppConnect() {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                MqttMessage mqttMessage = new MqttMessage();
                mqttMessage.setPayload(new Gson().toJson(new VidaaCodeRequest()).getBytes());
                // The publish topic here is
                // /remoteapp/tv/ui_service/<clientId>/actions/vidaa_app_connect.
                mqttClient.publish(buildPublishChannel("ui_service", clientId, "vidaa_app_connect"), mqttMessage, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable th) {
                        handleFailure();
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds new options and a new client on every call. Exceptions thrown by connect itself are
     * swallowed, so the listener hears of a failure only through onFailure.
     */
    public void connectTo(final String ipAddress) {
        String ip = buildAddress(ipAddress, 36669);
        if (context != null) {
            MqttConnectOptions optionsNoToken = getOptionsNoToken(context);
            mqttClient = new MqttAndroidClient(context, ip, clientId);
            try {
                mqttClient.connect(optionsNoToken, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        handleConnectionSuccess();
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable th) {
                        if (listener != null) {
                            listener.onConnectionFailed();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
        // Recorded even when context is null or connect threw, so sendKeyPress keeps retrying this
        // address.
        lastIpAddress = ipAddress;
    }



    // Base64-decodes the data the given number of times; returns an empty array on invalid input
    public byte[] decodeHash( byte[] bArr, int i) {
        // A count of zero or less returns the input unchanged.
        if (i < 1) {
            return bArr;
        }
        try {
            // With i = 2, the data is decoded once and recursion with i = 1 decodes it again and
            // returns that. A failure at either level gives the invalid-input result.
            byte[] decode = Base64.decode(bArr, 0);
            if (i != 1) {
                return decodeHash(decode, i - 1);
            }
            return decode;
        } catch (IllegalArgumentException unused) {
            return "".getBytes();
        }
    }

    public void disconnect() {
        // Only a connected client is disconnected and cleared. A client that exists but is not
        // connected keeps its reference, and later checks simply see it as not connected.
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.disconnect();
            } catch (MqttException e2) {
                e2.printStackTrace();
            }
            mqttClient = null;
        }
    }

    /**
     * Shared failure exit for the app-connect publish, PIN result handling and the close-code
     * publish. It tears down the connection first, then notifies the listener.
     */
    public void handleFailure() {
        disconnect();
        if (listener != null) {
            listener.onConnectionFailed();
        }
    }

    /**
     * Sends the PIN as {"authNum": code} to the authenticationcode action topic. The verdict
     * arrives on the matching subscribed topic, not through this publish's callbacks, which ignore
     * both outcomes. Does nothing when not connected.
     */
    public void sendAuthCode(String code) {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                MqttMessage mqttMessage = new MqttMessage();
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("authNum", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mqttMessage.setPayload(jSONObject.toString().getBytes());
                mqttClient.publish(buildPublishChannel("ui_service", clientId, "authenticationcode"), mqttMessage, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable th) {
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes an empty message to close the PIN prompt. Either outcome ends the session through
     * handleFailure, so a PIN result of 100 is always reported as a failure.
     */
    public void sendCloseCode() {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                mqttClient.publish(buildPublishChannel("ui_service", clientId, "authenticationcodeclose"), new MqttMessage(), null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        handleFailure();
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable th) {
                        handleFailure();
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }
    // Topic layout: /remoteapp/mobile/<client id>/<service>/data/<topic>
    public static String buildSubscriptionChannel(String service, String clientId, String topic) {
        // For example, ("ui_service", id, "authentication") gives
        // /remoteapp/mobile/id/ui_service/data/authentication.
        return "/remoteapp/mobile/" + clientId + "/" + service + "/data/" + topic;
    }
    private static String buildPublishChannel(String service, String clientId, String topic) {
        // Publish topics put the service before the client id and use actions. For example,
        // ("remote_service", id, "sendkey") gives /remoteapp/tv/remote_service/id/actions/sendkey.
        return "/remoteapp/tv/" + service + "/" + clientId + "/actions/" + topic;
    }

    /**
     * Sends the key code as the raw payload of the sendkey action. When not connected, it starts
     * connectTo with the last address instead and this key is not sent; presses after the
     * connection completes go through.
     */
    public void sendKeyPress( String keyCode) {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                MqttMessage mqttMessage = new MqttMessage();
                mqttMessage.setPayload(keyCode.getBytes());
                mqttClient.publish(buildPublishChannel("remote_service", clientId, "sendkey"), mqttMessage, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable th) {
                    }
                });
            } else {
                if (lastIpAddress != null && lastIpAddress.length() > 0) {
                    connectTo(lastIpAddress);
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    private String buildAddress( String str, int i) {
        return "ssl://" + str + ":" + i;
    }
}
