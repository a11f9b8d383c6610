/*
 * Controls a media device through its HTTP API on port 8060. The key and launch methods each call
 * initRetrofit, which builds the shared Retrofit service once and starts a sender thread if none
 * is alive. They then append a RokuCommand, and the sender sends the queue head with a blocking
 * call and removes it, in order. deinitRetrofit clears the service and stops the sender.
 * Separately, loadApps fetches the app list with OkHttp and parseXML turns it into
 * RokuChannelModel objects for the stored listener.
 */
package com.gartavio.universal.remote.control.ai.utils.roku;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartavio.universal.remote.control.ai.models.RokuChannelModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Retrofit;

public class RokuControl {

    private static volatile RokuControl instance = null;
    /**
     * Static, so shared by all instances; built from the IP of the first initRetrofit call after a
     * reset and kept until deinitRetrofit clears them.
     */
    private static Retrofit retrofit = null;
    private static RokuRestService service = null;

    /**
     * Replaced by every getInstance call; used only for the network-error broadcast.
     */
    private static Context mContext;

    /**
     * Sender loop condition: set by initRetrofit, cleared by deinitRetrofit.
     */
    private volatile boolean isRokuMode = false;

    /**
     * FIFO queue with the head at index 0; callers add from any thread while the sender reads and
     * removes, and copy-on-write keeps those from clashing.
     */
    private final CopyOnWriteArrayList<RokuCommand> commands = new CopyOnWriteArrayList<>();
    /**
     * The live sender; each loop compares itself to this field and exits once it is replaced or
     * cleared.
     */
    private volatile Thread commandThread;

    public RokuControl () { }

    /**
     * Double-checked creation on the volatile field; the context is stored on every call, even
     * after the instance exists.
     */
    public static RokuControl getInstance(Context context)
    {
        RokuControl localInstance = instance;
        mContext = context;

        if (localInstance == null) {
            synchronized (RokuControl.class){
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new RokuControl();
                }
            }
        }
        return localInstance;
    }

    /**
     * Drops the head if there is one; used after an I/O failure.
     */
    private void removeFirstCommand()
    {
        if (commands.size() == 0) return;

        commands.remove(0);
    }

    /**
     * Drops every queued volume command so a new volume press does not land behind a backlog.
     * Iterates over a copy of the queue; remove(Object) matches by identity, since RokuCommand does
     * not override equals.
     */
    public void checkForExcessCommands()
    {
        ArrayList<RokuCommand> tempCommands = new ArrayList<>(commands);

        for (RokuCommand command : tempCommands)
        {
            try {
                if (command != null && command.keyId != null)
                {
                    if (command.keyId.equals("VolumeUp") || command.keyId.equals("VolumeDown") || command.keyId.equals("VolumeMute"))
                    {
                        commands.remove(command);
                    }
                }
            }catch (Exception e)
            {

            }
        }
    }

    /**
     * this.retrofit and this.service are the static fields, so this resets them for every
     * instance; the next initRetrofit rebuilds them from its IP.
     */
    public void deinitRetrofit(){

        this.retrofit=null;
        this.service = null;

        isRokuMode = false;
        stopReceiveThread();
    }

    public void initRetrofit(String deviceIp)
    {
        if (!isRokuMode)
        {
            isRokuMode = true;
        }

        // Built only when null, so a later call with another IP keeps the first base URL; Retrofit
        // requires the trailing slash on a base URL.
        if (retrofit==null) {
            retrofit = new Retrofit.Builder().baseUrl("http://" + deviceIp + ":8060/").build();
        }
        if (service == null) {
            service = retrofit.create(RokuRestService.class);
        }

        // Starts a sender only if none is alive, so repeated sends share one thread and a dead one
        // is replaced.
        if (commandThread == null || !commandThread.isAlive())
        {
            startReceiveThread();
        }
    }

    /**
     * Queues a LAUNCH_CHANNEL, sent as POST /launch/{appId} behind any commands already queued.
     */
    public void launchApp(String ip, String appId)
    {
        initRetrofit(ip);
        RokuCommand rCommand = RokuCommand.initWithTypeAndApp(RokuCommand.CommandType.LAUNCH_CHANNEL, appId);
        commands.add(rCommand);
    }

    /**
     * Stores the listener for parseXML, then fetches /query/apps asynchronously. parseXML and the
     * listener run on OkHttp's callback thread; a failed or unsuccessful request never reaches the
     * listener.
     */
    public void loadApps(String ip, ChannelsListListener listener)
    {
        listListener = listener;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://" + ip + ":8060/query/apps")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    parseXML(body.string());
                } else {
                    body.close();
                }
            }
        });
    }

    public interface ChannelsListListener
    {
        void onSuccess(ArrayList<RokuChannelModel> list);
    }
    private ChannelsListListener listListener = null;

    /**
     * Walks the parser events and makes one RokuChannelModel per app start tag, taking the id
     * attribute and the element's text. E.g. <apps><app id="12">News</app></apps> gives one model
     * with appId 12 and appName News. A parse error stops the walk, but the listener still gets
     * what was collected, possibly an empty list.
     */
    public void parseXML(String xml)
    {
        ArrayList<RokuChannelModel> result = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("app"))
                {
                    RokuChannelModel channelModel = new RokuChannelModel();
                    String channelId = xpp.getAttributeValue(null, "id");
                    // nextText() leaves the parser on the app end tag, so the next() below moves
                    // past it.
                    String channelName = xpp.nextText();

                    channelModel.appId = channelId;
                    channelModel.appName = channelName;

                    result.add(channelModel);
                }
                xpp.next();
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }

        if (listListener != null) {
            listListener.onSuccess(result);
        }
    }

    /**
     * Plain GET alternative to loadApps: reads a 200 response line by line, joining lines without
     * separators, and returns an empty string on any other status or error, which onPostExecute
     * skips; parsing then runs on the main thread.
     */
    class requestTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... uri) {
            HttpURLConnection urlConnection = null;
            String address = uri[0];
            try {
                URL url = new URL(address);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
            } catch (Exception e) {

            }

            try {
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    InputStream responseStream = urlConnection.getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    String response = stringBuilder.toString();

                    return response;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response.length() > 0)
                parseXML(response);
        }
    }

    /**
     * Volume keys first go through checkForExcessCommands; e.g. queue [VolumeUp, Home, VolumeUp]
     * plus a new VolumeUp becomes [Home, VolumeUp].
     */
    public void sendCommandHTTP(String deviceIp, String command)
    {
        initRetrofit(deviceIp);

        if (command.equals("VolumeUp") || command.equals("VolumeDown") || command.equals("VolumeMute"))
        {
            checkForExcessCommands();
        }
        RokuCommand rCommand = RokuCommand.initWithTypeAndKey(RokuCommand.CommandType.KEY_PRESS, command);
        commands.add(rCommand);
    }

    /**
     * URL-encodes the text as UTF-8 and sends it as one Lit_ key press; e.g. "&" becomes
     * "Lit_%26". If encoding throws, the raw text is used.
     */
    public void sendCommandLitHTTP(String deviceIp, String lit)
    {
        try {
            lit = URLEncoder.encode(lit, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        initRetrofit(deviceIp);

        RokuCommand rCommand = RokuCommand.initWithTypeAndKey(RokuCommand.CommandType.KEY_PRESS, "Lit_" + lit);
        commands.add(rCommand);
    }

    /**
     * KEY_DOWN and the matching KEY_UP from sendCommandReleaseHTTP share the queue, so the down is
     * sent before the up.
     */
    public void sendCommandPressHTTP(String deviceIp, String command)
    {
        initRetrofit(deviceIp);

        RokuCommand rCommand = RokuCommand.initWithTypeAndKey(RokuCommand.CommandType.KEY_DOWN, command);
        commands.add(rCommand);
    }

    public void sendCommandReleaseHTTP(String deviceIp, String command)
    {
        initRetrofit(deviceIp);

        RokuCommand rCommand = RokuCommand.initWithTypeAndKey(RokuCommand.CommandType.KEY_UP, command);
        commands.add(rCommand);
    }

    /**
     * The loop polls while isRokuMode is true and it is still the current commandThread. The
     * command sent is removed only after its request completes, so order is kept. An I/O failure
     * (refused, timed out, unreachable) drops the head and broadcasts ROKU_NETWORK_ERROR. Any
     * other exception leaves the head queued, so it is retried on the next pass.
     */
    public void startReceiveThread()
    {
        commandThread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (isRokuMode && commandThread == Thread.currentThread())
                {
                    try {
                        while (commandThread == Thread.currentThread() && commands.size() != 0)
                        {
                            RokuCommand currentCommand = commands.get(0);

                            // execute() blocks this thread until the response arrives, so this
                            // sender has one request in flight at a time.
                            if (currentCommand.type == RokuCommand.CommandType.KEY_PRESS) {
                                service.keyPress(currentCommand.keyId).execute();
                            } else if (currentCommand.type == RokuCommand.CommandType.KEY_UP) {
                                service.keyUp(currentCommand.keyId).execute();
                            } else if (currentCommand.type == RokuCommand.CommandType.KEY_DOWN) {
                                service.keyDown(currentCommand.keyId).execute();
                            } else if (currentCommand.type == RokuCommand.CommandType.LAUNCH_CHANNEL) {
                                service.launchChannel(currentCommand.appId).execute();
                            }

                            // Removed by object, not index 0: checkForExcessCommands may already
                            // have dropped this command, and then nothing else is lost.
                            commands.remove(currentCommand);
                        }
                    } catch (IOException e)
                    {
                        // A sender stopped mid-request ends here without dropping or reporting.
                        if (commandThread != Thread.currentThread()) break;
                        removeFirstCommand();
                        // With no context from getInstance the error is not reported.
                        if (mContext != null)
                        {
                            Intent intent = new Intent("ROKU_NETWORK_ERROR");
                            //send broadcast
                            intent.setPackage("gartavio.universal.tv.remote.control");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    } catch (Exception e)
                    {

                    }

                }
            }
        });
        commandThread.start();
    }

    /**
     * Clearing commandThread ends the old loop, so a sender started after it runs alone.
     */
    public void stopReceiveThread()
    {
        // Nothing to stop if no sender was started or it was already stopped.
        if (commandThread == null) return;

        commandThread.interrupt();
        commandThread = null;

    }

}
