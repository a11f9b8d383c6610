/*
 * Sends remote-control commands to a TV either over HTTP or, in local mode, through LocalClient.
 * Key and launch requests first call connect, which builds the shared Retrofit api for the host
 * and starts a worker thread, then append a RemoteCommand to the synchronized pending list.
 * processQueue drains that list from the head. A 401 or 403 reply turns on local mode and sends
 * the command again through LocalClient. queryApps fetches the app list, and parseApps turns the
 * XML reply into ChannelItems for the stored listener.
 */
package remote;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.media.FlexibleHolder;

import app.items.ChannelItem;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

import modes.ModeResolver;

public final class RokuController {

    /**
     * Published through double-checked locking in getInstance; volatile so that a thread taking
     * the fast path reads a fully built controller.
     */
    public static volatile RokuController instance;
    public static Retrofit retrofit;
    public static RokuApi api;
    /**
     * Overwritten by every getInstance call, so it holds the context passed most recently.
     */
    public static Context context;

    public Thread worker;
    public boolean started;
    /**
     * Shared by the threads that add commands and the thread that removes them, hence the
     * synchronized list; iterating it still needs a copy, as sendKey makes.
     */
    public List<RemoteCommand> pending;
    public String host;
    public ResultListener listener;
    /**
     * Once set by a 401 or 403 reply, sendKey, launchApp and queryApps route through LocalClient;
     * nothing in this class clears it again.
     */
    public boolean localMode;

    public static RokuController getInstance(Context context) {
        // The context is replaced even when the instance already exists.
        RokuController.context = context;
        RokuController local = instance;
        // The first check skips the lock on later calls; the second, inside the lock, stops two
        // threads that both saw null from each building a controller.
        if (local == null) {
            synchronized (RokuController.class) {
                local = instance;
                if (local == null) {
                    local = new RokuController();
                    local.started = false;
                    local.pending = Collections.synchronizedList(new ArrayList<>());
                    local.listener = null;
                    local.localMode = false;
                    instance = local;
                }
            }
        }
        return local;
    }

    public final void dispatch(RemoteCommand command) {
        // Called after local mode has been switched on, so these calls reach LocalClient; ordinal
        // cases 0 and 1 resend the key, case 3 relaunches the app, and any other case does
        // nothing.
        switch (ModeResolver.ordinal(command.kind)) {
            case 0:
            case 1:
                sendKey(host, command.key);
                break;
            case 3:
                launchApp(host, command.appId);
                break;
        }
    }

    /**
     * The Retrofit and api are static and built again when still null or when the host has
     * changed, so their base URL is the host of the latest call.
     */
    public final void connect(String host) {
        if (!started) {
            started = true;
        }
        if (retrofit == null || !host.equals(this.host)) {
            retrofit = new Retrofit.Builder().baseUrl("http://" + host + ":8060/").build();
            // Cleared so the api is created again from the new Retrofit below instead of staying
            // bound to the old base URL.
            api = null;
        }
        this.host = host;
        if (api == null) {
            api = retrofit.create(RokuApi.class);
        }
        // A worker is started only when none exists or the last one has finished, so repeated
        // calls share one thread.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new QueueRunner(this, 0));
            worker.start();
        }
    }

    public final void launchApp(String host, String app_id) {
        // Over HTTP the launch is queued for the worker; in local mode it is sent at once as
        // LocalClient operation 5.
        if (!localMode) {
            connect(host);
            RemoteCommand command = new RemoteCommand();
            command.kind = 4;
            command.appId = app_id;
            pending.add(command);
        } else {
            LocalClient.getInstance(context).send(5, host, app_id);
        }
    }

    /**
     * Replaces any earlier listener. Over HTTP the reply is handled by the FlexibleHolder
     * callback; in local mode operation 4 goes to LocalClient.
     */
    public final void queryApps(final String host, final ResultListener resultListener) {
        listener = resultListener;
        if (localMode) {
            LocalClient.getInstance(context).send(4, host, null);
        } else {
            // enqueue returns at once; the reply reaches the FlexibleHolder callback on OkHttp's
            // own thread.
            OkHttpClient client = new OkHttpClient();
            Request.Builder request = new Request.Builder();
            request.url("http://" + host + ":8060/query/apps");
            client.newCall(request.build()).enqueue(new FlexibleHolder(this, 5, host, false));
        }
    }

    /**
     * Builds one ChannelItem from each app element: the id attribute plus the element text.
     */
    public final void parseApps(String xml) {
        ArrayList<ChannelItem> apps = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            // For each start tag named app, nextText reads its text and leaves the parser on the
            // end tag, which next() then steps past; e.g. <app id="12">News</app> gives id "12"
            // and name "News".
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("app")) {
                    String id = parser.getAttributeValue(null, "id");
                    String name = parser.nextText();
                    ChannelItem item = new ChannelItem();
                    item.id = id;
                    item.name = name;
                    apps.add(item);
                }
                parser.next();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With no listener set, the parsed list is dropped.
        if (listener != null) {
            listener.onResult(apps);
        }
    }

    /**
     * The head command stays in the list until it has been handled. The loop ends once the
     * controller is reset (started cleared), so a reset worker does not retry forever.
     */
    public final void processQueue() {
        while (started && !pending.isEmpty()) {
            try {
                // Read, not removed, so the command stays queued while its request runs.
                RemoteCommand cmd = pending.get(0);
                Response<ResponseBody> response = null;
                switch (ModeResolver.ordinal(cmd.kind)) {
                    case 0:
                        // execute blocks this worker thread until the TV answers or the call
                        // fails.
                        response = api.keyPress(cmd.key).execute();
                        break;
                    case 1:
                        response = api.keyDown(cmd.key).execute();
                        break;
                    case 2:
                        response = api.keyUp(cmd.key).execute();
                        break;
                    case 3:
                        response = api.launch(cmd.appId).execute();
                        break;
                }
                // A null response means the kind matched no case, and the command is then just
                // removed.
                if (response != null) {
                    okhttp3.Response raw = response.raw();
                    // Any unsuccessful status or missing body counts as failure, but only 401 and
                    // 403 lead to a resend; other failures are dropped.
                    if (!raw.isSuccessful() || response.body() == null) {
                        int code = raw.code();
                        // Access refused over HTTP: switch to the local client and resend
                        if (code == 401 || code == 403) {
                            localMode = true;
                            dispatch(cmd);
                        }
                    }
                }
                // The command is removed after any response, failed or not (a newer volume key may
                // have dropped it already).
                pending.remove(cmd);
            } catch (IOException e) {
                // On a network error the head is dropped instead of retried; the size check avoids
                // an exception when the list is already empty.
                if (pending.size() != 0) {
                    pending.remove(0);
                }
                if (context != null) {
                    // The error broadcast is limited to one package, so only that app's receivers
                    // get it.
                    Intent intent = new Intent("ROKU_NETWORK_ERROR");
                    intent.setPackage("com.example.mediahub");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } catch (Exception ignored) {
                // the command stays queued and is tried again
            }
        }
    }

    /**
     * host is the TV's address and key the key name.
     */
    public final void sendKey(String host, String key) {
        if (!localMode) {
            connect(host);
            // A new volume command replaces the queued ones
            if (key.equals("VolumeUp") || key.equals("VolumeDown") || key.equals("VolumeMute")) {
                // Copied first so removals, and adds from other threads, don't disturb the loop.
                ArrayList<RemoteCommand> snapshot = new ArrayList<>(pending);
                for (RemoteCommand item : snapshot) {
                    try {
                        if (!(item != null && item.key != null && item.key.equals("VolumeUp")) && !item.key.equals("VolumeDown") && !item.key.equals("VolumeMute")) {
                            continue;
                        } else {
                            pending.remove(item);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            RemoteCommand command = new RemoteCommand();
            // Every key, volume or not, is queued with kind 1.
            command.kind = 1;
            command.key = key;
            pending.add(command);
        } else {
            // In local mode the key goes straight to LocalClient as operation 1 and is never
            // queued.
            LocalClient.getInstance(context).send(1, host, key);
        }
    }
}
