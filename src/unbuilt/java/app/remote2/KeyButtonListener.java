package app.remote2;

import android.content.Intent;
import android.view.View;

import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.UniversalKeyCode;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import compat.PermissionChecker;
import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import helpers.FragmentUtils;
import samsung.SettingsStore;

/**
 * One listener class serves many HomeFragment buttons, and kind picks which one. In each key case
 * the transports are tried in a fixed order and only the first match sends anything.
 */
public final class KeyButtonListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment target;

    public KeyButtonListener(HomeFragment homeFragment, int i) {
        this.kind = i;
        this.target = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // 1 is HapticFeedbackConstants.VIRTUAL_KEY.
                view.performHapticFeedback(1);
                HomeFragment homeFragment = this.target;
                // Colour keys only go over MQTT, RokuController or ConnectSDK MouseControl. Other
                // modes send nothing, but the click is still counted.
                if (FragmentUtils.isMqttMode(homeFragment)) {
                    FragmentUtils.sendMqttKey(homeFragment, "KEY_YELLOW");
                } else if (FragmentUtils.isRokuMode(homeFragment)) {
                    FragmentUtils.sendRokuKey(homeFragment, "KEY_YELLOW");
                } else if (FragmentUtils.isCastMode(homeFragment) && CastDeviceHelper.getInstance(homeFragment.getActivity()).currentDevice != null && CastDeviceHelper.getInstance(homeFragment.getActivity()).currentDevice.getCapability(MouseControl.class) != null) {
                    CastDeviceHelper.getInstance(homeFragment.getActivity()).currentDevice.getCapability(MouseControl.class).button("YELLOW");
                }
                // The click is counted even when no transport matched.
                homeFragment.countClickAndShowAd();
                return;
            case 1:
                view.performHapticFeedback(1);
                HomeFragment homeFragment2 = this.target;
                if (FragmentUtils.isMqttMode(homeFragment2)) {
                    // Over MQTT, Home sends KEY_CONTENTS when the SettingsStore flag is on and
                    // KEY_HOME otherwise.
                    if (!SettingsStore.getInstance(homeFragment2.getActivity()).legacyModel) {
                        FragmentUtils.sendMqttKey(homeFragment2, "KEY_HOME");
                    } else {
                        FragmentUtils.sendMqttKey(homeFragment2, "KEY_CONTENTS");
                    }
                } else if (FragmentUtils.isAdbMode(homeFragment2)) {
                    // Keyevent 3 is Android KEYCODE_HOME. The trailing newline ends the shell
                    // command line.
                    FragmentUtils.sendAdbCommand(homeFragment2, "input keyevent 3\n");
                } else if (FragmentUtils.isKeyEventMode(homeFragment2)) {
                    FragmentUtils.sendKeyCode(homeFragment2, 3);
                } else if (FragmentUtils.isRokuMode(homeFragment2)) {
                    FragmentUtils.sendRokuKey(homeFragment2, "KEY_HOME");
                } else if (FragmentUtils.isCastMode(homeFragment2) && CastDeviceHelper.getInstance(homeFragment2.getActivity()).currentDevice.getCapability(KeyControl.class) != null) {
                    CastDeviceHelper.getInstance(homeFragment2.getActivity()).currentDevice.getCapability(KeyControl.class).home(null);
                }
                homeFragment2.countClickAndShowAd();
                return;
            case 2:
                view.performHapticFeedback(1);
                HomeFragment homeFragment3 = this.target;
                if (FragmentUtils.isMqttMode(homeFragment3)) {
                    FragmentUtils.sendMqttKey(homeFragment3, "KEY_GREEN");
                } else if (FragmentUtils.isRokuMode(homeFragment3)) {
                    FragmentUtils.sendRokuKey(homeFragment3, "KEY_GREEN");
                } else if (FragmentUtils.isCastMode(homeFragment3) && CastDeviceHelper.getInstance(homeFragment3.getActivity()).currentDevice != null && CastDeviceHelper.getInstance(homeFragment3.getActivity()).currentDevice.getCapability(MouseControl.class) != null) {
                    CastDeviceHelper.getInstance(homeFragment3.getActivity()).currentDevice.getCapability(MouseControl.class).button("GREEN");
                }
                homeFragment3.countClickAndShowAd();
                return;
            case 3:
                view.performHapticFeedback(1);
                HomeFragment homeFragment4 = this.target;
                if (FragmentUtils.isMqttMode(homeFragment4)) {
                    FragmentUtils.sendMqttKey(homeFragment4, "KEY_BLUE");
                } else if (FragmentUtils.isRokuMode(homeFragment4)) {
                    FragmentUtils.sendRokuKey(homeFragment4, "KEY_BLUE");
                } else if (FragmentUtils.isCastMode(homeFragment4) && CastDeviceHelper.getInstance(homeFragment4.getActivity()).currentDevice != null && CastDeviceHelper.getInstance(homeFragment4.getActivity()).currentDevice.getCapability(MouseControl.class) != null) {
                    CastDeviceHelper.getInstance(homeFragment4.getActivity()).currentDevice.getCapability(MouseControl.class).button("BLUE");
                }
                homeFragment4.countClickAndShowAd();
                return;
            case 4:
                // The premium button gives no haptic feedback. "proButton" tags where the premium
                // screen was opened from.
                AdManager.getInstance().logPremiumOpened("proButton");
                HomeFragment homeFragment5 = this.target;
                homeFragment5.startActivity(new Intent(homeFragment5.getActivity(), PremiumActivity.class));
                return;
            case 5:
                view.performHapticFeedback(1);
                HomeFragment homeFragment6 = this.target;
                if (FragmentUtils.isMqttMode(homeFragment6)) {
                    FragmentUtils.sendMqttKey(homeFragment6, "KEY_GUIDE");
                } else if (FragmentUtils.isKeyEventMode(homeFragment6)) {
                    // 172 is Android KEYCODE_GUIDE.
                    FragmentUtils.sendKeyCode(homeFragment6, 172);
                } else if (CastDeviceHelper.getInstance(homeFragment6.getActivity()).isVizio() || CastDeviceHelper.getInstance(homeFragment6.getActivity()).isPhilips() || CastDeviceHelper.getInstance(homeFragment6.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(homeFragment6.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(homeFragment6.getActivity()).currentDevice.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.GUIDE, null);
                }
                homeFragment6.countClickAndShowAd();
                return;
            case 6:
                view.performHapticFeedback(1);
                HomeFragment homeFragment7 = this.target;
                if (FragmentUtils.isMqttMode(homeFragment7)) {
                    FragmentUtils.sendMqttKey(homeFragment7, "KEY_TOOLS");
                } else if (FragmentUtils.isAdbMode(homeFragment7)) {
                    // 176 is Android KEYCODE_SETTINGS, sent for the tools key.
                    FragmentUtils.sendAdbCommand(homeFragment7, "input keyevent 176\n");
                } else if (CastDeviceHelper.getInstance(homeFragment7.getActivity()).isLgOrWebOs()) {
                    if (FragmentUtils.isCastMode(homeFragment7) && CastDeviceHelper.getInstance(homeFragment7.getActivity()).currentDevice != null && CastDeviceHelper.getInstance(homeFragment7.getActivity()).currentDevice.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(homeFragment7.getActivity()).currentDevice.getCapability(MouseControl.class).button("TOOLS");
                    }
                } else if (FragmentUtils.isKeyEventMode(homeFragment7)) {
                    FragmentUtils.sendKeyCode(homeFragment7, 176);
                } else if (CastDeviceHelper.getInstance(homeFragment7.getActivity()).isVizio() || CastDeviceHelper.getInstance(homeFragment7.getActivity()).isPhilips() || CastDeviceHelper.getInstance(homeFragment7.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(homeFragment7.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(homeFragment7.getActivity()).currentDevice.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.TOOLS, null);
                } else if (FragmentUtils.isRokuMode(homeFragment7)) {
                    FragmentUtils.sendRokuKey(homeFragment7, "KEY_TOOLS");
                }
                homeFragment7.countClickAndShowAd();
                return;
            case 7:
                view.performHapticFeedback(1);
                // Voice input needs a subscription. Otherwise PremiumActivity opens tagged
                // "androidVoice".
                if (AdManager.getInstance().hasSubscription(this.target.getActivity())) {
                    HomeFragment homeFragment8 = this.target;
                    // 0 is PERMISSION_GRANTED. A tap that has to request RECORD_AUDIO (request
                    // code 200) returns without toggling, so it does not start listening.
                    if (PermissionChecker.checkSelfPermission(homeFragment8.getContext(), "android.permission.RECORD_AUDIO") != 0) {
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
                // The keyboard is gated by subscription in the same way as voice.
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
            // Any kind outside 0 to 8 lands here and is handled as the Menu key.
            default:
                view.performHapticFeedback(1);
                HomeFragment homeFragment12 = this.target;
                if (FragmentUtils.isMqttMode(homeFragment12)) {
                    FragmentUtils.sendMqttKey(homeFragment12, "KEY_MENU");
                } else if (FragmentUtils.isAdbMode(homeFragment12)) {
                    // 82 is Android KEYCODE_MENU.
                    FragmentUtils.sendAdbCommand(homeFragment12, "input keyevent 82\n");
                } else if (CastDeviceHelper.getInstance(homeFragment12.getActivity()).isLgOrWebOs()) {
                    if (FragmentUtils.isCastMode(homeFragment12) && CastDeviceHelper.getInstance(homeFragment12.getActivity()).currentDevice != null && CastDeviceHelper.getInstance(homeFragment12.getActivity()).currentDevice.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(homeFragment12.getActivity()).currentDevice.getCapability(MouseControl.class).button("MENU");
                    }
                } else if (FragmentUtils.isKeyEventMode(homeFragment12)) {
                    FragmentUtils.sendKeyCode(homeFragment12, 82);
                } else if (CastDeviceHelper.getInstance(homeFragment12.getActivity()).isVizio() || CastDeviceHelper.getInstance(homeFragment12.getActivity()).isPhilips() || CastDeviceHelper.getInstance(homeFragment12.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(homeFragment12.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(homeFragment12.getActivity()).currentDevice.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.MENU, null);
                } else if (FragmentUtils.isRokuMode(homeFragment12)) {
                    FragmentUtils.sendRokuKey(homeFragment12, "KEY_MENU");
                }
                homeFragment12.countClickAndShowAd();
                return;
        }
    }
}
