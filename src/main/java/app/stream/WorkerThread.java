package app.stream;

import android.app.Activity;
import android.view.View;

import app.callbacks2.MultiCallback;

import app.cast.FragmentClickListener;

import app.remote2.ChatFragment;

import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatAPI;
import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatMessage;
import com.gartavio.universal.remote.control.ai.utils.chatapi.UserType;
import com.gartavio.universal.remote.control.ai.utils.chatdb.ChatMessageEntity;
import com.gartavio.universal.remote.control.ai.R;

import sender.MessageStoreThread;

import remote.pairing.DispatchTask;

import tasks.ListRefreshTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of the jobs chosen by mode, and target must have the type that job casts it to, or run
 * throws ClassCastException.
 */
public final class WorkerThread extends Thread {
    public final int mode;
    public final Object target;

    public WorkerThread(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (mode) {
            case 2:
                // Sends the conversation and shows the reply
                try {
                    // The whole item list is sent and this call blocks, so it runs off the UI
                    // thread. An IOException shows an error string on the UI thread instead.
                    String sendMessage =
                            ChatAPI.getInstance().sendNewMessage(((ChatFragment) ((MultiCallback) target).delegate).items);
                    ChatMessage chatMessage = new ChatMessage(sendMessage, UserType.ASSISTANT);
                    ChatFragment chatFragment = (ChatFragment) ((MultiCallback) target).delegate;
                    // The hint is hidden only once, on the first reply after ready was set.
                    if (chatFragment.ready) {
                        chatFragment.ready = false;
                        chatFragment.getActivity().runOnUiThread(() -> chatFragment.emptyLayout.setVisibility(View.GONE));
                    }
                    new MessageStoreThread(2, chatFragment, chatMessage).start();
                    chatFragment.items.add(chatMessage);
                    chatFragment.getActivity().runOnUiThread(new DispatchTask(16, this, chatMessage));
                    return;
                } catch (IOException unused) {
                    ChatFragment chatFragment = (ChatFragment) ((MultiCallback) target).delegate;
                    Activity activity = chatFragment.getActivity();
                    // The typing state ends with the failed request.
                    activity.runOnUiThread(() -> chatFragment.loadingLayout.setVisibility(View.GONE));
                    activity.runOnUiThread(new DispatchTask(19, activity, chatFragment.getString(R.string.ai_error)));
                    return;
                }
            case 3:
                // Clears the stored chat history
                ((ChatFragment) ((FragmentClickListener) target).fragment).database.clearAllTables();
                ((ChatFragment) ((FragmentClickListener) target).fragment).items = new ArrayList<>();
                return;
            default:
                // Loads the stored messages and shows them
                ChatFragment chatFragment = (ChatFragment) target;
                // Newest messages first.
                List<ChatMessageEntity> messages = chatFragment.database.chatDao().getMessagesList();
                // The raw records go to the UI first. Each one is then converted and posted
                // separately.
                chatFragment.getActivity().runOnUiThread(new DispatchTask(17, this, messages));
                while (i < messages.size()) {
                    // The user column must be "USER" or "ASSISTANT". Any other value throws, and
                    // so does null. Either way run stops partway through, and the final refresh
                    // is never posted.
                    ChatMessage chatMessage = new ChatMessage(messages.get(i));
                    chatFragment.getActivity().runOnUiThread(new DispatchTask(18, this, chatMessage));
                    i++;
                }
                // The refresh is posted only after every message has been posted.
                chatFragment.getActivity().runOnUiThread(new ListRefreshTask(this,1));
                return;
        }
    }
}
