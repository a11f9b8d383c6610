/*
 * Builds the chat screen: inflates the layout, binds its views, obtains a Room database shared
 * through a static field on ChatMessageDatabase, and sets up a chat list adapter. Input, message
 * clicks and the clear button are handed to listener objects that each receive this fragment, and
 * a WorkerThread built with this fragment is started before the view is returned.
 */
package app.remote2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.room.Room;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cast.FragmentClickListener;
import app.callbacks2.MultiCallback;
import app.listeners.MultiListener;
import app.listeners.UrlEditorActionListener;
import app.stream.WorkerThread;

import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatAPI;
import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatMessage;
import com.gartavio.universal.remote.control.ai.utils.chatdb.ChatMessageDatabase;
import com.gartavio.universal.remote.control.ai.R;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.util.ArrayList;

/**
 * The view fields are public and set only in onCreateView, so they are null before the view is
 * created.
 */
public class ChatFragment extends Fragment {
    public boolean ready = true;
    public MessagesListAdapter<ChatMessage> adapter;
    public MessagesList messagesList;
    public MessageInput messageInput;
    /**
     * A raw list, assigned as the last step before the view is returned.
     */
    public ArrayList items;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout emptyLayout;
    public Button clearButton;
    public ChatMessageDatabase database;
    public static Toast toast;
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_ai, container, false);
        this.messagesList = inflate.findViewById(R.id.messagesList);
        this.messageInput = inflate.findViewById(R.id.input);
        this.loadingLayout = inflate.findViewById(R.id.typingView);
        this.clearButton = inflate.findViewById(R.id.clear_chat_button);
        this.emptyLayout = inflate.findViewById(R.id.hello_layout);
        // The overlay starts hidden, so only the content area shows until something makes the
        // overlay visible.
        this.loadingLayout.setVisibility(View.GONE);
        // The context is read once and used inside the lock to build the database.
        final Context fragmentContext = this.getContext();
        ChatMessageDatabase sharedDatabase;
        // Lazily create the shared database instance.
        synchronized (ChatMessageDatabase.class) {
            // Holding the class lock makes the null check and the assignment a single step, so
            // only one database is built even if two callers race.
            if (ChatMessageDatabase.instance == null) {
                // The application context lets the shared instance outlive this fragment without
                // holding on to it.
                // A schema change drops the stored history instead of migrating it.
                ChatMessageDatabase.instance = Room.databaseBuilder(fragmentContext.getApplicationContext(), ChatMessageDatabase.class, "messages_db")
                        .fallbackToDestructiveMigration().build();
            }
            // The shared instance is read while the lock is still held, so the value taken is the
            // one just checked or built.
            sharedDatabase = ChatMessageDatabase.instance;
        }
        this.database = sharedDatabase;
        // Messages of sender "0" (the user) are shown as outgoing.
        this.adapter = new MessagesListAdapter<>("0", null);
        this.messagesList.setAdapter(this.adapter);
        // A reverse layout places adapter position 0 at the bottom, so the list fills upward from
        // the input field.
        this.messagesList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true));
        ChatAPI.getInstance().checkNonEmptyContext(this.getContext().getApplicationContext());
        // The listener receives this fragment, through which it can reach the public adapter,
        // views and database.
        this.adapter.setOnMessageClickListener(new MultiListener(this, 5));
        // Single-line mode makes the keyboard show the send action instead of inserting a newline,
        // and the listener below receives it.
        this.messageInput.getInputEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
        this.messageInput.getInputEditText().setSingleLine(true);
        this.messageInput.getInputEditText().setOnEditorActionListener(new UrlEditorActionListener(this, 1));
        this.messageInput.setInputListener(new MultiCallback(this));
        this.clearButton.setOnClickListener(new FragmentClickListener(this, 5));
        new WorkerThread(this, 4).start();
        // The list starts empty each time the view is created.
        this.items = new ArrayList();
        return inflate;
    }
}
