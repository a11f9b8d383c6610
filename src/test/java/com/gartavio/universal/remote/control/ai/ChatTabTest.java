/*
 * Drives the AI tab against a local HTTP chat service. open starts the service on a free port,
 * points the chatServiceUrl preference at it, grants a subscription and opens the tab's
 * ChatFragment once its stored history has loaded. The handler records each request's body and
 * headers, waits on the answer latch, then replies either "reply N" (N being the request count) or
 * "Internal error" with status 500. Tests type into the input, send by button or IME action, wait
 * for the loading layout to hide, and read the list back through shown(). close stops the server
 * and closes and drops the static message database, so the next test opens a fresh one.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatAPI;
import com.gartavio.universal.remote.control.ai.utils.chatdb.ChatMessageDatabase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.ads.AdManager;
import app.remote2.ChatFragment;
import app.stream.WorkerThread;

/** The AI tab against a chat service that the test runs on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {
    private HttpServer server;
    /** Each request's body, Signature and Timestamp. */
    private final List<String[]> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread sets it and the server thread reads it. Any value other
     * than 200 makes the handler send "Internal error".
     */
    private volatile int status = 200;
    /** The service answers once this is counted down. */
    private volatile CountDownLatch answer = new CountDownLatch(0);
    private ActivityController<MainActivity> controller;
    private ChatFragment chat;

    @Before
    public void open() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/query", exchange -> {
            // The body is read before the answer wait, so the request is recorded while its reply
            // is still held.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new String[]{body, exchange.getRequestHeaders().getFirst("Signature"),
                    exchange.getRequestHeaders().getFirst("Timestamp")});
            try {
                // With the default count of 0 this returns at once. A test that sets a count of 1
                // holds the reply until it counts down, for at most 20 seconds.
                answer.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The count includes this request, so the second request gets {"response":"reply 2"}.
            // The local answer hides the latch field from here on.
            byte[] answer = (status == 200 ? "{\"response\":\"reply " + requests.size() + "\"}" : "Internal error")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // ChatAPI is initialized with the application context before the service URL preference is
        // written.
        ChatAPI.getInstance().init(activity.getApplicationContext());
        activity.getSharedPreferences("AIRemote", Context.MODE_PRIVATE).edit()
                .putString("chatServiceUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/query").commit();
        // Dropping and re-initializing the ad manager gives every test a subscriber; the paywall
        // test nulls it again to remove the subscription.
        AdManager.instance = null;
        AdManager.getInstance().init(activity);
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", true);
        // openedChat then waits for the fragment this click shows.
        activity.findViewById(R.id.tab_ai).performClick();
        chat = openedChat();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        server.stop(0);
        ChatMessageDatabase.instance.close();
        ChatMessageDatabase.instance = null;
    }

    private ChatFragment openedChat() {
        shadowOf(Looper.getMainLooper()).idle();
        ChatFragment fragment = (ChatFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The database is set asynchronously, so the fragment is polled until it has one.
        waitFor(() -> fragment.database != null);
        // The stored history loads on a worker thread: it ends before anything is typed.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof WorkerThread));
        return fragment;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls up to 1500 times at 20 ms (about 30 seconds), idling the main looper each round so
        // results posted from worker threads are delivered. The final assert fails with "timed
        // out".
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The list's texts, newest first. */
    private List<String> shown() {
        ViewGroup list = chat.messagesList;
        // Exact measure specs and a layout make the RecyclerView bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            View row = list.getChildAt(i);
            // Each row is placed by its adapter position, not its child order, so position 0 (the
            // newest message) comes first. Every row must be laid out within the 1920 pixels for
            // the array to fill.
            texts[chat.messagesList.getChildAdapterPosition(row)] = ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
        }
        return List.of(texts);
    }

    private void type(String text) {
        chat.messageInput.getInputEditText().setText(text);
    }

    /** Waits until messages_db holds that many rows, read off the main thread as Room requires. */
    private static void waitStored(int rows) {
        waitFor(() -> {
            AtomicInteger count = new AtomicInteger();
            // Room rejects queries on the main thread, so the count is read on a separate thread
            // and joined.
            Thread reader = new Thread(() -> count.set(ChatMessageDatabase.instance.chatDao().getMessagesList().size()));
            reader.start();
            try {
                reader.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return count.get() == rows;
        });
    }

    /**
     * HMAC-SHA256 of data under the test's key, written as two lowercase hex digits per byte (64
     * characters).
     */
    private static String hmac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_API_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void sendByButtonAndByImePostsSignedConversationAndShowsReplies() throws Exception {
        // The empty layout shows until the first message is sent.
        assertEquals(View.VISIBLE, chat.emptyLayout.getVisibility());
        type("Best sci-fi film?");
        chat.messageInput.getButton().performClick();
        assertEquals(List.of("Best sci-fi film?"), shown());
        assertEquals(View.GONE, chat.emptyLayout.getVisibility());
        assertEquals(View.VISIBLE, chat.loadingLayout.getVisibility());
        // Sending clears the input.
        assertEquals("", chat.messageInput.getInputEditText().getText().toString());
        waitFor(() -> chat.loadingLayout.getVisibility() == View.GONE);
        assertEquals(List.of("reply 1", "Best sci-fi film?"), shown());

        type("And a series?");
        chat.messageInput.getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> requests.size() == 2 && chat.loadingLayout.getVisibility() == View.GONE);
        assertEquals(List.of("reply 2", "And a series?", "reply 1", "Best sci-fi film?"), shown());

        String[] second = requests.get(1);
        // The Signature header must be the HMAC of the body followed by the Timestamp header.
        assertEquals(hmac(second[0] + second[2]), second[1]);
        JSONObject body = new JSONObject(second[0]);
        assertEquals(2, body.getInt("type"));
        JSONArray messages = body.getJSONArray("messages");
        // The conversation is sent oldest first, after a system message whose content is not
        // checked; shown() lists newest first.
        String[][] expected = {{"system", null}, {"user", "Best sci-fi film?"}, {"assistant", "reply 1"}, {"user", "And a series?"}};
        assertEquals(expected.length, messages.length());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], messages.getJSONObject(i).getString("role"));
            if (expected[i][1] != null) {
                assertEquals(expected[i][1], messages.getJSONObject(i).getString("content"));
            }
        }
    }

    @Test
    public void assistantRoleIsSentUnderATurkishLocale() throws Exception {
        Locale.setDefault(new Locale("tr", "TR"));
        type("Hello");
        chat.messageInput.getButton().performClick();
        waitFor(() -> chat.loadingLayout.getVisibility() == View.GONE);
        type("More?");
        chat.messageInput.getButton().performClick();
        waitFor(() -> requests.size() == 2 && chat.loadingLayout.getVisibility() == View.GONE);
        assertEquals("assistant", new JSONObject(requests.get(1)[0]).getJSONArray("messages").getJSONObject(2).getString("role"));
    }

    @Test
    public void replyToAMessageSentBeforeClearIsShown() {
        // Holds the reply so clear runs while the request is pending. The late reply must still
        // appear, as the only row.
        answer = new CountDownLatch(1);
        type("Hello");
        chat.messageInput.getButton().performClick();
        chat.clearButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer.countDown();
        waitFor(() -> chat.loadingLayout.getVisibility() == View.GONE);
        assertEquals(List.of("reply 1"), shown());
        assertEquals(View.GONE, chat.emptyLayout.getVisibility());
    }

    @Test
    public void withoutSubscriptionSendOpensThePaywallAndSendsNothing() {
        // A fresh ad manager has no cached subscription, so sending opens the paywall with source
        // "AI". The typed text stays and no request is made.
        AdManager.instance = null;
        type("Hello");
        chat.messageInput.getButton().performClick();
        assertEquals("com.gartavio.universal.remote.control.ai.activities.PremiumActivity",
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("AI", AdManager.getInstance().source);
        assertEquals("Hello", chat.messageInput.getInputEditText().getText().toString());
        assertEquals(List.of(), shown());
        assertEquals(View.GONE, chat.loadingLayout.getVisibility());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void historyIsShownAgainAfterTheTabIsRecreated() {
        type("Hello");
        chat.messageInput.getButton().performClick();
        waitFor(() -> chat.loadingLayout.getVisibility() == View.GONE);
        waitStored(2);

        // recreate rebuilds the activity and its fragment. The rows must come back from the
        // database, so the test first waits for both rows to be stored.
        controller.recreate();
        chat = openedChat();
        waitFor(() -> shown().size() == 2);
        assertEquals(List.of("reply 1", "Hello"), shown());
        assertEquals(View.GONE, chat.emptyLayout.getVisibility());
    }

    @Test
    public void failedRequestShowsTheErrorAndEndsTyping() {
        String error = chat.getString(R.string.ai_error);
        // Status 500 gives an error row after the message.
        status = 500;
        type("Hi");
        chat.messageInput.getButton().performClick();
        waitFor(() -> chat.loadingLayout.getVisibility() == View.GONE);
        assertEquals(List.of(error, "Hi"), shown());

        // With the server stopped the request cannot connect. The error comes as a toast, and no
        // second error row is added.
        server.stop(0);
        type("Still there?");
        chat.messageInput.getButton().performClick();
        assertEquals(View.VISIBLE, chat.loadingLayout.getVisibility());
        waitFor(() -> chat.loadingLayout.getVisibility() == View.GONE);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Still there?", error, "Hi"), shown());
    }

    @Test
    public void clearEmptiesListAndHistoryAndShowsGreeting() {
        type("Hello");
        chat.messageInput.getButton().performClick();
        waitFor(() -> chat.loadingLayout.getVisibility() == View.GONE);
        waitStored(2);

        chat.clearButton.performClick();
        // clear empties the list at once; the stored rows are then awaited down to zero.
        assertEquals(List.of(), shown());
        assertEquals(View.VISIBLE, chat.emptyLayout.getVisibility());
        waitStored(0);
    }

    @Test
    public void tappingAMessageCopiesItsText() {
        type("Copy me");
        chat.messageInput.getButton().performClick();
        // The looper has not been idled since the send, so no reply can be shown yet and child 0
        // is the sent message.
        shown();
        chat.messagesList.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(chat.getString(R.string.textcopied), ShadowToast.getTextOfLatestToast());
        // Waits for the request to end before close stops the server.
        waitFor(() -> chat.loadingLayout.getVisibility() == View.GONE);
    }
}
