package com.gartavio.universal.remote.control.ai.activities;

import remote.pairing.MediaCastManager;

import com.google.polo.wire.protobuf.RemoteProto;
import com.gartavio.universal.remote.control.ai.R;

/**
 * The Android TV prefill of KeyboardActivity.onCreate, which waits for the Android TV text field
 * (MediaCastManager.textInputActive, textFieldStatus) to come into the build.
 */
public class KeyboardActivity {
    public final void onCreate() {
        // When the device reports an active text field, its label becomes the hint and its current
        // value the initial text. A null status falls back to a default hint and empty text.
        if (MediaCastManager.getInstance(this).textInputActive) {
            RemoteProto.TextFieldStatus hintStatus = MediaCastManager.getInstance(this).textFieldStatus;
            textField.setHint(hintStatus != null ? hintStatus.getLabel() : MediaCastManager.context.getString(R.string.dash_default_value));
            RemoteProto.TextFieldStatus valueStatus = MediaCastManager.getInstance(this).textFieldStatus;
            textField.setText(valueStatus != null ? valueStatus.getValue() : "");
        }

    }
}
