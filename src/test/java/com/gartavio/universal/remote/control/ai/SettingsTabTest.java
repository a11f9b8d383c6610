/*
 * Checks the Settings tab of the main activity under Robolectric: the rows it shows, the intents
 * and dialog each row opens, and how the Pro banner follows the subscription state. Each test
 * builds a fresh activity after clearing the shared singletons, and teardown resets the statics
 * and sockets the tests touched. Every test goes through openSettingsTab, which lays the list out
 * so that rows can be reached by child index, and tap clicks a row and reports what it started.
 * Two tests drive real loopback sockets: a listener on port 55000 stands in for the legacy Samsung
 * TV, and a RokuEndpoint receives Roku key presses.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungLegacySocket;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ConsentManager;
import app.cast.ServiceHolder;
import remote.RokuController;
import samsung.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    /**
     * Built and set up fresh in open for every test; close drives it through pause, stop and
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Only set by legacySamsungTv, so close closes it only in the tests that bound the port.
     */
    private ServerSocket tv;

    @Before
    public void open() {
        // These static fields are cleared before setup so no instance from an earlier test carries
        // over into the new activity.
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        AdManager.instance = null;
        ConsentManager.instance = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void close() throws Exception {
        controller.pause().stop().destroy();
        // Statics outlive the activity, so the device, the legacy socket, the legacy flag, the
        // consent requirement and the ad manager are reset here for the next test.
        CastDeviceHelper.getInstance(main).device = null;
        SamsungLegacySocket.getInstance().closeSocket();
        SettingsStore.getInstance(main).legacyModel = false;
        UserMessagingPlatform.state.requirement = ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN;
        AdManager.instance = null;
        if (tv != null) {
            tv.close();
        }
    }

    /** Opens the Settings tab and lays its list out, so that each row is a child view. */
    private RecyclerView openSettingsTab() {
        ((RadioButton) main.findViewById(R.id.tab_settings)).setChecked(true);
        // Runs the work the tab switch posted to the main looper, so the settings list exists and
        // has its adapter before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.settings_recycler);
        // Without an explicit measure and layout the RecyclerView creates no child views and
        // getChildAt would return null; a 1080 by 1920 frame is tall enough for all nine or ten
        // rows, so child index equals row position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Clicks the row, runs what the click posted, and returns the next activity intent the shadow
     * recorded, or null when the click started none.
     */
    private Intent tap(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Reads the text of the view with the given id in the given row; the row must have that view,
     * so header rows take settings_header_textView and item rows settings_textView.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirIconsAndTitlesAndTheVersionRowTheAppsVersion() {
        RecyclerView list = openSettingsTab();
        // Nine rows appear when privacy options are not required: headers at 0 and 6, items at 1
        // to 5 and 7, and the version row last at 8.
        assertEquals(9, list.getChildCount());
        assertEquals("Connection", text(list, 0, R.id.settings_header_textView));
        assertEquals("Connect to a TV", text(list, 1, R.id.settings_textView));
        assertEquals(R.drawable.i_connect, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.settings_imageView))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.settings_arrow).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.settings_divider_view).getVisibility());
        assertEquals("Rate us", text(list, 3, R.id.settings_textView));
        assertEquals(R.drawable.i_star, shadowOf(((ImageView) list.getChildAt(3).findViewById(R.id.settings_imageView))
                .getDrawable()).getCreatedFromResId());
        assertEquals("Other", text(list, 6, R.id.settings_header_textView));
        assertEquals("Wi-Fi settings", text(list, 7, R.id.settings_textView));
        assertEquals("App version 1.0", text(list, 8, R.id.settings_textView));
        // The version row is informational, so its arrow is hidden.
        assertEquals(View.GONE, list.getChildAt(8).findViewById(R.id.settings_arrow).getVisibility());
        // A header row takes no action.
        assertNull(tap(list, 0));
    }

    /** A legacy Samsung TV's port 55000 on this machine; another run holding it is waited for. */
    private Socket legacySamsungTv() throws Exception {
        // Binding loopback port 55000 is retried once a second; after the 61st failed attempt,
        // about a minute of waiting, the BindException is rethrown.
        for (int tries = 0; tv == null; tries++) {
            try {
                tv = new ServerSocket();
                // Reuse is set before bind so a port left in TIME_WAIT by an earlier run can be
                // bound again.
                tv.setReuseAddress(true);
                tv.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 55000));
            } catch (BindException e) {
                tv = null;
                if (tries == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        tv.setSoTimeout(20000);
        // The legacy flag is set before the socket is opened, and the open connects to the
        // listener bound above.
        SettingsStore.getInstance(main).legacyModel = true;
        SamsungLegacySocket.getInstance().openSocket("127.0.0.1");
        // Blocks until the app connects, or fails after the 20 second timeout.
        Socket connection = tv.accept();
        connection.setSoTimeout(20000);
        return connection;
    }

    @Test
    public void reconnectClosesTheTvsSocketDisconnectsTheDeviceAndOpensTheDeviceList() throws Exception {
        Socket connection = legacySamsungTv();
        InputStream in = connection.getInputStream();
        // The authentication frame shows that the app holds the open socket.
        assertTrue(in.read() >= 0);
        ConnectableDevice samsung = new ConnectableDevice("Samsung LED40", "127.0.0.1", "Samsung", "UE40D5000", "", "DLNA");
        samsung.connect();
        CastDeviceHelper.getInstance(main).device = samsung;

        // Row 1 is the "Connect to a TV" row, which here disconnects the current device and opens
        // the device list.
        Intent opened = tap(openSettingsTab(), 1);
        assertEquals(DeviceActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(samsung.isConnected());
        assertNull(CastDeviceHelper.getInstance(main).device);
        byte[] rest = new byte[4096];
        // Draining to -1 proves the app closed its socket; if it stayed open, the 20 second read
        // timeout throws and the test fails.
        while (in.read(rest) >= 0) {
            // the rest of the frame; the end of the stream is the TV seeing the socket closed
        }
    }

    @Test
    public void afterReconnectFromARokuTheNextRokuPickedGetsTheKeys() throws Exception {
        // The controller's statics are cleared so getInstance builds a new controller whose first
        // connection goes to 127.0.0.2.
        RokuController.instance = null;
        RokuController.retrofit = null;
        RokuController.api = null;
        ConnectableDevice bedroom = new ConnectableDevice("Bedroom", "127.0.0.2", "Roku", "model", "", "Roku");
        bedroom.connect();
        CastDeviceHelper.getInstance(main).device = bedroom;
        RokuController.getInstance(main).connect("127.0.0.2");

        tap(openSettingsTab(), 1);
        RokuEndpoint livingRoom = new RokuEndpoint();
        try {
            RokuController.getInstance(main).sendKey("127.0.0.1", "Home");
            assertEquals(List.of("POST /keypress/Home"), livingRoom.await("key"));
        } finally {
            // Runs even if the assertion fails, so the endpoint's port is freed and the next test
            // does not find the controller marked started.
            RokuController.instance.started = false;
            livingRoom.stop();
        }
    }

    @Test
    public void rateEmailShareAndWifiRowsStartTheirIntents() {
        RecyclerView list = openSettingsTab();
        Intent rate = tap(list, 3);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.gartavio.universal.remote.control.ai",
                rate.getDataString());

        // Row 4 starts a chooser; the mail intent it wraps is read from EXTRA_INTENT.
        Intent email = tap(list, 4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Universal Remote (AI) Support (App Version: 1.0)", email.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent chooser = tap(list, 5);
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(main.getString(R.string.sharetext), share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 6 is the Other header, so the Wi-Fi row is 7.
        assertEquals("android.settings.WIFI_SETTINGS", tap(list, 7).getAction());
    }

    @Test
    public void privacyRowOpensTheConsentFormWhenTheOptionsAreRequired() {
        // Set before the tab opens, because the row list is built with the privacy row only when
        // options are required.
        UserMessagingPlatform.state.requirement = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        RecyclerView list = openSettingsTab();
        // The privacy row is inserted at 8, pushing the version row to 9, ten rows in all.
        assertEquals(10, list.getChildCount());
        assertEquals("Privacy options", text(list, 8, R.id.settings_textView));
        assertEquals(R.drawable.i_privacy, shadowOf(((ImageView) list.getChildAt(8).findViewById(R.id.settings_imageView))
                .getDrawable()).getCreatedFromResId());
        assertEquals("App version 1.0", text(list, 9, R.id.settings_textView));
        assertEquals(View.GONE, list.getChildAt(9).findViewById(R.id.settings_arrow).getVisibility());

        tap(list, 8);
        // The consent form is a dialog rather than an activity, so it is found through the latest
        // shown dialog.
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertEquals("Privacy options", shadowOf(form).getTitle().toString());
    }

    @Test
    public void proOpensPremiumForNonSubscribersAndIsHiddenForSubscribers() {
        openSettingsTab();
        View shadow = main.findViewById(R.id.settings_pro_shadow);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        main.findViewById(R.id.pro_button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AdManager.getInstance().init(main);
        // The monthly product is put straight into the subscription cache, and the pause and
        // resume let the activity check the subscription again and hide the Pro banner.
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", "bought by the test");
        controller.pause().resume();
        assertEquals(View.GONE, shadow.getVisibility());
    }
}
