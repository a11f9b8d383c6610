package app.remote2;

import java.util.ArrayList;

import remote.ResultListener;
import runnables.UiUpdateRunnable;

/**
 * Serves AppsFragment as the loader callback for the Roku app list (its Samsung grid-click role
 * waits in src/unbuilt).
 */
public final class DeviceListener implements ResultListener {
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
}
