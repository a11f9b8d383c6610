/* Stand-in for ChatKit (com.github.stfalcon:chatkit, not served by any registry here), written from the app's calls: the chat list's adapter. Position 0 is the newest message (the list is laid out reversed); messages of the sender id are outgoing (right, accent colour), the others incoming (left, grey). */
package com.stfalcon.chatkit.messages;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.Holder> {
    private final String senderId;
    private final List<MESSAGE> items = new ArrayList<>();
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private RecyclerView list;

    /** imageLoader: messages here are text only, so it is not used. */
    public MessagesListAdapter(String senderId, Object imageLoader) {
        this.senderId = senderId;
    }

    /** Adds the newest message; scroll brings it into view. */
    public void addToStart(MESSAGE message, boolean scroll) {
        // Unlike ChatKit, no date header is inserted when the day changes, so every position here
        // holds a message.
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && list != null) {
            list.scrollToPosition(0);
        }
    }

    /** Adds older messages after the ones shown, newest first unless reverse. */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        int start = items.size();
        for (int i = 0; i < messages.size(); i++) {
            items.add(messages.get(reverse ? messages.size() - 1 - i : i));
        }
        notifyItemRangeInserted(start, messages.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> listener) {
        this.onMessageClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        list = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return senderId.equals(items.get(position).getUser().getId()) ? 1 : 0;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(24, 8, 24, 8);
        TextView bubble = new TextView(parent.getContext());
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(16);
        bubble.setPadding(32, 20, 32, 20);
        bubble.setBackgroundColor(viewType == 1 ? Color.parseColor("#425FEE") : Color.parseColor("#2E303C"));
        row.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                viewType == 1 ? Gravity.END : Gravity.START));
        return new Holder(row, bubble);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MESSAGE message = items.get(position);
        // Only the text is bound; ChatKit's default holders also show the message time and, for
        // incoming messages, the author's avatar.
        holder.text.setText(message.getText());
        holder.itemView.setOnClickListener(v -> {
            if (onMessageClickListener != null) {
                onMessageClickListener.onMessageClick(message);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(FrameLayout row, TextView text) {
            super(row);
            this.text = text;
        }
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }
}
