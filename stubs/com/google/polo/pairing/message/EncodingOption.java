/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: how a pairing code is written (symbol type and number of symbols). */
package com.google.polo.pairing.message;

public final class EncodingOption {

    /** The numbers are the ones that travel on the wire. */
    public enum EncodingType {
        ENCODING_UNKNOWN(0),
        ENCODING_ALPHANUMERIC(1),
        ENCODING_NUMERIC(2),
        ENCODING_HEXADECIMAL(3),
        ENCODING_QRCODE(4);

        public final int value;

        EncodingType(int value) {
            this.value = value;
        }

        public static EncodingType fromValue(int value) {
            for (EncodingType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ENCODING_UNKNOWN;
        }
    }

    public final EncodingType type;
    public final int symbolLength;

    public EncodingOption(EncodingType type, int symbolLength) {
        this.type = type;
        this.symbolLength = symbolLength;
    }

    public EncodingType getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EncodingOption
                && ((EncodingOption) other).type == type
                && ((EncodingOption) other).symbolLength == symbolLength;
    }

    @Override
    public int hashCode() {
        return type.value * 31 + symbolLength;
    }
}
