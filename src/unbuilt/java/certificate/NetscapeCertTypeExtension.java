/*
 * Prints a byte extension as its first byte in lowercase unpadded hex, so a byte of -1 becomes 255
 * and prints as 0xff.
 */
package certificate;

import extensions.ByteExtension;

public final class NetscapeCertTypeExtension extends ByteExtension {
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NetscapeCertType: 0x");
        int i = this.value[0] & 255;
        sb.append(Integer.toHexString(i));
        return sb.toString();
    }

    public NetscapeCertTypeExtension(byte[] data, int i) {
        super(data, i);
    }
}
