/*
 * Builds a pairing-code dialog that the user can only leave through its buttons, shows it on the
 * DeviceActivity and stores it in the activity's dialog field. Mode 0 asks for a numeric code and
 * wires OK and Cancel to PairingDialogListener. Any other mode asks for visible-password text and
 * wires PairingDialogClickListener the same way. After the dialog is shown, a SoftInputToggler is
 * posted 200 ms later to force the keyboard up.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

public final class PairingDialogRunnable implements Runnable {
    public final int mode;
    public final DeviceActivity activity;
    public final ConnectableDevice device;

    public PairingDialogRunnable(DeviceActivity activity, ConnectableDevice device, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final void run() {
        DeviceActivity deviceActivity = this.activity;
        switch (this.mode) {
            case 0:
                EditText editText = new EditText(deviceActivity);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) deviceActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                AlertDialog.Builder builder = new AlertDialog.Builder(deviceActivity);
                builder.setTitle(deviceActivity.getString(R.string.enter_pairing_code));
                builder.setView(editText);
                // Non-cancelable is set on the builder and again on the created dialog, so the
                // back key cannot dismiss it without a button choice.
                builder.setCancelable(false);
                // The two three-argument constructors differ only in argument order: (runnable,
                // EditText, manager) builds the send-code listener and (runnable, manager,
                // EditText) the cancel listener.
                builder.setPositiveButton(android.R.string.ok, new PairingDialogListener(this, editText, inputMethodManager));
                builder.setNegativeButton(android.R.string.cancel, new PairingDialogListener(this, inputMethodManager, editText));
                deviceActivity.dialog = builder.create();
                // The dialog is shown only while the activity is not finishing; it is stored in
                // the field either way.
                if (!deviceActivity.isFinishing()) {
                    deviceActivity.dialog.setCancelable(false);
                    deviceActivity.dialog.show();
                    // The 200 ms delay lets the dialog's window appear before the keyboard is
                    // forced open.
                    new Handler().postDelayed(new SoftInputToggler(inputMethodManager, 0), 200L);
                    return;
                }
                return;
            default:
                EditText editText2 = new EditText(deviceActivity);
                // Visible-password input gives a text keyboard, and AllCaps upper-cases the typed
                // letters.
                editText2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText2.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                editText2.requestFocus();
                InputMethodManager inputMethodManager2 = (InputMethodManager) deviceActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(deviceActivity);
                builder2.setTitle(deviceActivity.getString(R.string.enter_pairing_code));
                builder2.setView(editText2);
                builder2.setCancelable(false);
                builder2.setPositiveButton(android.R.string.ok, new PairingDialogClickListener(this, editText2, inputMethodManager2));
                builder2.setNegativeButton(android.R.string.cancel, new PairingDialogClickListener(this, inputMethodManager2, editText2));
                deviceActivity.dialog = builder2.create();
                if (!deviceActivity.isFinishing()) {
                    deviceActivity.dialog.setCancelable(false);
                    deviceActivity.dialog.show();
                    new Handler().postDelayed(new SoftInputToggler(inputMethodManager2, 1), 200L);
                    return;
                }
                return;
        }
    }
}
