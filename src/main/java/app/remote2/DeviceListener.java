package app.remote2;

import android.content.Intent;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import java.util.ArrayList;

import app.ads.AdManager;
import app.cast.OnOptionSelectedListener;
import common.SamsungAppLauncher;
import remote.ResultListener;
import runnables.UiUpdateRunnable;

/**
 * Serves AppsFragment both as the loader callback for the Roku app list and as the Samsung grid's
 * item-click listener.
 */
public final class DeviceListener implements ResultListener, OnOptionSelectedListener {
    public final AppsFragment fragment;

    public DeviceListener(AppsFragment appsFragment) {
        this.fragment = appsFragment;
    }

    /**
     * Stores the list even when the fragment is detached. The UI update is posted only while an
     * activity exists, so the runnable always runs on the main thread.
     */
    @Override
    public void onResult(ArrayList channelList) {
        this.fragment.devices = channelList;
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new UiUpdateRunnable(this, 3));
        }
    }

    /**
     * Subscribers send the channel at that position of fragment.channels. Everyone else is logged
     * and sent to the premium screen.
     */
    @Override
    public void onOptionSelected(int position) {
        if (AdManager.getInstance().hasSubscription(fragment.getActivity())) {
            SamsungAppLauncher.sendChannel(fragment.channels.get(position));
        } else {
            AdManager.getInstance().logPremiumOpened("samsungChannel");
            fragment.startActivity(new Intent(fragment.getActivity(), PremiumActivity.class));
        }
    }
}
