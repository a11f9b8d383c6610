package app.remote2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;

import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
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
            // Any kind not listed below is treated as a browser button that opens a fixed start
            // address.
            default: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    if (CastDeviceHelper.getInstance(this.owner.getActivity()).isDeviceConnected()) {
                        fragment = this.owner;
                        activity = fragment.getActivity();
                        intent = new Intent(activity, BrowserActivity.class);
                        intent.putExtra("urlToOpen", "https://google.com/");
                        fragment.startActivity(intent);
                        return;
                    }
                    fragment2 = this.owner;
                    activity = fragment2.getActivity();
                    intent = new Intent(activity, DeviceActivity.class);
                    fragment2.startActivity(intent);
                    return;
                }
                else {
                    AdManager.getInstance().logPremiumOpened("browserGoogle");
                    fragment3 = this.owner;
                    activity = fragment3.getActivity();
                    intent = new Intent(activity, PremiumActivity.class);
                    fragment3.startActivity(intent);
                    return;
                }
            }
            // Kind 8 opens the browser at its own fixed start address.
            case 8: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    if (CastDeviceHelper.getInstance(this.owner.getActivity()).isDeviceConnected()) {
                        fragment = this.owner;
                        activity = fragment.getActivity();
                        intent = new Intent(activity, BrowserActivity.class);
                        intent.putExtra("urlToOpen", "https://m.youtube.com/");
                        fragment.startActivity(intent);
                        return;
                    }
                    fragment2 = this.owner;
                    activity = fragment2.getActivity();
                    intent = new Intent(activity, DeviceActivity.class);
                    fragment2.startActivity(intent);
                    return;
                }
                else {
                    AdManager.getInstance().logPremiumOpened("browserYoutube");
                    fragment3 = this.owner;
                    activity = fragment3.getActivity();
                    intent = new Intent(activity, PremiumActivity.class);
                    fragment3.startActivity(intent);
                    return;
                }
            }
            // Kind 7 opens the browser without a urlToOpen extra, so the browser's own default
            // applies.
            case 7: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    if (CastDeviceHelper.getInstance(this.owner.getActivity()).isDeviceConnected()) {
                        fragment = this.owner;
                        fragment.startActivity(new Intent(fragment.getActivity(), BrowserActivity.class));
                        return;
                    }
                    fragment2 = this.owner;
                    activity = fragment2.getActivity();
                    intent = new Intent(activity, DeviceActivity.class);
                    fragment2.startActivity(intent);
                    return;
                }
                else {
                    AdManager.getInstance().logPremiumOpened("browser");
                    fragment3 = this.owner;
                    activity = fragment3.getActivity();
                    intent = new Intent(activity, PremiumActivity.class);
                    fragment3.startActivity(intent);
                    return;
                }
            }
            // Kind 0 opens the browser at a third fixed start address.
            case 0: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    if (CastDeviceHelper.getInstance(this.owner.getActivity()).isDeviceConnected()) {
                        fragment3 = this.owner;
                        activity = fragment3.getActivity();
                        intent = new Intent(activity, BrowserActivity.class);
                        intent.putExtra("urlToOpen", "https://m.facebook.com/");
                        fragment3.startActivity(intent);
                        return;
                    }
                    fragment2 = this.owner;
                    activity = fragment2.getActivity();
                    intent = new Intent(activity, DeviceActivity.class);
                    fragment2.startActivity(intent);
                    return;
                }
                else {
                    AdManager.getInstance().logPremiumOpened("browserFacebook");
                    fragment3 = this.owner;
                    activity = fragment3.getActivity();
                    intent = new Intent(activity, PremiumActivity.class);
                    fragment3.startActivity(intent);
                    return;
                }
            }
        }
    }
}
