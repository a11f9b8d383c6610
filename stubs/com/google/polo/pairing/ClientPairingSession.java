/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: the client side of a pairing: request, options, configuration, then the secret typed by the user. */
package com.google.polo.pairing;

import com.google.polo.pairing.message.EncodingOption;
import com.google.polo.pairing.message.PoloMessage;
import com.google.polo.wire.PoloWireInterface;

import java.io.IOException;

public class ClientPairingSession extends PairingSession {
    private final String serviceName;
    private final String clientName;

    /** The last argument tells the wire generation (true for v2); the wire interface already carries it. */
    public ClientPairingSession(PoloWireInterface wire, PairingContext context, String serviceName, String clientName, boolean v2) {
        super(wire, context);
        this.serviceName = serviceName;
        this.clientName = clientName;
    }

    @Override
    public boolean doPair(PairingListener listener) {
        this.listener = listener;
        listener.onSessionCreated(this);
        try {
            PoloMessage request = new PoloMessage(PoloMessage.PAIRING_REQUEST);
            request.serviceName = serviceName;
            request.clientName = clientName;
            PoloMessage ack = exchange(request, PoloMessage.PAIRING_REQUEST_ACK);
            log(PairingListener.LogLevel.LOG_DEBUG, "Pairing with " + ack.serverName);

            PoloMessage options = new PoloMessage(PoloMessage.OPTIONS);
            options.inputEncodings.addAll(inputEncodings);
            options.outputEncodings.addAll(outputEncodings);
            options.preferredRole = PoloMessage.ROLE_INPUT;
            PoloMessage serverOptions = exchange(options, PoloMessage.OPTIONS);

            // This side types the code, so the encoding is one it takes in, preferably one the TV says it can show; the
            // TV answers a configuration it cannot use with an error status.
            encoding = inputEncodings.isEmpty() ? null : inputEncodings.get(0);
            for (EncodingOption option : inputEncodings) {
                if (serverOptions.outputEncodings.contains(option)) {
                    encoding = option;
                    break;
                }
            }
            if (encoding == null) {
                log(PairingListener.LogLevel.LOG_ERROR, "No pairing code encoding to offer");
                return false;
            }
            PoloMessage configuration = new PoloMessage(PoloMessage.CONFIGURATION);
            configuration.encoding = encoding;
            configuration.clientRole = PoloMessage.ROLE_INPUT;
            exchange(configuration, PoloMessage.CONFIGURATION_ACK);

            // the TV shows the code now; the listener returns once the user typed it (setSecret) or gave up (teardown)
            listener.onPerformInputDeviceRole(this);
            byte[] alpha = secret;
            if (tornDown || alpha == null) {
                return false;
            }
            PoloMessage secretMessage = new PoloMessage(PoloMessage.SECRET);
            secretMessage.secret = alpha;
            exchange(secretMessage, PoloMessage.SECRET_ACK);
            return true;
        } catch (IOException | RuntimeException e) {
            log(PairingListener.LogLevel.LOG_ERROR, "Pairing failed: " + e);
            return false;
        } finally {
            listener.onSessionEnded(this);
        }
    }
}
