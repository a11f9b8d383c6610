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

    /**
     * The dialog shown while the link was read goes; a stream found is cast with its subtype as a
     * YouTube video.
     */
    @Override
    public final void onExtractionComplete(String streamUrl, String subtype) {
        this.activity.pendingDialog.dismiss();
        if (streamUrl != null) {
            BrowserActivity.castVideo(this.activity, streamUrl, true, subtype);
        }
    }
}
