/*
 * Thread that runs one database write off the caller's thread, casting owner and argument to the
 * types that kind calls for.
 */
package sender;

import app.remote2.ChatFragment;

import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatMessage;
import com.gartavio.universal.remote.control.ai.utils.chatdb.ChatMessageEntity;

/**
 * Background job chosen by kind. Kind 2 stores a chat message in ChatFragment's database.
 */
public final class MessageStoreThread extends Thread {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public MessageStoreThread(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 2 wraps the ChatMessage argument in a ChatMessageEntity and inserts it through
            // the ChatFragment's DAO. Every other kind does nothing.
            case 2 -> ((ChatFragment) owner).database.chatDao().insertMessage(new ChatMessageEntity((ChatMessage) argument));
        }
    }
}
