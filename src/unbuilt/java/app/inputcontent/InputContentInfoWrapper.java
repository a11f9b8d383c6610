/*
 * Implements the content abstraction by handing each call to one platform InputContentInfo, built
 * either from URIs or from an existing instance.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoCompat {
    public final InputContentInfo inputContentInfo;

    public InputContentInfoWrapper(Uri contentUri, ClipDescription clipDescription, Uri linkUri) {
        // Needs API 25, where InputContentInfo was added; linkUri may be null.
        this.inputContentInfo = new InputContentInfo(contentUri, clipDescription, linkUri);
    }

    @Override // app.inputcontent.InputContentInfoCompat
    public final Uri getContentUri() {
        return this.inputContentInfo.getContentUri();
    }

    @Override // app.inputcontent.InputContentInfoCompat
    public final ClipDescription getDescription() {
        return this.inputContentInfo.getDescription();
    }

    @Override // app.inputcontent.InputContentInfoCompat
    public final Object getInputContentInfo() {
        // Returns the wrapped instance itself, typed as Object by the interface.
        return this.inputContentInfo;
    }

    @Override // app.inputcontent.InputContentInfoCompat
    public final Uri getLinkUri() {
        return this.inputContentInfo.getLinkUri();
    }

    @Override // app.inputcontent.InputContentInfoCompat
    public final void requestPermission() {
        // Asks the platform to grant this app temporary read access to the content URI.
        this.inputContentInfo.requestPermission();
    }

    /**
     * Throws ClassCastException unless obj is an InputContentInfo; ContentCommitConnection builds
     * wrappers this way.
     */
    public InputContentInfoWrapper(Object obj) {
        this.inputContentInfo = (InputContentInfo) obj;
    }
}
