/*
 * Runs a chat screen backed by a local message database and ChatAPI. onCreateView wires the views,
 * then checkMessages reads saved messages on a worker thread and posts them to the adapter. When a
 * premium user with a network submits text, the user message is shown, stored and added to
 * messageContext, and a copy of that context is sent to ChatAPI on a worker thread. The reply is
 * posted back, then shown, stored and added to the context. Other users are sent to
 * PremiumActivity, and the clear button empties the list, the context and the database tables.
 */
package com.gartavio.universal.remote.control.ai.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.utils.ads.AdsManager;
import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatAPI;
import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatMessage;
import com.gartavio.universal.remote.control.ai.utils.chatapi.UserType;
import com.gartavio.universal.remote.control.ai.utils.chatdb.ChatMessageDatabase;
import com.gartavio.universal.remote.control.ai.utils.chatdb.ChatMessageEntity;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AIFragment extends Fragment {

    private ConstraintLayout typingView;
    private MessagesList messagesListView;
    private MessageInput inputView;
    private MessagesListAdapter<ChatMessage> adapter;
    private Button clearChatButton;
    private ChatMessageDatabase chatMessageDatabase;
    /**
     * Holds the conversation sent to ChatAPI and is read or replaced only on the UI thread. It
     * starts empty on each onCreateView and is not filled from saved history, so a request carries
     * only messages exchanged since then or since the last clear.
     */
    private ArrayList<ChatMessage> messageContext;
    private ConstraintLayout helloLayout;

    /**
     * True while the greeting is shown. It becomes false when the first message is added or
     * loaded, and true again on clear.
     */
    private boolean showHello = true;


    /**
     * Hides the greeting, then does the database insert on a new thread. Callers are on the UI
     * thread.
     */
    private void addNewMessageDataBase(final ChatMessage message) {
        if (showHello) {
            showHello = false;
            helloLayout.setVisibility(View.GONE);
        }

        // The insert runs on its own thread and nothing waits for it to finish.
        new Thread() {
            @Override
            public void run() {
                ChatMessageEntity chatMessageEntity = new ChatMessageEntity(message);
                chatMessageDatabase.chatMessageDao().insertMessage(chatMessageEntity);
            }
        }.start();
    }

    /**
     * runOnUiThread called from a worker posts to the main queue in order. As a result, the
     * greeting check, every addToEnd and the final scroll run on the UI thread in that sequence.
     */
    private void checkMessages() {
        // Kept for the posts, which may come after this fragment is detached.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                List<ChatMessageEntity> chatMessages = chatMessageDatabase.chatMessageDao().getMessagesList();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With an empty table the greeting stays visible and the loop below adds
                        // nothing.
                        if (chatMessages.size() > 0 && showHello) {
                            showHello = false;
                            helloLayout.setVisibility(View.GONE);
                        }
                    }
                });

                for (int i = 0; i < chatMessages.size(); i++) {
                    ChatMessageEntity chatMessageEntity = chatMessages.get(i);
                    final ChatMessage chatMessage = new ChatMessage(chatMessageEntity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each entry is appended after the earlier ones, so the first entry
                            // returned by getMessagesList sits nearest position 0.
                            adapter.addToEnd(Arrays.asList(chatMessage), false);
                        }
                    });
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Position 0 is the bottom of the reversed layout.
                        messagesListView.scrollToPosition(0);
                    }
                });

            }
        }.start();
    }

    /**
     * Checks only that some active network exists, not that the server can be reached. ChatAPI
     * failures are handled in onSubmit.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    public static AIFragment newInstance() {
        return new AIFragment();
    }

    /**
     * A single shared toast, so a new text cancels the one still showing instead of queuing behind
     * it.
     */
    private static Toast toast;

    /**
     * Callable from a worker thread because the body is posted to the UI thread; the onSubmit
     * failure path relies on this.
     */
    public static void showToast(final Activity activity, final String s) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(activity, s, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai, container, false);

        messagesListView = (MessagesList) view.findViewById(R.id.messagesList);
        inputView = (MessageInput) view.findViewById(R.id.input);
        typingView = (ConstraintLayout) view.findViewById(R.id.typingView);
        clearChatButton = (Button) view.findViewById(R.id.clear_chat_button);
        helloLayout = (ConstraintLayout) view.findViewById(R.id.hello_layout);
        typingView.setVisibility(View.GONE);
        chatMessageDatabase = ChatMessageDatabase.getInstance(getContext());
        // ChatKit compares "0" with each message author's id to lay that message out as outgoing.
        // No image loader is given.
        adapter = new MessagesListAdapter<>("0", null);
        messagesListView.setAdapter(adapter);
        // reverseLayout is true, so position 0 is drawn at the bottom. This means addToStart
        // followed by scrollToPosition(0) places and shows the newest message at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        messagesListView.setLayoutManager(layoutManager);
        ChatAPI.getInstance().checkNonEmptyContext(getContext());
        adapter.setOnMessageClickListener(new MessagesListAdapter.OnMessageClickListener<ChatMessage>() {
            @Override
            public void onMessageClick(ChatMessage message) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("AI Remote", message.getText());
                clipboard.setPrimaryClip(clip);
                showToast(getActivity(), getString(R.string.textcopied));
            }
        });

        inputView.getInputEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputView.getInputEditText().setSingleLine(true);
        inputView.getInputEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action reuses the send button, so both paths go through
                // onSubmit. Returning true consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    inputView.getButton().performClick();
                }
                return true;
            }
        });
        inputView.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                if (AdsManager.getInstance().isPremium(getActivity())) {
                    // Nothing is shown or stored unless both checks pass.
                    if (isNetworkConnected()) {
                        ChatMessage chatMessage = new ChatMessage(input.toString(), UserType.USER);
                        adapter.addToStart(chatMessage, true);
                        messagesListView.scrollToPosition(0);
                        addNewMessageDataBase(chatMessage);
                        // The user message is appended before the request, so sendNewMessage
                        // receives it as the last entry. messageContext is only touched on the UI
                        // thread; the request gets its own copy.
                        messageContext.add(chatMessage);
                        final ArrayList<ChatMessage> requestContext = new ArrayList<>(messageContext);
                        // Kept for the reply, which may come after this fragment is detached.
                        final Activity activity = getActivity();
                        // The typing indicator stays up until the reply or the failure is posted
                        // back.
                        typingView.setVisibility(View.VISIBLE);
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String aiMessage = ChatAPI.getInstance().sendNewMessage(requestContext);
                                    final ChatMessage chatMessage = new ChatMessage(aiMessage, UserType.ASSISTANT);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This runs on the UI thread, and messageContext is
                                            // read only when the reply arrives. If the chat was
                                            // cleared during the request, the reply lands in the
                                            // new, empty context.
                                            addNewMessageDataBase(chatMessage);
                                            messageContext.add(chatMessage);
                                            typingView.setVisibility(View.GONE);
                                            adapter.addToStart(chatMessage, true);
                                            messagesListView.scrollToPosition(0);
                                        }
                                    });
                                } catch (IOException e) {
                                    // On failure the typing indicator is hidden and a toast is
                                    // shown; nothing is added to the list, the database or the
                                    // context.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            typingView.setVisibility(View.GONE);
                                        }
                                    });
                                    showToast(activity, activity.getString(R.string.ai_error));
                                }
                            }
                        }.start();
                        // Returning true lets ChatKit clear the input. The false at the end keeps
                        // the typed text when the user is offline or not premium.
                        return true;
                    } else {
                        showToast(getActivity(), getString(R.string.no_internet));
                    }
                } else {
                    AdsManager.getInstance().logPremiumOpened("AI");
                    startActivity(new Intent(getActivity(), PremiumActivity.class));
                }

                return false;
            }
        });

        clearChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list, greeting and context reset at once on the UI thread, while the tables
                // are cleared on a worker thread.
                adapter.clear();
                showHello = true;
                helloLayout.setVisibility(View.VISIBLE);
                messageContext = new ArrayList<ChatMessage>();
                new Thread() {
                    @Override
                    public void run() {
                        chatMessageDatabase.clearAllTables();
                    }
                }.start();
            }
        });

        // checkMessages starts before messageContext is assigned, but it never reads
        // messageContext. The field is set before onCreateView returns, and so before any submit
        // can run.
        checkMessages();
        messageContext = new ArrayList<ChatMessage>();

        return view;
    }

}
