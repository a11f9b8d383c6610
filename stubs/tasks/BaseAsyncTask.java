// Stand-in for the YouTube stream extractor task that no registry serves: it reads a watch page,
// takes its player response (ytInitialPlayerResponse) and hands on the first stream that has a
// plain address, with its video subtype. Streams whose address is enciphered are not deciphered.
package tasks;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class BaseAsyncTask extends AsyncTask<String, Void, String[]> {
    /** Where watch pages are read (scheme, host and port); null reads each address as given. */
    public static String server;
    public final Context context;

    public BaseAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected final String[] doInBackground(String... urls) {
        try {
            URL url = new URL(urls[0]);
            if (server != null) {
                url = new URL(server + url.getFile());
            }
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            try (InputStream in = url.openStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    page.write(buffer, 0, n);
                }
            }
            String text = page.toString(StandardCharsets.UTF_8.name());
            int at = text.indexOf("ytInitialPlayerResponse");
            if (at < 0) {
                return null;
            }
            JSONObject player = (JSONObject) new JSONTokener(text.substring(text.indexOf('{', at))).nextValue();
            JSONArray formats = player.getJSONObject("streamingData").getJSONArray("formats");
            for (int i = 0; i < formats.length(); i++) {
                JSONObject format = formats.getJSONObject(i);
                String mime = format.optString("mimeType");
                if (format.has("url") && mime.startsWith("video/")) {
                    return new String[]{format.getString("url"), mime.substring(6).split(";")[0].trim()};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String[] stream) {
        onExtractionComplete(stream != null ? stream[0] : null, stream != null ? stream[1] : null);
    }

    /** On the main thread: the stream's address and subtype ("mp4"), or nulls when none was found. */
    public abstract void onExtractionComplete(String streamUrl, String subtype);
}
