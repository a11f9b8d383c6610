/*
 * Opens MainActivity's Remote tab with a chosen TV and remote mode, then presses keys to check
 * what each brand receives and which layout each mode shows. It also checks which features send a
 * non-subscriber to PremiumActivity and how voice is streamed to an Android TV endpoint on
 * 127.0.0.1. ConnectableDevice.received lists capability calls in the order they arrived. Static
 * state in CastDeviceHelper, AdManager, ServiceHolder, AppConfig.modeKey and AndroidTvRemote
 * outlives a single test, so it is reset before each one, and the activity is taken through
 * destroy afterwards.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.google.polo.wire.protobuf.RemoteProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import app.remote2.HomeFragment;
import app.remote2.RemoteFragment;
import config.AppConfig;
import remote.pairing.AndroidTvRemote;

/** The Remote tab as MainActivity shows it for every brand but Roku. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTabTest {
    /**
     * The controller drives lifecycle steps between checks; home is the HomeFragment found in the
     * fragment container by open.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void reset() {
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        AdManager.instance = null;
        // Mode 0 and a disconnected AndroidTvRemote restore the layout for no TV picked, so a mode
        // or connection from another test does not carry over.
        AppConfig.modeKey = 0;
        AndroidTvRemote.getInstance(RuntimeEnvironment.getApplication()).connected = false;
    }

    @After
    public void close() {
        // Taking the activity through pause, stop and destroy lets it release what it registered
        // before the next test builds a new one.
        if (controller != null)
            controller.pause().stop().destroy();
        CastDeviceHelper.instance = null;
        AppConfig.modeKey = 0;
    }

    /** Connects tv (null for none), sets the remote mode as a pick does, and opens the Remote tab. */
    private void open(ConnectableDevice tv, int mode) {
        Context context = RuntimeEnvironment.getApplication();
        // The device and modeKey are set before the activity is built, so the tab lays out for
        // them from the first draw; idling then commits the fragment so home can be found.
        if (tv != null) {
            tv.connect();
            CastDeviceHelper.getInstance(context).device = tv;
        }
        AppConfig.modeKey = mode;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ConnectableDevice tv(String manufacturer, String... services) {
        // Manufacturer may be null; services lists the service names the device reports, which
        // pick the brand path.
        return new ConnectableDevice("TV", "127.0.0.1", manufacturer, "model", "description", services);
    }

    /**
     * Keys are clicked in order and the looper is idled once after all of them, so sends posted by
     * the clicks have run before the checks.
     */
    private void press(View... keys) {
        for (View key : keys)
            key.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void subscribe() {
        AdManager.getInstance().hasSubscription(activity);
        // A monthly entry in the subscription cache makes hasSubscription true for the rest of the
        // test.
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", "test");
    }

    private Class<?> nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started or the intent names no component, and otherwise
        // the named class, so tests compare it with a class literal; each call takes the next
        // start from the queue.
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test instead of being reported as null.
            throw new AssertionError(e);
        }
    }

    @Test
    public void connectSdkTvGetsEachKeysCapabilityCall() {
        // Sharp with DLNA goes through Connect SDK capabilities: each of the first sixteen keys
        // maps to one call, and the digit key pressed last adds nothing, so received holds sixteen
        // entries.
        ConnectableDevice tv = open(tv("Sharp", "DLNA"));
        press(home.btnPower, home.btnHome, home.btnBack, home.btnUp, home.btnDown, home.btnRight,
                home.btnLeft, home.btnOk, home.btnVolumeUp, home.btnVolumeDown, home.btnChannelUp, home.btnChannelDown,
                home.btnRewind, home.btnPause, home.btnFastForward, home.btnPlay, home.gridBtn1);
        assertEquals(Arrays.asList("PowerControl.powerOff", "KeyControl.home", "KeyControl.back", "KeyControl.up",
                "KeyControl.down", "KeyControl.right", "KeyControl.left", "KeyControl.ok", "VolumeControl.volumeUp",
                "VolumeControl.volumeDown", "TVControl.channelUp", "TVControl.channelDown", "MediaControl.rewind",
                "MediaControl.pause", "MediaControl.fastForward", "MediaControl.play"), tv.received);
    }

    private ConnectableDevice open(ConnectableDevice tv) {
        // Mode 3 is the layout a TV with no brand-specific mode gets.
        open(tv, 3);
        return tv;
    }

    @Test
    public void lgTvGetsMouseButtonsForDigitsAndNamedKeys() {
        // On LG, digits and named keys go out as MouseControl.button names: OK sends ENTER and
        // headphones sends SOURCE, while the previous-channel key sends channelDown instead.
        ConnectableDevice tv = open(tv("LG Electronics", "webOS TV"));
        press(home.gridBtn1, home.gridBtn0, home.btnOk, home.btnInfo, home.btnHeadphones, home.btnMute2, home.btnTools,
                home.btnMainMenu, home.btnRed, home.btnYellow, home.btnGreen, home.btnBlue, home.btnPreCh);
        assertEquals(Arrays.asList("MouseControl.button 1", "MouseControl.button 0", "MouseControl.button ENTER",
                "MouseControl.button INFO", "MouseControl.button SOURCE", "MouseControl.button MUTE",
                "MouseControl.button TOOLS", "MouseControl.button MENU", "MouseControl.button RED",
                "MouseControl.button YELLOW", "MouseControl.button GREEN", "MouseControl.button BLUE",
                "TVControl.channelDown"), tv.received);
    }

    @Test
    public void universalKeyBrandsGetUniversalCodesAndVizioPowerToggles() {
        // Vizio is picked by service name with no manufacturer and gets universal key codes; two
        // power presses send POWER and then POWER_ON.
        ConnectableDevice tv = open(tv(null, "Vizio"));
        press(home.btnPower, home.btnPower, home.gridBtn5, home.btnMute2, home.btnGuide, home.btnTools, home.btnMainMenu,
                home.btnInfo, home.btnPreCh);
        assertEquals(Arrays.asList("KeyControl.sendUniversalKeyCode POWER", "KeyControl.sendUniversalKeyCode POWER_ON",
                "KeyControl.sendUniversalKeyCode NUM_5", "KeyControl.sendUniversalKeyCode MUTE",
                "KeyControl.sendUniversalKeyCode GUIDE", "KeyControl.sendUniversalKeyCode TOOLS",
                "KeyControl.sendUniversalKeyCode MENU", "KeyControl.sendUniversalKeyCode INFO",
                "KeyControl.sendUniversalKeyCode CHANNEL_DOWN"), tv.received);
    }

    @Test
    public void padSwitchLocksTheTouchpadAndItsGesturesPressArrowsAndOk() {
        ConnectableDevice tv = open(tv("Sharp", "DLNA"));
        // Numbers mode shows the number panel and hides the arrows.
        home.modeGroup.check(home.radioNumbers.getId());
        assertEquals(View.VISIBLE, home.panelNumbers.getVisibility());
        assertEquals(View.GONE, home.panelArrows.getVisibility());

        // For a non-subscriber, picking touch falls back to arrows, keeps the touch overlay hidden
        // and opens PremiumActivity.
        home.modeGroup.check(home.radioTouch.getId());
        assertEquals(home.radioArrows.getId(), home.modeGroup.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, home.panelArrows.getVisibility());
        assertEquals(View.GONE, home.shadowTouch.getVisibility());
        assertEquals(PremiumActivity.class, nextStarted());

        subscribe();
        // Once subscribed, the touchpad shows: a 300 px fling to the right presses right, a 300 px
        // fling upward (negative y) presses up, and a fling with no movement is a tap that presses
        // OK.
        home.modeGroup.check(home.radioTouch.getId());
        assertEquals(View.VISIBLE, home.shadowTouch.getVisibility());
        swipe(home.touchArea, 300, 0);
        swipe(home.touchArea, 0, -300);
        swipe(home.touchArea, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("KeyControl.right", "KeyControl.up", "KeyControl.ok"), tv.received);
    }

    /** A fling of dx, dy px in 100 ms from the middle of view; 0, 0 is a tap. */
    private static void swipe(View view, float dx, float dy) {
        // Sends a down event at (500, 500), four moves 25 ms apart each covering a quarter of the
        // way, then an up event at 100 ms. For dx 300 the moves reach x 575, 650, 725 and 800,
        // about 3000 px per second.
        long t = SystemClock.uptimeMillis();
        float x = 500, y = 500;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 25 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void proKeyboardAndMicAreForSubscribers() {
        // Mode 1 with an Android TV shows the pro, keyboard and voice keys; each sends a
        // non-subscriber to PremiumActivity, and after subscribing the keyboard key opens
        // KeyboardActivity.
        open(tv("Google", "AndroidTV"), 1);
        press(home.btnPro);
        assertEquals(PremiumActivity.class, nextStarted());
        press(home.btnKeyboard);
        assertEquals(PremiumActivity.class, nextStarted());
        press(home.btnVoice);
        assertEquals(PremiumActivity.class, nextStarted());

        subscribe();
        press(home.btnKeyboard);
        assertEquals(KeyboardActivity.class, nextStarted());
    }

    @Test
    public void layoutFollowsTheModeWhenTheTabComesBack() {
        // With no TV and mode 0, the tab shows the tools key and hides voice.
        open(null, 0);
        assertEquals(View.VISIBLE, home.shadowTools.getVisibility());
        assertEquals(View.GONE, home.shadowVoice.getVisibility());

        // A newer Android TV is picked: universal layout 1 with voice and keyboard.
        AppConfig.modeKey = 1;
        AndroidTvRemote.getInstance(activity).connected = true;
        // A full stop and restart makes the tab lay out again for mode 1 with the Android TV
        // remote connected.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.shadowTools.getVisibility());
        assertEquals(View.VISIBLE, home.shadowVoice.getVisibility());
        assertEquals(View.VISIBLE, home.shadowKeyboard.getVisibility());
        assertEquals(View.GONE, home.colorLayout.getVisibility());

        // Another TV on layout 3: TOOLS and GUIDE, and the colour keys for a plain TV.
        AppConfig.modeKey = 3;
        // A pause and resume alone is enough for the tab to read the new modeKey.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.shadowTools.getVisibility());
        assertEquals(View.GONE, home.shadowVoice.getVisibility());
        assertEquals(View.VISIBLE, home.colorLayout.getVisibility());

        // A Roku is picked: the tab shows the Roku remote when the app comes back.
        AppConfig.modeKey = 4;
        controller.pause().resume();
        // Mode 4 replaces the HomeFragment with RemoteFragment; idling commits that transaction
        // before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RemoteFragment);
    }

    @Test
    public void tvsVoiceStopEndsTheMicAfterTheAppComesBackAndReleasesTheRecorder() {
        open(tv("Google", "AndroidTV"), 1);
        subscribe();
        // As a subscriber with the mic permission granted, the app goes to the background and
        // comes back before the voice key is pressed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause().stop().restart().start().resume();
        press(home.btnVoice);
        AudioRecord recorder = home.audioRecorder;
        // The stop broadcast is delivered synchronously, so its receiver has run before listening
        // is checked; the recorder taken earlier must have been released.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("ANDROID_STOP_VOICE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isListening);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
    }

    @Test
    public void withNoTvKeysSendNothingButCountTowardAnInterstitial() {
        open(null, 0);
        SharedPreferences prefs = (SharedPreferences) ServiceHolder.getPreferencesInstance(activity).value;
        // With no TV, each key press still counts toward an interstitial: four presses bring
        // adState to 4 without storing an ad time.
        press(home.btnUp, home.btnOk, home.gridBtn3, home.btnVolumeUp);
        assertEquals(4, AdManager.getInstance().adState);
        assertEquals(0L, prefs.getLong("lastAdsTime", 0));

        // The fifth press moves lastAdsTime to a time after now.
        press(home.btnPower);
        assertEquals(5, AdManager.getInstance().adState);
        assertTrue(prefs.getLong("lastAdsTime", 0) > System.currentTimeMillis());

        subscribe();
        // A subscriber's press is not counted, so adState stays at 5.
        press(home.btnPower);
        assertEquals(5, AdManager.getInstance().adState);
    }

    @Test
    public void androidTvGetsKeyCodesAndTheMicStreamsVoice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the AndroidTvRemote singleton and connects it to a local endpoint that accepts
        // any client; the main looper is idled every 10 ms, for up to 20 s, until it is connected,
        // so the callbacks posted there can run.
        AndroidTvRemote.instance = null;
        AndroidTvRemote manager = AndroidTvRemote.getInstance(context);
        AndroidTvEndpoint endpoint = new AndroidTvEndpoint(true);
        try {
            endpoint.trustAnyClient = true;
            manager.connect(endpoint.port, "127.0.0.1", true);
            long end = System.currentTimeMillis() + 20000;
            while (!manager.connected && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The first message after connecting must be a configure.
            assertTrue(((RemoteProto.RemoteMessage) endpoint.next()).hasConfigure());
            // The service name carries the endpoint's port, so the tab talks to this endpoint.
            open(tv("Google", "AndroidTV2:" + endpoint.port), 1);
            press(home.btnUp, home.btnHome, home.btnVolumeUp, home.gridBtn0, home.btnMainMenu, home.btnRewind);
            // Each key goes out on its own thread, so they may arrive in any order.
            List<Integer> keyCodes = new ArrayList<>();
            // Six keys give six key injects; the sorted list is compared, so arrival order does
            // not matter.
            for (int i = 0; i < 6; i++)
                keyCodes.add(((RemoteProto.RemoteMessage) endpoint.next()).getKeyInject().getKeyCode());
            Collections.sort(keyCodes);
            assertEquals(Arrays.asList(3, 7, 19, 24, 82, 88), keyCodes);

            subscribe();
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            press(home.btnVoice);
            assertTrue(home.isListening);
            // The begin goes out on a thread of its own, so chunks handed on at once may come first.
            Object payload = null;
            RemoteProto.RemoteMessage message = (RemoteProto.RemoteMessage) endpoint.next();
            // Skips payload messages, up to 100 of them, until the first message without a
            // payload, which must be the begin.
            for (int i = 0; i < 100 && !message.getVoicePayload().isEmpty(); i++) {
                if (payload == null) payload = message;
                message = (RemoteProto.RemoteMessage) endpoint.next();
            }
            RemoteProto.VoiceBegin begin = message.getVoiceBegin();
            // The begin must use session id -1 and 8000 Hz mono 16-bit PCM.
            assertEquals(-1, begin.getSessionId());
            assertEquals(8000, begin.getVoiceConfig().getSampleRate());
            assertEquals(AudioFormat.CHANNEL_IN_MONO, begin.getVoiceConfig().getChannelConfig());
            assertEquals(AudioFormat.ENCODING_PCM_16BIT, begin.getVoiceConfig().getAudioFormat());
            // The recorder hands each chunk to the main thread, which sends it.
            for (long until = System.currentTimeMillis() + 10000; payload == null && System.currentTimeMillis() < until; ) {
                // If no payload arrived before the begin, the looper is idled while the endpoint
                // is polled every 10 ms, for up to 10 s, until a chunk arrives.
                shadowOf(Looper.getMainLooper()).idle();
                payload = endpoint.received.poll(10, TimeUnit.MILLISECONDS);
            }
            assertFalse(((RemoteProto.RemoteMessage) payload).getVoicePayload().isEmpty());
            // The TV ends the search: the voice stops and the end goes out.
            LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("ANDROID_STOP_VOICE"));
            // The stop broadcast must end listening at once.
            assertFalse(home.isListening);
            // Chunks already handed on may still go out before the end.
            RemoteProto.RemoteMessage last = (RemoteProto.RemoteMessage) endpoint.next();
            // Up to 100 remaining payloads are skipped, and the first message without one must be
            // the voice end.
            for (int i = 0; i < 100 && !last.getVoicePayload().isEmpty(); i++) {
                last = (RemoteProto.RemoteMessage) endpoint.next();
            }
            assertTrue(last.hasVoiceEnd());
            // The recording thread then ends without ending the session a second time.
            for (long until = System.currentTimeMillis() + 1000; System.currentTimeMillis() < until; ) {
                // For one more second, any further message that is a voice end fails the test.
                shadowOf(Looper.getMainLooper()).idle();
                Object later = endpoint.received.poll(10, TimeUnit.MILLISECONDS);
                assertFalse(later != null && ((RemoteProto.RemoteMessage) later).hasVoiceEnd());
            }
        } finally {
            // The finally block stops the remote and closes the endpoint even when an assertion
            // fails, freeing the port and its threads for later tests.
            manager.stop();
            endpoint.close();
        }
    }
}
