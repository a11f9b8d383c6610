/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: one pairing protocol message, whichever wire format carries it. */
package com.google.polo.pairing.message;

import java.util.ArrayList;
import java.util.List;

/** A message of the pairing exchange: its type says which of the payload fields are used. */
public final class PoloMessage {
    public static final int STATUS_OK = 200;
    public static final int STATUS_ERROR = 400;
    public static final int STATUS_BAD_CONFIGURATION = 401;
    public static final int STATUS_BAD_SECRET = 402;

    public static final int PAIRING_REQUEST = 10;
    public static final int PAIRING_REQUEST_ACK = 11;
    public static final int OPTIONS = 20;
    public static final int CONFIGURATION = 30;
    public static final int CONFIGURATION_ACK = 31;
    public static final int SECRET = 40;
    public static final int SECRET_ACK = 41;

    public static final int ROLE_INPUT = 1;
    public static final int ROLE_OUTPUT = 2;

    public int type;
    public int status = STATUS_OK;

    /** PAIRING_REQUEST */
    public String serviceName;
    public String clientName;
    /** PAIRING_REQUEST_ACK */
    public String serverName;
    /** OPTIONS */
    public final List<EncodingOption> inputEncodings = new ArrayList<>();
    public final List<EncodingOption> outputEncodings = new ArrayList<>();
    public int preferredRole;
    /** CONFIGURATION */
    public EncodingOption encoding;
    public int clientRole;
    /** SECRET and SECRET_ACK */
    public byte[] secret;

    public PoloMessage(int type) {
        this.type = type;
    }
}
