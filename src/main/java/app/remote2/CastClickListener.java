/*
 * Routes taps on one control of a MediaPickerFragment to a destination screen, choosing the
 * behaviour by the integer kind it was built with. Every kind except 1 gives haptic feedback and
 * checks the subscription through AdManager; without one it logs a per-kind label and opens
 * PremiumActivity. With a subscription, the browser kinds and the three media kinds also need a
 * connected cast device, or the user is sent to DeviceActivity first. The media kinds then check
 * the read permission and either open the fragment's picker directly or start that permission
 * through one of the fragment's launchers.
 */
package app.remote2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;

import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.ImageSearchActivity;
import com.gartavio.universal.remote.control.ai.activities.MirroringActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

/**
 * One instance is created per control, so a fragment holds several listeners that differ only in
 * kind.
 */
public final class CastClickListener implements View.OnClickListener {
    /**
     * Handled values are 0 to 8; any other value, including a negative one, falls into the default
     * branch, which opens the browser at a fixed start page.
     */
    public final int kind;
    /**
     * The fragment supplies the Activity used for the subscription, device and permission checks
     * and starts every activity itself; kinds 3 to 5 also use its launchers and picker methods.
     */
    public final MediaPickerFragment owner;

    public CastClickListener(final MediaPickerFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Every branch ends in a return, so one tap leads to exactly one destination or one permission
     * request.
     */
    @Override
    public final void onClick(final View view) {
        Fragment fragment;
        FragmentActivity activity;
        Intent intent;
        Fragment fragment2;
        Fragment fragment3;
        String permission;
        // Kinds default, 8, 7 and 0 open the browser, 6 image search, 5, 4 and 3 audio, video and
        // image casting, 2 mirroring, and 1 the premium screen. For example, kind 8 with a
        // subscription but no connected device opens DeviceActivity, and the browser is not
        // opened.
        switch (this.kind) {
            default: {
                // Feedback is given before any gating, so the tap is felt whether it ends in the
                // feature, the device screen or the premium screen.
                view.performHapticFeedback(1);
                // The subscription is queried on each click rather than cached, so a purchase
                // takes effect on the next tap.
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    // The device check comes after the subscription check, so a user without a
                    // subscription sees the premium screen even when no device is connected.
                    if (CastDeviceHelper.getInstance(this.owner.getActivity()).isDeviceConnected()) {
                        fragment = this.owner;
                        activity = fragment.getActivity();
                        intent = new Intent(activity, BrowserActivity.class);
                        // The "urlToOpen" extra selects the page the browser starts on; each
                        // browser kind passes its own page.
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
                    // The label records which control led to the premium screen; each kind passes
                    // a different one.
                    AdManager.getInstance().logPremiumOpened("browserGoogle");
                    fragment3 = this.owner;
                    activity = fragment3.getActivity();
                    intent = new Intent(activity, PremiumActivity.class);
                    fragment3.startActivity(intent);
                    return;
                }
            }
            // Same flow as the default branch, differing only in start page and premium label.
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
            // Unlike the other browser kinds, this one puts no "urlToOpen" extra on the intent.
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
            // Same flow as the default branch, differing only in start page and premium label.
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
            // Image search needs only the subscription; no cast device is checked.
            case 6: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    fragment = this.owner;
                    fragment.startActivity(new Intent(fragment.getActivity(), ImageSearchActivity.class));
                    return;
                }
                AdManager.getInstance().logPremiumOpened("imageSearch");
                fragment3 = this.owner;
                activity = fragment3.getActivity();
                intent = new Intent(activity, PremiumActivity.class);
                fragment3.startActivity(intent);
                return;
            }
            // Audio casting: subscription, then device, then the read permission for audio before
            // the picker.
            case 5: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    if (CastDeviceHelper.getInstance(this.owner.getActivity()).isDeviceConnected()) {
                        // Android 13+ uses per-media read permissions
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permission = "android.permission.READ_MEDIA_AUDIO";
                        }
                        else {
                            permission = "android.permission.READ_EXTERNAL_STORAGE";
                        }
                        // Without the permission, the picker opens only later from the
                        // launcher's result callback, and only when that result is true. Otherwise
                        // it opens straight away.
                        if (ContextCompat.checkSelfPermission(this.owner.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            this.owner.audioPickLauncher.launch(permission);
                            return;
                        }
                        // Permission already granted, so the audio picker opens at once with no
                        // request.
                        this.owner.launchAudioPicker();
                        return;
                    }
                    else {
                        fragment2 = this.owner;
                        activity = fragment2.getActivity();
                        intent = new Intent(activity, DeviceActivity.class);
                        fragment2.startActivity(intent);
                        return;
                    }
                }
                else {
                    AdManager.getInstance().logPremiumOpened("audioCast");
                    fragment3 = this.owner;
                    activity = fragment3.getActivity();
                    intent = new Intent(activity, PremiumActivity.class);
                    fragment3.startActivity(intent);
                    return;
                }
            }
            // Video casting follows the audio flow with the video permission, launcher and picker.
            case 4: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    if (CastDeviceHelper.getInstance(this.owner.getActivity()).isDeviceConnected()) {
                        // Android 13+ uses per-media read permissions
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permission = "android.permission.READ_MEDIA_VIDEO";
                        }
                        else {
                            permission = "android.permission.READ_EXTERNAL_STORAGE";
                        }
                        // Without the permission the video launcher is started and the picker is
                        // not opened here.
                        if (ContextCompat.checkSelfPermission(this.owner.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            this.owner.videoPickLauncher.launch(permission);
                            return;
                        }
                        this.owner.launchVideoPicker();
                        return;
                    }
                    else {
                        fragment2 = this.owner;
                        activity = fragment2.getActivity();
                        intent = new Intent(activity, DeviceActivity.class);
                        fragment2.startActivity(intent);
                        return;
                    }
                }
                else {
                    AdManager.getInstance().logPremiumOpened("videoCast");
                    fragment3 = this.owner;
                    activity = fragment3.getActivity();
                    intent = new Intent(activity, PremiumActivity.class);
                    fragment3.startActivity(intent);
                    return;
                }
            }
            // Image casting follows the audio flow with the image permission, launcher and picker.
            case 3: {
                view.performHapticFeedback(1);
                if (AdManager.getInstance().hasSubscription(this.owner.getActivity())) {
                    if (CastDeviceHelper.getInstance(this.owner.getActivity()).isDeviceConnected()) {
                        // Android 13+ uses per-media read permissions
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permission = "android.permission.READ_MEDIA_IMAGES";
                        }
                        else {
                            permission = "android.permission.READ_EXTERNAL_STORAGE";
                        }
                        if (ContextCompat.checkSelfPermission(this.owner.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            this.owner.imagePickLauncher.launch(permission);
                            return;
                        }
                        // Permission already granted, so the image picker opens at once.
                        this.owner.launchImagePicker();
                        return;
                    }
                    else {
                        fragment2 = this.owner;
                        activity = fragment2.getActivity();
                        intent = new Intent(activity, DeviceActivity.class);
                        fragment2.startActivity(intent);
                        return;
                    }
                }
                else {
                    AdManager.getInstance().logPremiumOpened("photoCast");
                    fragment3 = this.owner;
                    activity = fragment3.getActivity();
                    intent = new Intent(activity, PremiumActivity.class);
                    fragment3.startActivity(intent);
                    return;
                }
            }
            // Mirroring needs only the subscription; no cast device is checked here.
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
            // The pro button skips both the haptic feedback and the subscription check and always
            // opens the premium screen.
            case 1: {
                AdManager.getInstance().logPremiumOpened("proButton");
                fragment2 = this.owner;
                activity = fragment2.getActivity();
                intent = new Intent(activity, PremiumActivity.class);
                fragment2.startActivity(intent);
                return;
            }
        }
    }
}
