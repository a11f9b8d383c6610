/*
 * Exercises BrowserActivity as opened from MainActivity's Cast tab: its address bar, its toolbar,
 * and the path from a video found on a page to a cast on three kinds of TV, each chosen by the
 * manufacturer and service passed to connect(). Pages come from a local HttpServer that serves the
 * pages map, so a test can add a page before browsing to it. browse() opens a page and finish()
 * completes each later load. When the app injects FIND_VIDEO, finish() answers through
 * processWebUrl, which brings up the cast offer that offer() checks. Static singletons are nulled
 * before each test, and servers, routes and the helper's device are cleared after it.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import androidx.mediarouter.media.MediaRouter;

import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import connection.ConnectionThread;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import samsung.KeySenderManager;
import samsung.ScanTask;
import tasks.BaseAsyncTask;

/**
 * The browser opened from the Cast tab. Robolectric's WebView fetches and runs nothing, so the
 * test plays its engine: it reads the page that the app loads from the test's server on
 * 127.0.0.1, tells the app's WebViewClient that it finished, and answers the app's bridge
 * script (WebCastScript) on a thread of its own, as a WebView does.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * The exact URL the app loads after a page finishes; finish() answers the video lookup only
     * when this was the last load.
     */
    private static final String FIND_VIDEO =
            "javascript:window.WebCastScript.processWebUrl(document.querySelector('video').currentSrc);";

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private BrowserActivity browser;
    private HttpServer server;
    private String site;
    /**
     * Maps a request path to its page body; a path missing from the map gets a 404.
     */
    private final Map<String, String> pages = new HashMap<>();
    /**
     * The MediaRouter route added by the Android TV test, which close() removes.
     */
    private MediaRouter.RouteInfo route;
    /**
     * Started only by the Samsung test, so close() checks it for null.
     */
    private MockWebServer samsungTv;

    @Before
    public void open() throws Exception {
        // Nulls the static instances so each test builds fresh singletons.
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        AdManager.instance = null;
        KeySenderManager.instance = null;
        ConnectionThread.attempt = null;
        // Port 0 binds a free port, which is read back into site.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page != null ? page.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 sends the 404 with no body; a found page is sent with its UTF-8 byte
            // length.
            exchange.sendResponseHeaders(page != null ? 200 : 404, page != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        pages.put("/a.html", "<html><body>A</body></html>");
        pages.put("/b.html", "<html><body>B</body></html>");
        // The relative src lets finish() resolve it against the page, giving site/media/clip.mp4.
        pages.put("/film.html", "<html><body><video src=\"media/clip.mp4\"></video></body></html>");
        pages.put("/show.html", "<html><body><video src=\"show.webm\"></video></body></html>");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        AdManager.getInstance().init(main);
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", "test");
    }

    @After
    public void close() throws Exception {
        // Undoes the server override that the watch-page test sets.
        BaseAsyncTask.server = null;
        if (samsungTv != null) {
            new ScanTask(KeySenderManager.getInstance(), 0).run();
            samsungTv.shutdown();
        }
        controller.pause().stop().destroy();
        CastDeviceHelper.getInstance(main).device = null;
        if (route != null) {
            MediaRouter.getInstance(main).removeRoute(route);
        }
        // Stops the page server at once, without a grace period.
        server.stop(0);
        AdManager.instance = null;
    }

    private ConnectableDevice connect(String manufacturer, String service) {
        // Marks the device connected and makes it the helper's device; the manufacturer and
        // service decide which cast path the app takes.
        ConnectableDevice tv = new ConnectableDevice("TV", "127.0.0.1", manufacturer, "model", "description", service);
        tv.connect();
        CastDeviceHelper.getInstance(main).device = tv;
        return tv;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the Cast tab and returns the screen that it starts. */
    private Intent tap(int buttonId) {
        ((RadioButton) main.findViewById(R.id.tab_cast)).setChecked(true);
        // Running the main looper after selecting the tab and after the click lets the started
        // activity be recorded; getNextStartedActivity gives null if nothing started.
        idle();
        main.findViewById(buttonId).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the browser from the Cast tab's Google button, at a page of the test's server. */
    private ShadowWebView browse(String path) throws Exception {
        Intent intent = tap(R.id.play_image_button);
        intent.putExtra("urlToOpen", site + path);
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(browser.webView);
        // The browser loads the urlToOpen extra on creation; finish() then acts out the rest of
        // that load.
        assertEquals(site + path, web.getLastLoadedUrl());
        finish(site + path);
        return web;
    }

    /**
     * The engine's part of a load: the page is read from the server and enters the history, the
     * client hears that it finished, and the video lookup that the app then injects is answered
     * from the page's first video tag.
     */
    private String finish(String url) throws Exception {
        String html = new String(read(url), StandardCharsets.UTF_8);
        ShadowWebView web = shadowOf(browser.webView);
        // Pushing the entry before onPageFinished makes getUrl, canGoBack and canGoForward reflect
        // the load by the time the app's client reacts.
        web.pushEntryToHistory(url);
        web.getWebViewClient().onPageFinished(browser.webView, url);
        Matcher video = Pattern.compile("<video src=\"([^\"]+)\"").matcher(html);
        // Only the first video tag is used, and only if the app asked by loading FIND_VIDEO, so a
        // page without a video calls nothing.
        if (FIND_VIDEO.equals(web.getLastLoadedUrl()) && video.find()) {
            // Resolves the src as the page would: "media/clip.mp4" on site/film.html becomes
            // site/media/clip.mp4.
            String src = new URL(new URL(url), video.group(1)).toString();
            bridge(() -> browser.processWebUrl(src));
        }
        return html;
    }

    private static void bridge(Runnable call) throws InterruptedException {
        // Runs the call off the main thread, as a WebView's JavaScript bridge does. It waits for
        // the call to end, then runs the main looper so anything the call posted, such as the cast
        // offer, takes effect.
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
        idle();
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read() returns -1 at the end of the stream; with a non-empty buffer it
            // does not return 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static AlertDialog offer() {
        // The newest dialog must be showing and carry this exact message; without one the test
        // fails with "no cast offer".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no cast offer", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to cast this video to your TV?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void type(String text) {
        browser.urlField.setText(text);
        // Firing the search action is what makes the app act on the field, as the keyboard's
        // search key would.
        browser.urlField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void castTabButtonsOpenTheBrowserAndTheGivenPageLoads() throws Exception {
        connect("LG", "webOS TV");
        // The first two buttons open the browser at a mobile site. btn_gallery opens it with no
        // address, which loads the search start page.
        assertEquals("https://m.youtube.com/", tap(R.id.back_image_button).getStringExtra("urlToOpen"));
        assertEquals("https://m.facebook.com/", tap(R.id.close_image_button).getStringExtra("urlToOpen"));
        Intent plain = tap(R.id.btn_gallery);
        assertEquals(BrowserActivity.class.getName(), plain.getComponent().getClassName());
        assertFalse(plain.hasExtra("urlToOpen"));
        BrowserActivity start = Robolectric.buildActivity(BrowserActivity.class, plain).setup().get();
        assertEquals("https://google.com/", shadowOf(start.webView).getLastLoadedUrl());

        browse("/a.html");
        assertEquals(site + "/a.html", browser.urlField.getText().toString());
        // With a single history entry the back button stays off.
        assertFalse(browser.backButton.isEnabled());
    }

    @Test
    public void addressBarLoadsAnAddressSearchesOtherTextAndIgnoresAnEmptyEntry() throws Exception {
        connect("LG", "webOS TV");
        ShadowWebView web = browse("/a.html");

        type(site + "/b.html");
        assertEquals(site + "/b.html", web.getLastLoadedUrl());
        // An address is loaded as typed; finish() returning b.html's body shows that the server
        // served it.
        assertEquals("<html><body>B</body></html>", finish(site + "/b.html"));

        type("cat videos & more");
        // Text that is not an address becomes a search query, percent-encoded: spaces as %20 and &
        // as %26.
        assertEquals("https://www.google.com/search?q=cat%20videos%20%26%20more", web.getLastLoadedUrl());

        type("");
        // An empty entry loads nothing, so the last URL is still the search.
        assertEquals("https://www.google.com/search?q=cat%20videos%20%26%20more", web.getLastLoadedUrl());
    }

    @Test
    public void toolbarGoesBackAndForwardReloadsGoesHomeWithoutHistoryAndCloses() throws Exception {
        connect("LG", "webOS TV");
        ShadowWebView web = browse("/a.html");
        type(site + "/b.html");
        finish(site + "/b.html");
        assertTrue(browser.backButton.isEnabled());

        // Back and forward move between the two history entries pushed by browse() and finish().
        browser.backButton.performClick();
        assertEquals(site + "/a.html", browser.webView.getUrl());
        assertTrue(browser.webView.canGoForward());
        browser.forwardButton.performClick();
        assertEquals(site + "/b.html", browser.webView.getUrl());

        // goButton reloads the page once.
        browser.goButton.performClick();
        assertEquals(1, web.getReloadInvocations());

        // reloadButton empties the address field and focuses it.
        browser.reloadButton.performClick();
        assertEquals("", browser.urlField.getText().toString());
        assertTrue(browser.urlField.hasFocus());

        // stopButton clears the history and loads the start page, which leaves back disabled.
        browser.stopButton.performClick();
        assertTrue(web.wasClearHistoryCalled());
        assertFalse(browser.webView.canGoBack());
        assertEquals("https://google.com/", web.getLastLoadedUrl());

        // homeButton finishes the browser.
        browser.homeButton.performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void videoOnAPageIsOfferedAndCastWithTheMimeOfItsExtension() throws Exception {
        ConnectableDevice tv = connect("LG", "webOS TV");
        browse("/show.html");
        // Declining the offer for show.html sends nothing to the TV.
        offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(tv.received.isEmpty());

        type(site + "/film.html");
        finish(site + "/film.html");
        // Accepting the offer casts film.html's resolved video, and the .mp4 extension gives the
        // type video/mp4.
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(tv.received.toString(), tv.received.contains("MediaPlayer.playMedia " + site + "/media/clip.mp4 video/mp4"));
        assertNull(browser.youtubeDialog);
        // After casting, the app pauses the page's own video by loading this script.
        assertEquals("javascript:document.querySelector('video').pause();", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void samsungTvOpensTheVideoInItsBrowser() throws Exception {
        samsungTv = new MockWebServer();
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        samsungTv.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // Port 8002 may still be taken, so a failed bind is retried once a second, 61 tries in
        // all, before the BindException is rethrown.
        for (int tries = 0; ; tries++) {
            try {
                samsungTv.start(InetAddress.getByName("127.0.0.1"), 8002);
                break;
            } catch (BindException e) {
                if (tries == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // One WebSocket upgrade is queued: when it opens, the fake TV sends a channel connect
        // event with a token, and it then records each text the app sends.
        samsungTv.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                webSocket.send("{\"event\":\"ms.channel.connect\",\"data\":{\"token\":\"1\"}}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }
        }));
        connect("Samsung Electronics", "DLNA");
        browse("/film.html");
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The app sends from its own thread, so the test waits up to 20 seconds for the first
        // message.
        String text = received.poll(20, TimeUnit.SECONDS);
        assertNotNull("nothing reached the TV", text);
        JSONObject params = new JSONObject(text).getJSONObject("params");
        assertEquals("ed.apps.launch", params.getString("event"));
        assertEquals("org.tizen.browser", params.getJSONObject("data").getString("appId"));
        // The launch event asks the TV's browser app to open the resolved video address.
        assertEquals(site + "/media/clip.mp4", params.getJSONObject("data").getString("metaTag"));
    }

    @Test
    public void youtubeVideoIsReadThroughLinkFetchTaskAndCastToAndroidTv() throws Exception {
        // The watch page's player data lists two formats. itag 18 has only a signatureCipher and
        // no url; itag 43 has a direct url to site/stream.webm, which is the one the cast must
        // use.
        pages.put("/watch", "<html><script>var ytInitialPlayerResponse = {\"streamingData\":{\"formats\":["
                + "{\"itag\":18,\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"signatureCipher\":\"s=x\"},"
                + "{\"itag\":43,\"mimeType\":\"video/webm; codecs=\\\"vp8\\\"\",\"url\":\"" + site + "/stream.webm\"}]}};"
                + "</script></html>");
        // Points BaseAsyncTask's requests at the test server, which serves /watch.
        BaseAsyncTask.server = site;
        ConnectableDevice tv = connect("Google", "AndroidTV");
        Bundle extras = new Bundle();
        new CastDevice(InetAddress.getByName("127.0.0.1")).putInto(extras);
        ((RadioButton) main.findViewById(R.id.tab_cast)).setChecked(true);
        idle();
        route = MediaRouter.getInstance(main).addRoute("cast-tv", "Living room", extras);

        browse("/watch?v=dQw4w9WgXcQ&t=5");
        // The engine reports the watch URL as a loaded resource, and the bridge reports it as the
        // actual page.
        shadowOf(browser.webView).getWebViewClient().onLoadResource(browser.webView, site + "/watch?v=dQw4w9WgXcQ&t=5");
        bridge(() -> browser.actualPage(site + "/watch?v=dQw4w9WgXcQ&t=5"));
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // pendingDialog shows while the video link is fetched; the loop waits up to 200 times 50
        // ms, 10 seconds, for it to close.
        assertNotNull(browser.pendingDialog);
        for (int i = 0; i < 200 && browser.pendingDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }

        assertFalse(browser.pendingDialog.isShowing());
        // The first load on the current cast session's media client must carry the direct webm
        // stream and its type.
        MediaInfo media = CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession()
                .getRemoteMediaClient().loaded.get(0).getMediaInfo();
        assertEquals(site + "/stream.webm", media.getContentId());
        assertEquals("video/webm", media.getContentType());
        // The same stream also reaches the connected device as a playMedia call.
        assertTrue(tv.received.toString(), tv.received.contains("MediaPlayer.playMedia " + site + "/stream.webm video/webm"));
    }
}
