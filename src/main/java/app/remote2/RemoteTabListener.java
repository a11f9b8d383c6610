/*
 * Switches which control panel is visible when a tab in a RadioGroup is checked, for one of two
 * fragments chosen by tabIndex. A value of 0 casts the fragment to RemoteFragment and any other
 * value casts it to HomeFragment, so the index must match the fragment passed in or the cast
 * throws ClassCastException. The touch tab is for subscribers only. For anyone else the listener
 * checks the first tab again, logs the event with AdManager and opens PremiumActivity.
 */
package app.remote2;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import app.ads.AdManager;

public final class RemoteTabListener implements RadioGroup.OnCheckedChangeListener {
    public final Fragment fragment;
    /**
     * Chooses the branch in onCheckedChanged; it is not the position of a tab.
     */
    public final int tabIndex;

    public RemoteTabListener(Fragment fragment, int tabIndex) {
        this.tabIndex = tabIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int index = this.tabIndex;
        Fragment f = this.fragment;
        switch (index) {
            case 0:
                RemoteFragment remoteFragment = (RemoteFragment) f;
                int rokuId = remoteFragment.tabRoku.getId();
                int universalId = remoteFragment.tabUniversal.getId();
                // An id that matches neither tab, such as the -1 that RadioGroup reports after
                // clearCheck, changes nothing.
                if (checkedId == rokuId) {
                    // Only one of the two panels takes layout space.
                    remoteFragment.layoutRokuPad.setVisibility(View.VISIBLE);
                    remoteFragment.overlayUniversal.setVisibility(View.GONE);
                    return;
                } else if (checkedId == universalId) {
                    if (AdManager.getInstance().hasSubscription(remoteFragment.getActivity())) {
                        remoteFragment.layoutRokuPad.setVisibility(View.GONE);
                        remoteFragment.overlayUniversal.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        // The touchpad tab is premium only: fall back to the first tab and open the paywall
                        remoteFragment.tabGroup.check(rokuId);
                        // Each fragment passes its own label to logPremiumOpened: rokuTouchpad
                        // here, universalTouchpad on the home side.
                        AdManager.getInstance().logPremiumOpened("rokuTouchpad");
                        remoteFragment.startActivity(new Intent(remoteFragment.getActivity(), PremiumActivity.class));
                        return;
                    }
                } else {
                    return;
                }
            default:
                HomeFragment homeFragment = (HomeFragment) f;
                int firstId = homeFragment.radioArrows.getId();
                int secondId = homeFragment.radioNumbers.getId();
                int thirdId = homeFragment.radioTouch.getId();
                if (checkedId == firstId) {
                    // Each branch makes exactly one of the three panels VISIBLE and hides the
                    // other two with GONE, which frees their layout space.
                    homeFragment.panelArrows.setVisibility(View.VISIBLE);
                    homeFragment.panelNumbers.setVisibility(View.GONE);
                    homeFragment.shadowTouch.setVisibility(View.GONE);
                    return;
                } else if (checkedId == secondId) {
                    homeFragment.panelArrows.setVisibility(View.GONE);
                    homeFragment.panelNumbers.setVisibility(View.VISIBLE);
                    homeFragment.shadowTouch.setVisibility(View.GONE);
                    return;
                } else if (checkedId == thirdId) {
                    if (AdManager.getInstance().hasSubscription(homeFragment.getActivity())) {
                        homeFragment.panelArrows.setVisibility(View.GONE);
                        homeFragment.panelNumbers.setVisibility(View.GONE);
                        homeFragment.shadowTouch.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        // This re-enters the listener with the first id and restores the arrows
                        // panel, so a non-subscriber never sees the third panel.
                        homeFragment.modeGroup.check(firstId);
                        AdManager.getInstance().logPremiumOpened("universalTouchpad");
                        homeFragment.startActivity(new Intent(homeFragment.getActivity(), PremiumActivity.class));
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
