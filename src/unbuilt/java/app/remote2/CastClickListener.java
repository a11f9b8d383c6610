package app.remote2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;

import com.gartavio.universal.remote.control.ai.activities.MirroringActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

public final class CastClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        Fragment fragment;
        FragmentActivity activity;
        Intent intent;
        Fragment fragment2;
        Fragment fragment3;
        switch (this.kind) {
            // Kind 2 (screen mirroring) needs only a subscription. No device connection is
            // checked.
            case 2: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    fragment = this.owner;
                    fragment.startActivity(new Intent(fragment.getActivity(), MirroringActivity.class));
                    return;
                }
                AdManager.getInstance().logPremiumOpened("screenMirroring");
                fragment3 = this.owner;
                activity = fragment3.getActivity();
                intent = new Intent(activity, PremiumActivity.class);
                fragment3.startActivity(intent);
                return;
            }
        }
    }
}
