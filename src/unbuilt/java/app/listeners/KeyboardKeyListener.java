package app.listeners;

import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;

import app.cast.CastDeviceHelper;
import remote.pairing.MediaCastManager;

/**
 * The Android TV branch of KeyboardKeyListener.onKey (Enter), which waits for
 * MediaCastManager.sendKeyCode to come into the build.
 */
public final class KeyboardKeyListener {
    public final void onKey(KeyboardActivity activity) {
            if (CastDeviceHelper.getInstance(activity).isAndroidTv()) {
                // 66 is Android's KEYCODE_ENTER. Android TV gets the raw key, and then the screen
                // closes.
                MediaCastManager.getInstance(activity).sendKeyCode(66);
                activity.finish();
            } else {
                // Other devices receive the text "Select" and the screen stays open.
                activity.sendText("Select");
            }
    }
}
