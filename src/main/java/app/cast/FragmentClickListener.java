package app.cast;

import android.content.Intent;
import android.view.View;

import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import app.ads.AdManager;
import app.remote2.AppsFragment;

/**
 * Click handler by kind. 3: the send button of a KeyboardActivity presses Select on the TV, as
 * Enter does. 6: the PRO button of an AppsFragment opens the paywall.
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
            case 3:
                ((KeyboardActivity) fragment).sendText("Select");
                break;
            case 6:
                AppsFragment appsFragment = (AppsFragment) fragment;
                AdManager.getInstance().logPremiumOpened("proButton");
                appsFragment.startActivity(new Intent(appsFragment.getActivity(), PremiumActivity.class));
                break;
        }
    }
}
