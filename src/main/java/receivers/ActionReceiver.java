package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A local-broadcast receiver whose owner and kind say what it answers: 6 a KeyboardActivity's
 * ANDROID_TEXT_UPDATED, 8 an AppsFragment's QUERY_APPS_COMPLETED. Both wait for their senders (the
 * Android TV text field, the Samsung app list) to come into the build.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public ActionReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
