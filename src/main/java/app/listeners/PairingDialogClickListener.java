/*
 * Handles the two buttons of the Android TV pairing-code dialog. Which constructor is used, told
 * apart only by argument order, picks the action: type 0 cancels pairing and disconnects, and type
 * 1 hands the typed code to the waiting pairing thread.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import remote.pairing.AndroidTvRemote;
import remote.pairing.PairingThread;

public final class PairingDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final PairingDialogRunnable runnable;
    public final InputMethodManager imm;
    public final EditText input;

    /**
     * Argument order (manager, then field) selects type 0, the cancel action.
     */
    public PairingDialogClickListener(PairingDialogRunnable runnable, InputMethodManager inputMethodManager, EditText editText) {
        this.type = 0;
        this.runnable = runnable;
        this.imm = inputMethodManager;
        this.input = editText;
    }

    /**
     * Argument order (field, then manager) selects type 1, the submit action.
     */
    public PairingDialogClickListener(PairingDialogRunnable runnable, EditText editText, InputMethodManager inputMethodManager) {
        this.type = 1;
        this.runnable = runnable;
        this.input = editText;
        this.imm = inputMethodManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                // The keyboard is hidden before cancelPairing and disconnect run.
                this.imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
                PairingDialogRunnable runnable = this.runnable;
                AndroidTvRemote.getInstance(runnable.activity).cancelPairing();
                runnable.device.disconnect();
                break;
            default:
                // Empty input sends nothing, but the keyboard is still hidden.
                if (this.input.getText().toString().length() > 0) {
                    AndroidTvRemote manager = AndroidTvRemote.getInstance(this.runnable.activity);
                    String secret = this.input.getText().toString();
                    PairingThread pairingThread = manager.pairingThread;
                    if (pairingThread != null) {
                        // The code is handed over under the thread's monitor and only while secret
                        // is still null. notify then wakes one thread waiting on that monitor, and
                        // a repeated press after the secret is set is ignored.
                        synchronized (pairingThread) {
                            if (pairingThread.secret == null) {
                                pairingThread.secret = secret;
                                pairingThread.notify();
                            }
                        }
                    }
                }
                this.imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
                break;
        }
    }
}
