/*
 * Handles taps in the app grid built by AppListCallback. A subscriber's tap launches that app on
 * the TV through the device's Launcher capability. Anyone else is logged under lgChannel and sent
 * to PremiumActivity.
 */
package app.remote2;

import android.content.Intent;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.OnOptionSelectedListener;
import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.Launcher;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

public final class LgAppClickListener implements OnOptionSelectedListener  {
    public final AppsFragment fragment;

    public LgAppClickListener(AppsFragment appsFragment) {
        this.fragment = appsFragment;
    }

    /**
     * The position indexes fragment.apps, which AppListCallback stores in the same order it gives the
     * adapter. launchApp gets a null listener, so its result is ignored.
     */
    @Override
    public final void onOptionSelected(int position) {
        if (AdManager.getInstance().hasSubscription(this.fragment.getActivity())) {
            AppsFragment appsFragment = this.fragment;
            AppInfo appInfo = (AppInfo) appsFragment.apps.get(position);
            // AppsFragment attaches this listener only after finding a Launcher capability, and
            // the app is identified by its id, not its name.
            CastDeviceHelper.getInstance(appsFragment.getActivity()).device.getCapability(Launcher.class).launchApp(appInfo.getId(), null);
        } else {
            AdManager.getInstance().logPremiumOpened("lgChannel");
            Intent intent = new Intent(this.fragment.getActivity(), PremiumActivity.class);
            this.fragment.startActivity(intent);
        }
    }
}
