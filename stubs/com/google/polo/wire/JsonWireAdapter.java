/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: pairing messages as JSON (older Android TV remote services, v1): each message is
 * {"protocol_version":1,"status":S,"type":T,"payload":{...}} in UTF-8, preceded by its length as a 4-byte big-endian int; the
 * payload keys are the field names of the protocol buffer form, and a secret is written in hexadecimal. */
package com.google.polo.wire;

import com.google.polo.encoding.HexadecimalEncoder;
import com.google.polo.pairing.message.EncodingOption;
import com.google.polo.pairing.message.PoloMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class JsonWireAdapter implements PoloWireInterface {
    private static final int PROTOCOL_VERSION = 1;
    private static final HexadecimalEncoder HEX = new HexadecimalEncoder();

    private final DataInputStream input;
    private final DataOutputStream output;

    JsonWireAdapter(InputStream input, OutputStream output) {
        this.input = new DataInputStream(input);
        this.output = new DataOutputStream(output);
    }

    @Override
    public void sendMessage(PoloMessage message) throws IOException {
        try {
            JSONObject payload = new JSONObject();
            switch (message.type) {
                case PoloMessage.PAIRING_REQUEST -> {
                    payload.put("service_name", message.serviceName);
                    payload.put("client_name", message.clientName);
                }
                case PoloMessage.PAIRING_REQUEST_ACK -> payload.put("server_name", message.serverName);
                case PoloMessage.OPTIONS -> {
                    payload.put("input_encodings", toJson(message.inputEncodings));
                    payload.put("output_encodings", toJson(message.outputEncodings));
                    payload.put("preferred_role", message.preferredRole);
                }
                case PoloMessage.CONFIGURATION -> {
                    payload.put("encoding", toJson(message.encoding));
                    payload.put("client_role", message.clientRole);
                }
                case PoloMessage.SECRET, PoloMessage.SECRET_ACK ->
                        payload.put("secret", message.secret != null ? HEX.encodeToString(message.secret) : "");
                default -> {
                }
            }
            JSONObject outer = new JSONObject();
            outer.put("protocol_version", PROTOCOL_VERSION);
            outer.put("status", message.status);
            outer.put("type", message.type);
            outer.put("payload", payload);
            byte[] bytes = outer.toString().getBytes(StandardCharsets.UTF_8);
            output.writeInt(bytes.length);
            output.write(bytes);
            output.flush();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public PoloMessage getNextMessage() throws IOException {
        byte[] bytes = new byte[input.readInt()];
        input.readFully(bytes);
        try {
            JSONObject outer = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            PoloMessage message = new PoloMessage(outer.optInt("type"));
            message.status = outer.optInt("status", PoloMessage.STATUS_OK);
            JSONObject payload = outer.optJSONObject("payload");
            if (payload == null) {
                payload = new JSONObject();
            }
            message.serviceName = payload.optString("service_name", null);
            message.clientName = payload.optString("client_name", null);
            message.serverName = payload.optString("server_name", null);
            fromJson(payload.optJSONArray("input_encodings"), message.inputEncodings);
            fromJson(payload.optJSONArray("output_encodings"), message.outputEncodings);
            message.preferredRole = payload.optInt("preferred_role");
            JSONObject encoding = payload.optJSONObject("encoding");
            if (encoding != null) {
                message.encoding = fromJson(encoding);
            }
            message.clientRole = payload.optInt("client_role");
            String secret = payload.optString("secret", null);
            if (secret != null) {
                message.secret = HEX.decodeToBytes(secret);
            }
            return message;
        } catch (JSONException | IllegalArgumentException e) {
            throw new IOException("Bad pairing message", e);
        }
    }

    private static JSONArray toJson(List<EncodingOption> options) throws JSONException {
        JSONArray array = new JSONArray();
        for (EncodingOption option : options) {
            array.put(toJson(option));
        }
        return array;
    }

    private static JSONObject toJson(EncodingOption option) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", option.type.value);
        object.put("symbol_length", option.symbolLength);
        return object;
    }

    private static void fromJson(JSONArray array, List<EncodingOption> into) throws JSONException {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                into.add(fromJson(array.getJSONObject(i)));
            }
        }
    }

    private static EncodingOption fromJson(JSONObject object) {
        return new EncodingOption(EncodingOption.EncodingType.fromValue(object.optInt("type")), object.optInt("symbol_length"));
    }
}
