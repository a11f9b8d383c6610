/*
 * Runs an AsyncHttpServer on the phone that answers every GET according to kind. Kind 0 maps the
 * decoded path to a registered file and streams it with a MIME type taken from its extension. Kind
 * 1 compresses the newest frame to JPEG. start and stop keep a static registry by port, so only
 * one MediaServer serves a given port at a time.
 */
package app.cast;

import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * The phone's HTTP server that a TV fetches media from, chosen by kind. Kind 0 serves the files
 * picked for casting: GET /<encoded file name> answers the bytes of the path that files holds
 * under that name. Kind 1 is the screen mirroring's frame server for a Roku: any GET answers the
 * latest captured frame as a JPEG.
 */
public final class MediaServer implements HttpServerRequestCallback {
    /** The server started last on each port: a new one takes the port over from it. */
    private static final HashMap<Integer, MediaServer> running = new HashMap<>();
    public final int port;
    public final int kind;
    /** File name to path, filled as files are cast. */
    public final HashMap<String, String> files = new HashMap<>();
    public AsyncHttpServer server;
    /** Kind 1: the latest captured frame, null until the first one. */
    public volatile Bitmap frame;

    public MediaServer(int port, int kind) {
        this.port = port;
        this.kind = kind;
    }

    public final void start() {
        MediaServer previous;
        synchronized (running) {
            // put returns the server that held this port; it is stopped before listen, so the port
            // is free again.
            previous = running.put(port, this);
        }
        if (previous != null) {
            previous.stop();
        }
        server = new AsyncHttpServer();
        server.get("/.*", this);
        server.listen(port);
    }

    public final void stop() {
        synchronized (running) {
            // The two-argument remove only drops the entry if it still points at this server, so
            // stopping a replaced server never unregisters its successor.
            running.remove(port, this);
        }
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Override
    public final void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        if (kind == 1) {
            // The volatile field is read once, so a frame set mid-request cannot swap the bitmap
            // being compressed.
            Bitmap current = frame;
            if (current == null) {
                response.code(404);
                response.end();
                return;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            current.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            response.send("image/jpeg", jpeg.toByteArray());
            return;
        }
        // Example: GET /My%20Clip.mp4 strips the leading slash, decodes to My Clip.mp4 and looks
        // that name up in files. Unknown names, and paths that are no longer files, get 404.
        String path = files.get(decode(request.getPath().substring(1)));
        File file = path != null ? new File(path) : null;
        if (file == null || !file.isFile()) {
            response.code(404);
            response.end();
            return;
        }
        try {
            response.setContentType(getMimeType(path));
            response.sendStream(new SizedFileInputStream(file, file.length()), file.length());
        } catch (IOException e) {
            response.code(500);
            response.end();
        }
    }

    private static String decode(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a lone % makes URLDecoder throw IllegalArgumentException;
            // the raw name is then used for the lookup.
            return name;
        }
    }

    /** The MIME type of a file path or URL from its extension, or null when it has none known. */
    public static String getMimeType(String url) {
        String name = url.split("[?#]", 2)[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }
}
