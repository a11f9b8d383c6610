/*
 * Runnable posted to the UI thread that puts a fresh ChannelAdapter over the fragment's loaded
 * devices into its RecyclerView and hides the progress bar.
 */
package runnables;

import android.view.View;

import app.remote2.AppsFragment;
import app.remote2.DeviceListener;
import app.ui.adapter.ChannelAdapter;

/**
 * UI-thread updates by kind. 3: shows the Roku apps that a DeviceListener loaded as icon tiles in
 * its AppsFragment's grid and hides the spinner.
 */
public final class UiUpdateRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public UiUpdateRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // owner is cast to DeviceListener whatever kind holds, so any other owner type throws
        // ClassCastException.
        AppsFragment fragment = ((DeviceListener) owner).fragment;
        // A fragment that is detached by now has no activity to build the adapter with, so nothing
        // is changed.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.adapter = new ChannelAdapter(fragment.getActivity(), fragment.devices, false);
        fragment.recyclerView.setAdapter(fragment.adapter);
        fragment.progressBar.setVisibility(View.GONE);
    }
}
