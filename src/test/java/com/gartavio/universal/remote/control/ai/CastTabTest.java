/*
 * Drives the main activity's Cast tab under Robolectric. Each test sets the subscription state, an
 * optional connected ConnectableDevice and an optional Cast route, opens the tab, clicks one of
 * its buttons and checks where the click leads. open clears the static singletons (preferences,
 * device helper, ad manager, and by reflection the Chromecast helper, MediaRouter and CastContext)
 * so each test starts with no device, route or session, and close undoes the device and the route.
 * Media goes from files written to public storage, through the picker that the click's intent
 * names, to the TV: either as MediaPlayer calls recorded in the device's received list or as a
 * load on the current Cast session. The bytes are then fetched back from the phone's server on
 * port 8080.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.ImageSearchActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.utils.chromecast.ChromecastHelper;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.sun.net.httpserver.HttpServer;
import com.vincent.filepicker.activity.AudioPickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;

@RunWith(RobolectricTestRunner.class)
public class CastTabTest {
    /**
     * Kept so close can run pause, stop and destroy, and so the Vizio test can stop and restart
     * the activity as if it had left for the device list.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set only by addCastRoute; stays null in tests that add no route, and close removes it from
     * the MediaRouter only when set.
     */
    private MediaRouter.RouteInfo route;

    @Before
    public void open() throws Exception {
        // Cleared before the activity is built so that setup creates fresh instances instead of
        // reusing ones that still hold an earlier test's device or preferences.
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        AdManager.instance = null;
        // setup runs create, start and resume, so the tab's views exist before any test clicks.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // No Cast session, route or route listener is left from an earlier test.
        for (Class<?> type : new Class<?>[]{ChromecastHelper.class, MediaRouter.class, CastContext.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null target writes the static field itself.
            instance.set(null, null);
        }
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        // Clears the device through getInstance so no connected TV is carried into a later test.
        CastDeviceHelper.getInstance(main).device = null;
        if (route != null) {
            MediaRouter.getInstance(main).removeRoute(route);
        }
        AdManager.instance = null;
    }

    private void subscribe() {
        // Initializes billing and puts the monthly subscription into its cache, which makes the
        // tab's buttons act for a subscriber. Without this, a click opens PremiumActivity, as
        // nonSubscriberGoesToPremium shows.
        AdManager.getInstance().init(main);
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", "test");
    }

    private ConnectableDevice connect(String manufacturer, String service) {
        // Manufacturer and service choose the path the tests expect: LG with webOS TV gets
        // MediaPlayer calls, while Google with AndroidTV and Vizio go through the Cast session.
        ConnectableDevice tv = new ConnectableDevice("TV", "127.0.0.1", manufacturer, "model", "description", service);
        tv.connect();
        CastDeviceHelper.getInstance(main).device = tv;
        return tv;
    }

    private void openCastTab() {
        ((RadioButton) main.findViewById(R.id.tab_cast)).setChecked(true);
        // Idling runs the work the tab switch posted, before any test looks up the tab's buttons.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Cast receiver of the TV at 127.0.0.1 appears on the network. */
    private void addCastRoute() throws Exception {
        Bundle extras = new Bundle();
        new CastDevice(InetAddress.getByName("127.0.0.1")).putInto(extras);
        // Stored so close can remove it.
        route = MediaRouter.getInstance(main).addRoute("cast-tv", "Living room", extras);
    }

    private Intent click(int buttonId) {
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the intent of the activity the click started, or null if none. Callers treat it
        // as a picker, paywall, device-list or permission-request intent.
        return shadowOf(main).getNextStartedActivity();
    }

    private static File mediaFile(String folder, String name, String content) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens the picker that the intent names and picks its first file. */
    private void pickFirst(Intent pickerIntent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> picker = (Class<? extends Activity>) Class.forName(pickerIntent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(picker, pickerIntent).setup().get();
        ListView list = (ListView) shadowOf(activity).getContentView();
        // The picker's content view is taken to be a ListView. Row 0 is clicked with a null view
        // and id 0.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] fetch(String url) throws Exception {
        // The TV fetches from the phone's address; the test asks the same server on 127.0.0.1.
        URL local = new URL("http://127.0.0.1:8080" + new URL(url).getFile());
        HttpURLConnection connection = (HttpURLConnection) local.openConnection();
        // A five-second read timeout makes a stalled server fail the test instead of hanging it.
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at end of stream (or 0).
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void subscriberCastsPhotoVideoAndAudioServedFromThePhone() throws Exception {
        // An LG webOS TV with all three media permissions granted. Judging by the expected calls,
        // btn_image, btn_share and btn_remote open the image, video and audio pickers in that
        // order.
        subscribe();
        ConnectableDevice tv = connect("LG", "webOS TV");
        Application app = main.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        mediaFile(Environment.DIRECTORY_PICTURES, "beach day.jpg", "jpeg bytes");
        mediaFile(Environment.DIRECTORY_MOVIES, "clip.mp4", "video bytes");
        mediaFile(Environment.DIRECTORY_MUSIC, "song.mp3", "audio bytes");
        openCastTab();

        pickFirst(click(R.id.btn_image));
        pickFirst(click(R.id.btn_share));
        pickFirst(click(R.id.btn_remote));

        // The space in the file name appears percent-encoded, as beach%20day.jpg.
        String base = "http://" + main.ipAddress + ":8080/";
        assertTrue(tv.received.toString(), tv.received.containsAll(Arrays.asList(
                "MediaPlayer.displayImage " + base + "beach%20day.jpg image/jpeg",
                "MediaPlayer.playMedia " + base + "clip.mp4 video/mp4",
                "MediaPlayer.playMedia " + base + "song.mp3 audio/mpeg")));
        assertArrayEquals("jpeg bytes".getBytes(StandardCharsets.UTF_8), fetch(base + "beach%20day.jpg"));
        assertArrayEquals("video bytes".getBytes(StandardCharsets.UTF_8), fetch(base + "clip.mp4"));
        assertArrayEquals("audio bytes".getBytes(StandardCharsets.UTF_8), fetch(base + "song.mp3"));
        // A path that was never picked is answered with 404.
        HttpURLConnection unknown = (HttpURLConnection) new URL("http://127.0.0.1:8080/other.mp3").openConnection();
        assertEquals(404, unknown.getResponseCode());
    }

    @Test
    public void permissionGrantedThroughThePromptOpensThatKindsPicker() {
        // Without READ_MEDIA_AUDIO granted, the audio button first asks for it. The grant is then
        // fed back through onRequestPermissionsResult with the request code Robolectric recorded,
        // which must open the audio picker.
        subscribe();
        connect("LG", "webOS TV");
        openCastTab();

        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(R.id.btn_remote).getAction());
        String[] asked = {Manifest.permission.READ_MEDIA_AUDIO};
        // Granting on the shadow makes any later permission check pass.
        shadowOf(main).grantPermissions(asked);
        int requestCode = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AudioPickActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void androidTvGoesThroughCast() throws Exception {
        // With a Google AndroidTV and a Cast route present, the video is loaded on the current
        // session's remote media client instead of being sent as a MediaPlayer call. loaded.get(0)
        // is the first load.
        subscribe();
        connect("Google", "AndroidTV");
        addCastRoute();
        mediaFile(Environment.DIRECTORY_MOVIES, "clip.mp4", "video bytes");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        openCastTab();

        pickFirst(click(R.id.btn_share));

        CastSession session = CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession();
        MediaInfo media = session.getRemoteMediaClient().loaded.get(0).getMediaInfo();
        assertEquals("http://" + main.ipAddress + ":8080/clip.mp4", media.getContentId());
        assertEquals("video/mp4", media.getContentType());
        assertArrayEquals("video bytes".getBytes(StandardCharsets.UTF_8), fetch(media.getContentId()));
    }

    @Test
    public void androidTvWhoseCastReceiverIsFoundAfterThePickGetsIt() throws Exception {
        subscribe();
        connect("Google", "AndroidTV");
        mediaFile(Environment.DIRECTORY_MOVIES, "clip.mp4", "video bytes");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        openCastTab();

        pickFirst(click(R.id.btn_share));
        // The route appears only after the pick. Idling lets the route-added callback deliver the
        // load that was waiting for it.
        addCastRoute();
        shadowOf(Looper.getMainLooper()).idle();

        CastSession session = CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession();
        assertEquals("http://" + main.ipAddress + ":8080/clip.mp4", session.getRemoteMediaClient().loaded.get(0).getMediaInfo().getContentId());
    }

    @Test
    public void vizioPickedFromTheCastTabsDeviceListGetsThePhotoThroughCast() throws Exception {
        // With no TV connected, the click opens DeviceActivity. Stopping, connecting a Vizio and
        // restarting then stands for the user picking it there and returning to the tab.
        subscribe();
        openCastTab();
        assertEquals(DeviceActivity.class.getName(), click(R.id.btn_share).getComponent().getClassName());
        controller.pause().stop();
        connect("Vizio", "Vizio");
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        addCastRoute();
        mediaFile(Environment.DIRECTORY_PICTURES, "beach.jpg", "jpeg bytes");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        pickFirst(click(R.id.btn_image));

        CastSession session = CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession();
        assertEquals("http://" + main.ipAddress + ":8080/beach.jpg", session.getRemoteMediaClient().loaded.get(0).getMediaInfo().getContentId());
    }

    @Test
    public void nonSubscriberGoesToPremium() {
        // Connected but not subscribed, so the paywall wins.
        connect("LG", "webOS TV");
        openCastTab();
        assertEquals(PremiumActivity.class.getName(), click(R.id.btn_image).getComponent().getClassName());
    }

    @Test
    public void subscriberWithoutTvGoesToDeviceList() {
        subscribe();
        openCastTab();
        assertEquals(DeviceActivity.class.getName(), click(R.id.btn_share).getComponent().getClassName());
    }

    @Test
    public void imageSearchListsEveryResultAndATapCastsIt() throws Exception {
        // Port 0 takes any free port. The handler records the query string and answers three
        // results in a JSON value array.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the lambda store the query.
        final String[] query = new String[1];
        service.createContext("/", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"value\":["
                    + "{\"name\":\"Cat\",\"contentUrl\":\"http://127.0.0.1/cat.png\",\"thumbnailUrl\":\"http://127.0.0.1/t1\"},"
                    + "{\"name\":\"Dog\",\"contentUrl\":\"http://127.0.0.1/dog.jpg\",\"thumbnailUrl\":\"http://127.0.0.1/t2\"},"
                    + "{\"name\":\"Owl\",\"contentUrl\":\"http://127.0.0.1/owl.gif\",\"thumbnailUrl\":\"http://127.0.0.1/t3\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        service.start();
        try {
            ConnectableDevice tv = connect("LG", "webOS TV");
            // Points the app's image search at the local service. This is written before the tab
            // is opened.
            main.getSharedPreferences("AIRemote", 0).edit()
                    .putString("imageSearchUrl", "http://127.0.0.1:" + service.getAddress().getPort() + "/images/search").commit();
            subscribe();
            openCastTab();
            // The intent started by btn_camera is used to build the search activity.
            ImageSearchActivity search = Robolectric.buildActivity(ImageSearchActivity.class, click(R.id.btn_camera)).setup().get();
            search.searchField.setText("cats");
            search.searchField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            RecyclerView grid = search.findViewById(R.id.images_grid);
            // The results arrive off the main thread, so this polls up to 100 times at 50 ms
            // (about five seconds), idling the looper each time until three items are present.
            for (int i = 0; i < 100 && grid.getAdapter().getItemCount() < 3; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("q=cats", query[0]);
            assertEquals(3, grid.getAdapter().getItemCount());
            // Without measure and layout the grid has no child views, and getChildAt would return
            // null.
            grid.measure(1080, 1920);
            grid.layout(0, 0, 1080, 1920);
            // Child 1 is the Dog result, so its contentUrl is displayed with type image/jpeg.
            grid.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tv.received.contains("MediaPlayer.displayImage http://127.0.0.1/dog.jpg image/jpeg"));

            // With no device set, the next tap opens the device list instead of casting.
            CastDeviceHelper.getInstance(main).device = null;
            grid.getChildAt(0).performClick();
            assertEquals(DeviceActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            service.stop(0);
        }
    }
}
