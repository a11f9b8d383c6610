/* Stand-in for ChatKit (com.github.stfalcon:chatkit, not served by any registry here), written from the app's calls: the chat list, a RecyclerView that shows a MessagesListAdapter. */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike ChatKit's, setAdapter here sets up no reversed layout manager.
 */
public class MessagesList extends RecyclerView {
    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
