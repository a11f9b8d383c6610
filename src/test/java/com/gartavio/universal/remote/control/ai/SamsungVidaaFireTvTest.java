package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cgutman.adblib.DeviceConnection;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.utils.vidaa.VidaaTVControl;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import app.listeners.DeviceConnectListener;
import app.listeners.VidaaConnectionListener;
import app.remote2.HomeFragment;
import app.media.FlexibleHolder;
import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungLegacySocket;
import config.AppConfig;
import connection.ConnectionThread;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import samsung.KeySenderManager;
import samsung.ScanTask;

/**
 * Samsung (wss on 8002, legacy TCP 55000), Fire TV (ADB on 5555) and Vidaa (MQTT on 36669): each
 * TV is played by the test on 127.0.0.1, and the picked device's address points there.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungVidaaFireTvTest {
    private ActivityController<DeviceActivity> controller;
    private DeviceActivity activity;
    /**
     * Every server opened by listen or samsungTv is added here and closed in close().
     */
    private final ArrayList<AutoCloseable> endpoints = new ArrayList<>();

    @Before
    public void open() {
        // Cached singletons are dropped so that no socket, connection attempt or preference object
        // from an earlier test survives.
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        KeySenderManager.instance = null;
        FlexibleHolder.instance = null;
        ConnectionThread.attempt = null;
        // The mode starts at 0 in every test; the Vidaa success path changes it to 3.
        AppConfig.modeKey = 0;
        controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() throws Exception {
        // The device map is copied first, because removeDevice changes the map that is being
        // iterated.
        for (ConnectableDevice device : new ArrayList<>(DiscoveryManager.getInstance().getAllDevices().values())) {
            DiscoveryManager.getInstance().removeDevice(device);
        }
        // Running the ScanTask closes KeySenderManager's Samsung channel, as the Apps test checks
        // at its end.
        new ScanTask(KeySenderManager.getInstance(), 0).run();
        SamsungLegacySocket.getInstance().closeSocket();
        // For Fire TV the holder's extra is the ADB DeviceConnection, which is closed so that the
        // port 5555 socket is released.
        if (FlexibleHolder.instance != null && FlexibleHolder.instance.extra != null) {
            ((DeviceConnection) FlexibleHolder.instance.extra).close();
        }
        for (AutoCloseable endpoint : endpoints) {
            endpoint.close();
        }
        controller.pause().stop().destroy();
    }

    /** Adds the TV to discovery and taps its row, as the user picks it. */
    private void pick(ConnectableDevice device) {
        DiscoveryManager.getInstance().addDevice(device);
        // Idling lets the list adapter show the newly added device before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.devices_list);
        // The list is measured and laid out so that child 0, the only device, exists to be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity's Remote tab, as it shows once the TV is picked. */
    private static HomeFragment remoteTab() {
        // The cast assumes the picked device makes the Remote tab a HomeFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A fixed port that another test run holds at the moment is tried again for a while. */
    private ServerSocket listen(int port) throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                // SO_REUSEADDR is set before bind so that a port still lingering from a closed
                // socket can be bound again.
                ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                // The 20-second accept timeout makes accept throw instead of hanging when the app
                // never connects. Port 0 binds any free port.
                server.setSoTimeout(20000);
                endpoints.add(server);
                return server;
            } catch (BindException e) {
                // This allows 61 attempts one second apart before the BindException is passed on.
                if (tries == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** A Samsung TV's remote channel: wss on 8002 with a self-signed certificate. */
    private MockWebServer samsungTv() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        MockWebServer server = new MockWebServer();
        // The second argument false turns off proxy tunnelling, so clients talk TLS directly.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        for (int tries = 0; ; tries++) {
            try {
                server.start(InetAddress.getByName("127.0.0.1"), 8002);
                endpoints.add(server);
                return server;
            } catch (BindException e) {
                if (tries == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** The TV side of one accepted channel: it allows the app with a token and keeps what comes in. */
    private static okhttp3.mockwebserver.MockResponse channel(String token, BlockingQueue<String> received,
                                                             BlockingQueue<WebSocket> sockets) {
        // Each enqueued response serves exactly one WebSocket upgrade; a second channel needs a
        // second response.
        return new okhttp3.mockwebserver.MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                sockets.add(webSocket);
                // On open, the TV side at once sends the connect event that hands the app its
                // token.
                webSocket.send("{\"event\":\"ms.channel.connect\",\"data\":{\"token\":\"" + token + "\"}}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The TV answers the app's close and adds "closed" to received, so a test can wait
                // for the channel to end.
                webSocket.close(1000, null);
                received.add("closed");
            }
        });
    }

    private static JSONObject next(BlockingQueue<String> received) throws Exception {
        // A 20-second poll turns a silent app into an assertion failure instead of a hang.
        String text = received.poll(20, TimeUnit.SECONDS);
        assertNotNull("nothing reached the TV", text);
        return new JSONObject(text);
    }

    @Test
    public void samsungKeyReachesTheTvAndTheTokenGivenOnFirstConnectIsSentOnTheNext() throws Exception {
        MockWebServer tv = samsungTv();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        BlockingQueue<WebSocket> sockets = new LinkedBlockingQueue<>();
        // Two responses are queued: one for the first channel and one for the channel the second
        // key opens.
        tv.enqueue(channel("4711", received, sockets));
        tv.enqueue(channel("4711", received, sockets));

        pick(new ConnectableDevice("[TV] Samsung", "127.0.0.1", "Samsung Electronics", "UE55NU7400", "", "DLNA"));
        String first = tv.takeRequest(20, TimeUnit.SECONDS).getPath();
        assertTrue(first.startsWith("/api/v2/channels/samsung.remote.control?name="));
        // The first connection has no token yet; the TV's connect event supplies one.
        assertFalse(first.contains("token="));

        HomeFragment home = remoteTab();
        home.btnVolumeUp.performClick();
        JSONObject key = next(received);
        assertEquals("ms.remote.control", key.getString("method"));
        assertEquals("KEY_VOLUP", key.getJSONObject("params").getString("DataOfCmd"));
        assertEquals("Click", key.getJSONObject("params").getString("Cmd"));

        // The TV closes the channel: the next key opens a new one, which carries the token.
        sockets.take().close(1000, null);
        assertEquals("closed", received.poll(20, TimeUnit.SECONDS));
        // This waits up to 100 × 50 ms for the app to clear its socket, so the next key opens a
        // new channel instead of writing to the closed one.
        for (int i = 0; i < 100 && KeySenderManager.getInstance().socket != null; i++) {
            Thread.sleep(50);
        }
        home.btnMute2.performClick();
        // The second upgrade request carries the token 4711 that the first channel received.
        assertTrue(tv.takeRequest(20, TimeUnit.SECONDS).getPath().endsWith("&token=4711"));
        assertEquals("KEY_MUTE", next(received).getJSONObject("params").getString("DataOfCmd"));
    }

    @Test
    public void samsungAppListIsShownInTheAppsTabAndATapLaunchesTheApp() throws Exception {
        MockWebServer tv = samsungTv();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        BlockingQueue<WebSocket> sockets = new LinkedBlockingQueue<>();
        tv.enqueue(channel("1", received, sockets));
        pick(new ConnectableDevice("[TV] Samsung", "127.0.0.1", "Samsung", "QE65Q80TAT", "", "DLNA"));
        // Nulling AdManager leaves the app without a subscription, so the first tap below opens
        // PremiumActivity.
        AdManager.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.tab_apps)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        // The Apps tab asks the TV for its apps; the TV answers on the same channel.
        JSONObject request = next(received);
        assertEquals("ed.installedApp.get", request.getJSONObject("params").getString("event"));
        sockets.take().send("{\"event\":\"ed.installedApp.get\",\"from\":\"host\",\"data\":{\"data\":["
                + "{\"appId\":\"111299001912\",\"app_type\":2,\"name\":\"YouTube\"},"
                + "{\"appId\":\"3201907018807\",\"app_type\":2,\"name\":\"Netflix\"}]}}");
        RecyclerView grid = main.findViewById(R.id.rv_channels);
        // This polls up to 200 × 50 ms, idling so that the adapter posted from the socket thread
        // is set.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The second cell shows Netflix, the second entry in the TV's answer, so the grid keeps
        // the TV's order.
        assertEquals("Netflix", ((TextView) grid.getChildAt(1).findViewById(2131362919)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());

        grid.getChildAt(1).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Setting the cache entry directly makes the second tap a launch instead of the premium
        // screen.
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", true);
        grid.getChildAt(1).performClick();
        JSONObject launch = next(received).getJSONObject("params");
        assertEquals("ed.apps.launch", launch.getString("event"));
        // The launch carries the appId that the TV listed for the tapped app.
        assertEquals("3201907018807", launch.getJSONObject("data").getString("appId"));

        // The settings screen's reconnect closes the channel first.
        new ScanTask(KeySenderManager.getInstance(), 0).run();
        assertEquals("closed", received.poll(20, TimeUnit.SECONDS));
        assertNull(KeySenderManager.getInstance().socket);
    }

    /** One legacy frame: 0x00, then the app string and the payload, each with a 16-bit little-endian length. */
    private static String[] frame(DataInputStream in) throws IOException {
        // Reads one legacy frame as [app string, payload], after checking the leading zero byte.
        assertEquals(0, in.read());
        return new String[]{field(in), field(in)};
    }

    private static String field(DataInputStream in) throws IOException {
        // The low byte comes first: bytes 0x0C 0x00 give length 12.
        int length = in.read() | (in.read() << 8);
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        // ISO-8859-1 maps each byte to one char, so binary payload bytes stay unchanged for
        // comparison.
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    private static String base64Field(String text) {
        String encoded = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The length char followed by \0 forms the same 16-bit little-endian length that field
        // reads, for lengths under 256. For example, "UniMote" is 7 bytes, encodes to 12 chars,
        // and gets the prefix char 12 then \0.
        return (char) encoded.length() + "\0" + encoded;
    }

    @Test
    public void legacySamsungAuthenticatesAndSendsTheKeyAsItsTcpPacket() throws Exception {
        ServerSocket tv = listen(55000);
        pick(new ConnectableDevice("Samsung LED40", "127.0.0.1", "Samsung", "UE40D5000", "", "DLNA"));
        // The app opens this connection when the device is picked, before any key is pressed.
        Socket connection = tv.accept();
        DataInputStream in = new DataInputStream(connection.getInputStream());
        String[] auth = frame(in);
        assertEquals("iphone.iapp.samsung", auth[0]);
        assertTrue(auth[1].startsWith("d\0"));
        assertTrue(auth[1].endsWith(base64Field("UniMote")));

        remoteTab().btnVolumeUp.performClick();
        String[] key = frame(in);
        assertEquals("iphone.iapp.samsung", key[0]);
        // A key payload is three zero bytes followed by the Base64 field; "KEY_VOLUP" is 9 bytes,
        // which encodes to 12 chars.
        assertEquals("\0\0\0" + base64Field("KEY_VOLUP"), key[1]);
    }

    /** An ADB header: command, arg0, arg1, data length, checksum, magic; all little-endian. */
    private static int[] readAdb(DataInputStream in, ByteBuffer data) throws IOException {
        // The header is six ints in 24 bytes. Only the first four are returned, and the data of
        // length message[3] follows at once.
        byte[] header = new byte[24];
        in.readFully(header);
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int[] message = {buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt()};
        byte[] bytes = new byte[message[3]];
        in.readFully(bytes);
        data.clear();
        // flip() sets the limit to the data's length and the position to 0, so the caller's decode
        // reads exactly this message's data.
        data.put(bytes).flip();
        return message;
    }

    private static void writeAdb(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // The checksum is written as 0, and the magic as the bitwise complement of the command.
        buffer.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(0).putInt(~command).put(data);
        out.write(buffer.array());
        out.flush();
    }

    @Test
    public void fireTvKeyIsSentAsInputKeyeventOnTheAdbShell() throws Exception {
        // The four ADB command words are compared with the first int of each header.
        int cnxn = 0x4e584e43, open = 0x4e45504f, okay = 0x59414b4f, wrte = 0x45545257;
        // With no ADB connection yet, sending a command only shows the toast.
        FlexibleHolder.getInstance(activity).sendCommand("input keyevent 26\n");
        assertEquals("No Fire TV Device Connected", ShadowToast.getTextOfLatestToast());

        // The port is bound before the pick, because the app connects during the 5-second poll
        // that the pick starts.
        ServerSocket tv = listen(5555);
        ServiceHolder.getPreferencesInstance(activity).putBoolean("fireTVTutorial", Boolean.TRUE);
        pick(new ConnectableDevice("Fire TV Stick", "127.0.0.1", "Amazon", "AFTMM", "", "FireTV"));
        // The key pair is made in the background; the 5 s poll starts the connection once it is there.
        for (int i = 0; i < 200 && com.bumptech.glide.AdbKeys.load(activity.getFilesDir()) == null; i++) {
            Thread.sleep(50);
        }
        // idleFor advances the paused main looper's clock, so the 5-second poll runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        Socket connection = tv.accept();
        DataInputStream in = new DataInputStream(connection.getInputStream());
        OutputStream out = connection.getOutputStream();
        ByteBuffer data = ByteBuffer.allocate(1 << 20);
        assertEquals(cnxn, readAdb(in, data)[0]);
        // The TV's own connect reply completes the handshake, and the app then opens the shell
        // stream.
        writeAdb(out, cnxn, 0x01000000, 4096, "device::\0".getBytes(StandardCharsets.UTF_8));
        int[] shell = readAdb(in, data);
        assertEquals(open, shell[0]);
        assertEquals("shell:\0", StandardCharsets.UTF_8.decode(data).toString());
        // The OKAY gives the TV's local id 7 and echoes the app's id from shell[1], which binds
        // the stream.
        writeAdb(out, okay, 7, shell[1], new byte[0]);

        HomeFragment home = remoteTab();
        home.btnPower.performClick();
        int[] write = readAdb(in, data);
        assertEquals(wrte, write[0]);
        // The app addresses its write to the TV's id 7 from the OKAY above; 26 is Android's
        // KEYCODE_POWER.
        assertEquals(7, write[2]);
        assertEquals("input keyevent 26\n", StandardCharsets.UTF_8.decode(data).toString());
        // Each write is acknowledged, so the app may send the next one on the stream.
        writeAdb(out, okay, 7, write[1], new byte[0]);
        // Mute is the volume mute key.
        home.btnMute2.performClick();
        readAdb(in, data);
        assertEquals("input keyevent 164\n", StandardCharsets.UTF_8.decode(data).toString());
    }

    /** Paho's Android client reaches the broker through MqttService: the test binds it, as the system would. */
    private void bindMqttService() {
        // The service is created by Robolectric, and its binder is returned to any bindService
        // call for MqttService.
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, MqttService.class), service.onBind(new Intent()));
    }

    @Test
    public void vidaaConnectReachesTheMqttPortAndEndsInCouldNotConnectWithTheStoresEmpty() throws Exception {
        ServerSocket tv = listen(36669);
        bindMqttService();
        ConnectableDevice vidaa = new ConnectableDevice("Hisense", "127.0.0.1", "Hisense", "55A6", "vidaa_support=1", "DLNA");
        pick(vidaa);
        // The TLS handshake has no client key to offer: the TV drops the connection.
        tv.accept().close();
        // The test waits for the failure toast, which appears off the main thread.
        AndroidTvTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(2131886227), ShadowToast.getTextOfLatestToast());
        assertFalse(vidaa.isConnected());
        // The activity stays open on the device list after the failure.
        assertFalse(activity.isFinishing());
    }

    /** The smallest MQTT 3.1.1 broker that a Vidaa TV is to this app: one client, QoS 0 out, QoS 0/1 in. */
    private static final class Broker extends Thread {
        final ServerSocket server;
        /**
         * The published queue and subscribed set are filled on the broker thread and read on the
         * test thread, so both are concurrent.
         */
        final BlockingQueue<String[]> published = new LinkedBlockingQueue<>();
        final java.util.Set<String> subscribed = java.util.concurrent.ConcurrentHashMap.newKeySet();
        /**
         * out is set by the broker thread once a client connects, and read by the test thread in
         * publish, hence volatile.
         */
        volatile OutputStream out;

        Broker(ServerSocket server) {
            this.server = server;
            setDaemon(true);
        }

        @Override
        public void run() {
            // Only one client is accepted. If none connects within listen's 20-second timeout,
            // accept throws and the thread ends.
            try (Socket client = server.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                out = client.getOutputStream();
                int type;
                // The first byte of each packet holds the type in its upper 4 bits and the flags
                // in its lower 4; -1 means the client closed the socket.
                while ((type = in.read()) != -1) {
                    int length = 0;
                    // The remaining length uses 7 bits per byte, low group first, and a set top
                    // bit means another byte follows. For example, 0xC1 0x02 gives 0x41 + (2 << 7)
                    // = 321. Starting b at 0x80 makes the loop read at least one byte.
                    for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
                        b = in.read();
                        length |= (b & 0x7f) << shift;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    ByteBuffer packet = ByteBuffer.wrap(body);
                    switch (type >> 4) {
                        case 1:
                            // CONNECT gets a CONNACK with session-present 0 and return code 0,
                            // which accepts every client.
                            send(new byte[]{0x20, 2, 0, 0});
                            break;
                        case 3:
                            String topic = string(packet);
                            // Bits 1–2 hold the QoS. Only QoS 1 or 2 carries a packet id, which is
                            // echoed in a PUBACK.
                            if (((type >> 1) & 3) > 0) {
                                short id = packet.getShort();
                                send(new byte[]{0x40, 2, (byte) (id >> 8), (byte) id});
                            }
                            // After the topic, and the id if there is one, the rest of the body is
                            // the payload.
                            published.add(new String[]{topic, StandardCharsets.UTF_8.decode(packet).toString()});
                            break;
                        case 8:
                            short id = packet.getShort();
                            int topics = 0;
                            while (packet.hasRemaining()) {
                                subscribed.add(string(packet));
                                // Each topic filter is followed by one requested-QoS byte, which
                                // is skipped.
                                packet.get();
                                topics++;
                            }
                            // The SUBACK lists one return code per filter, left 0 to grant QoS 0.
                            // For example, two filters give 6 bytes with a remaining length of 4.
                            byte[] ack = new byte[4 + topics];
                            ack[0] = (byte) 0x90;
                            ack[1] = (byte) (2 + topics);
                            ack[2] = (byte) (id >> 8);
                            ack[3] = (byte) id;
                            send(ack);
                            break;
                        case 12:
                            // A PINGREQ is answered with a PINGRESP so the client's keep-alive is
                            // satisfied.
                            send(new byte[]{(byte) 0xd0, 0});
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException ignored) {
            }
        }

        private static String string(ByteBuffer packet) {
            // MQTT strings start with a 2-byte big-endian length, which matches ByteBuffer's
            // default order.
            byte[] bytes = new byte[packet.getShort()];
            packet.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /**
         * Acks from the broker thread and publishes from the test thread share one stream;
         * synchronising keeps their bytes from interleaving.
         */
        synchronized void send(byte[] packet) throws IOException {
            out.write(packet);
            out.flush();
        }

        /** The TV publishes to the phone (QoS 0). */
        void publish(String topic, String payload) throws IOException {
            byte[] name = topic.getBytes(StandardCharsets.UTF_8);
            byte[] data = payload.getBytes(StandardCharsets.UTF_8);
            ByteBuffer packet = ByteBuffer.allocate(4 + name.length + data.length);
            // The remaining length is written as one byte, which holds up to 127. For example, the
            // 56-char authentication topic with "{}" gives 2 + 56 + 2 = 60.
            packet.put((byte) 0x30).put((byte) (2 + name.length + data.length)).putShort((short) name.length).put(name).put(data);
            send(packet.array());
        }

        String[] next() throws InterruptedException {
            String[] message = published.poll(20, TimeUnit.SECONDS);
            assertNotNull("nothing was published to the TV", message);
            return message;
        }
    }

    /**
     * The TV's TLS stores cannot be had: the client that connectTo would open over TLS is opened
     * over plain TCP here, and the code goes on from where that connection succeeds, until the TV
     * asks for the code that it shows.
     */
    private AlertDialog askedForTheCode(Broker tv, ConnectableDevice vidaa) throws Exception {
        // The broker thread must be accepting before the client below connects.
        tv.start();
        bindMqttService();
        VidaaTVControl control = VidaaTVControl.getInstance(activity);
        control.setListener(new VidaaConnectionListener(new FlexibleHolder(new DeviceConnectListener(activity), 18, vidaa, false)));
        // A plain tcp URL to the broker's port, bound with listen(0), replaces the TLS connection.
        MqttAndroidClient client = new MqttAndroidClient(activity, "tcp://127.0.0.1:" + tv.server.getLocalPort(), "Unimote");
        client.connect(new MqttConnectOptions());
        AndroidTvTest.await(client::isConnected);
        // The connected client is put into VidaaTVControl's private mqttClient field, so the app's
        // later publishes go to this broker.
        java.lang.reflect.Field field = VidaaTVControl.class.getDeclaredField("mqttClient");
        field.setAccessible(true);
        field.set(control, client);
        // handleConnectionSuccess is invoked directly, because it would normally run after the TLS
        // connect.
        java.lang.reflect.Method connected = VidaaTVControl.class.getDeclaredMethod("handleConnectionSuccess");
        connected.setAccessible(true);
        connected.invoke(control);

        // On success, the app first publishes its connect action, then subscribes to the
        // authentication topic.
        assertEquals("/remoteapp/tv/ui_service/Unimote/actions/vidaa_app_connect", tv.next()[0]);
        AndroidTvTest.await(() -> tv.subscribed.contains("/remoteapp/mobile/Unimote/ui_service/data/authentication"));
        // A message on the authentication topic makes the app ask for the code, and the test waits
        // for that dialog to show.
        tv.publish("/remoteapp/mobile/Unimote/ui_service/data/authentication", "{}");
        AndroidTvTest.await(() -> activity.dialog != null && activity.dialog.isShowing());
        return (AlertDialog) activity.dialog;
    }

    @Test
    public void vidaaAuthCodeDialogPublishesTheTypedCodeAndAKeyGoesToTheKeyTopic() throws Exception {
        // Any free port works for Vidaa, because the client is built with the broker's actual
        // port.
        Broker tv = new Broker(listen(0));
        ConnectableDevice vidaa = new ConnectableDevice("Hisense", "127.0.0.1", "Hisense", "55A6", "vidaa_support=1", "DLNA");
        AlertDialog dialog = askedForTheCode(tv, vidaa);
        DeviceActivityTest.findEditText(dialog.getWindow().getDecorView()).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] auth = tv.next();
        assertEquals("/remoteapp/tv/ui_service/Unimote/actions/authenticationcode", auth[0]);
        assertEquals("1234", new JSONObject(auth[1]).getString("authNum"));

        // A result of 1 on the code topic counts as success: DeviceActivity finishes and the mode
        // becomes 3.
        tv.publish("/remoteapp/mobile/Unimote/ui_service/data/authenticationcode", "{\"result\":1}");
        AndroidTvTest.await(activity::isFinishing);
        assertEquals(3, AppConfig.modeKey);

        // The TV is the picked one, as the device list leaves it when the connection succeeds.
        CastDeviceHelper.getInstance(activity).device = vidaa;
        HomeFragment home = remoteTab();
        home.btnPower.performClick();
        String[] key = tv.next();
        // Keys go to the remote_service sendkey topic, and the payload is the bare key name.
        assertEquals("/remoteapp/tv/remote_service/Unimote/actions/sendkey", key[0]);
        assertEquals("KEY_POWER", key[1]);
        home.btnRewind.performClick();
        assertEquals("KEY_BACKS", tv.next()[1]);
    }

    @Test
    public void vidaaCodeDialogCancelClosesTheTvPromptAndDisconnectsWithoutAFailureMessage() throws Exception {
        Broker tv = new Broker(listen(0));
        ConnectableDevice vidaa = new ConnectableDevice("Hisense", "127.0.0.1", "Hisense", "55A6", "vidaa_support=1", "DLNA");
        // The device starts out connected, so the disconnect that cancel causes can be seen.
        vidaa.connect();
        AlertDialog dialog = askedForTheCode(tv, vidaa);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/remoteapp/tv/ui_service/Unimote/actions/authenticationcodeclose", tv.next()[0]);
        assertFalse(vidaa.isConnected());
        // Two seconds of looper time pass, and still no failure toast is shown and the activity
        // stays open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
