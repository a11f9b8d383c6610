package com.gartavio.universal.remote.control.ai.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartavio.universal.remote.control.ai.R;

import app.remote2.HomeFragment;
import app.listeners.RemoteActionReceiver;
import app.remote2.AppsFragment;
import app.remote2.RemoteFragment;
import config.AppConfig;

/**
 * The main screen that the splash opens: the screens of app/remote2 in a bottom tab bar (Remote,
 * Apps, Cast, AI, Settings). The Remote tab starts checked.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    public final RemoteActionReceiver keyboardReceiver = new RemoteActionReceiver(this, 2);
    public final RemoteActionReceiver rokuErrorReceiver = new RemoteActionReceiver(this, 3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabBar = findViewById(R.id.tab_bar);
        tabBar.setOnCheckedChangeListener(this);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(keyboardReceiver, new IntentFilter("ANDROID_SHOW_KEYBOARD"));
        broadcasts.registerReceiver(rokuErrorReceiver, new IntentFilter("ROKU_NETWORK_ERROR"));
        if (savedInstanceState == null) {
            showTab(tabBar.getCheckedRadioButtonId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(keyboardReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rokuErrorReceiver);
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
        return null;
    }
}
