package app.remote2;

import android.content.Intent;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import app.ads.AdManager;
import app.cast.OnOptionSelectedListener;
import common.StringFormatter;

/**
 * Serves AppsFragment both as the loader callback for the device list and as the grid's item-click
 * listener.
 */
public final class DeviceListener implements OnOptionSelectedListener {
    public final AppsFragment fragment;

    public DeviceListener(AppsFragment appsFragment) {
        this.fragment = appsFragment;
    }

    /**
     * Subscribers send the entry at index i of fragment.channels. Everyone else is logged and sent
     * to the premium screen.
     */
    @Override
    public void onOptionSelected(int i) {
        if (AdManager.getInstance().hasSubscription(fragment.getActivity())) {
            StringFormatter.sendChannel(fragment.channels.get(i));
        } else {
            AdManager.getInstance().logPremiumOpened("samsungChannel");
            fragment.startActivity(new Intent(fragment.getActivity(), PremiumActivity.class));
        }
    }
}
