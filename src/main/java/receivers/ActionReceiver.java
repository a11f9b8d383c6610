package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

/**
 * The local broadcasts that a screen listens for while it is open; kind picks the screen and its
 * action. Kind 7: "CLOSE_PREMIUM" closes the premium screen.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ActionReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 7:
                ((PremiumActivity) this.target).finish();
                return;
        }
    }
}
