/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: the state of one pairing and the secret check.
 *
 * The code the TV shows is gamma = check bytes followed by nonce bytes (the first half, rounded down, checks; the rest
 * is the nonce). alpha = SHA-256(client modulus, client exponent, server modulus, server exponent, nonce), each number
 * as unsigned big-endian bytes without leading zeros. The code is right when alpha starts with the check bytes; alpha
 * is then sent to the TV as the secret. */
package com.google.polo.pairing;

import com.google.polo.encoding.HexadecimalEncoder;
import com.google.polo.pairing.message.EncodingOption;
import com.google.polo.pairing.message.PoloMessage;
import com.google.polo.wire.PoloWireInterface;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PairingSession {
    protected final PoloWireInterface wire;
    protected final PairingContext context;
    protected final List<EncodingOption> inputEncodings = new ArrayList<>();
    protected final List<EncodingOption> outputEncodings = new ArrayList<>();
    protected EncodingOption encoding;
    protected PairingListener listener;
    protected volatile byte[] secret;
    protected volatile boolean tornDown;

    protected PairingSession(PoloWireInterface wire, PairingContext context) {
        this.wire = wire;
        this.context = context;
    }

    /** Encodings this side can take in (the code is shown by the TV and typed here). */
    public void addInputEncoding(EncodingOption option) {
        inputEncodings.add(option);
    }

    /** Encodings this side can show. */
    public void addOutputEncoding(EncodingOption option) {
        outputEncodings.add(option);
    }

    /** Runs the whole exchange on the calling thread; true when the TV accepted the secret. */
    public abstract boolean doPair(PairingListener listener);

    /** Only hexadecimal codes are supported. */
    public HexadecimalEncoder getEncoder() {
        return new HexadecimalEncoder();
    }

    /**
     * Takes the decoded code. IllegalStateException when the session is over or not yet configured,
     * IllegalArgumentException when the code has the wrong length or does not match the two certificates.
     */
    public void setSecret(byte[] gamma) {
        if (tornDown || encoding == null) {
            throw new IllegalStateException("No pairing is waiting for a secret");
        }
        if (gamma == null || gamma.length != encoding.symbolLength / 2) {
            throw new IllegalArgumentException("The code must have " + encoding.symbolLength + " symbols");
        }
        int checkLength = gamma.length / 2;
        byte[] alpha = computeAlpha(Arrays.copyOfRange(gamma, checkLength, gamma.length));
        for (int i = 0; i < checkLength; i++) {
            if (alpha[i] != gamma[i]) {
                throw new IllegalArgumentException("The code does not match");
            }
        }
        secret = alpha;
    }

    /** Ends the session: the connection is closed, so a read waiting on it returns. */
    public void teardown() {
        tornDown = true;
        context.close();
    }

    protected byte[] computeAlpha(byte[] nonce) {
        RSAPublicKey client = rsaKey(context.getClientCertificate());
        RSAPublicKey server = rsaKey(context.getServerCertificate());
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(unsigned(client.getModulus()));
            digest.update(unsigned(client.getPublicExponent()));
            digest.update(unsigned(server.getModulus()));
            digest.update(unsigned(server.getPublicExponent()));
            digest.update(nonce);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends one message and reads the answer, which must have the expected type and status OK. */
    protected PoloMessage exchange(PoloMessage request, int expectedType) throws IOException {
        wire.sendMessage(request);
        PoloMessage answer = wire.getNextMessage();
        if (answer.status != PoloMessage.STATUS_OK) {
            throw new IOException("Pairing refused with status " + answer.status);
        }
        if (answer.type != expectedType) {
            throw new IOException("Expected pairing message " + expectedType + ", got " + answer.type);
        }
        return answer;
    }

    protected void log(PairingListener.LogLevel level, String message) {
        if (listener != null) {
            listener.onLogMessage(level, message);
        }
    }

    private static RSAPublicKey rsaKey(Certificate certificate) {
        PublicKey key = certificate.getPublicKey();
        if (!(key instanceof RSAPublicKey)) {
            throw new IllegalStateException("Pairing needs RSA certificates");
        }
        return (RSAPublicKey) key;
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.abs().toByteArray();
        int start = 0;
        while (start < bytes.length - 1 && bytes[start] == 0) {
            start++;
        }
        return Arrays.copyOfRange(bytes, start, bytes.length);
    }
}
