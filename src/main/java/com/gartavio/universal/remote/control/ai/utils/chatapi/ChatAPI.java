/*
 * Posts a conversation to a chat service and returns the reply text, or a localised error string.
 * The caller gets the shared instance from getInstance and sets a context. sendNewMessage then
 * turns each ChatMessage into a role/content object with makeMessageJSON, signs the serialised
 * body with generateSignature, and reads the reply's "response" field.
 */
package com.gartavio.universal.remote.control.ai.utils.chatapi;

import android.content.Context;

import com.gartavio.universal.remote.control.ai.R;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChatAPI {
    /**
     * volatile so that a thread taking getInstance's lock-free path never sees a partly built
     * object.
     */
    private static volatile ChatAPI instance = null;
    private String apiKey = "YOUR_API_KEY";
    private String requestUrl = "https://chat-service.example/query";
    /**
     * Null until init or checkNonEmptyContext runs; it is needed for the error strings and for
     * reading preferences.
     */
    private Context context;

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client per instance, so connections can be reused across calls; a connect, write or read
     * that passes 60 seconds fails with an IOException.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * The local copy means the fast path reads the volatile field once; the second null check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static ChatAPI getInstance() {
        ChatAPI result = instance;
        if (result != null) {
            return result;
        }
        synchronized(ChatAPI.class) {
            if (instance == null) {
                instance = new ChatAPI();
            }
            return instance;
        }
    }

    /**
     * Unlike init, this keeps a context that is already set.
     */
    public void checkNonEmptyContext(Context context) {
        if(this.context == null) {
            this.context = context;
        }
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The role is the lowercased name, so USER becomes user; if a put fails, an empty object is
     * returned and still added to the array.
     */
    JSONObject makeMessageJSON(String user, String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("role", user.toLowerCase(Locale.ROOT));
            jsonObject.put("content", text);
        } catch (JSONException e) {
            return new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Sends the fixed system prompt first, then every message in list order. Build, signing and
     * JSON failures return the ai_error string instead of throwing; only I/O raises IOException. A
     * context must be set by init or checkNonEmptyContext first. The address is the setting
     * "chatServiceUrl" of the app's preferences, requestUrl when it is unset.
     */
    public String sendNewMessage(ArrayList<ChatMessage> messages) throws IOException {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(makeMessageJSON("system", "You are a helpful cinema and tv shows assistant inside tv remote application. Use examples in answers."));

        for(int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            jsonArray.put(makeMessageJSON(message.getUser().getName(), message.getText()));
        }

        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("type", 2);
            messageJson.put("messages", jsonArray);
        } catch (JSONException e) {
            return context.getString(R.string.ai_error);
        }

        String body = messageJson.toString();
        // This one read feeds both the signature and the Timestamp header, so the two values
        // match.
        long timestamp = System.currentTimeMillis();
        String signature;
        try {
            signature = generateSignature(apiKey, messageJson.toString(), String.valueOf(timestamp));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            return context.getString(R.string.ai_error);
        }
        RequestBody requestBody = RequestBody.create(JSON, body);

        Request request = new Request.Builder()
                .addHeader("Signature", signature)
                .addHeader("Timestamp", String.valueOf(timestamp))
                .url(context.getSharedPreferences("AIRemote", Context.MODE_PRIVATE).getString("chatServiceUrl", requestUrl))
                .post(requestBody)
                .build();
        // Try-with-resources closes the response and the status code is not checked. A reply body
        // that is not JSON lands in the outer catch, and JSON without a response field lands in
        // the inner one.
        try (Response response = client.newCall(request).execute()) {
            String responseBody = response.body().string();
            JSONObject jsonObject = new JSONObject(responseBody);
            try {
                return jsonObject.getString("response");
            } catch (JSONException e) {
                return context.getString(R.string.ai_error);
            }
        } catch (JSONException e) {
            return context.getString(R.string.ai_error);
        }
    }

    // Hex-encoded HMAC-SHA256 of the data followed by the timestamp
    public static String generateSignature(String key, String data, String timestamp) throws NoSuchAlgorithmException, InvalidKeyException {
        // getBytes uses the platform default charset for both the key and the signed text.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);

        // There is no separator: data {} with timestamp 123 is signed as {}123.
        String concat = data + timestamp;
        byte[] rawHmac = mac.doFinal(concat.getBytes());

        return bytesToHex(rawHmac);
    }

    /**
     * Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned, so -1
     * gives ff and 10 gives 0a; a 32-byte HMAC-SHA256 gives 64 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }
}
