/*
 * One click listener class serves several buttons: each instance pairs a screen object with a
 * kind. onClick casts fragment to the type that kind needs before acting, so a kind given the
 * wrong screen throws ClassCastException at click time. Kinds other than 3 to 7 do nothing. Kinds
 * 6 and 7 differ only in the fragment type; both log the paywall source before opening
 * PremiumActivity.
 */
package app.cast;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.view.KeyEvent;
import android.view.View;

import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.MirroringActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.services.StreamingService;

import java.util.Timer;

import app.ads.AdManager;
import app.remote2.AppsFragment;
import app.remote2.ChatFragment;
import app.remote2.SettingsFragment;
import app.stream.WorkerThread;
import helpers.DelayedRefreshTask;

/**
 * Click listener of a screen's button; kind chooses the job, fragment is the screen.
 * Kind 3: the send button of a KeyboardActivity does what Enter does (Select, or Android TV's enter).
 * Kind 4: MirroringActivity's start / stop button.
 * Kind 5: ChatFragment's clear-chat button. Kind 6: the PRO button of an AppsFragment opens the
 * paywall. Kind 7: the PRO button of a SettingsFragment opens the paywall.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int kind;

    public FragmentClickListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Only a key-down event is sent, with no matching key-up; whatever textField does with
            // an ENTER key-down decides the action.
            case 3 -> ((KeyboardActivity) fragment).textField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            case 4 -> {
                // While the service runs, it is stopped and the button refreshed once it is gone;
                // otherwise the system asks to allow the screen capture (request code 10).
                MirroringActivity activity = (MirroringActivity) fragment;
                // CastDeviceHelper's launching flag is taken as the sign that the streaming
                // service is running.
                if (CastDeviceHelper.getInstance(activity).launching) {
                    activity.stopService(new Intent(activity, StreamingService.class));
                    // The refresh waits 500 ms and runs on a Timer thread, not the click's thread.
                    new Timer().schedule(new DelayedRefreshTask(activity, 2), 500);
                } else {
                    MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    // The user's answer comes back to the activity's onActivityResult with request
                    // code 10.
                    activity.startActivityForResult(manager.createScreenCaptureIntent(), 10);
                }
            }
            case 5 -> {
                // The list and greeting reset at once; WorkerThread mode 3 empties the database
                // and the conversation.
                ChatFragment chat = (ChatFragment) fragment;
                // The visible list is cleared before the background wipe starts, so the screen
                // empties without waiting for the database work.
                chat.adapter.clear();
                chat.ready = true;
                chat.emptyLayout.setVisibility(View.VISIBLE);
                new WorkerThread(this, 3).start();
            }
            case 6 -> {
                AppsFragment appsFragment = (AppsFragment) fragment;
                // Logged with source proButton before the activity starts; kind 7 logs the same
                // source.
                AdManager.getInstance().logPremiumOpened("proButton");
                appsFragment.startActivity(new Intent(appsFragment.getActivity(), PremiumActivity.class));
            }
            case 7 -> {
                SettingsFragment settingsFragment = (SettingsFragment) fragment;
                AdManager.getInstance().logPremiumOpened("proButton");
                settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), PremiumActivity.class));
            }
        }
    }
}
