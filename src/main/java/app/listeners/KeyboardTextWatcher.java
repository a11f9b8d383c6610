package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;

import app.cast.CastDeviceHelper;
import remote.pairing.DispatchTask;
import remote.pairing.AndroidTvRemote;
import remote.pairing.TextSendTask;

/**
 * Forwards each edit in the keyboard screen's text field to the connected TV, one character at a
 * time. beforeTextChanged records the field length. onTextChanged compares against it to tell an
 * insertion, which sends the character at start + before, from any other edit, which sends a
 * delete. Android TV targets go through AndroidTvRemote, and other targets go through the
 * activity's sendLiteralText and sendText.
 */
public final class KeyboardTextWatcher implements TextWatcher {
    /**
     * Field length just before the current edit. An edit counts as an insertion only when the new
     * length is greater than this value.
     */
    public int lastLength;
    public final KeyboardActivity activity;

    public KeyboardTextWatcher(KeyboardActivity keyboardActivity) {
        this.activity = keyboardActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.lastLength = charSequence.length();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Position just past the replaced span, which is the first inserted character. Typing c
        // after ab gives start 2 and before 0, so index 2 holds c. Only that one character is sent
        // even when count is larger, as with a paste.
        int index = start + before;
        String text = charSequence.toString();
        KeyboardActivity keyboardActivity = this.activity;
        // On isAndroidTv devices, the character is sent on a new thread, with the full field text
        // as well when supportsTextInput is set. A deletion sends KEYCODE_DEL.
        if (CastDeviceHelper.getInstance(keyboardActivity).isAndroidTv()) {
            if (charSequence.length() > this.lastLength) {
                if (AndroidTvRemote.getInstance(keyboardActivity).supportsTextInput) {
                    AndroidTvRemote castManager = AndroidTvRemote.getInstance(keyboardActivity);
                    String character = String.valueOf(charSequence.charAt(index));
                    String fullText = keyboardActivity.textField.getText().toString();
                    new Thread(new TextSendTask(castManager, fullText, character)).start();
                } else {
                    AndroidTvRemote castManager = AndroidTvRemote.getInstance(keyboardActivity);
                    String character = String.valueOf(charSequence.charAt(index));
                    new Thread(new DispatchTask(0, castManager, character)).start();
                }
            } else {
                // Any edit that does not lengthen the field, including a same-length replacement,
                // sends a single delete key.
                AndroidTvRemote.getInstance(keyboardActivity).sendKeyCode(KeyEvent.KEYCODE_DEL);
            }
        } else if (text.length() > this.lastLength) {
            // A failure while sending is swallowed, so the character is lost without any report.
            try {
                keyboardActivity.sendLiteralText(String.valueOf(charSequence.charAt(index)));
            }
            catch (Exception exception) {
            }
        } else {
            // For non-Android-TV targets, every edit that does not lengthen the field becomes one
            // sendText call with the string Backspace.
            keyboardActivity.sendText("Backspace");
        }
    }
}
