/*
 * Renders a text certificate extension with a label chosen by kind: 0 gives the Netscape
 * revocation URL label, any other kind the second label, followed by the MediaStoreUtils.toText
 * value.
 */
package certificate;

import media.MediaStoreUtils;

import extensions.TextExtension;

public final class CertStringExtension extends TextExtension {
    public final int kind;

    public CertStringExtension(String str, int i) {
        super(str);
        this.kind = i;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "NetscapeRevocationURL: ".concat(MediaStoreUtils.toText(this.value));
            default:
                return "VerisignCzagExtension: ".concat(MediaStoreUtils.toText(this.value));
        }
    }
}
