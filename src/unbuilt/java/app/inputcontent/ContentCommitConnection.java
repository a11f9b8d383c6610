/*
 * Wraps an input connection so committed content goes first to a CallbackAdapter, and reaches the
 * wrapped connection only when that adapter declines it.
 */
package app.inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.support.TaggedWrapper;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CallbackAdapter owner;

    public ContentCommitConnection(InputConnection inputConnection, CallbackAdapter callbackAdapter) {
        // Non-mutable wrapper, so setTarget cannot later swap the wrapped connection.
        super(inputConnection, false);
        this.owner = callbackAdapter;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        TaggedWrapper taggedWrapper;
        // InputContentInfo exists only from API 25, so below that, or for null info, the adapter
        // receives null.
        if (inputContentInfo == null || Build.VERSION.SDK_INT < 25) {
            taggedWrapper = null;
        } else {
            taggedWrapper = new TaggedWrapper(new InputContentInfoWrapper(inputContentInfo), 13);
        }
        // A true result consumes the commit; otherwise the original info goes on unchanged.
        if (this.owner.insertContent(taggedWrapper, flags, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, bundle);
    }
}
