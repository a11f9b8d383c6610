/*
 * Runs device discovery and Fire TV ADB pairing for the device picker screen. onCreate wires up
 * the list, its taps and the buttons, initializes DiscoveryManager and starts listening. Discovery
 * callbacks are posted to the UI thread as DispatchRunnable kind 9 and DispatchTask kind 14, which
 * work on devices. The static shown field lets other classes reach the live screen through
 * clearState and onDeviceConnected. For a Fire TV, startPairing stores a DeviceConnection in
 * FlexibleHolder.extra, and pollDevices checks it until the TV allows the phone, then ends
 * discovery and finishes.
 */
package com.gartavio.universal.remote.control.ai.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.AdbKeys;
import com.cgutman.adblib.DeviceConnection;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.gartavio.universal.remote.control.ai.R;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ItemClickSupport;
import app.cast.ServiceHolder;
import app.items.StringItem;
import app.listeners.DeviceClickListener;
import app.listeners.DeviceConnectListener;
import app.listeners.DevicePickerListener;
import app.media.FlexibleHolder;
import app.ui.adapter.SettingsAdapter;
import app.work.DispatchRunnable;
import config.AppConfig;
import remote.pairing.DispatchTask;

/**
 * Lists the TVs that discovery finds and connects the one the user picks. The empty view shows
 * when a search has found nothing.
 */
public class DeviceActivity extends AppCompatActivity implements DiscoveryManagerListener {
    /** A Fire TV's network debugging port. */
    public static final int ADB_PORT = 5555;
    /** How long a search runs before an empty list shows the empty view. */
    public static final long SCAN_MILLIS = 10000L;
    /** The list on screen, which the static calls below act on. */
    public static DeviceActivity shown;

    /**
     * The adapter holds this same list, so rows appear or vanish as entries change here, once the
     * adapter is notified.
     */
    public final ArrayList<StringItem> devices = new ArrayList<>();
    public SettingsAdapter adapter;
    public View emptyView;
    public Timer scanTimer;
    public DeviceConnectListener deviceListener;
    public Dialog promptDialog;
    public Dialog pinDialog;
    public AlertDialog dialog;
    public ProgressDialog progressDialog;
    public String deviceName;
    /**
     * pollDevices acts only while this is true, and clears it when the Fire TV connection is up.
     */
    public boolean pairing;
    public boolean resumed;
    /**
     * Cancelled when pairing succeeds and in onDestroy.
     */
    public CountDownTimer pollingTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Set before anything else so the static helpers reach this screen; a newer DeviceActivity
        // overwrites it.
        shown = this;
        adapter = new SettingsAdapter(0);
        adapter.items = devices;
        adapter.context = this;
        RecyclerView list = findViewById(R.id.devices_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // A tap reports the row position to DevicePickerListener.
        ItemClickSupport.addTo(list).listener = new DevicePickerListener(this);
        emptyView = findViewById(R.id.empty_view);
        findViewById(R.id.rescan_button).setOnClickListener(new DeviceClickListener(this, 0));
        findViewById(R.id.close_button).setOnClickListener(new DeviceClickListener(this, 1));
        deviceListener = new DeviceConnectListener(this);
        // Must run before startDiscovery, whose DiscoveryManager.getInstance call needs the
        // manager set up.
        DiscoveryManager.init(getApplicationContext());
        startDiscovery();
    }

    /**
     * Listens for devices and gives the search SCAN_MILLIS before an empty list shows as empty.
     */
    public final void startDiscovery() {
        DiscoveryManager.getInstance().addListener(this);
        scanTimer = new Timer();
        // Timer runs its task on its own thread, so the empty-state update is posted back to the
        // UI thread. It fires once, 10 s after the search starts.
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(DeviceActivity.this::updateEmptyState);
            }
        }, SCAN_MILLIS);
    }

    public final void updateEmptyState() {
        // Example: if one device arrived within the 10 s, the empty view stays gone; if none did,
        // it shows.
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The list on screen stops hearing discovery. */
    public static void clearState() {
        if (shown != null) {
            DiscoveryManager.getInstance().removeListener(shown);
        }
    }

    /** A device is connected: the search ends. */
    public static void onDeviceConnected() {
        if (shown != null && shown.scanTimer != null) {
            // Cancelling drops the pending empty-state check, so a connected screen never switches
            // to the empty view.
            shown.scanTimer.cancel();
            shown.scanTimer = null;
        }
        clearState();
    }

    /**
     * Fire TV: opens an ADB connection to the device being paired (CastDeviceHelper.device, set
     * by DeviceConnectListener) with the stored key pair, and keeps it in FlexibleHolder.extra,
     * where sendCommand finds it. While the key pair is still being made (ActivityRunnable kind
     * 2) nothing starts, and pollDevices tries again.
     */
    public final void startPairing() {
        FlexibleHolder holder = FlexibleHolder.getInstance(this);
        KeyPair keyPair = AdbKeys.load(getFilesDir());
        ConnectableDevice device = CastDeviceHelper.getInstance(this).device;
        if (keyPair == null || device == null) {
            return;
        }
        // A connection left from an earlier pick, open or not, is closed before it is replaced.
        if (holder.extra != null) {
            ((DeviceConnection) holder.extra).close();
        }
        // progressDialog and deviceName are not set here, so they must be ready before the first
        // call.
        progressDialog.setMessage(getString(R.string.pairing_with) + " " + deviceName);
        DeviceConnection connection = new DeviceConnection(device.getIpAddress(), ADB_PORT, keyPair);
        // Stored before start so pollDevices finds the connection while it is still being set up.
        holder.extra = connection;
        connection.start();
    }

    /**
     * Runs every 5 s while resumed (PollingTimer mode 0). While a Fire TV is pairing, a missing or
     * closed connection is started again; once the TV has allowed this phone, the pairing ends
     * the way DeviceConnectListener's generic path ends a connection.
     */
    public final void pollDevices() {
        if (!pairing) {
            return;
        }
        // holder.extra must hold a DeviceConnection or null, or the cast throws.
        DeviceConnection connection = (DeviceConnection) FlexibleHolder.getInstance(this).extra;
        if (connection == null || connection.isClosed()) {
            startPairing();
            return;
        }
        // Open but not connected: the TV still asks its user to allow this phone.
        if (!connection.isConnected()) {
            return;
        }
        // pairing is cleared first, so any tick already queued returns at once.
        pairing = false;
        pollingTimer.cancel();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cancels the scan timer and stops this screen hearing discovery before the success steps
        // below.
        onDeviceConnected();
        AppConfig.modeKey = 3;
        ServiceHolder.getPreferencesInstance(this).putBoolean("connectedToDevice", Boolean.TRUE);
        AdManager.getInstance().nativeRequested = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SHOW_INTERSTITIAL"));
        // Finishing leads to onDestroy, which cancels the remaining timers and clears shown.
        finish();
    }

    @Override
    public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
        // The row is built here, and the list change runs on the UI thread through
        // DispatchRunnable kind 9.
        runOnUiThread(new DispatchRunnable(this, 9, new StringItem(device), device));
    }

    @Override
    public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
        // A new StringItem equals the listed row by device id, so DispatchTask kind 14 can find
        // the matching row even though the object is different.
        runOnUiThread(new DispatchTask(14, this, new StringItem(device)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance directly, which also covers the case where shown already points at
        // a newer screen.
        DiscoveryManager.getInstance().removeListener(this);
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
        // Cleared only when it still points at this instance, so a newer screen's reference
        // survives.
        if (shown == this) {
            shown = null;
        }
    }
}
