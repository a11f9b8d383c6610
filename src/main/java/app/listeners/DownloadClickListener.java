/*
 * Dialog button handler that starts casting a chosen link from the browser screen. It first posts
 * an ActivityRunnable to the web view. It then either shows a waiting dialog and passes a YouTube
 * watch URL built from url to LinkFetchTask, or casts url directly with a MIME type looked up from
 * its file extension. Afterwards it clears the activity's youtubeDialog field.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.MimeTypeMap;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;

import lombok.RequiredArgsConstructor;
import remote.pairing.ActivityRunnable;

@RequiredArgsConstructor
public final class DownloadClickListener implements DialogInterface.OnClickListener {

    public final BrowserActivity activity;
    public final boolean isYoutube;
    public final String url;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        BrowserActivity browserActivity = this.activity;
        // The runnable is queued on the web view before either branch runs, so it executes later
        // on the UI thread.
        browserActivity.webView.post(new ActivityRunnable(browserActivity, 24));
        if (this.isYoutube) {
            AlertDialog.Builder builder = new AlertDialog.Builder(browserActivity);
            builder.setView(browserActivity.getLayoutInflater().inflate(R.layout.dialog_youtube_link, null));
            browserActivity.pendingDialog = builder.create();
            browserActivity.pendingDialog.show();
            // url is appended as the v parameter of the watch URL. LinkFetchTask dismisses the
            // dialog stored in pendingDialog once extraction ends.
            new LinkFetchTask(browserActivity, browserActivity).execute("https://www.youtube.com/watch?v=" + this.url);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(this.url);
            // When no extension is found as null, castVideo receives a null MIME type.
            BrowserActivity.castVideo(browserActivity, this.url, false, extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null);
        }
        this.activity.youtubeDialog = null;
    }
}
