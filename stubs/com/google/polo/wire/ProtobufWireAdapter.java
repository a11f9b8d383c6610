/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: pairing messages as protocol buffers (Android TV Remote Service v2): each message is a PairingMessage
 * (1 protocol_version = 2, 2 status, then one of 10 request {1 service_name, 2 client_name}, 11 request ack {1 server_name},
 * 20 options {1 input encodings, 2 output encodings, 3 preferred role}, 30 configuration {1 encoding, 2 client role},
 * 31 configuration ack {}, 40 secret {1 bytes}, 41 secret ack {1 bytes}; an encoding is {1 type, 2 symbol length}),
 * preceded by its length as a varint. */
package com.google.polo.wire;

import com.google.polo.pairing.message.EncodingOption;
import com.google.polo.pairing.message.PoloMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class ProtobufWireAdapter implements PoloWireInterface {
    private static final int PROTOCOL_VERSION = 2;

    private final InputStream input;
    private final OutputStream output;

    ProtobufWireAdapter(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    @Override
    public void sendMessage(PoloMessage message) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(body);
        out.writeInt32(1, PROTOCOL_VERSION);
        out.writeEnum(2, message.status);
        byte[] payload;
        switch (message.type) {
            case PoloMessage.PAIRING_REQUEST: {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream fields = CodedOutputStream.newInstance(bytes);
                writeString(fields, 1, message.serviceName);
                writeString(fields, 2, message.clientName);
                fields.flush();
                payload = bytes.toByteArray();
                break;
            }
            case PoloMessage.PAIRING_REQUEST_ACK: {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream fields = CodedOutputStream.newInstance(bytes);
                writeString(fields, 1, message.serverName);
                fields.flush();
                payload = bytes.toByteArray();
                break;
            }
            case PoloMessage.OPTIONS: {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream fields = CodedOutputStream.newInstance(bytes);
                for (EncodingOption option : message.inputEncodings) {
                    fields.writeByteArray(1, encodeEncoding(option));
                }
                for (EncodingOption option : message.outputEncodings) {
                    fields.writeByteArray(2, encodeEncoding(option));
                }
                fields.writeEnum(3, message.preferredRole);
                fields.flush();
                payload = bytes.toByteArray();
                break;
            }
            case PoloMessage.CONFIGURATION: {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream fields = CodedOutputStream.newInstance(bytes);
                fields.writeByteArray(1, encodeEncoding(message.encoding));
                fields.writeEnum(2, message.clientRole);
                fields.flush();
                payload = bytes.toByteArray();
                break;
            }
            case PoloMessage.SECRET:
            case PoloMessage.SECRET_ACK: {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream fields = CodedOutputStream.newInstance(bytes);
                fields.writeByteArray(1, message.secret != null ? message.secret : new byte[0]);
                fields.flush();
                payload = bytes.toByteArray();
                break;
            }
            default:
                payload = new byte[0];
                break;
        }
        out.writeByteArray(message.type, payload);
        out.flush();
        byte[] bytes = body.toByteArray();
        CodedOutputStream framed = CodedOutputStream.newInstance(output);
        framed.writeUInt32NoTag(bytes.length);
        framed.writeRawBytes(bytes);
        framed.flush();
        output.flush();
    }

    @Override
    public PoloMessage getNextMessage() throws IOException {
        int first = input.read();
        if (first == -1) {
            throw new EOFException("Pairing connection closed");
        }
        byte[] bytes = new byte[CodedInputStream.readRawVarint32(first, input)];
        new DataInputStream(input).readFully(bytes);
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        PoloMessage message = new PoloMessage(0);
        int tag;
        while ((tag = in.readTag()) != 0) {
            int field = com.google.protobuf.WireFormat.getTagFieldNumber(tag);
            if (field == 2) {
                message.status = in.readEnum();
            } else if (field >= 10 && com.google.protobuf.WireFormat.getTagWireType(tag)
                    == com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                message.type = field;
                readPayload(message, in.readBytes());
            } else {
                in.skipField(tag);
            }
        }
        return message;
    }

    private static void readPayload(PoloMessage message, ByteString payload) throws IOException {
        CodedInputStream in = payload.newCodedInput();
        int tag;
        while ((tag = in.readTag()) != 0) {
            int field = com.google.protobuf.WireFormat.getTagFieldNumber(tag);
            switch (message.type * 100 + field) {
                case PoloMessage.PAIRING_REQUEST * 100 + 1 -> message.serviceName = in.readString();
                case PoloMessage.PAIRING_REQUEST * 100 + 2 -> message.clientName = in.readString();
                case PoloMessage.PAIRING_REQUEST_ACK * 100 + 1 -> message.serverName = in.readString();
                case PoloMessage.OPTIONS * 100 + 1 -> message.inputEncodings.add(decodeEncoding(in.readBytes()));
                case PoloMessage.OPTIONS * 100 + 2 -> message.outputEncodings.add(decodeEncoding(in.readBytes()));
                case PoloMessage.OPTIONS * 100 + 3 -> message.preferredRole = in.readEnum();
                case PoloMessage.CONFIGURATION * 100 + 1 -> message.encoding = decodeEncoding(in.readBytes());
                case PoloMessage.CONFIGURATION * 100 + 2 -> message.clientRole = in.readEnum();
                case PoloMessage.SECRET * 100 + 1, PoloMessage.SECRET_ACK * 100 + 1 -> message.secret = in.readByteArray();
                default -> in.skipField(tag);
            }
        }
    }

    private static byte[] encodeEncoding(EncodingOption option) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream fields = CodedOutputStream.newInstance(bytes);
        fields.writeEnum(1, option.type.value);
        fields.writeUInt32(2, option.symbolLength);
        fields.flush();
        return bytes.toByteArray();
    }

    private static EncodingOption decodeEncoding(ByteString bytes) throws IOException {
        CodedInputStream in = bytes.newCodedInput();
        int type = 0;
        int length = 0;
        int tag;
        while ((tag = in.readTag()) != 0) {
            int field = com.google.protobuf.WireFormat.getTagFieldNumber(tag);
            if (field == 1) {
                type = in.readEnum();
            } else if (field == 2) {
                length = in.readUInt32();
            } else {
                in.skipField(tag);
            }
        }
        return new EncodingOption(EncodingOption.EncodingType.fromValue(type), length);
    }

    private static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        if (value != null) {
            out.writeString(field, value);
        }
    }
}
