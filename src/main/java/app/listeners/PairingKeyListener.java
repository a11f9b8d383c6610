/*
 * Handles a dialog button by sending the entered pairing key, with surrounding whitespace trimmed,
 * to the captured device, then hiding the keyboard.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.connectsdk.device.ConnectableDevice;

public final class PairingKeyListener implements DialogInterface.OnClickListener {
    public final ConnectableDevice device;
    public final EditText input;
    public final InputMethodManager inputManager;

    public PairingKeyListener(InputMethodManager inputMethodManager, EditText editText, ConnectableDevice connectableDevice) {
        this.device = connectableDevice;
        this.input = editText;
        this.inputManager = inputMethodManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ConnectableDevice connectableDevice = this.device;
        // With a null device nothing happens, not even hiding the keyboard. An empty field is
        // still sent, as an empty key.
        if (connectableDevice != null) {
            connectableDevice.sendPairingKey(this.input.getText().toString().trim());
            this.inputManager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        }
    }
}
