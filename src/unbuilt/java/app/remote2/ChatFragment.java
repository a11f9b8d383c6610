package app.remote2;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cast.FragmentClickListener;
import app.callbacks2.MultiCallback;
import app.chatui.ChatMessagesAdapter;
import app.chatui.DateHeaderHolder;
import app.chatui.IncomingImageHolder;
import app.chatui.IncomingTextHolder;
import app.chatui.MessageViewTypes;
import app.chatui.OutgoingImageHolder;
import app.chatui.OutgoingTextHolder;
import app.common.HolderConfig;
import app.core.ContextStore;
import app.dbbuilder.DatabaseBuilder;
import app.dbfactory.DatabaseFactory;
import app.listeners.MultiListener;
import app.listeners.UrlEditorActionListener;
import app.stream.WorkerThread;

import com.gartavio.universal.remote.control.ai.utils.chatdb.ChatMessageDatabase;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

import java.util.ArrayList;

/**
 * Chat screen. Each time the view is created it binds the views, attaches the shared message
 * database, configures the adapter and input, and starts a background worker.
 */
public class ChatFragment extends Fragment {
    public boolean active = true;
    public ChatMessagesAdapter adapter;
    public MessagesList messagesList;
    public MessageInput messageInput;
    public ArrayList messages;
    public ConstraintLayout overlayLayout;
    public ConstraintLayout contentLayout;
    public Button actionButton;
    public ChatMessageDatabase database;
    public static Toast toast;
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View inflate = inflater.inflate(2131558469, container, false);
        this.messagesList = (MessagesList)inflate.findViewById(2131362509);
        this.messageInput = (MessageInput)inflate.findViewById(2131362237);
        this.overlayLayout = (ConstraintLayout)inflate.findViewById(2131362971);
        this.actionButton = (Button)inflate.findViewById(2131362053);
        this.contentLayout = (ConstraintLayout)inflate.findViewById(2131362203);
        // The overlay starts hidden (8 is View.GONE), so only the content area shows until
        // something makes the overlay visible.
        this.overlayLayout.setVisibility(8);
        final Context fragmentContext = this.getContext();
        ChatMessageDatabase sharedDatabase;
        // Lazily create the shared database instance.
        synchronized (ChatMessageDatabase.class) {
            // The null check and the creation both happen while holding the class lock, so
            // fragments created at the same time still get a single instance. Only the first
            // creator's builder settings are ever applied.
            if (ChatMessageDatabase.instance == null) {
                // The application context lets the shared instance outlive this fragment without
                // holding on to it.
                final DatabaseBuilder builder = DatabaseFactory.newBuilder(fragmentContext.getApplicationContext(), ChatMessageDatabase.class, "messages_db");
                builder.migrationRequired = false;
                builder.destructiveOnDowngrade = true;
                ChatMessageDatabase.instance = (ChatMessageDatabase)builder.build();
            }
            sharedDatabase = ChatMessageDatabase.instance;
        }
        this.database = sharedDatabase;
        final MessageViewTypes types = new MessageViewTypes();
        types.headerHolder = DateHeaderHolder.class;
        types.headerLayout = 2131558475;
        types.customTypes = new ArrayList();
        types.incomingTextConfig = new HolderConfig(IncomingTextHolder.class, 2131558478, 3);
        types.outgoingTextConfig = new HolderConfig(OutgoingTextHolder.class, 2131558480, 3);
        types.incomingImageConfig = new HolderConfig(IncomingImageHolder.class, 2131558477, 3);
        types.outgoingImageConfig = new HolderConfig(OutgoingImageHolder.class, 2131558479, 3);
        this.adapter = new ChatMessagesAdapter();
        ChatMessagesAdapter messagesAdapter = this.adapter;
        messagesAdapter.clickListenerArray = new SparseArray();
        messagesAdapter.senderId = "0";
        messagesAdapter.holders = types;
        messagesAdapter.items = new ArrayList();
        this.messagesList.setAdapter(this.adapter);
        this.messagesList.setLayoutManager(new LinearLayoutManager(1, true));
        ContextStore store = ContextStore.getInstance();
        Context context = this.getContext();
        // Only the first stored context is kept. Later fragments never replace it.
        if (store.context == null) {
            store.context = context;
        }
        messagesAdapter = this.adapter;
        messagesAdapter.listener = new MultiListener(this, 5);
        // Action 4 is EditorInfo.IME_ACTION_SEND. Single-line mode makes the keyboard show that
        // action instead of inserting a newline, and the listener below receives it.
        this.messageInput.getInputEditText().setImeOptions(4);
        this.messageInput.getInputEditText().setSingleLine(true);
        this.messageInput.getInputEditText().setOnEditorActionListener(new UrlEditorActionListener(this, 1));
        this.messageInput.setInputListener(new MultiCallback(this));
        this.actionButton.setOnClickListener(new FragmentClickListener(this, 5));
        // A new worker is started on every view creation, so recreating the view starts another
        // one.
        new WorkerThread(this, 4).start();
        this.messages = new ArrayList();
        return inflate;
    }
}
