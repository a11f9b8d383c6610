/*
 * Handles clicks on the home remote's buttons. One listener class serves many buttons, and the
 * kind given at construction picks which button's action runs. For a remote key, the code asks
 * CastDeviceHelper which transport the current connection uses and sends the key through the first
 * test that matches. The order of each if-else chain therefore decides the transport whenever
 * several tests could hold. After a key branch, HomeFragment.countClickAndShowAd runs, while the
 * premium, voice and keyboard buttons check AdManager's subscription state and open
 * PremiumActivity for non-subscribers.
 */
package app.remote2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.UniversalKeyCode;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import samsung.SettingsStore;

/**
 * Instances differ only by kind. Kinds 0 to 8 each have their own case, and every other value
 * falls to the default case, which sends the menu key.
 */
public final class KeyButtonListener implements View.OnClickListener {
    /**
     * Fixed for the listener's life, so each button needs its own instance with its own kind.
     */
    public final int kind;
    /**
     * Fragment whose connection state, permissions, activity launches and click counting every
     * case uses.
     */
    public final HomeFragment target;

    public KeyButtonListener(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.target = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case ends in a return, so exactly one action runs per click.
        switch (this.kind) {
            case 0:
                view.performHapticFeedback(1);
                HomeFragment homeFragment = this.target;
                // Colour keys only go to Samsung, Vidaa or ConnectSDK MouseControl. Other
                // modes send nothing, but the click is still counted.
                if (CastDeviceHelper.usesKeyCommands(homeFragment)) {
                    // The first matching test wins: a connection that passes usesKeyCommands never
                    // reaches usesKeyNames, even if both would hold.
                    CastDeviceHelper.sendKeyCommand(homeFragment, "KEY_YELLOW");
                } else if (CastDeviceHelper.usesKeyNames(homeFragment)) {
                    CastDeviceHelper.sendKeyName(homeFragment, "KEY_YELLOW");
                } else if (CastDeviceHelper.isSdkConnected(homeFragment) && CastDeviceHelper.getInstance(homeFragment.getActivity()).device != null && CastDeviceHelper.getInstance(homeFragment.getActivity()).device.getCapability(MouseControl.class) != null) {
                    CastDeviceHelper.getInstance(homeFragment.getActivity()).device.getCapability(MouseControl.class).button("YELLOW");
                }
                homeFragment.countClickAndShowAd();
                return;
            case 1:
                view.performHapticFeedback(1);
                HomeFragment homeFragment2 = this.target;
                // Home has a path for each of the five transport tests used here, in the order key
                // commands, shell input, key events, key names, then the ConnectSDK KeyControl
                // capability.
                if (CastDeviceHelper.usesKeyCommands(homeFragment2)) {
                    // On Samsung, Home sends KEY_CONTENTS when the legacy-model flag is on and
                    // KEY_HOME otherwise.
                    if (!SettingsStore.getInstance(homeFragment2.getActivity()).legacyModel) {
                        CastDeviceHelper.sendKeyCommand(homeFragment2, "KEY_HOME");
                    } else {
                        CastDeviceHelper.sendKeyCommand(homeFragment2, "KEY_CONTENTS");
                    }
                } else if (CastDeviceHelper.usesShellInput(homeFragment2)) {
                    // The shell path and the key-event path send the same code, 3. The shell
                    // string ends in a newline so the line is complete as a shell command.
                    CastDeviceHelper.sendShellInput(homeFragment2, "input keyevent 3\n");
                } else if (CastDeviceHelper.usesKeyEvents(homeFragment2)) {
                    CastDeviceHelper.sendKeyEvent(homeFragment2, 3);
                } else if (CastDeviceHelper.usesKeyNames(homeFragment2)) {
                    CastDeviceHelper.sendKeyName(homeFragment2, "KEY_HOME");
                } else if (CastDeviceHelper.isSdkConnected(homeFragment2) && CastDeviceHelper.getInstance(homeFragment2.getActivity()).device.getCapability(KeyControl.class) != null) {
                    // A null response listener is passed, so the outcome of the ConnectSDK call is
                    // not reported back here.
                    CastDeviceHelper.getInstance(homeFragment2.getActivity()).device.getCapability(KeyControl.class).home(null);
                }
                // Counted even when no transport test matched and nothing was sent.
                homeFragment2.countClickAndShowAd();
                return;
            case 2:
                view.performHapticFeedback(1);
                HomeFragment homeFragment3 = this.target;
                if (CastDeviceHelper.usesKeyCommands(homeFragment3)) {
                    CastDeviceHelper.sendKeyCommand(homeFragment3, "KEY_GREEN");
                } else if (CastDeviceHelper.usesKeyNames(homeFragment3)) {
                    CastDeviceHelper.sendKeyName(homeFragment3, "KEY_GREEN");
                } else if (CastDeviceHelper.isSdkConnected(homeFragment3) && CastDeviceHelper.getInstance(homeFragment3.getActivity()).device != null && CastDeviceHelper.getInstance(homeFragment3.getActivity()).device.getCapability(MouseControl.class) != null) {
                    CastDeviceHelper.getInstance(homeFragment3.getActivity()).device.getCapability(MouseControl.class).button("GREEN");
                }
                homeFragment3.countClickAndShowAd();
                return;
            case 3:
                view.performHapticFeedback(1);
                HomeFragment homeFragment4 = this.target;
                if (CastDeviceHelper.usesKeyCommands(homeFragment4)) {
                    CastDeviceHelper.sendKeyCommand(homeFragment4, "KEY_BLUE");
                } else if (CastDeviceHelper.usesKeyNames(homeFragment4)) {
                    CastDeviceHelper.sendKeyName(homeFragment4, "KEY_BLUE");
                } else if (CastDeviceHelper.isSdkConnected(homeFragment4) && CastDeviceHelper.getInstance(homeFragment4.getActivity()).device != null && CastDeviceHelper.getInstance(homeFragment4.getActivity()).device.getCapability(MouseControl.class) != null) {
                    CastDeviceHelper.getInstance(homeFragment4.getActivity()).device.getCapability(MouseControl.class).button("BLUE");
                }
                homeFragment4.countClickAndShowAd();
                return;
            case 4:
                // No haptic feedback and no click counting for this button. The logged source tag
                // differs per entry point: proButton here, androidVoice and androidKeyboard for
                // the gated buttons.
                AdManager.getInstance().logPremiumOpened("proButton");
                HomeFragment homeFragment5 = this.target;
                homeFragment5.startActivity(new Intent(homeFragment5.getActivity(), PremiumActivity.class));
                return;
            case 5:
                view.performHapticFeedback(1);
                HomeFragment homeFragment6 = this.target;
                // Guide has no shell-input or key-name path, so a connection that passes only
                // those tests gets no key, though the click is still counted.
                if (CastDeviceHelper.usesKeyCommands(homeFragment6)) {
                    CastDeviceHelper.sendKeyCommand(homeFragment6, "KEY_GUIDE");
                } else if (CastDeviceHelper.usesKeyEvents(homeFragment6)) {
                    CastDeviceHelper.sendKeyEvent(homeFragment6, 172);
                } else if (CastDeviceHelper.getInstance(homeFragment6.getActivity()).isVizio() || CastDeviceHelper.getInstance(homeFragment6.getActivity()).isPhilips() || CastDeviceHelper.getInstance(homeFragment6.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(homeFragment6.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(homeFragment6.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.GUIDE, null);
                }
                homeFragment6.countClickAndShowAd();
                return;
            case 6:
                view.performHapticFeedback(1);
                HomeFragment homeFragment7 = this.target;
                // Order matters here: isLgOrWebOs is tested before usesKeyEvents. Once it matches,
                // the chain stops even if the MouseControl check inside fails, so such a device
                // gets no key rather than a fallback.
                if (CastDeviceHelper.usesKeyCommands(homeFragment7)) {
                    CastDeviceHelper.sendKeyCommand(homeFragment7, "KEY_TOOLS");
                } else if (CastDeviceHelper.usesShellInput(homeFragment7)) {
                    CastDeviceHelper.sendShellInput(homeFragment7, "input keyevent 176\n");
                } else if (CastDeviceHelper.getInstance(homeFragment7.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(homeFragment7) && CastDeviceHelper.getInstance(homeFragment7.getActivity()).device != null && CastDeviceHelper.getInstance(homeFragment7.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(homeFragment7.getActivity()).device.getCapability(MouseControl.class).button("TOOLS");
                    }
                } else if (CastDeviceHelper.usesKeyEvents(homeFragment7)) {
                    // Same code, 176, as the shell-input path above.
                    CastDeviceHelper.sendKeyEvent(homeFragment7, 176);
                } else if (CastDeviceHelper.getInstance(homeFragment7.getActivity()).isVizio() || CastDeviceHelper.getInstance(homeFragment7.getActivity()).isPhilips() || CastDeviceHelper.getInstance(homeFragment7.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(homeFragment7.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(homeFragment7.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.TOOLS, null);
                } else if (CastDeviceHelper.usesKeyNames(homeFragment7)) {
                    CastDeviceHelper.sendKeyName(homeFragment7, "KEY_TOOLS");
                }
                homeFragment7.countClickAndShowAd();
                return;
            case 7:
                view.performHapticFeedback(1);
                // Voice control is for subscribers only. The check runs on every tap, so once
                // hasSubscription turns false the next tap opens PremiumActivity instead.
                if (AdManager.getInstance().hasSubscription(this.target.getActivity())) {
                    HomeFragment homeFragment8 = this.target;
                    // A tap that has to request RECORD_AUDIO (request code 200) returns without
                    // toggling, so it does not start listening.
                    if (ContextCompat.checkSelfPermission(homeFragment8.getContext(), "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                        homeFragment8.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 200);
                        return;
                    } else if (homeFragment8.isListening = !homeFragment8.isListening) {
                        homeFragment8.startVoiceRecording();
                        return;
                    } else {
                        homeFragment8.stopVoiceRecording();
                        return;
                    }
                }
                AdManager.getInstance().logPremiumOpened("androidVoice");
                HomeFragment homeFragment9 = this.target;
                homeFragment9.startActivity(new Intent(homeFragment9.getActivity(), PremiumActivity.class));
                return;
            case 8:
                view.performHapticFeedback(1);
                // Uses the same subscription gate as voice. Neither gated button counts the click
                // for ads.
                if (AdManager.getInstance().hasSubscription(this.target.getActivity())) {
                    HomeFragment homeFragment10 = this.target;
                    homeFragment10.startActivity(new Intent(homeFragment10.getActivity(), KeyboardActivity.class));
                    return;
                } else {
                    AdManager.getInstance().logPremiumOpened("androidKeyboard");
                    HomeFragment homeFragment11 = this.target;
                    homeFragment11.startActivity(new Intent(homeFragment11.getActivity(), PremiumActivity.class));
                    return;
                }
            default:
                view.performHapticFeedback(1);
                HomeFragment homeFragment12 = this.target;
                // Menu follows the same chain order as the tools key, with code 82 for the shell
                // and key-event paths and the universal MENU code for the device-type path.
                if (CastDeviceHelper.usesKeyCommands(homeFragment12)) {
                    CastDeviceHelper.sendKeyCommand(homeFragment12, "KEY_MENU");
                } else if (CastDeviceHelper.usesShellInput(homeFragment12)) {
                    CastDeviceHelper.sendShellInput(homeFragment12, "input keyevent 82\n");
                } else if (CastDeviceHelper.getInstance(homeFragment12.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(homeFragment12) && CastDeviceHelper.getInstance(homeFragment12.getActivity()).device != null && CastDeviceHelper.getInstance(homeFragment12.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(homeFragment12.getActivity()).device.getCapability(MouseControl.class).button("MENU");
                    }
                } else if (CastDeviceHelper.usesKeyEvents(homeFragment12)) {
                    CastDeviceHelper.sendKeyEvent(homeFragment12, 82);
                } else if (CastDeviceHelper.getInstance(homeFragment12.getActivity()).isVizio() || CastDeviceHelper.getInstance(homeFragment12.getActivity()).isPhilips() || CastDeviceHelper.getInstance(homeFragment12.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(homeFragment12.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(homeFragment12.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.MENU, null);
                } else if (CastDeviceHelper.usesKeyNames(homeFragment12)) {
                    CastDeviceHelper.sendKeyName(homeFragment12, "KEY_MENU");
                }
                // Counted whichever branch ran, including when none matched.
                homeFragment12.countClickAndShowAd();
                return;
        }
    }
}
