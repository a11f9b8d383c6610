/*
 * Drives the launch path in one Robolectric test. The splash activity is built after the Firebase
 * init provider, is expected to report a failed fetch with a 45000 ms ad interval, and then gets
 * 13.6 seconds of main-looper time. The intent it started must name MainActivity, and the splash
 * must be finishing. MainActivity is then built from that same intent.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.activities.SplashActivity;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ads.AdManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToMainAndItsTabBarShows() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.fetchFailed);
        assertEquals(45000, AdManager.adIntervalMillis);
        // Runs everything posted to the main looper within the next 13600 ms, so a delayed start
        // of the next activity has fired before the checks below.
        ShadowLooper.idleMainLooper(13600, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, so MainActivity gets whatever extras the splash put
        // in it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tab_bar).getVisibility());
        // Its receivers and file server go, so later tests start clean.
        main.pause().stop().destroy();
    }
}
