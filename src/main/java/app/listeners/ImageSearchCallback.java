/*
 * Serves two roles for the image search screen. As an OkHttp callback, it parses the response's
 * "value" array into the activity's images list and posts UI runnables. As an option listener, it
 * casts the chosen image by local broadcast, or opens DeviceActivity when no device is connected.
 */
package app.listeners;

import android.content.Intent;

import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.ImageSearchActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cast.CastDeviceHelper;
import app.cast.OnOptionSelectedListener;
import app.cast.MediaServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import models.ImageItem;
import remote.pairing.ActivityRunnable;

public final class ImageSearchCallback implements OnOptionSelectedListener, Callback {

    public final ImageSearchActivity activity;

    public ImageSearchCallback(ImageSearchActivity imageSearchActivity) {
        this.activity = imageSearchActivity;
    }

    @Override
    public void onOptionSelected(int position) {

        ImageSearchActivity activity = this.activity;

        // With no connected device the user is sent to pick one, and the chosen image is not
        // queued.
        if (!CastDeviceHelper.getInstance(activity).isDeviceConnected()) {

            Intent deviceIntent = new Intent(activity, DeviceActivity.class);

            activity.startActivity(deviceIntent);

            return;
        }

        // position indexes the same images list that onResponse fills.
        ImageItem media = activity.images.get(position);

        Intent playMediaIntent = new Intent("STREAM_NEW_CONTENT");
        playMediaIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        playMediaIntent.putExtra("fileType", "imageSearch");
        playMediaIntent.putExtra("fileName", media.name);
        // The MIME type is derived from the content URL, not from the name.
        playMediaIntent.putExtra("fileMime", MediaServer.getMimeType(media.contentUrl));
        playMediaIntent.putExtra("fileURL", media.contentUrl);

        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(playMediaIntent);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // OkHttp runs this callback on a background thread, which is why UI work is posted through
        // runOnUiThread.
        ResponseBody body = response.body();

        // A non-successful status skips parsing, but the runnable after this block still runs.
        if (response.isSuccessful()) {
            try {

                // The list is cleared before parsing. A missing name, contentUrl or thumbnailUrl
                // key makes getString throw, so the loop stops and the list keeps only the items
                // added so far.
                this.activity.images.clear();

                JSONObject jsonObject = new JSONObject(body.string());

                JSONArray value = jsonObject.getJSONArray("value");

                ImageItem item;
                JSONObject itemData;
                for (int i = 0; i < value.length(); i++) {

                    itemData = value.getJSONObject(i);

                    item = new ImageItem();
                    item.name = itemData.getString("name");
                    item.contentUrl = itemData.getString("contentUrl");
                    item.thumbnailUrl = itemData.getString("thumbnailUrl");

                    this.activity.images.add(item);
                }

                // Runnable 28 is posted only after the whole array has parsed.
                this.activity.runOnUiThread(new ActivityRunnable(this.activity, 28));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runnable 27 is posted for every response, successful or not; onFailure posts nothing.
        this.activity.runOnUiThread(new ActivityRunnable(this, 27));
    }
}
