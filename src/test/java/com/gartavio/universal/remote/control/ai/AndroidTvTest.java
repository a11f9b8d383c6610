package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.google.polo.wire.protobuf.RemoteProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import config.AppConfig;
import remote.pairing.AndroidTvRemote;

@RunWith(RobolectricTestRunner.class)
public class AndroidTvTest {
    private Context context;
    /**
     * Actions of the local broadcasts the app sends, in arrival order; tests compare the whole
     * list, so any extra recorded broadcast fails them.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Set by every test, through pickUnpairedTv or connect, before close() closes it.
     */
    private AndroidTvEndpoint tv;
    private AndroidTvRemote manager;
    /**
     * Set only by the pairing tests; it stays null otherwise, which close() checks before tearing
     * it down.
     */
    private ActivityController<DeviceActivity> controller;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        // Nulling these static instances makes the getInstance calls build fresh objects, so a
        // connection or a stored device does not carry over from an earlier test.
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        AndroidTvRemote.instance = null;
        manager = AndroidTvRemote.getInstance(context);
        // Only these four actions are recorded, so other broadcasts the app may send never reach
        // the assertions.
        IntentFilter filter = new IntentFilter("SHOW_INTERSTITIAL");
        filter.addAction("ANDROID_TEXT_UPDATED");
        filter.addAction("ANDROID_SHOW_KEYBOARD");
        filter.addAction("ANDROID_STOP_VOICE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void close() throws Exception {
        manager.stop();
        tv.close();
        // Copies the devices first so that removeDevice does not change the collection being
        // iterated.
        for (ConnectableDevice device : new ArrayList<>(DiscoveryManager.getInstance().getAllDevices().values())) {
            DiscoveryManager.getInstance().removeDevice(device);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The pairing flow and the keyboard tests put a device on the shared helper; clearing it
        // keeps the next test from seeing it.
        CastDeviceHelper.getInstance(context).device = null;
    }

    /** Lets the main looper run until the condition holds, within twenty seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" once 20000 ms have passed; the condition is checked before any
        // wait, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Running the main looper lets the app's posted work (dialogs, toasts, broadcasts)
            // take effect, and the short sleep gives the socket threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Picks a TV that does not know the app in the device list; returns the pairing dialog that opens. */
    private AlertDialog pickUnpairedTv(boolean v2) throws Exception {
        tv = new AndroidTvEndpoint(v2);
        controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        DeviceActivity activity = controller.get();
        DiscoveryManager.getInstance().addDevice(new ConnectableDevice("Living room TV", "127.0.0.1", "Google",
                "model", "description", (v2 ? "AndroidTV2:" : "AndroidTV:") + tv.port));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.devices_list);
        // A RecyclerView creates its row views only in a layout pass, so the list is measured and
        // laid out at exactly 1080 by 1920 before its first row is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        await(() -> activity.dialog != null && activity.dialog.isShowing());
        return activity.dialog;
    }

    private void typeCode(AlertDialog dialog, String code) {
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void assertPairedAndConnected(AlertDialog dialog) throws Exception {
        // Types the very code the endpoint offered; the activity finishing is the sign that
        // pairing and connecting both went through.
        typeCode(dialog, tv.codes.take());
        await(() -> controller.get().isFinishing());
        assertTrue(manager.connected);
        assertEquals(1, AppConfig.modeKey);
        // A successful pairing may send exactly one recorded broadcast, SHOW_INTERSTITIAL.
        assertEquals(List.of("SHOW_INTERSTITIAL"), broadcasts);
    }

    @Test
    public void v2TvPairsWithTheCodeItShowsThenConnects() throws Exception {
        assertPairedAndConnected(pickUnpairedTv(true));
    }

    @Test
    public void v1TvPairsWithTheCodeItShowsThenConnects() throws Exception {
        assertPairedAndConnected(pickUnpairedTv(false));
    }

    @Test
    public void cancellingThePairingDisconnectsAndSaysSo() throws Exception {
        AlertDialog dialog = pickUnpairedTv(true);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The toast appears asynchronously, so the test waits for one before comparing its text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(CastDeviceHelper.getInstance(context).device.isConnected());
        assertFalse(manager.connected);
        // Unlike a successful pairing, a cancel leaves the device list open.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void aWrongCodeFails() throws Exception {
        AlertDialog dialog = pickUnpairedTv(true);
        String code = tv.codes.take();
        // Replaces the first two characters with "00", or with "11" if the code already starts
        // with "00". The typed code therefore always differs but keeps its length and the rest,
        // e.g. "4F2A1C" becomes "002A1C".
        typeCode(dialog, (code.startsWith("00") ? "11" : "00") + code.substring(2));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.connected);
    }

    /** A TV that already knows the app (v2: the app answers its configure first). */
    private void connect(boolean v2) throws Exception {
        tv = new AndroidTvEndpoint(v2);
        // With trustAnyClient set, the endpoint accepts the app without pairing, so
        // manager.connect can be called directly.
        tv.trustAnyClient = true;
        manager.connect(tv.port, "127.0.0.1", v2);
        await(() -> manager.connected);
        if (v2) {
            // On v2 the first message the app sends after connecting is its configure answer;
            // reading it here keeps it from being taken by a test's later next() call.
            RemoteProto.RemoteMessage answer = (RemoteProto.RemoteMessage) tv.next();
            assertEquals(622, answer.getConfigure().getFeatures());
            assertEquals(context.getPackageName(), answer.getConfigure().getDeviceInfo().getPackageName());
        }
    }

    @Test
    public void keyReachesAV2TvAsKeyInject() throws Exception {
        connect(true);
        manager.sendKeyCode(66);
        // A v2 key arrives as one KeyInject message carrying the key code and a direction.
        RemoteProto.KeyInject key = ((RemoteProto.RemoteMessage) tv.next()).getKeyInject();
        assertEquals(66, key.getKeyCode());
        assertEquals(3, key.getDirection());
    }

    @Test
    public void keyReachesAV1TvAsDownAndUpPackets() throws Exception {
        connect(false);
        manager.sendKeyCode(67);
        // A v1 key arrives as two packets, pass 0 and then pass 1, each 20 bytes read big-endian.
        // Byte 1 is 2 and the short at offset 2 is 16. The long at offset 4 and the int at offset
        // 12 both equal the pass index, and the int at offset 16 is the key code.
        for (int action = 0; action < 2; action++) {
            ByteBuffer packet = ByteBuffer.wrap((byte[]) tv.next());
            assertEquals(20, packet.capacity());
            assertEquals(2, packet.get(1));
            assertEquals(16, packet.getShort(2));
            assertEquals(action, packet.getLong(4));
            assertEquals(action, packet.getInt(12));
            assertEquals(67, packet.getInt(16));
        }
    }

    /**
     * Builds the TextFieldStatus message a v2 TV sends when its field, labelled "Search", holds
     * the given value.
     */
    private static RemoteProto.RemoteMessage field(String value) {
        return RemoteProto.RemoteMessage.newBuilder().setTextFieldStatus(
                RemoteProto.TextFieldStatus.newBuilder().setLabel("Search").setValue(value)).build();
    }

    @Test
    public void keyboardShowsTheTvsFieldAndTypesOnAV2TvAsImeText() throws Exception {
        connect(true);
        // A v2 connection reports text input support; a v1 connection does not, as the v1 keyboard
        // test checks.
        assertTrue(manager.supportsTextInput);
        ConnectableDevice androidTv = new ConnectableDevice("Living room TV", "127.0.0.1", "Google", "model",
                "description", "AndroidTV2:" + tv.port);
        // The keyboard screen works on the helper's device, so a connected ConnectableDevice for
        // this endpoint's port is put there before the activity starts.
        androidTv.connect();
        CastDeviceHelper.getInstance(context).device = androidTv;
        tv.send(field("cat"));
        // The field status arrives on the socket thread, so the test waits until the remote marks
        // text input active before opening the keyboard.
        await(() -> manager.textInputActive);
        // KeyboardActivity reads the stored field on creation: the label becomes the hint and the
        // value becomes the text.
        ActivityController<KeyboardActivity> keyboard = Robolectric.buildActivity(KeyboardActivity.class).setup();
        EditText input = keyboard.get().findViewById(R.id.textField);
        assertEquals("Search", input.getHint().toString());
        assertEquals("cat", input.getText().toString());

        // Appending to "cat" yields one ImeText holding the whole new value "cats" and only the
        // typed "s".
        input.append("s");
        RemoteProto.ImeText text = ((RemoteProto.RemoteMessage) tv.next()).getImeText();
        assertEquals("cats", text.getValue());
        assertEquals("s", text.getTyped());
        // The TV's field changes: the screen shows it and types none of it back.
        tv.send(field("dog"));
        // If the update were typed back, the next message would be an ImeText, and the KeyInject
        // checks below would read the default key code 0.
        await(() -> input.getText().toString().equals("dog"));
        // Deleting the last character of "dog" goes out as a single KeyInject with key code 67,
        // not as ImeText.
        input.getText().delete(2, 3);
        assertEquals(67, ((RemoteProto.RemoteMessage) tv.next()).getKeyInject().getKeyCode());
        // The send button sends key code 66 and finishes the keyboard.
        keyboard.get().findViewById(R.id.send_text).performClick();
        assertEquals(66, ((RemoteProto.RemoteMessage) tv.next()).getKeyInject().getKeyCode());
        assertTrue(keyboard.get().isFinishing());
        keyboard.pause().stop().destroy();
    }

    @Test
    public void keyboardTypesOnAV1TvAsAStringPacket() throws Exception {
        connect(false);
        assertFalse(manager.supportsTextInput);
        ConnectableDevice androidTv = new ConnectableDevice("Living room TV", "127.0.0.1", "Google", "model",
                "description", "AndroidTV:" + tv.port);
        androidTv.connect();
        CastDeviceHelper.getInstance(context).device = androidTv;
        ActivityController<KeyboardActivity> keyboard = Robolectric.buildActivity(KeyboardActivity.class).setup();
        ((EditText) keyboard.get().findViewById(R.id.textField)).append("é");
        byte[] packet = (byte[]) tv.next();
        assertArrayEquals(new byte[]{1, 18, 0, 12, 3, 0, 0, 0, 0, 2, (byte) 0xc3, (byte) 0xa9, 0, 0, 0, 0}, packet);
        keyboard.pause().stop().destroy();
    }

    @Test
    public void theTvsMessagesReachTheirReceiversAndPingsAreAnswered() throws Exception {
        connect(true);
        tv.send(RemoteProto.RemoteMessage.newBuilder().setTextFieldStatus(
                RemoteProto.TextFieldStatus.newBuilder().setLabel("Search").setValue("cat")).build());
        tv.send(RemoteProto.RemoteMessage.newBuilder().setImeShow(RemoteProto.ImeShow.getDefaultInstance()).build());
        tv.send(RemoteProto.RemoteMessage.newBuilder().setVoiceEnd(RemoteProto.VoiceEnd.getDefaultInstance()).build());
        // The ping is answered with a pong carrying the same value; it is read before the
        // broadcasts are awaited.
        tv.send(RemoteProto.RemoteMessage.newBuilder().setPing(RemoteProto.Ping.newBuilder().setValue(7)).build());
        assertEquals(7, ((RemoteProto.RemoteMessage) tv.next()).getPong().getValue());
        // The field status, IME show and voice end each produce one broadcast, in the order the TV
        // sent them.
        await(() -> broadcasts.size() == 3);
        assertEquals(List.of("ANDROID_TEXT_UPDATED", "ANDROID_SHOW_KEYBOARD", "ANDROID_STOP_VOICE"), broadcasts);
        assertTrue(manager.textInputActive);
        assertEquals("Search", manager.textFieldStatus.getLabel());
        assertEquals("cat", manager.textFieldStatus.getValue());
    }

    @Test
    public void stopClosesTheConnectionAndAKeyAfterItSaysSo() throws Exception {
        connect(false);
        // stop() clears connected at once, so a later key finds no connection and shows the
        // connection_failed toast.
        manager.stop();
        assertFalse(manager.connected);
        manager.sendKeyCode(66);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
    }
}
