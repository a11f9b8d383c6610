package app.listeners;

import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;

import app.cast.CastDeviceHelper;
import remote.pairing.DispatchTask;
import remote.pairing.MediaCastManager;
import remote.pairing.TextSendTask;

/**
 * The Android TV branch of KeyboardTextWatcher.onTextChanged, which waits for the Android TV text
 * path (MediaCastManager.supportsTextInput, sendKeyCode, TextSendTask) to come into the build.
 */
public final class KeyboardTextWatcher {
    public int lastLength;

    public final void onTextChanged(CharSequence charSequence, int n4, KeyboardActivity keyboardActivity) {
        // On isAndroidTv devices, the character is sent on a new thread, with the full field text
        // as well when supportsTextInput is set. A deletion calls sendKeyCode(67).
        if (CastDeviceHelper.getInstance(keyboardActivity).isAndroidTv()) {
            if (charSequence.length() > this.lastLength) {
                if (MediaCastManager.getInstance(keyboardActivity).supportsTextInput) {
                    MediaCastManager castManager = MediaCastManager.getInstance(keyboardActivity);
                    String string2 = String.valueOf(charSequence.charAt(n4));
                    String fullText = keyboardActivity.inputField.getText().toString();
                    new Thread(new TextSendTask(castManager, fullText, string2)).start();
                } else {
                    MediaCastManager castManager = MediaCastManager.getInstance(keyboardActivity);
                    String string2 = String.valueOf(charSequence.charAt(n4));
                    new Thread(new DispatchTask(0, castManager, string2)).start();
                }
            } else {
                MediaCastManager.getInstance(keyboardActivity).sendKeyCode(67);
            }
        }
    }
}
