package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.Image;
import android.media.ImageReader;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.activities.MirroringActivity;
import com.gartavio.universal.remote.control.ai.services.StreamingService;
import com.gartavio.universal.remote.control.ai.utils.Utils;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import samsung.KeySenderManager;
import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

/**
 * Screen mirroring: the Cast tab opens MirroringActivity, a granted capture starts StreamingService,
 * whose frames reach the TV over 8084 (MJPEG) or, for a Roku, 8085 (JPEG frames). The test plays
 * the system's part: it grants the capture with a projection token and gives the captured frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MirroringTest.LatestImageShadow.class)
public class MirroringTest {
    /** Robolectric's native ImageReader never runs out of images, so acquireLatestImage would never return: it gives the next one. */
    @Implements(value = ImageReader.class, callNativeMethodsByDefault = true)
    public static class LatestImageShadow extends ShadowNativeImageReader {
        /**
         * Robolectric injects the ImageReader this shadow belongs to, so the override can call the
         * real reader's own methods.
         */
        @RealObject
        private ImageReader reader;

        @Implementation
        protected Image acquireLatestImage() {
            // Each call hands out the oldest queued image instead of draining the queue to the
            // newest one.
            return reader.acquireNextImage();
        }
    }

    /**
     * The controller is used to pause and resume the screen when the connected TV changes; the
     * service controller stays set until a test destroys it, so stop() can clean up whatever is
     * still running.
     */
    private MirroringActivity mirroring;
    private ActivityController<MirroringActivity> screen;
    private ServiceController<StreamingService> service;
    /**
     * The projection proxy sets this when the service calls start on it; a test calls onStop on it
     * to act as the system ending the capture.
     */
    private IMediaProjectionCallback projectionCallback;

    /**
     * These static singletons hold preferences, the connected TV and billing state across tests in
     * one JVM, so each test starts with them cleared and they are built afresh on first use.
     */
    @Before
    public void reset() {
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        AdManager.instance = null;
    }

    @After
    public void stop() {
        // Destroying a running service closes its servers so the next test can bind 8084 and 8085
        // again; tests that destroy it themselves set the field to null to skip a second destroy.
        if (service != null) {
            service.destroy();
        }
        CastDeviceHelper.instance = null;
        AdManager.instance = null;
    }

    private ConnectableDevice connect(String manufacturer, String serviceName) {
        ConnectableDevice tv = new ConnectableDevice("TV", "127.0.0.1", manufacturer, "model", "description", serviceName);
        tv.connect();
        // The screens read the helper's device as the connected TV, so this must happen before the
        // screen is opened or resumed.
        CastDeviceHelper.getInstance(RuntimeEnvironment.getApplication()).device = tv;
        return tv;
    }

    /** A subscriber opens the screen from the Cast tab. */
    private void openFromCastTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AdManager is initialised with MainActivity, then the monthly product is put into its
        // subscription cache so the subscriber checks pass.
        AdManager.getInstance().init(main);
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", "test");
        ((RadioButton) main.findViewById(R.id.tab_cast)).setChecked(true);
        // Idling the main looper lets the tab switch finish before the video button is looked up
        // and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_video).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The screen is built from the exact intent MainActivity started, so it gets the same
        // extras it would get in the app.
        screen = Robolectric.buildActivity(MirroringActivity.class, opened).setup();
        mirroring = screen.get();
    }

    /**
     * SegmentedControl keeps its segments as rows of cell views, so reading each cell's text row
     * by row gives the labels in display order; one row of three cells gives Direct, Browser,
     * Player.
     */
    private static List<String> segments(SegmentedControl<?> control) {
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < control.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) control.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                texts.add(((TextView) cells.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** The user taps Start; the system's capture prompt answers with result and data. */
    private void answerCapturePrompt(int result, Intent data) {
        mirroring.startMirrorButton.performClick();
        ShadowActivity.IntentForResult prompt = shadowOf(mirroring).getNextStartedActivityForResult();
        // The screen must ask for the capture with request code 10; receiveResult then hands
        // result and data back to it, as the system prompt would.
        assertEquals(10, prompt.requestCode);
        shadowOf(mirroring).receiveResult(prompt.intent, result, data);
    }

    /** The system's grant: a projection token in the prompt's result. */
    private Intent grant() {
        // The token is a plain Binder whose local interface is the proxy below, so code that
        // unwraps the token gets the proxy without any IPC.
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    // asBinder returns the token and start keeps the callback the service
                    // registers; hashCode and equals use identity so the proxy still works as a
                    // map key.
                    switch (method.getName()) {
                        case "asBinder":
                            return token;
                        case "start":
                            projectionCallback = (IMediaProjectionCallback) args[0];
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            // Every other method answers with its return type's default: a
                            // one-element array of a primitive type holds 0 or false, so an int
                            // method gives 0 and a boolean method gives false, while objects and
                            // void give null.
                            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                    }
                });
        // attachInterface makes queryLocalInterface on the token return the proxy for this
        // descriptor.
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // The token is stored under the extra key the framework reads the projection from, so the
        // result intent carries a usable grant.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** Grants the capture and runs the service that the screen started. */
    private StreamingService grantAndRun() {
        answerCapturePrompt(Activity.RESULT_OK, grant());
        // A granted capture makes the screen start StreamingService; the test checks the started
        // intent, then reuses it so the service sees the same extras.
        Intent started = shadowOf(mirroring.getApplication()).getNextStartedService();
        assertEquals(StreamingService.class.getName(), started.getComponent().getClassName());
        // Calling create and then startCommand, with flags 0 and start id 1, runs the service as
        // the system would after startService.
        service = Robolectric.buildService(StreamingService.class, started).create().startCommand(0, 1);
        return service.get();
    }

    /**
     * The system draws a green screen into the capture's surface; the ImageReader hands the image to
     * the service's listener on the capture thread, as it does for each captured frame.
     */
    private static void showGreenFrame(StreamingService streaming) throws InterruptedException {
        // Drawing on the ImageReader's own surface stands in for the system compositing the
        // screen; posting the canvas queues the image in the reader.
        Surface surface = streaming.imageReader.getSurface();
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawColor(Color.GREEN);
        surface.unlockCanvasAndPost(canvas);
        CountDownLatch handed = new CountDownLatch(1);
        // The capture handler runs its messages in order, so once this posted countdown runs, the
        // frame listener queued before it has finished; the ten-second limit makes the test fail
        // instead of hang.
        streaming.captureHandler.post(handed::countDown);
        assertTrue(handed.await(10, TimeUnit.SECONDS));
    }

    /**
     * Reads one byte at a time up to the newline, so the stream stays right after the line for the
     * next read; trim drops the CR of a CRLF. End of stream throws, because read would keep
     * returning -1 and the loop would never end.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("closed");
            }
            line.append((char) c);
        }
        return line.toString().trim();
    }

    /**
     * A single read may return fewer bytes than asked for, so the loop runs until all n bytes are
     * in; a 5000-byte JPEG may arrive as 4096 bytes and then 904.
     */
    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] bytes = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(bytes, off, n - off);
            if (r < 0) {
                throw new IOException("closed");
            }
            off += r;
        }
        return bytes;
    }

    private static Socket get(int port, String path) throws IOException {
        Socket socket = new Socket("127.0.0.1", port);
        // The ten-second read timeout makes a silent server fail the test rather than block it.
        socket.setSoTimeout(10000);
        OutputStream out = socket.getOutputStream();
        // Sends a minimal HTTP/1.1 request: the request line, a Host header, and the blank line
        // that ends the headers.
        out.write(("GET " + path + " HTTP/1.1\r\nHost: tv\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        return socket;
    }

    private static void assertGreen(byte[] jpeg) {
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Samples the centre pixel; the thresholds leave room for JPEG rounding, so green passes
        // while red, blue or black fail, and the pixel's hex value appears in the failure message.
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
    }

    /** Whether the port refuses connections, within two seconds for a server that stops. */
    private static boolean refused(int port) throws InterruptedException {
        // Makes up to 40 tries 50 ms apart, about two seconds in all. A connect that succeeds
        // means the port is still listening, so the loop tries again; ConnectException means
        // refused; any other IOException, or still listening after the last try, gives false.
        for (int i = 0; i < 40; i++, Thread.sleep(50)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                // still listening
            } catch (IOException e) {
                return e instanceof ConnectException;
            }
        }
        return false;
    }

    @Test
    public void modeControlShowsTheBrandsModesAndTheStatus() {
        // With no TV connected, all three modes show, along with the first status and the start
        // label.
        openFromCastTab();
        SegmentedControl<?> modes = mirroring.modeControl;
        assertEquals(List.of("Direct", "Browser", "Player"), segments(modes));
        assertEquals(mirroring.getString(R.string.mirror_status_1), mirroring.statusText.getText().toString());
        assertEquals(mirroring.getString(R.string.text_start_mirroring), mirroring.startMirrorButton.getText().toString());

        ((ViewGroup) modes.getChildAt(0)).getChildAt(1).performClick();
        // Clicking the second cell of the first row selects mode 1, and the status shows the page
        // URL on port 8084 with the phone's address in place of (link).
        assertEquals(1, mirroring.selectedMode);
        assertEquals(mirroring.getString(R.string.mirror_status_2).replace("(link)", "http://" + Utils.getIPAddress(true) + ":8084/viewStream"),
                mirroring.statusText.getText().toString());

        // A Samsung TV loses the Player mode and a Roku hides the control; pause and resume make
        // the screen read the newly set device.
        connect("Samsung", "Samsung TV");
        screen.pause().resume();
        assertEquals(List.of("Direct", "Browser"), segments(modes));

        connect("Roku", "Roku");
        screen.pause().resume();
        assertEquals(View.GONE, modes.getVisibility());
    }

    @Test
    public void grantedCaptureIsServedAsMjpegAndAsThePageThatShowsIt() throws Exception {
        openFromCastTab();
        StreamingService streaming = grantAndRun();
        // While the service starts, the button reads preparing; the service must run in the
        // foreground, with its notification on a channel of minimum importance.
        assertEquals(mirroring.getString(R.string.text_preparing), mirroring.startMirrorButton.getText().toString());
        assertFalse(shadowOf(streaming).isForegroundStopped());
        assertEquals(R.drawable.ic_stat_av_play_over_video, shadowOf(streaming).getLastForegroundNotification().getSmallIcon().getResId());
        assertEquals(NotificationManager.IMPORTANCE_MIN, streaming.getSystemService(NotificationManager.class).getNotificationChannel(streaming.channelId).getImportance());

        // The green frame is handed to the service before the stream is requested, so the first
        // JPEG part read back can be checked for it.
        showGreenFrame(streaming);
        try (Socket stream = get(8084, "/stream.mjpeg")) {
            InputStream in = stream.getInputStream();
            assertEquals("HTTP/1.0 200 OK", readLine(in));
            String contentType = null;
            // Headers are read up to the blank line and only Content-type is kept, so header order
            // does not matter.
            for (String header; !(header = readLine(in)).isEmpty(); ) {
                if (header.startsWith("Content-type:")) {
                    contentType = header;
                }
            }
            assertEquals("Content-type: multipart/x-mixed-replace;boundary=7b3cc56e5f51db803f790dad720ed50a", contentType);
            // Each part starts with the boundary line, its own content type, its length and a
            // blank line, followed by exactly that many JPEG bytes.
            assertEquals("--7b3cc56e5f51db803f790dad720ed50a", readLine(in));
            assertEquals("Content-type: image/jpeg", readLine(in));
            int length = Integer.parseInt(readLine(in).substring("Content-Length: ".length()));
            assertEquals("", readLine(in));
            assertGreen(readN(in, length));
        }

        try (Socket page = get(8084, "/viewStream")) {
            InputStream in = page.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The page response ends when the server closes the connection, so the body is read to
            // the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String response = body.toString("UTF-8");
            assertTrue(response, response.startsWith("HTTP/1.0 200 OK\r\n"));
            assertTrue(response, response.contains("Content-Type: text/html"));
            // The page embeds the stream URL with the phone's address, so a browser on the TV
            // shows the MJPEG stream.
            assertTrue(response, response.contains("<img src=\"http://" + Utils.getIPAddress(true) + ":8084/stream.mjpeg\""));
        }
    }

    @Test
    public void theTvIsToldTheUrlOfItsBrandAndARokuGetsChangingFrameUrls() throws Exception {
        // The LG TV is connected before the screen opens, so the grant sends it a displayImage
        // call with the stream URL; received records each call as a method name and its arguments.
        ConnectableDevice lg = connect("LG", "webOS TV");
        openFromCastTab();
        grantAndRun();
        String phone = "http://" + Utils.getIPAddress(true);
        assertTrue(lg.received.toString(), lg.received.contains("MediaPlayer.displayImage " + phone + ":8084/stream.mjpeg image/jpeg"));
        service.destroy();

        // A Samsung TV opens the page in its browser.
        KeySenderManager.instance = null;
        // KeySenderManager is cleared before and after, so its pendingMessage holds only this
        // run's browser launch and nothing leaks into the later steps.
        connect("Samsung", "DLNA");
        openFromCastTab();
        grantAndRun();
        assertTrue(KeySenderManager.getInstance().pendingMessage,
                KeySenderManager.getInstance().pendingMessage.contains("\"appId\":\"org.tizen.browser\",\"action_type\":\"NATIVE_LAUNCH\",\"metaTag\":\"" + phone + ":8084/viewStream\""));
        KeySenderManager.instance = null;
        service.destroy();

        // An Android TV gets the stream through Google Cast.
        connect("Google", "AndroidTV");
        Bundle extras = new Bundle();
        new CastDevice(InetAddress.getByName("127.0.0.1")).putInto(extras);
        MediaRouter.RouteInfo route = MediaRouter.getInstance(RuntimeEnvironment.getApplication()).addRoute("cast-tv", "Living room", extras);
        try {
            openFromCastTab();
            grantAndRun();
            CastSession session = CastContext.getSharedInstance(mirroring).getSessionManager().getCurrentCastSession();
            // The first item loaded on the session's remote media client must be the MJPEG URL.
            assertEquals(phone + ":8084/stream.mjpeg", session.getRemoteMediaClient().loaded.get(0).getMediaInfo().getContentId());
        } finally {
            MediaRouter.getInstance(RuntimeEnvironment.getApplication()).removeRoute(route);
        }
        service.destroy();
        service = null;

        ConnectableDevice roku = connect("Roku", "Roku");
        openFromCastTab();
        StreamingService streaming = grantAndRun();
        // A Roku gets frame URLs pushed from the main looper, so idling 4.5 s of looper time
        // allows several pushes. Each URL carries the service's randomKey and a frame number that
        // grows (0, then 2, appear), and the last two pushes differ.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        String frames = "MediaPlayer.displayImage " + phone + ":8085/" + streaming.randomKey + "_";
        assertTrue(roku.received.toString(), roku.received.contains(frames + "0.jpg image/jpeg"));
        assertTrue(roku.received.toString(), roku.received.contains(frames + "2.jpg image/jpeg"));
        assertNotEquals(roku.received.get(roku.received.size() - 1), roku.received.get(roku.received.size() - 2));

        showGreenFrame(streaming);
        // The URL for the current frameNumber must serve the latest captured frame as a JPEG over
        // HTTP/1.1.
        try (Socket frame = get(8085, "/" + streaming.randomKey + "_" + streaming.frameNumber + ".jpg")) {
            InputStream in = frame.getInputStream();
            assertEquals("HTTP/1.1 200 OK", readLine(in));
            int length = -1;
            for (String header; !(header = readLine(in)).isEmpty(); ) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    // 15 is the length of "content-length:", so the trimmed rest is the byte
                    // count; lower-casing the header accepts any case.
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            assertGreen(readN(in, length));
        }

        service.destroy();
        service = null;
        // After destroy, the frame server must refuse connections, and one more second of looper
        // time must push no more URLs, so the pushes stop with the service.
        assertTrue(refused(8085));
        int pushed = roku.received.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(pushed, roku.received.size());
    }

    @Test
    public void deniedCaptureShowsTheDialogAndStopEndsServersAndService() throws Exception {
        openFromCastTab();
        // A cancelled prompt shows the denied dialog and starts no service.
        answerCapturePrompt(Activity.RESULT_CANCELED, null);
        AlertDialog denied = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(mirroring.getString(R.string.screen_capture_permission_denied), shadowOf(denied).getTitle().toString());
        assertEquals(null, shadowOf(mirroring.getApplication()).getNextStartedService());

        StreamingService streaming = grantAndRun();
        // The connect to 8084 shows the server listening before Stop. The next click stops the
        // service, after which the port must refuse connections and the helper's launching flag
        // must be cleared.
        new Socket("127.0.0.1", 8084).close();
        mirroring.startMirrorButton.performClick();
        assertEquals(StreamingService.class.getName(), shadowOf(mirroring.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        assertTrue(refused(8084));
        assertFalse(CastDeviceHelper.getInstance(mirroring).launching);
        // The button is set again half a second after the stop, from a timer.
        String start = mirroring.getString(R.string.text_start_mirroring);
        AndroidTvTest.await(() -> start.contentEquals(mirroring.startMirrorButton.getText()));

        // The system ends a running capture (the user revoked it): the service stops itself.
        streaming = grantAndRun();
        // Calling onStop on the kept callback plays the system revoking the capture, and the
        // service must then stop itself.
        projectionCallback.onStop();
        AndroidTvTest.await(shadowOf(streaming)::isStoppedBySelf);
    }

    @Test
    public void stoppedServiceNoLongerWatchesTheOrientation() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // An accelerometer must exist for the service to register its orientation listener;
        // exactly one listener is registered while the service runs and none after destroy.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openFromCastTab();
        grantAndRun();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        service.destroy();
        service = null;
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void turningTheScreenCapturesAtTheNewSize() throws Exception {
        openFromCastTab();
        StreamingService streaming = grantAndRun();
        int width = streaming.imageReader.getWidth(), height = streaming.imageReader.getHeight();
        // The listener first sees the upright angle; then the configuration and display are turned
        // to landscape and 90 degrees is reported.
        streaming.orientationListener.onOrientationChanged(0);

        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(streaming.getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        streaming.orientationListener.onOrientationChanged(90);
        CountDownLatch turned = new CountDownLatch(1);
        // The posted countdown runs after any resize queued on the capture handler, so the new
        // reader is in place before the checks.
        streaming.captureHandler.post(turned::countDown);
        assertTrue(turned.await(10, TimeUnit.SECONDS));

        // Turning swaps width and height, and the virtual display must now draw into the new
        // reader's surface.
        assertEquals(height, streaming.imageReader.getWidth());
        assertEquals(width, streaming.imageReader.getHeight());
        assertEquals(streaming.imageReader.getSurface(), streaming.virtualDisplay.getSurface());
    }
}
