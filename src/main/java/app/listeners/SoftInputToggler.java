/*
 * Toggles the soft keyboard with SHOW_FORCED when run; PairingDialogRunnable posts it 200 ms after
 * showing its dialog. Both mode values make the same toggleSoftInput call.
 */
package app.listeners;

import android.view.inputmethod.InputMethodManager;

public final class SoftInputToggler implements Runnable {
    public final int mode;
    public final InputMethodManager manager;

    public SoftInputToggler(InputMethodManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                return;
            default:
                this.manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                return;
        }
    }
}
