package com.gartavio.universal.remote.control.ai.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.cast.UrlEncoder;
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
    public UrlEncoder fileServer;
    /** The phone's address on the network, which the TV fetches cast files from. */
    public String ipAddress;
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fileServer = new UrlEncoder(8080, 0);
        fileServer.start();
        ipAddress = Utils.getIPAddress(true);
        // The broadcasts that the screens send here; each receiver is unregistered in onDestroy.
        register(new RemoteActionReceiver(this, 0), "STREAM_NEW_CONTENT");
        register(new RemoteActionReceiver(this, 2), "ANDROID_SHOW_KEYBOARD");
        register(new RemoteActionReceiver(this, 3), "ROKU_NETWORK_ERROR");
        RadioGroup tabBar = findViewById(R.id.tab_bar);
        tabBar.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            showTab(tabBar.getCheckedRadioButtonId());
        }
    }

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
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return name;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a TV is picked the remote mode may call for another screen on the checked tab.
        RadioGroup tabBar = findViewById(R.id.tab_bar);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment wanted = screenFor(tabBar.getCheckedRadioButtonId());
        if (shown != null && wanted != null && shown.getClass() != wanted.getClass()) {
            showTab(tabBar.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId);
    }

    /** Puts the screen of the checked tab into the fragment container. */
    void showTab(int tabId) {
        Fragment screen = screenFor(tabId);
        if (screen != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, screen).commit();
        }
    }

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
