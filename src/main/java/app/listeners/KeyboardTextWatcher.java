package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;

import app.cast.CastDeviceHelper;
import remote.pairing.DispatchTask;
import remote.pairing.AndroidTvRemote;
import remote.pairing.TextSendTask;

/**
 * Forwards each edit in the input field to the device. Text that grew sends the typed character;
 * text that shrank or kept its length sends a delete.
 */
public final class KeyboardTextWatcher implements TextWatcher {
    public int lastLength;
    public final KeyboardActivity activity;

    public KeyboardTextWatcher(KeyboardActivity keyboardActivity) {
        this.activity = keyboardActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        // Length before the edit, compared in onTextChanged to tell typing from deletion.
        this.lastLength = charSequence.length();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        // start + before indexes the typed character. For a plain insert, before is 0, so this is
        // start.
        int n4 = n + n2;
        String string = charSequence.toString();
        KeyboardActivity keyboardActivity = this.activity;
        // On isAndroidTv devices, the character is sent on a new thread, with the full field text
        // as well when supportsTextInput is set. A deletion calls sendKeyCode(67).
        if (CastDeviceHelper.getInstance(keyboardActivity).isAndroidTv()) {
            if (charSequence.length() > this.lastLength) {
                if (AndroidTvRemote.getInstance(keyboardActivity).supportsTextInput) {
                    AndroidTvRemote castManager = AndroidTvRemote.getInstance(keyboardActivity);
                    String string2 = String.valueOf(charSequence.charAt(n4));
                    String fullText = keyboardActivity.textField.getText().toString();
                    new Thread(new TextSendTask(castManager, fullText, string2)).start();
                } else {
                    AndroidTvRemote castManager = AndroidTvRemote.getInstance(keyboardActivity);
                    String string2 = String.valueOf(charSequence.charAt(n4));
                    new Thread(new DispatchTask(0, castManager, string2)).start();
                }
            } else {
                AndroidTvRemote.getInstance(keyboardActivity).sendKeyCode(67);
            }
        } else if (string.length() > this.lastLength) {
            try {
                keyboardActivity.sendLiteralText(String.valueOf(charSequence.charAt(n4)));
            }
            catch (Exception exception) {
            }
        } else {
            keyboardActivity.sendText("Backspace");
        }
    }
}
