/*
 * Forces the soft keyboard open by toggling it with SHOW_FORCED through the InputMethodManager
 * given at construction.
 */
package app.listeners;

import android.view.inputmethod.InputMethodManager;

public final class SoftInputRunnable implements Runnable {
    public final InputMethodManager inputManager;

    public SoftInputRunnable(InputMethodManager inputMethodManager) {
        this.inputManager = inputMethodManager;
    }

    @Override
    public final void run() {
        this.inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
