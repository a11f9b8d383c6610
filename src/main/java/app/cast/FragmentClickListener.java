package app.cast;

import android.view.View;

import app.remote2.ChatFragment;
import app.stream.WorkerThread;

/**
 * Click listener of a screen's button; kind chooses the job, fragment is the screen.
 * Kind 5: ChatFragment's clear-chat button.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int kind;

    public FragmentClickListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5 -> {
                // The list and greeting reset at once; WorkerThread mode 3 empties the database
                // and the conversation.
                ChatFragment chat = (ChatFragment) fragment;
                chat.adapter.clear();
                chat.ready = true;
                chat.emptyLayout.setVisibility(View.VISIBLE);
                new WorkerThread(this, 3).start();
            }
        }
    }
}
