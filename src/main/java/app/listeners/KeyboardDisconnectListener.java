/*
 * Handles a dialog button by hiding the soft keyboard for the captured input field and then
 * disconnecting the captured device. A null device is skipped and errors from disconnect are
 * ignored.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.connectsdk.device.ConnectableDevice;

public final class KeyboardDisconnectListener implements DialogInterface.OnClickListener {
    public final InputMethodManager inputManager;
    public final EditText input;
    public final ConnectableDevice device;

    public KeyboardDisconnectListener(InputMethodManager inputMethodManager, EditText editText, ConnectableDevice connectableDevice) {
        this.inputManager = inputMethodManager;
        this.input = editText;
        this.device = connectableDevice;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The keyboard is hidden first and outside the try block, so it is dismissed even when
        // disconnect fails.
        this.inputManager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        try {
            ConnectableDevice connectableDevice = this.device;
            if (connectableDevice != null) {
                connectableDevice.disconnect();
            }
        } catch (Exception unused) {
        }
    }
}
