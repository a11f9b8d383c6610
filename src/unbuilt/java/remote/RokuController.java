package remote;

import android.content.Context;
import android.content.Intent;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import broadcast.LocalBroadcaster;

import app.holder.MultiTypeHolder;

import channels.ChannelItem;

import http.HttpClient;
import http.HttpReply;
import http.ParsedUrl;
import http.RequestBuilder;
import http.UrlBuilder;

import rest.AdapterFactory;
import rest.ExecutorAdapterFactory;
import rest.FutureAdapterFactory;
import rest.RemoteFragment;
import rest.ResponseWrapper;
import rest.RestClient;
import rest.RuntimePlatform;
import rest.ServiceInvocationHandler;
import rest.StandardConverters;

import support.ModeResolver;

/**
 * Singleton that queues remote commands and sends them to port 8060 over HTTP, or hands them to
 * LocalClient once localMode is set.
 */
public final class RokuController {

    public static volatile RokuController instance;
    public static RestClient retrofit;
    public static RokuApi api;
    public static Context context;

    public Thread worker;
    public boolean started;
    public ArrayList<RemoteCommand> pending;
    public String host;
    public ResultListener listener;
    public boolean localMode;

    /**
     * Double-checked locking on the volatile instance; the static context is overwritten on every
     * call, even when the instance already exists.
     */
    public static RokuController getInstance(Context context) {
        RokuController.context = context;
        RokuController local = instance;
        if (local == null) {
            synchronized (RokuController.class) {
                local = instance;
                if (local == null) {
                    local = new RokuController();
                    local.started = false;
                    local.pending = new ArrayList<>();
                    local.listener = null;
                    local.localMode = false;
                    instance = local;
                }
            }
        }
        return local;
    }

    /**
     * Resends a command through sendKey or launchApp. Ordinals 0 and 1 go as a key and 3 as an app
     * launch; any other ordinal is dropped. When localMode is already set, both calls route to
     * LocalClient.
     */
    public final void dispatch(RemoteCommand command) {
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
     * The RestClient and api are static and built only when still null, so their base URL comes
     * from the host passed at that time. Later calls update this.host only.
     */
    public final void connect(String host) {
        if (!started) {
            started = true;
        }
        this.host = host;
        if (retrofit == null) {
            RuntimePlatform platform = RuntimePlatform.current;
            ArrayList extraConverters = new ArrayList<>();
            ArrayList extraAdapters = new ArrayList<>();
            String baseUrl = "http://" + host + ":8060/";
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            UrlBuilder urlBuilder = new UrlBuilder();
            urlBuilder.parse(baseUrl, null);
            ParsedUrl parsedUrl = urlBuilder.build();
            List<String> pathSegments = parsedUrl.pathSegments;
            // A trailing "/" leaves an empty last path segment; any other base URL is rejected
            // here.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + parsedUrl);
            }
            HttpClient client = new HttpClient();
            Executor callbackExecutor = platform.callbackExecutor();
            ArrayList callAdapterFactories = new ArrayList(extraAdapters);
            ExecutorAdapterFactory defaultCallAdapterFactory = new ExecutorAdapterFactory(callbackExecutor);
            boolean defaultMethods = platform.supportsDefaultMethods;
            // Where default methods are supported, FutureAdapterFactory is listed ahead of the
            // executor-based factory.
            callAdapterFactories.addAll(defaultMethods ? Arrays.asList(new AdapterFactory[]{FutureAdapterFactory.INSTANCE, defaultCallAdapterFactory}) : Collections.singletonList(defaultCallAdapterFactory));
            // Capacity is 1 built-in, plus the extras, plus 1 with default methods; with no extras
            // that is 2 or 1.
            ArrayList converterFactories = new ArrayList(1 + extraConverters.size() + (defaultMethods ? 1 : 0));
            StandardConverters builtInConverters = new StandardConverters();
            builtInConverters.enabled = true;
            // The built-in converters always come first, ahead of any extras.
            converterFactories.add(builtInConverters);
            converterFactories.addAll(extraConverters);
            converterFactories.addAll(defaultMethods ? Collections.singletonList(RemoteFragment.INSTANCE) : Collections.emptyList());
            retrofit = new RestClient(client, parsedUrl, Collections.unmodifiableList(converterFactories), Collections.unmodifiableList(callAdapterFactories), callbackExecutor);
        }
        if (api == null) {
            RestClient st = retrofit;
            // Proxy.newProxyInstance accepts only interfaces.
            if (!RokuApi.class.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            }
            // Breadth-first walk over RokuApi and all its superinterfaces; any of them with type
            // parameters is rejected.
            ArrayDeque<Class<?>> arrayDeque = new ArrayDeque(1);
            arrayDeque.add(RokuApi.class);
            while (!arrayDeque.isEmpty()) {
                Class<?> type = (Class) arrayDeque.removeFirst();
                if (type.getTypeParameters().length != 0) {
                    StringBuilder sb = new StringBuilder("Type parameters are unsupported on ");
                    sb.append(type.getName());
                    if (type != RokuApi.class) {
                        sb.append(" which is an interface of ");
                        sb.append(RokuApi.class.getName());
                    }
                    throw new IllegalArgumentException(sb.toString());
                }
                Collections.addAll(arrayDeque, (Class<?>[]) type.getInterfaces());
            }
            // With eager validation, every declared method is loaded now, except static ones and,
            // where the platform supports them, default ones.
            if (st.eagerValidation) {
                RuntimePlatform platform = RuntimePlatform.current;
                for (Method method : RokuApi.class.getDeclaredMethods()) {
                    if ((!platform.supportsDefaultMethods || !method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                        st.loadMethod(method);
                    }
                }
            }
            api = (RokuApi) Proxy.newProxyInstance(RokuApi.class.getClassLoader(), new Class[]{RokuApi.class}, new ServiceInvocationHandler(st));
        }
        // A new worker starts when there is none or the previous one has ended.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new QueueRunner(this, 0));
            worker.start();
        }
    }

    /**
     * Queues a kind 4 command over HTTP; in local mode it sends operation 5 to LocalClient at
     * once.
     */
    public final void launchApp(String host, String app_id) {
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
     * Replaces any earlier listener. Over HTTP the reply is handled by the MultiTypeHolder
     * callback; in local mode operation 4 goes to LocalClient.
     */
    public final void queryApps(final String host, final ResultListener resultListener) {
        listener = resultListener;
        if (localMode) {
            LocalClient.getInstance(context).send(4, host, null);
        } else {
            HttpClient client = new HttpClient();
            RequestBuilder request = new RequestBuilder();
            request.url("http://" + host + ":8060/query/apps");
            client.newCall(request.build()).enqueue(new MultiTypeHolder(this, 5, host, false));
        }
    }

    /**
     * Builds one ChannelItem from each app element: the id attribute plus the element text. Event
     * type 1 is END_DOCUMENT and 2 is START_TAG.
     */
    public final void parseApps(String str) {
        ArrayList<ChannelItem> apps = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(str));
            while (parser.getEventType() != 1) {
                if (parser.getEventType() == 2 && parser.getName().equals("app")) {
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
        if (listener != null) {
            listener.onResult(apps);
        }
    }

    /**
     * The head command stays in the list until it has been handled.
     */
    public final void processQueue() {
        while (!pending.isEmpty()) {
            try {
                RemoteCommand cmd = pending.get(0);
                ResponseWrapper response = null;
                switch (ModeResolver.ordinal(cmd.kind)) {
                    case 0:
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
                if (response != null) {
                    HttpReply raw = response.raw;
                    // A non-success status or a null body is not retried. Only 401 or 403 causes a
                    // resend.
                    if (!raw.isSuccessful() || response.body == null) {
                        int code = raw.code;
                        // Access refused over HTTP: switch to the local client and resend
                        if (code == 401 || code == 403) {
                            localMode = true;
                            dispatch(cmd);
                        }
                    }
                }
                // The head is removed after any response, failed or not.
                pending.remove(0);
            } catch (ConnectException e) {
                // Guards the removal in case the list is already empty.
                if (pending.size() != 0) {
                    pending.remove(0);
                }
                if (context != null) {
                    Intent intent = new Intent("ROKU_NETWORK_ERROR");
                    // Limits delivery of the broadcast to that one package.
                    intent.setPackage("com.example.mediahub");
                    LocalBroadcaster.getInstance(context).send(intent);
                }
            } catch (Exception ignored) {
                // the command stays queued and is tried again
            }
        }
    }

    /**
     * str is the host and str2 the key name.
     */
    public final void sendKey(String str, String str2) {
        if (!localMode) {
            connect(str);
            // A new volume command replaces the queued ones
            if (str2.equals("VolumeUp") || str2.equals("VolumeDown") || str2.equals("VolumeMute")) {
                // Iterates a copy so that removing from pending does not disturb the loop.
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
            // Queued as kind 1.
            command.kind = 1;
            command.key = str2;
            pending.add(command);
        } else {
            LocalClient.getInstance(context).send(1, str, str2);
        }
    }
}
