package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.core.AppInfo;
import com.connectsdk.device.ConnectableDevice;
import com.squareup.picasso.PicassoProvider;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import app.remote2.RemoteFragment;
import config.AppConfig;
import remote.LocalClient;
import remote.RokuController;

/** The Roku remote, the Apps tab and the keyboard, against a Roku endpoint on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RokuAppsKeyboardTest {
    private RokuEndpoint roku;
    private ConnectableDevice tv;
    private Context context;

    @Before
    public void connectRoku() throws IOException {
        // The application context is shared by the singletons below and by subscribe().
        context = RuntimeEnvironment.getApplication();
        // Android starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every cached singleton is nulled so that no controller, client or preference object
        // built for an earlier test or endpoint carries over into this one.
        AdManager.instance = null;
        CastDeviceHelper.instance = null;
        ServiceHolder.preferencesInstance = null;
        LocalClient.instance = null;
        RokuController.instance = null;
        RokuController.retrofit = null;
        RokuController.api = null;
        // The endpoint binds port 8060 before the device is picked, so the first request the app
        // makes already has a listener.
        roku = new RokuEndpoint();
        tv = new ConnectableDevice("Living room", "127.0.0.1", "Roku", "model", "description", "Roku");
        tv.connect();
        CastDeviceHelper.getInstance(context).device = tv;
        // The mode is set on every run, because other code changes AppConfig.modeKey and a value
        // left behind would change what the screens do.
        AppConfig.modeKey = 4;
    }

    @After
    public void stopRoku() {
        // The controller's started flag is cleared while the instance still exists; the next
        // connectRoku nulls the instance itself.
        if (RokuController.instance != null) {
            RokuController.instance.started = false;
        }
        // Stopping the endpoint frees port 8060, which the next test's RokuEndpoint binds again.
        roku.stop();
    }

    /**
     * Turns on the subscription for the current AdManager.
     */
    private void subscribe() {
        // hasSubscription runs before billing is read, and the monthly product's cache entry is
        // then set to true.
        AdManager.getInstance().hasSubscription(context);
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", true);
    }

    private MainActivity main(int tab) {
        // setup() takes the activity through create, start and resume, so its views and first
        // fragment exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) activity.findViewById(tab)).setChecked(true);
        // Checking the tab's radio button queues the fragment change, and idling runs it before
        // the views are looked up.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, long time) {
        // All events share down time 0 and y = 100. Only the action, x and event time vary, and
        // these are what tell a tap from a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees only a later
        // start; null means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The activity that this one starts next, once the TV's answer (on another thread) has led to it. */
    private static String awaitStarted(Activity activity) throws InterruptedException {
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable.
        String[] next = new String[1];
        AndroidTvTest.await(() -> (next[0] = started(activity)) != null);
        return next[0];
    }

    @Test
    public void keysPressAndArrowsHoldOnTheRoku() throws Exception {
        subscribe();
        MainActivity activity = main(R.id.tab_remote);
        int[] keys = {R.id.roku_ok_button, R.id.roku_headphones_button, R.id.roku_backward_button, R.id.roku_pause_button,
                R.id.roku_mute_button, R.id.roku_forward_button, R.id.roku_play_button, R.id.roku_ch_up_button,
                R.id.roku_ch_down_button, R.id.roku_power_button, R.id.roku_home_button,
                R.id.roku_bot_left_image_button, R.id.roku_bot_right_image_button};
        // A volume key drops the volume keys still queued: each key is let through first.
        for (int i = 0; i < keys.length; i++) {
            activity.findViewById(keys[i]).performClick();
            roku.await(new String[i + 1]);
        }
        View up = activity.findViewById(R.id.roku_arrow_up_button);
        // DOWN then UP on an arrow gives a keydown and keyup pair instead of a keypress; here the
        // pair is 10 ms apart.
        touch(up, MotionEvent.ACTION_DOWN, 10, 0);
        touch(up, MotionEvent.ACTION_UP, 10, 10);
        List<String> expected = new ArrayList<>();
        // The key names are listed in the same order as the buttons in keys, so the thirteen
        // keypresses line up one to one.
        for (String key : new String[]{"Select", "Search", "Rev", "InstantReplay", "VolumeMute", "Fwd", "Play",
                "VolumeUp", "VolumeDown", "Power", "Home", "Back", "Info"}) {
            expected.add("POST /keypress/" + key);
        }
        expected.addAll(List.of("POST /keydown/Up", "POST /keyup/Up"));
        // Fifteen requests are awaited: 13 keypresses plus the arrow's keydown and keyup.
        assertEquals(expected, roku.await(expected.toArray(new String[0])));
    }

    @Test
    public void touchpadSwipesAndTapsForSubscribersOnly() throws Exception {
        MainActivity activity = main(R.id.tab_remote);
        RadioButton touchTab = activity.findViewById(R.id.roku_pad_touch_button);
        // Without a subscription, checking the touch tab is undone and PremiumActivity is started.
        touchTab.setChecked(true);
        assertTrue(((RadioButton) activity.findViewById(R.id.roku_pad_arrows_button)).isChecked());
        assertEquals(PremiumActivity.class.getName(), started(activity));

        subscribe();
        touchTab.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.roku_touch_layout).getVisibility());
        View pad = activity.findViewById(R.id.roku_touch_view);
        // Real uptime is used so the events carry current times; the gestures are told apart by
        // the deltas.
        long now = SystemClock.uptimeMillis();
        // The swipe moves x from 100 to 400 in 40 ms and yields Right. The tap 1000 ms later stays
        // at x = 100 for 50 ms and yields Select.
        touch(pad, MotionEvent.ACTION_DOWN, 100, now);
        touch(pad, MotionEvent.ACTION_MOVE, 250, now + 20);
        touch(pad, MotionEvent.ACTION_UP, 400, now + 40);
        touch(pad, MotionEvent.ACTION_DOWN, 100, now + 1000);
        touch(pad, MotionEvent.ACTION_UP, 100, now + 1050);
        assertEquals(List.of("POST /keypress/Right", "POST /keypress/Select"), roku.await("a", "b"));
    }

    @Test
    public void voiceLaunchesTheAppItNamesOrPressesTheKeyItNames() throws Exception {
        subscribe();
        MainActivity activity = main(R.id.tab_remote);
        // The top-left button first asks the TV for its apps and then starts speech recognition
        // for a result.
        activity.findViewById(R.id.roku_top_left_image_button).performClick();
        assertEquals(List.of("GET /query/apps"), roku.await("a"));
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        RemoteFragment remote = (RemoteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // commandQueue fills off the main thread once the app list is in, and the spoken results
        // are delivered only after it has entries.
        AndroidTvTest.await(() -> !remote.commandQueue.isEmpty());
        // "open netflix please" matches the app with id 12 in RokuEndpoint.APPS and gives
        // /launch/12. "mute" and "go up" map to the keys VolumeMute and Up.
        for (String phrase : new String[]{"open netflix please", "mute", "go up"}) {
            ArrayList<String> results = new ArrayList<>(List.of(phrase));
            shadowOf(activity).receiveResult(speech, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        }
        assertEquals(List.of("GET /query/apps", "POST /launch/12", "POST /keypress/VolumeMute", "POST /keypress/Up"),
                roku.await("a", "b", "c", "d"));
    }

    @Test
    public void appsTabListsRokuAppsWithIconsAndLaunchesForSubscribers() throws Exception {
        MainActivity activity = main(R.id.tab_apps);
        RecyclerView grid = activity.findViewById(R.id.rv_channels);
        // This waits at most 500 × 10 ms, idling each time so the adapter that the background
        // answer posts to the main thread gets set.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out. Without this,
        // getChildAt returns null and no icon is fetched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> fetched = roku.await("apps", "icon", "icon");
        // The two icon requests can come in either order, so only their presence is checked.
        assertTrue(fetched.contains("GET /query/icon/12") && fetched.contains("GET /query/icon/837"));

        // Before subscribing, a tap on an app opens PremiumActivity instead of launching it.
        grid.getChildAt(0).performClick();
        assertEquals(PremiumActivity.class.getName(), started(activity));
        subscribe();
        grid.getChildAt(1).performClick();
        // The launch is the fourth request, after the apps query and the two icons; child 1 is the
        // app with id 837.
        assertEquals("POST /launch/837", roku.await("apps", "icon", "icon", "launch").get(3));
    }

    @Test
    public void appsTabOfAnLgTvListsAndLaunchesThroughItsLauncher() {
        // The LG device carries its own app list, so no HTTP endpoint is involved in this test.
        ConnectableDevice lg = new ConnectableDevice("Bedroom", "127.0.0.1", "LG", "model", "description", "webOS TV");
        lg.apps.add(new AppInfo("netflix.id", "Live TV"));
        lg.apps.add(new AppInfo("youtube.leanback.v4", "YouTube"));
        lg.connect();
        CastDeviceHelper.getInstance(context).device = lg;
        subscribe();
        MainActivity activity = main(R.id.tab_apps);
        RecyclerView grid = activity.findViewById(R.id.rv_channels);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Child 0 launches the id added second, so the grid does not keep the order in which the
        // apps were added.
        grid.getChildAt(0).performClick();
        idle();
        assertTrue(lg.received.contains("Launcher.launchApp youtube.leanback.v4"));
    }

    @Test
    public void keyboardTypesLettersDeletesAndSelects() throws Exception {
        KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
        EditText field = keyboard.findViewById(R.id.textField);
        // Each edit to the field becomes one request: the appended letter gives Lit_a, the
        // deletion gives Backspace, Enter gives Select, and the send button gives another Select.
        field.append("a");
        field.getText().delete(0, 1);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        keyboard.findViewById(R.id.send_text).performClick();
        assertEquals(List.of("POST /keypress/Lit_a", "POST /keypress/Backspace", "POST /keypress/Select", "POST /keypress/Select"),
                roku.await("a", "b", "c", "d"));
    }

    @Test
    public void tvAskingForTextOpensTheKeyboardForSubscribersOnly() {
        MainActivity activity = main(R.id.tab_remote);
        // Unsubscribed, the keyboard broadcast starts nothing; after subscribe() the same
        // broadcast opens KeyboardActivity.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ANDROID_SHOW_KEYBOARD"));
        idle();
        assertNull(started(activity));
        subscribe();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ANDROID_SHOW_KEYBOARD"));
        idle();
        assertEquals(KeyboardActivity.class.getName(), started(activity));
    }

    @Test
    public void refusedTvLeadsBackToTheDeviceList() throws Exception {
        // Every request is answered 403 from here on.
        roku.status = 403;
        MainActivity activity = main(R.id.tab_remote);
        activity.findViewById(R.id.roku_ok_button).performClick();
        // One click yields two identical Select requests before the app gives up and returns to
        // DeviceActivity with the picked device cleared.
        roku.await("queue", "local");
        assertEquals(DeviceActivity.class.getName(), awaitStarted(activity));
        assertEquals(List.of("POST /keypress/Select", "POST /keypress/Select"), roku.requests);
        assertNull(CastDeviceHelper.getInstance(activity).device);
    }

    @Test
    public void unreachableTvLeadsBackToTheDeviceList() throws Exception {
        // The endpoint is closed before the activity exists, so the key's connection is refused.
        roku.stop();
        MainActivity activity = main(R.id.tab_remote);
        activity.findViewById(R.id.roku_ok_button).performClick();
        assertEquals(DeviceActivity.class.getName(), awaitStarted(activity));
        assertNull(CastDeviceHelper.getInstance(activity).device);
    }

    @Test
    public void tvThatNeverAnswersLeadsBackToTheDeviceList() throws Exception {
        roku.stop();
        // Backlog 1 lets the app's connection complete, but nothing ever accepts it or replies, so
        // the app must time out on its own. try-with-resources frees port 8060.
        try (ServerSocket silent = new ServerSocket(8060, 1, InetAddress.getByName("127.0.0.1"))) {
            MainActivity activity = main(R.id.tab_remote);
            activity.findViewById(R.id.roku_ok_button).performClick();
            assertEquals(DeviceActivity.class.getName(), awaitStarted(activity));
        }
    }

    @Test
    public void keysGoToTheRokuConnectedAfterAnotherHost() throws Exception {
        // The controller is first connected to 127.0.0.2. The key must still reach the picked
        // device at 127.0.0.1.
        RokuController.getInstance(context).connect("127.0.0.2");
        MainActivity activity = main(R.id.tab_remote);
        activity.findViewById(R.id.roku_ok_button).performClick();
        assertEquals(List.of("POST /keypress/Select"), roku.await("key"));
    }
}
