/*
 * Hosts the app's main screen: onCreate starts the file server on port 8080, reads the phone's
 * IPv4 address, registers the local broadcast receivers and shows the fragment for the checked
 * tab. A tab switch goes through onCheckedChanged to showTab, which asks screenFor for a new
 * fragment and records the connected device it was made for. onResume compares that record and the
 * shown fragment's class with what screenFor gives now, and rebuilds the screen when either has
 * changed. onDestroy undoes onCreate by unregistering every receiver kept in receivers and
 * stopping the server.
 */
package com.gartavio.universal.remote.control.ai.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.Utils;
import com.connectsdk.device.ConnectableDevice;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import app.cast.TaskCallback;
import app.cast.MediaServer;
import app.listeners.DialogClickListener;
import app.listeners.DialogConfirmListener;
import app.listeners.RemoteActionReceiver;
import app.remote2.AppsFragment;
import app.remote2.HomeFragment;
import app.remote2.MediaPickerFragment;
import app.remote2.RemoteFragment;
import app.remote2.SettingsFragment;
import config.AppConfig;

/**
 * The main screen that the splash opens: the screens of app/remote2 in a bottom tab bar (Remote,
 * Apps, Cast, AI, Settings). The Remote tab starts checked.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    /** Serves the files picked for casting to the TV on port 8080. */
    public MediaServer fileServer;
    /** The phone's address on the network, which the TV fetches cast files from. */
    public String ipAddress;
    /**
     * Every receiver added through register, so that onDestroy can unregister each one.
     */
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
    /** The connected TV when the checked tab's screen was made. */
    private ConnectableDevice shownDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fileServer = new MediaServer(8080, 0);
        fileServer.start();
        // true asks for an IPv4 address; the result is "" when the phone has none.
        ipAddress = Utils.getIPAddress(true);
        // The broadcasts that the screens send here; each receiver is unregistered in onDestroy.
        register(new RemoteActionReceiver(this, 0), "STREAM_NEW_CONTENT");
        register(new RemoteActionReceiver(this, 2), "ANDROID_SHOW_KEYBOARD");
        register(new RemoteActionReceiver(this, 3), "ROKU_NETWORK_ERROR");
        register(new RemoteActionReceiver(this, 1), "SHOW_INTERSTITIAL");
        register(new RemoteActionReceiver(this, 4), "CHECK_PREMIUM");
        register(new RemoteActionReceiver(this, 5), "ADS_SHOW");
        // A review is asked for until one has been shown (CallbackAdapter kind 19 records it).
        if (!ServiceHolder.getPreferencesInstance(this).getBoolean("reviewRequestShown")) {
            requestReview(ReviewManagerFactory.create(this));
        }
        RadioGroup tabBar = findViewById(R.id.tab_bar);
        tabBar.setOnCheckedChangeListener(this);
        // On recreation the fragment manager restores the last screen, so a new one is made only
        // on a fresh start.
        if (savedInstanceState == null) {
            showTab(tabBar.getCheckedRadioButtonId());
        }
    }

    /** Asks the store for a review flow; TaskCallback launches it on this screen. */
    @SuppressWarnings("unchecked")
    public void requestReview(ReviewManager manager) {
        ((Task) manager.requestReviewFlow()).addOnCompleteListener(new TaskCallback(0, this, manager));
    }

    /** Back asks whether to exit, over the exit native ad when one is loaded. */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_yes, new DialogClickListener(this, 2))
                .setNegativeButton(R.string.exit_no, new DialogConfirmListener());
        // Without a loaded ad the dialog shows only the message and its buttons.
        NativeAd ad = AdManager.getInstance().secondNativeAd;
        if (ad != null) {
            NativeAdView adView = new NativeAdView(this);
            adView.setNativeAd(ad);
            builder.setView(adView);
        }
        builder.show();
    }

    /**
     * Keeps the receiver for onDestroy; its filter matches just the one action.
     */
    private void register(BroadcastReceiver receiver, String action) {
        receivers.add(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(action));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        fileServer.stop();
    }

    /** A file name as it goes into a URL path: UTF-8, spaces as %20. */
    public static String encodeFileName(String name) {
        try {
            // URLEncoder form-encodes and writes a space as "+", while a real plus is already
            // "%2B", so the replace only turns spaces into %20: "my song+1.mp4" becomes
            // "my%20song%2B1.mp4".
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw name; UTF-8 is a standard charset, so this branch is not
            // expected to run.
            return name;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Interstitials due on this screen are shown on it (AdManager.showAdIfDue).
        AdManager.getInstance().context = this;
        // After a TV is picked the remote mode may call for another screen on the checked tab, and
        // a screen made before the pick (the Cast tab's Cast search) is made again for the new TV.
        RadioGroup tabBar = findViewById(R.id.tab_bar);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // screenFor makes a new fragment on each call. Here it is used only for its class and is
        // dropped when nothing has changed.
        Fragment wanted = screenFor(tabBar.getCheckedRadioButtonId());
        // The device check compares references, so a different ConnectableDevice object, or null
        // against a device, counts as a new TV. Nothing happens when the container is empty or the
        // checked id maps to no screen.
        if (shown != null && wanted != null && (shown.getClass() != wanted.getClass()
                || shownDevice != CastDeviceHelper.getInstance(this).device)) {
            // The old screen goes first, so that its teardown (the Cast tab's stopChromecast) does
            // not end what the new one starts.
            getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
            showTab(tabBar.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId);
    }

    /** Puts the screen of the checked tab into the fragment container. */
    public void showTab(int tabId) {
        Fragment screen = screenFor(tabId);
        if (screen != null) {
            // Recorded before the commit so that onResume can tell whether the TV changed after
            // this screen was made.
            shownDevice = CastDeviceHelper.getInstance(this).device;
            // commitAllowingStateLoss lets a tab switch go through even after the activity state
            // has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, screen).commitAllowingStateLoss();
        }
    }

    /**
     * Returns a fresh fragment, or null for an unknown id, including -1 when no tab is checked.
     * The order matters: the Roku check must come before the plain tab_remote line, which would
     * otherwise catch the Remote tab first.
     */
    private Fragment screenFor(int tabId) {
        // each tab's screen
        if (tabId == R.id.tab_remote && AppConfig.modeKey == 4) return new RemoteFragment();
        if (tabId == R.id.tab_apps) return new AppsFragment();
        if (tabId == R.id.tab_ai) return new app.remote2.ChatFragment();
        if (tabId == R.id.tab_remote) return new HomeFragment();
        if (tabId == R.id.tab_cast) return new MediaPickerFragment();
        if (tabId == R.id.tab_settings) return new SettingsFragment();
        return null;
    }
}
