/*
 * Turns the Enter key in the keyboard screen into a remote command, sending the raw key code to
 * Android TV or the text "Select" to other devices.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;

import app.cast.CastDeviceHelper;
import remote.pairing.AndroidTvRemote;

public final class KeyboardKeyListener implements View.OnKeyListener {

    public final KeyboardActivity activity;

    public KeyboardKeyListener(KeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the down event of Enter is consumed; the up event and all other keys return false
        // so the view still handles them.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            KeyboardActivity activity = this.activity;
            if (CastDeviceHelper.getInstance(activity).isAndroidTv()) {
                // Android TV gets the raw Enter key code, and then the screen closes.
                AndroidTvRemote.getInstance(activity).sendKeyCode(KeyEvent.KEYCODE_ENTER);
                activity.finish();
            } else {
                // Other devices get the word "Select" through sendText, and the screen stays open.
                activity.sendText("Select");
            }
            return true;
        } else {
            return false;
        }
    }
}
