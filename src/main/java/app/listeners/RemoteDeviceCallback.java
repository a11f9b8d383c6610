/*
 * One object serves two roles, chosen by which callback fires: onResult hands a Roku app list to a
 * RemoteFragment, and onOptionSelected handles a tap on an AppsFragment grid. Neither method
 * checks kind; each casts fragment to its own type.
 */
package app.listeners;

import android.content.Intent;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import java.util.ArrayList;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.OnOptionSelectedListener;
import app.items.ChannelItem;
import app.remote2.AppsFragment;
import app.remote2.RemoteFragment;
import remote.ResultListener;
import remote.RokuController;

/**
 * Roku app-list callbacks by kind. 7: a tap on the Apps grid (an AppsFragment) launches that app
 * for subscribers and opens the paywall for others. 8: the apps loaded for voice commands go to a
 * RemoteFragment's commandQueue.
 */
public final class RemoteDeviceCallback implements ResultListener, OnOptionSelectedListener {
    public final Object fragment;
    public final int kind;

    public RemoteDeviceCallback(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onResult(ArrayList list) {
        ((RemoteFragment) fragment).commandQueue = list;
    }

    @Override
    public final void onOptionSelected(int position) {
        AppsFragment appsFragment = (AppsFragment) fragment;
        if (AdManager.getInstance().hasSubscription(appsFragment.getActivity())) {
            // position indexes appsFragment.devices, so that list must hold ChannelItems in grid
            // order.
            ChannelItem item = (ChannelItem) appsFragment.devices.get(position);
            // The app is launched on the IP of CastDeviceHelper's current device, using the item's
            // app id.
            String ip = CastDeviceHelper.getInstance(appsFragment.getActivity()).device.getIpAddress();
            RokuController.getInstance(appsFragment.getActivity()).launchApp(ip, item.id);
        } else {
            AdManager.getInstance().logPremiumOpened("rokuChannel");
            appsFragment.startActivity(new Intent(appsFragment.getActivity(), PremiumActivity.class));
        }
    }
}
