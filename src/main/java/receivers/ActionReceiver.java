/*
 * A BroadcastReceiver shared by several screens. target is the screen that registered it, and kind
 * decides the cast and the action. The branches read shared singleton state, such as the remote's
 * textFieldStatus and the Samsung scan results, rather than intent extras, so a broadcast only
 * signals that this state changed. Unknown kinds are ignored.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.google.polo.wire.protobuf.RemoteProto;

import app.remote2.AppsFragment;
import app.remote2.HomeFragment;
import app.ui.adapter.ChannelAdapter;
import remote.pairing.AndroidTvRemote;
import samsung.KeySenderManager;

/**
 * The local broadcasts that a screen listens for while it is open; kind picks the screen and its
 * action. Kind 6: ANDROID_TEXT_UPDATED fills KeyboardActivity's field from the TV's. Kind 7:
 * "CLOSE_PREMIUM" closes the premium screen. Kind 8: QUERY_APPS_COMPLETED shows the Samsung apps in
 * the Apps tab. Kind 9: ANDROID_STOP_VOICE ends the voice search of a HomeFragment.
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
            case 6: {
                // The TV's text field changed: its label and value replace the field's, without
                // being typed back to the TV.
                KeyboardActivity keyboard = (KeyboardActivity) this.target;
                // textFieldStatus is null after resetConnection, and in that case there is nothing
                // to show.
                RemoteProto.TextFieldStatus status = AndroidTvRemote.getInstance(keyboard).textFieldStatus;
                if (status == null)
                    return;
                // The watcher is detached for the whole update, from setHint through setSelection,
                // and is attached again only afterwards.
                keyboard.textField.removeTextChangedListener(keyboard.textWatcher);
                keyboard.textField.setHint(status.getLabel());
                keyboard.textField.setText(status.getValue());
                // The cursor moves to the end of the new value, for example position 3 after
                // "abc".
                keyboard.textField.setSelection(keyboard.textField.length());
                keyboard.textField.addTextChangedListener(keyboard.textWatcher);
                return;
            }
            case 7:
                ((PremiumActivity) this.target).finish();
                return;
            case 8: {
                // The Samsung TV's app list is there: the grid shows it as named tiles.
                AppsFragment appsFragment = (AppsFragment) this.target;
                // A fragment detached from its activity has no context for the adapter, so the
                // update is dropped.
                if (appsFragment.getActivity() == null)
                    return;
                // channels is cleared and refilled in place, so it stays the same list object and
                // holds only the latest scan. A new ChannelAdapter is then set rather than
                // notifying the old one.
                appsFragment.channels.clear();
                appsFragment.channels.addAll(KeySenderManager.getInstance().scanCallback.apps);
                appsFragment.adapter = new ChannelAdapter(appsFragment.getActivity(), appsFragment.channels, true);
                appsFragment.recyclerView.setAdapter(appsFragment.adapter);
                // The loading indicator is hidden once the grid is set, even when the scan
                // returned no apps.
                appsFragment.progressBar.setVisibility(View.GONE);
                return;
            }
            case 9: {
                final HomeFragment homeFragment = (HomeFragment) this.target;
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
