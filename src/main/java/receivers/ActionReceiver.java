package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.remote2.HomeFragment;

/**
 * One receiver class for the local broadcasts of several screens; kind picks the owner's type and
 * what it does. Kind 9: ANDROID_STOP_VOICE ends the voice search of a HomeFragment.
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
        switch (kind) {
            case 9: {
                final HomeFragment homeFragment = (HomeFragment) owner;
                // The views are touched, so the stop runs on the UI thread; a fragment that has
                // left its activity has nothing to stop.
                if (homeFragment.getActivity() == null)
                    return;
                homeFragment.getActivity().runOnUiThread(() -> {
                    homeFragment.isListening = false;
                    homeFragment.stopVoiceRecording();
                });
                return;
            }
            default:
        }
    }
}
