/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: the two wire formats of the pairing messages. JSON is the one older Android TV remote services (v1) speak; PROTOCOL_BUFFERS the one of the Android TV Remote Service v2. */
package com.google.polo.wire;

import com.google.polo.pairing.PairingContext;

import java.io.IOException;

public enum WireFormat {
    JSON,
    PROTOCOL_BUFFERS;

    public PoloWireInterface getWireInterface(PairingContext context) throws IOException {
        if (this == JSON) {
            return new JsonWireAdapter(context.getInputStream(), context.getOutputStream());
        }
        return new ProtobufWireAdapter(context.getInputStream(), context.getOutputStream());
    }
}
