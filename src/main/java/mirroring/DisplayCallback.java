/*
 * A VirtualDisplay.Callback that logs a debug line tagged "Test" on each pause, resume and stop of
 * the display it is registered on. It changes no state.
 */
package mirroring;

import android.hardware.display.VirtualDisplay;
import android.util.Log;

/** Logs the state changes of the mirroring's virtual display. */
public final class DisplayCallback extends VirtualDisplay.Callback {
    @Override
    public final void onPaused() {
        Log.d("Test", "mirroring display paused");
    }

    @Override
    public final void onResumed() {
        Log.d("Test", "mirroring display resumed");
    }

    @Override
    public final void onStopped() {
        Log.d("Test", "mirroring display stopped");
    }
}
