/*
 * A TimerTask that, when the timer fires, acts according to kind. Kind 2 hands a
 * MirroringTextUpdater to the activity, and every other kind does nothing.
 */
package helpers;

import com.gartavio.universal.remote.control.ai.activities.MirroringActivity;

import java.util.TimerTask;

import app.listeners.MirroringTextUpdater;

/**
 * A refresh that a Timer runs a little later, chosen by kind. Kind 2: the mirroring screen's start
 * button shows whether the service is running, once it has had time to start or stop.
 */
public final class DelayedRefreshTask extends TimerTask {
    public final Object owner;
    public final int kind;

    public DelayedRefreshTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            // For kind 2, owner must be a MirroringActivity, or the cast throws ClassCastException
            // on the timer's thread.
            MirroringActivity activity = (MirroringActivity) owner;
            // Timer threads may not touch views, so the update is posted to the activity's UI
            // thread.
            activity.runOnUiThread(new MirroringTextUpdater(activity, 0));
        }
    }
}
