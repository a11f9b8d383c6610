/*
 * Checks DeviceActivity's list of TVs fed by Connect SDK's DiscoveryManager. Tests add and remove
 * devices on that shared manager, idle the main looper, then check the list, the empty view, the
 * device helper's current device, AppConfig.modeKey, the stored preferences and the
 * SHOW_INTERSTITIAL broadcasts caught by a local receiver. Picking a row connects that device.
 * Devices that require pairing show a first-screen prompt or a PIN dialog, and a first Fire TV
 * pick opens a guide instead of connecting. close removes every device from the manager, because
 * it outlives each test.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.FireTVGuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
    private ActivityController<DeviceActivity> controller;
    private DeviceActivity activity;
    /**
     * Actions caught by the receiver open registers, which listens only for SHOW_INTERSTITIAL.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void open() {
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        activity = controller.get();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("SHOW_INTERSTITIAL"));
    }

    @After
    public void close() {
        // A copy is iterated because removeDevice changes the manager's map.
        for (ConnectableDevice device : new ArrayList<>(DiscoveryManager.getInstance().getAllDevices().values())) {
            DiscoveryManager.getInstance().removeDevice(device);
        }
        controller.pause().stop().destroy();
        CastDeviceHelper.getInstance(activity).device = null;
    }

    private static ConnectableDevice tv(String name, String ip, String manufacturer, String... services) {
        return new ConnectableDevice(name, ip, manufacturer, "model", "description", services);
    }

    private ConnectableDevice discover(ConnectableDevice device) {
        DiscoveryManager.getInstance().addDevice(device);
        // Idling delivers the discovery callbacks posted to the main thread, so the activity's
        // list is up to date.
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    private void pick(int row) {
        RecyclerView list = activity.findViewById(R.id.devices_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Row indexes are child indexes, valid only once the list is measured and laid out.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsFoundDevicesAndDropsLostOnesThenShowsEmptyView() {
        ConnectableDevice lg = discover(tv("Living room", "127.0.0.2", "LG", "webOS TV"));
        discover(tv("Bedroom", "127.0.0.3", "Sony", "DLNA", "Sony"));
        // Finding the same device again adds no row, so the count stays at 2.
        discover(lg);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        DiscoveryManager.getInstance().removeDevice(lg);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.devices.size());
        assertEquals("Bedroom", activity.devices.get(0).text);

        DiscoveryManager.getInstance().removeDevice(activity.devices.get(0).device);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void dlnaRendererWithoutItsDescriptionIsListedAfterItsWait() {
        // A DLNA device with a null description is not listed at once. Six seconds of looper time
        // run the delayed step that lists it.
        ConnectableDevice renderer = new ConnectableDevice("Renderer", "127.0.0.8", "Hisense", "model", null, "DLNA");
        discover(renderer);
        assertTrue(activity.devices.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(1, activity.devices.size());
    }

    @Test
    public void rescanClearsTheListAndListsWhatDiscoveryFindsAgain() {
        discover(tv("Living room", "127.0.0.2", "LG", "webOS TV"));
        activity.findViewById(R.id.rescan_button).performClick();
        // Rescan clears both the activity's list and the manager's devices, while the empty view
        // stays hidden.
        assertTrue(activity.devices.isEmpty());
        assertTrue(DiscoveryManager.getInstance().getAllDevices().isEmpty());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        discover(tv("Kitchen", "127.0.0.4", "Philips", "Philips"));
        assertEquals(1, activity.devices.size());
        assertEquals("Kitchen", activity.devices.get(0).text);
    }

    @Test
    public void closeShowsAnInterstitialAndLeaves() {
        activity.findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("SHOW_INTERSTITIAL"), broadcasts);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingAGenericDeviceConnectsItAndSetsTheRemoteMode() {
        ConnectableDevice roku = discover(tv("Roku Ultra", "127.0.0.5", "Roku", "Roku", "DLNA"));
        pick(0);
        assertSame(roku, CastDeviceHelper.getInstance(activity).device);
        assertTrue(roku.isConnected());
        // A Roku pick sets modeKey 4, stores connectedToDevice, broadcasts an interstitial and
        // finishes.
        assertEquals(4, AppConfig.modeKey);
        assertTrue(ServiceHolder.getPreferencesInstance(activity).getBoolean("connectedToDevice"));
        assertEquals(List.of("SHOW_INTERSTITIAL"), broadcasts);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webOsDeviceTakesTheUniversalMode() {
        discover(tv("Living room", "127.0.0.2", "LG", "webOS TV"));
        pick(0);
        // A webOS TV sets modeKey 3 instead.
        assertEquals(3, AppConfig.modeKey);
    }

    @Test
    public void firstScreenPromptCancelDisconnects() {
        ConnectableDevice lg = tv("Living room", "127.0.0.2", "LG", "webOS TV");
        // The device asks for first-screen pairing. Cancelling the prompt must leave it
        // disconnected and not stored as the current device.
        lg.requirePairing(DeviceService.PairingType.FIRST_SCREEN, "accepted");
        discover(lg);
        pick(0);
        AlertDialog prompt = (AlertDialog) activity.promptDialog;
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lg.isConnected());
        assertNull(CastDeviceHelper.getInstance(activity).device);
    }

    @Test
    public void pinPromptSendsTheTypedKey() {
        ConnectableDevice vizio = tv("Vizio", "127.0.0.6", "Vizio", "Vizio");
        vizio.requirePairing(DeviceService.PairingType.PIN_CODE, "4321");
        discover(vizio);
        pick(0);
        AlertDialog pin = (AlertDialog) activity.pinDialog;
        assertTrue(pin.isShowing());
        EditText input = findEditText(pin.getWindow().getDecorView());
        // The padded text still connects to a device that wants "4321", so surrounding spaces are
        // dropped.
        input.setText(" 4321 ");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vizio.isConnected());
        assertSame(vizio, CastDeviceHelper.getInstance(activity).device);
        assertFalse(pin.isShowing());
    }

    @Test
    public void firstFireTvPickShowsTheGuideOnce() {
        discover(tv("Fire TV Stick", "127.0.0.7", "Amazon", "FireTV"));
        pick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FireTVGuideActivity.class.getName(), next.getComponent().getClassName());
        // The first Fire TV pick opens the guide, records fireTVTutorial and leaves no device set.
        assertTrue(ServiceHolder.getPreferencesInstance(activity).getBoolean("fireTVTutorial"));
        assertNull(CastDeviceHelper.getInstance(activity).device);
    }

    /** The first EditText in view's tree (a prompt's field), or null. */
    static EditText findEditText(View view) {
        // Depth-first, so the first field in child order is returned.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
