package app.listeners;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gartavio.universal.remote.control.ai.utils.vidaa.VidaaTVControl;

/**
 * One listener for two buttons of the Vidaa code dialog, with the mode fixed by the constructor.
 * Mode 0 cancels pairing and 1 sends the entered code.
 */
public final class PairingDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public Object device;
    public Object input;
    public Object inputManager;

    public PairingDialogListener(PairingDialogRunnable device, EditText input, InputMethodManager inputManager) {
        this.mode = 1;
        this.device = device;
        this.input = input;
        this.inputManager = inputManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                // The keyboard is hidden first. Then the auth dialog is closed remotely, and both
                // the MQTT link and the device are disconnected.
                ((InputMethodManager) this.inputManager).hideSoftInputFromWindow(((EditText) this.input).getWindowToken(), 0);
                PairingDialogRunnable pairingDialogRunnable = (PairingDialogRunnable) this.device;
                // The user cancelled, so the close below must not report a failed connection.
                VidaaTVControl.getInstance(pairingDialogRunnable.activity).setListener(null);
                VidaaTVControl.getInstance(pairingDialogRunnable.activity).sendCloseCode();
                VidaaTVControl.getInstance(pairingDialogRunnable.activity).disconnect();
                pairingDialogRunnable.device.disconnect();
                return;
            case 1:
                EditText editText = (EditText) this.input;
                // An empty code sends nothing but still hides the keyboard. The code is published
                // only while the MQTT client exists and is connected; otherwise it is dropped
                // without notice.
                if (editText.getText().toString().length() > 0) {
                    // The payload has the form {"authNum":"1234"}, published to the TV's
                    // ui_service/actions/authenticationcode topic.
                    VidaaTVControl.getInstance(((PairingDialogRunnable) this.device).activity).sendAuthCode(editText.getText().toString());
                }
                ((InputMethodManager) this.inputManager).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return;
        }
    }

    /**
     * Only the argument order separates this mode-0 constructor from the mode-1 one:
     * InputMethodManager before EditText means cancel.
     */
    public PairingDialogListener(PairingDialogRunnable pairingDialogRunnable, InputMethodManager inputMethodManager, EditText editText) {
        this.mode = 0;
        this.device = pairingDialogRunnable;
        this.inputManager = inputMethodManager;
        this.input = editText;
    }
}
