package com.gartavio.universal.remote.control.ai.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavio.universal.remote.control.ai.R;

/**
 * The main screen that the splash opens: the screens of app/remote2 in a bottom tab bar (Remote,
 * Apps, Cast, AI, Settings). The Remote tab starts checked.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
