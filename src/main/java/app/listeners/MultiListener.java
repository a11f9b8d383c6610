/*
 * Routes a tap on a chat message to an action chosen by kind. Kind 5 puts the tapped message's
 * text on the system clipboard, then runs DispatchTask kind 19 with the textcopied string.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatMessage;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import app.remote2.ChatFragment;
import remote.pairing.DispatchTask;

/**
 * Listener of a screen's list; kind chooses the job. Kind 5: a tap on a ChatFragment message copies
 * its text.
 */
public final class MultiListener implements MessagesListAdapter.OnMessageClickListener<ChatMessage> {
    public final Object owner;
    public final int kind;

    public MultiListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onMessageClick(ChatMessage message) {
        // Any kind other than 5 ignores the tap.
        switch (kind) {
            case 5 -> {
                ChatFragment chat = (ChatFragment) owner;
                ClipboardManager clipboard = (ClipboardManager) chat.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("AI Remote", message.getText()));
                // run is called directly, so the task executes on the click's thread rather than a
                // new one.
                new DispatchTask(19, chat.requireActivity(), chat.getString(R.string.textcopied)).run();
            }
        }
    }
}
