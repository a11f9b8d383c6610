/*
 * Runnable that sets the mirroring screen's start-button label, with type choosing the case. Type
 * 0 reads the cast helper's launching flag and shows either the preparing text or the
 * start-mirroring text. Any other type always shows the preparing text.
 */
package app.listeners;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.MirroringActivity;

import app.cast.CastDeviceHelper;

public final class MirroringTextUpdater
implements Runnable {
    public final int type;
    public final MirroringActivity activity;

    public MirroringTextUpdater(MirroringActivity mirroringActivity, int type) {
        this.type = type;
        this.activity = mirroringActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                MirroringActivity activity = this.activity;
                // launching is read when run executes, not when the runnable is built, so the
                // label reflects the state at that moment.
                if (CastDeviceHelper.getInstance(activity).launching) {
                    activity.startMirrorButton.setText(activity.getString(R.string.text_preparing));
                    return;
                }
                activity.startMirrorButton.setText(activity.getString(R.string.text_start_mirroring));
                return;
            }
            default: {
                this.activity.startMirrorButton.setText(this.activity.getString(R.string.text_preparing));
                return;
            }
        }
    }
}
