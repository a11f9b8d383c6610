package app.remote2;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import app.ads.AdManager;

/**
 * Switches the visible panel when a tab in a radio group changes. A tabIndex of 0 means the
 * fragment is a RemoteFragment (that role stays in src/unbuilt/java until RemoteFragment is
 * built), and any other value means a HomeFragment.
 */
public final class RemoteTabListener implements RadioGroup.OnCheckedChangeListener {
    public final Fragment fragment;
    public final int tabIndex;

    public RemoteTabListener(Fragment fragment, int tabIndex) {
        this.tabIndex = tabIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The checked id is compared against view ids read at call time, so the tab views must
        // already be inflated.
        HomeFragment homeFragment = (HomeFragment) this.fragment;
        int firstId = homeFragment.radioFirst.getId();
        int secondId = homeFragment.radioSecond.getId();
        int thirdId = homeFragment.radioThird.getId();
        if (checkedId == firstId) {
            // 0 and 8 are View.VISIBLE and View.GONE, so only one panel takes layout space.
            homeFragment.panelHome.setVisibility(0);
            homeFragment.panelHint.setVisibility(8);
            homeFragment.shadowHint.setVisibility(8);
        } else if (checkedId == secondId) {
            homeFragment.panelHome.setVisibility(8);
            homeFragment.panelHint.setVisibility(0);
            homeFragment.shadowHint.setVisibility(8);
        } else if (checkedId == thirdId) {
            if (AdManager.getInstance().hasSubscription(homeFragment.getActivity())) {
                homeFragment.panelHome.setVisibility(8);
                homeFragment.panelHint.setVisibility(8);
                homeFragment.shadowHint.setVisibility(0);
            } else {
                // This re-enters the listener with the first id and restores the home
                // panel, so a non-subscriber never sees the third panel.
                homeFragment.modeGroup.check(firstId);
                AdManager.getInstance().logPremiumOpened("universalTouchpad");
                homeFragment.startActivity(new Intent(homeFragment.getActivity(), PremiumActivity.class));
            }
        }
        // Any other id, such as -1 after clearCheck, leaves the panels as they are.
    }
}
