package com.gartavio.universal.remote.control.ai.activities;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gartavio.universal.remote.control.ai.R;

import app.remote2.HomeFragment;

/**
 * The main screen that the splash opens: the screens of app/remote2 in a bottom tab bar (Remote,
 * Apps, Cast, AI, Settings). The Remote tab starts checked.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabBar = findViewById(R.id.tab_bar);
        tabBar.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            showTab(tabBar.getCheckedRadioButtonId());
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
        if (tabId == R.id.tab_ai) return new app.remote2.ChatFragment();
        if (tabId == R.id.tab_remote) return new HomeFragment();
        return null;
    }
}
