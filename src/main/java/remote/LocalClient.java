/*
 * A process-wide singleton holding the application context and one OkHttpClient. send builds the
 * URL from the operation, host and optional argument, then makes one blocking call on a new thread
 * per command. A successful app query passes its body to RokuController. Any unsuccessful status
 * or IOException ends in a ROKU_NETWORK_ERROR broadcast limited to this package.
 */
package remote;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a Roku request at once, on its own thread, once RokuController is in local mode (the TV
 * answered 401 or 403 to the queue). Operations: 1 keypress, 2 keydown, 3 keyup, 4 query apps (the
 * list goes to RokuController.parseApps), 5 launch. A TV that refuses or cannot be reached
 * broadcasts ROKU_NETWORK_ERROR.
 */
public final class LocalClient {
    public static LocalClient instance;
    /**
     * The array is indexed by op - 1, so op 1 gives "keypress/" and op 4 gives "query/apps". An op
     * outside 1 to 5 throws ArrayIndexOutOfBoundsException on the worker thread.
     */
    private static final String[] PATHS = {"keypress/", "keydown/", "keyup/", "query/apps", "launch/"};

    public final Context context;
    public final OkHttpClient client = new OkHttpClient();

    private LocalClient(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocalClient getInstance(Context context) {
        if (instance == null) {
            instance = new LocalClient(context);
        }
        return instance;
    }

    public final void send(final int op, final String host, final String arg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request.Builder request = new Request.Builder().url("http://" + host + ":8060/" + PATHS[op - 1] + (arg == null ? "" : arg));
                // Every operation except the app query is a POST with an empty body; the query
                // stays a GET.
                if (op != 4) {
                    request.post(RequestBody.create(new byte[0]));
                }
                try (Response response = client.newCall(request.build()).execute()) {
                    if (response.isSuccessful()) {
                        if (op == 4) {
                            RokuController.instance.parseApps(response.body().string());
                        }
                        return;
                    }
                } catch (IOException ignored) {
                    // unreachable: reported below
                }
                Intent intent = new Intent("ROKU_NETWORK_ERROR");
                intent.setPackage(context.getPackageName());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }).start();
    }
}
