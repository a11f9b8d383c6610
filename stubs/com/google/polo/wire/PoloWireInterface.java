/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: writes and reads whole pairing messages in one wire format. */
package com.google.polo.wire;

import com.google.polo.pairing.message.PoloMessage;

import java.io.IOException;

public interface PoloWireInterface {

    void sendMessage(PoloMessage message) throws IOException;

    /** Blocks until a whole message has arrived; EOFException when the peer closed the connection. */
    PoloMessage getNextMessage() throws IOException;
}
