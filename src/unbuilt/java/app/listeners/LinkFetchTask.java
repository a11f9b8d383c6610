package app.listeners;

import android.content.Context;

import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;

import tasks.BaseAsyncTask;

public final class LinkFetchTask
extends BaseAsyncTask {
    public final BrowserActivity activity;

    /**
     * Keeps the activity reference; the context argument goes to the base task.
     */
    public LinkFetchTask(BrowserActivity browserActivity, Context context) {
        super(context);
        this.activity = browserActivity;
    }
}
