package app.remote2;

import callbacks.ScanCallback;
import samsung.KeySenderManager;
import samsung.ScanTask;
import samsung.SettingsStore;

import app.cast.CastDeviceHelper;
import app.cast.ItemClickSupport;

/**
 * The Samsung branch of AppsFragment.onCreateView, which waits for the Samsung app list request
 * (ScanTask, ScanCallback) to come into the build.
 */
public class AppsFragment {
    public final void onCreateView() {
        if (false) {
        } else if (CastDeviceHelper.getInstance(getActivity()).isSamsung()) {
            SettingsStore settingsStore = SettingsStore.getInstance(getActivity());
            ScanCallback scanCallback = new ScanCallback(15);
            // A scan starts only when the settings store is not yet loaded. The click listener is
            // attached in both cases.
            if (!settingsStore.loaded) {
                KeySenderManager keySender = KeySenderManager.getInstance();
                keySender.scanCallback = scanCallback;
                new ScanTask(keySender, 1).start();
            }
            ItemClickSupport.addTo(recyclerView).listener = new DeviceListener(this);
        }
        }
    }
}
