/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: turns a hexadecimal pairing code into its bytes and back. */
package com.google.polo.encoding;

public final class HexadecimalEncoder {

    /** Two symbols make one byte; an odd count or a character outside 0-9, a-f, A-F is refused. */
    public byte[] decodeToBytes(String code) {
        if (code == null || code.length() % 2 != 0) {
            throw new IllegalArgumentException("Hexadecimal code needs an even number of symbols");
        }
        byte[] bytes = new byte[code.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(code.charAt(2 * i), 16);
            int low = Character.digit(code.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hexadecimal code: " + code);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public String encodeToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString().toUpperCase();
    }
}
