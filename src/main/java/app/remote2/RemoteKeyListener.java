/*
 * Turns a tap on one remote-control button into a single key press sent to the connected device,
 * with the button chosen by the int passed at construction. onClick switches on that int: cases 0
 * to 21 are handled inline, cases 22 to 28 go to private helpers, and any other value sends the
 * red key. Each handler gives haptic feedback, then walks an else-if chain of CastDeviceHelper
 * checks and sends through the first connection style that matches, spelling the key the way that
 * style expects. The chain covers key commands, shell input, key events, key names, device checks
 * such as isLgOrWebOs and isVizio, and Connect SDK capabilities. Afterwards the handler calls the
 * owning HomeFragment's countClickAndShowAd, whether or not anything was sent.
 */
package app.remote2;

import android.view.View;

import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.UniversalKeyCode;
import com.connectsdk.service.capability.VolumeControl;

import app.cast.CastDeviceHelper;

/**
 * Click listener for a remote-control button; sends the key through whichever connection is active.
 */
public final class RemoteKeyListener implements View.OnClickListener {
    /**
     * Selects the button in onClick's switch; 0 to 28 have their own case and every other value,
     * negatives included, falls to the red-key default.
     */
    public final int key;
    /**
     * Fragment passed to every CastDeviceHelper check and send; it also holds the click counter
     * behind countClickAndShowAd and the isEnabled flag used by the power key.
     */
    public final HomeFragment owner;

    /**
     * No range check is made on key, so a listener built with 29 or -1 still works and acts as the
     * red key.
     */
    public RemoteKeyListener(HomeFragment owner, int key) {
        this.key = key;
        this.owner = owner;
    }

    /**
     * Key 24. The chain runs key command, shell line, key event, key name, then SDK
     * MediaControl.rewind. The shell line and the key event both use 88. The key-name path sends
     * KEY_BACKS here.
     */
    private final void rewind(View view) {
        // Feedback comes before any transport check, so the tap is felt even when no connection
        // matches and nothing is sent.
        view.performHapticFeedback(1);
        HomeFragment owner = this.owner;
        // The checks are exclusive else-if steps in a fixed order, so a connection that passes
        // more than one check only ever gets the key-command form; reordering them changes which
        // message a device receives.
        if (CastDeviceHelper.usesKeyCommands(owner)) {
            CastDeviceHelper.sendKeyCommand(owner, "KEY_REWIND");
        } else if (CastDeviceHelper.usesShellInput(owner)) {
            CastDeviceHelper.sendShellInput(owner, "input keyevent 88\n");
        } else if (CastDeviceHelper.usesKeyEvents(owner)) {
            CastDeviceHelper.sendKeyEvent(owner, 88);
        } else if (CastDeviceHelper.usesKeyNames(owner)) {
            CastDeviceHelper.sendKeyName(owner, "KEY_BACKS");
        } else if (CastDeviceHelper.isSdkConnected(owner) && CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MediaControl.class) != null) {
            CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MediaControl.class).rewind(null);
        }
        // Runs after whichever branch was taken, including when none matched, so every tap is
        // counted toward the ad logic even if the device got nothing.
        owner.countClickAndShowAd();
    }

    /**
     * Pause uses the same five-step chain as rewind; here the key-command and key-name forms share
     * the name KEY_PAUSE, and the shell line and the key event share the same code.
     */
    private final void pause(View view) {
        view.performHapticFeedback(1);
        HomeFragment owner = this.owner;
        if (CastDeviceHelper.usesKeyCommands(owner)) {
            CastDeviceHelper.sendKeyCommand(owner, "KEY_PAUSE");
        } else if (CastDeviceHelper.usesShellInput(owner)) {
            CastDeviceHelper.sendShellInput(owner, "input keyevent 127\n");
        } else if (CastDeviceHelper.usesKeyEvents(owner)) {
            CastDeviceHelper.sendKeyEvent(owner, 127);
        } else if (CastDeviceHelper.usesKeyNames(owner)) {
            CastDeviceHelper.sendKeyName(owner, "KEY_PAUSE");
        } else if (CastDeviceHelper.isSdkConnected(owner) && CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MediaControl.class) != null) {
            // Last resort for SDK connections; if isSdkConnected is false or MediaControl is
            // missing, the tap sends nothing but is still counted below.
            CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MediaControl.class).pause(null);
        }
        owner.countClickAndShowAd();
    }

    /**
     * Play follows the pause chain step for step, with KEY_PLAY as both the command and the key
     * name and one shared code for shell and key event.
     */
    private final void play(View view) {
        view.performHapticFeedback(1);
        HomeFragment owner = this.owner;
        if (CastDeviceHelper.usesKeyCommands(owner)) {
            CastDeviceHelper.sendKeyCommand(owner, "KEY_PLAY");
        } else if (CastDeviceHelper.usesShellInput(owner)) {
            CastDeviceHelper.sendShellInput(owner, "input keyevent 126\n");
        } else if (CastDeviceHelper.usesKeyEvents(owner)) {
            CastDeviceHelper.sendKeyEvent(owner, 126);
        } else if (CastDeviceHelper.usesKeyNames(owner)) {
            CastDeviceHelper.sendKeyName(owner, "KEY_PLAY");
        } else if (CastDeviceHelper.isSdkConnected(owner) && CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MediaControl.class) != null) {
            CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MediaControl.class).play(null);
        }
        owner.countClickAndShowAd();
    }

    /**
     * Fast-forward uses KEY_FF as the key command but KEY_FORWARDS as the key name, so the two
     * string forms must not be swapped when editing.
     */
    private final void fastForward(View view) {
        view.performHapticFeedback(1);
        HomeFragment owner = this.owner;
        if (CastDeviceHelper.usesKeyCommands(owner)) {
            CastDeviceHelper.sendKeyCommand(owner, "KEY_FF");
        } else if (CastDeviceHelper.usesShellInput(owner)) {
            CastDeviceHelper.sendShellInput(owner, "input keyevent 87\n");
        } else if (CastDeviceHelper.usesKeyEvents(owner)) {
            CastDeviceHelper.sendKeyEvent(owner, 87);
        } else if (CastDeviceHelper.usesKeyNames(owner)) {
            CastDeviceHelper.sendKeyName(owner, "KEY_FORWARDS");
        } else if (CastDeviceHelper.isSdkConnected(owner) && CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MediaControl.class) != null) {
            CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MediaControl.class).fastForward(null);
        }
        owner.countClickAndShowAd();
    }

    /**
     * Mute uses a different chain from the media keys: after the shell step it checks isLgOrWebOs,
     * then key events, then a group of device checks, then key names, with no generic SDK
     * capability step at the end.
     */
    private final void mute(View view) {
        view.performHapticFeedback(1);
        HomeFragment owner = this.owner;
        if (CastDeviceHelper.usesKeyCommands(owner)) {
            CastDeviceHelper.sendKeyCommand(owner, "KEY_MUTE");
        } else if (CastDeviceHelper.usesShellInput(owner)) {
            // Mute uses 164 (KEYCODE_VOLUME_MUTE) on the shell path, as on the key-event path.
            CastDeviceHelper.sendShellInput(owner, "input keyevent 164\n");
        } else if (CastDeviceHelper.getInstance(owner.getActivity()).isLgOrWebOs()) {
            // Once isLgOrWebOs is true this branch is taken even if the SDK is not connected or
            // MouseControl is absent; in that case nothing is sent, because the later key-event
            // and key-name steps are never reached.
            if (CastDeviceHelper.isSdkConnected(owner) && CastDeviceHelper.getInstance(owner.getActivity()).device != null && CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MouseControl.class) != null) {
                CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MouseControl.class).button("MUTE");
            }
        } else if (CastDeviceHelper.usesKeyEvents(owner)) {
            CastDeviceHelper.sendKeyEvent(owner, 164);
        } else if (CastDeviceHelper.getInstance(owner.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner.getActivity()).isSony()) {
            CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.MUTE, null);
        } else if (CastDeviceHelper.usesKeyNames(owner)) {
            CastDeviceHelper.sendKeyName(owner, "KEY_MUTE");
        }
        owner.countClickAndShowAd();
    }

    /**
     * Source mirrors the mute chain; the command form is KEY_SOURCE while the key-name form is
     * KEY_INPUT, and shell and key event share one code.
     */
    private final void source(View view) {
        view.performHapticFeedback(1);
        HomeFragment owner = this.owner;
        if (CastDeviceHelper.usesKeyCommands(owner)) {
            CastDeviceHelper.sendKeyCommand(owner, "KEY_SOURCE");
        } else if (CastDeviceHelper.usesShellInput(owner)) {
            CastDeviceHelper.sendShellInput(owner, "input keyevent 178\n");
        } else if (CastDeviceHelper.getInstance(owner.getActivity()).isLgOrWebOs()) {
            if (CastDeviceHelper.isSdkConnected(owner) && CastDeviceHelper.getInstance(owner.getActivity()).device != null && CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MouseControl.class) != null) {
                CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(MouseControl.class).button("SOURCE");
            }
        } else if (CastDeviceHelper.usesKeyEvents(owner)) {
            CastDeviceHelper.sendKeyEvent(owner, 178);
        } else if (CastDeviceHelper.getInstance(owner.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner.getActivity()).isSony()) {
            // Sends the SDK's universal SOURCE code through KeyControl for connections that
            // reached this step without matching an earlier one.
            CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.SOURCE, null);
        } else if (CastDeviceHelper.usesKeyNames(owner)) {
            CastDeviceHelper.sendKeyName(owner, "KEY_INPUT");
        }
        owner.countClickAndShowAd();
    }

    /**
     * Called for key 22; uses KEY_CHDOWN as the command and KEY_CHANNELDOWN as the key name, and
     * falls back to TVControl rather than KeyControl on SDK connections.
     */
    private final void channelDown(View view) {
        view.performHapticFeedback(1);
        HomeFragment owner = this.owner;
        if (CastDeviceHelper.usesKeyCommands(owner)) {
            CastDeviceHelper.sendKeyCommand(owner, "KEY_CHDOWN");
        } else if (CastDeviceHelper.usesShellInput(owner)) {
            CastDeviceHelper.sendShellInput(owner, "input keyevent 167\n");
        } else if (CastDeviceHelper.usesKeyEvents(owner)) {
            CastDeviceHelper.sendKeyEvent(owner, 167);
        } else if (CastDeviceHelper.usesKeyNames(owner)) {
            CastDeviceHelper.sendKeyName(owner, "KEY_CHANNELDOWN");
        } else if (CastDeviceHelper.isSdkConnected(owner) && CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(TVControl.class) != null) {
            CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(TVControl.class).channelDown(null);
        }
        owner.countClickAndShowAd();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case handles one button and returns, so cases never fall through; the inline cases
        // and the helpers all follow the same feedback, send, count sequence.
        switch (this.key) {
            // Back: the command form is KEY_RETURN but the key-name form is KEY_RETURNS, and the
            // shell line and key event use the same code.
            case 0:
                view.performHapticFeedback(1);
                HomeFragment owner = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner)) {
                    CastDeviceHelper.sendKeyCommand(owner, "KEY_RETURN");
                } else if (CastDeviceHelper.usesShellInput(owner)) {
                    CastDeviceHelper.sendShellInput(owner, "input keyevent 4\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner)) {
                    CastDeviceHelper.sendKeyEvent(owner, 4);
                } else if (CastDeviceHelper.usesKeyNames(owner)) {
                    CastDeviceHelper.sendKeyName(owner, "KEY_RETURNS");
                } else if (CastDeviceHelper.isSdkConnected(owner) && CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(KeyControl.class) != null) {
                    CastDeviceHelper.getInstance(owner.getActivity()).device.getCapability(KeyControl.class).back(null);
                }
                owner.countClickAndShowAd();
                return;
            // Up arrow: the same string serves as both command and key name, and the shell line
            // and key event carry one shared code.
            case 1:
                view.performHapticFeedback(1);
                HomeFragment owner2 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner2)) {
                    CastDeviceHelper.sendKeyCommand(owner2, "KEY_UP");
                } else if (CastDeviceHelper.usesShellInput(owner2)) {
                    CastDeviceHelper.sendShellInput(owner2, "input keyevent 19\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner2)) {
                    CastDeviceHelper.sendKeyEvent(owner2, 19);
                } else if (CastDeviceHelper.usesKeyNames(owner2)) {
                    CastDeviceHelper.sendKeyName(owner2, "KEY_UP");
                } else if (CastDeviceHelper.isSdkConnected(owner2) && CastDeviceHelper.getInstance(owner2.getActivity()).device.getCapability(KeyControl.class) != null) {
                    CastDeviceHelper.getInstance(owner2.getActivity()).device.getCapability(KeyControl.class).up(null);
                }
                owner2.countClickAndShowAd();
                return;
            // Down arrow: same structure as up, with KeyControl.down as the SDK fallback.
            case 2:
                view.performHapticFeedback(1);
                HomeFragment owner3 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner3)) {
                    CastDeviceHelper.sendKeyCommand(owner3, "KEY_DOWN");
                } else if (CastDeviceHelper.usesShellInput(owner3)) {
                    CastDeviceHelper.sendShellInput(owner3, "input keyevent 20\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner3)) {
                    CastDeviceHelper.sendKeyEvent(owner3, 20);
                } else if (CastDeviceHelper.usesKeyNames(owner3)) {
                    CastDeviceHelper.sendKeyName(owner3, "KEY_DOWN");
                } else if (CastDeviceHelper.isSdkConnected(owner3) && CastDeviceHelper.getInstance(owner3.getActivity()).device.getCapability(KeyControl.class) != null) {
                    CastDeviceHelper.getInstance(owner3.getActivity()).device.getCapability(KeyControl.class).down(null);
                }
                owner3.countClickAndShowAd();
                return;
            // Case 3 is the right arrow and case 4 the left, so the case number does not follow
            // the arrows' screen order; the key ints given to listeners must match this mapping.
            case 3:
                view.performHapticFeedback(1);
                HomeFragment owner4 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner4)) {
                    CastDeviceHelper.sendKeyCommand(owner4, "KEY_RIGHT");
                } else if (CastDeviceHelper.usesShellInput(owner4)) {
                    CastDeviceHelper.sendShellInput(owner4, "input keyevent 22\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner4)) {
                    CastDeviceHelper.sendKeyEvent(owner4, 22);
                } else if (CastDeviceHelper.usesKeyNames(owner4)) {
                    CastDeviceHelper.sendKeyName(owner4, "KEY_RIGHT");
                } else if (CastDeviceHelper.isSdkConnected(owner4) && CastDeviceHelper.getInstance(owner4.getActivity()).device.getCapability(KeyControl.class) != null) {
                    CastDeviceHelper.getInstance(owner4.getActivity()).device.getCapability(KeyControl.class).right(null);
                }
                owner4.countClickAndShowAd();
                return;
            case 4:
                view.performHapticFeedback(1);
                HomeFragment owner5 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner5)) {
                    CastDeviceHelper.sendKeyCommand(owner5, "KEY_LEFT");
                } else if (CastDeviceHelper.usesShellInput(owner5)) {
                    CastDeviceHelper.sendShellInput(owner5, "input keyevent 21\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner5)) {
                    CastDeviceHelper.sendKeyEvent(owner5, 21);
                } else if (CastDeviceHelper.usesKeyNames(owner5)) {
                    CastDeviceHelper.sendKeyName(owner5, "KEY_LEFT");
                } else if (CastDeviceHelper.isSdkConnected(owner5) && CastDeviceHelper.getInstance(owner5.getActivity()).device.getCapability(KeyControl.class) != null) {
                    CastDeviceHelper.getInstance(owner5.getActivity()).device.getCapability(KeyControl.class).left(null);
                }
                owner5.countClickAndShowAd();
                return;
            // Enter places isLgOrWebOs after the shell step and sends the MouseControl button
            // ENTER there; the shell line and the key event use different codes, so changing one
            // does not mean changing the other.
            case 5:
                view.performHapticFeedback(1);
                HomeFragment owner6 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner6)) {
                    CastDeviceHelper.sendKeyCommand(owner6, "KEY_ENTER");
                } else if (CastDeviceHelper.usesShellInput(owner6)) {
                    CastDeviceHelper.sendShellInput(owner6, "input keyevent 66\n");
                } else if (CastDeviceHelper.getInstance(owner6.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner6) && CastDeviceHelper.getInstance(owner6.getActivity()).device != null && CastDeviceHelper.getInstance(owner6.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner6.getActivity()).device.getCapability(MouseControl.class).button("ENTER");
                    }
                } else if (CastDeviceHelper.usesKeyEvents(owner6)) {
                    CastDeviceHelper.sendKeyEvent(owner6, 23);
                } else if (CastDeviceHelper.usesKeyNames(owner6)) {
                    CastDeviceHelper.sendKeyName(owner6, "KEY_OK");
                } else if (CastDeviceHelper.isSdkConnected(owner6) && CastDeviceHelper.getInstance(owner6.getActivity()).device.getCapability(KeyControl.class) != null) {
                    CastDeviceHelper.getInstance(owner6.getActivity()).device.getCapability(KeyControl.class).ok(null);
                }
                owner6.countClickAndShowAd();
                return;
            // Digit keys: cases 6 to 14 send digits 1 to 9 and case 15 sends 0. Here isLgOrWebOs
            // is checked before shell input, unlike mute and enter, so a connection passing both
            // takes the MouseControl path.
            case 6:
                view.performHapticFeedback(1);
                HomeFragment owner7 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner7)) {
                    CastDeviceHelper.sendKeyCommand(owner7, "KEY_1");
                } else if (CastDeviceHelper.getInstance(owner7.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner7) && CastDeviceHelper.getInstance(owner7.getActivity()).device != null && CastDeviceHelper.getInstance(owner7.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner7.getActivity()).device.getCapability(MouseControl.class).button("1");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner7)) {
                    CastDeviceHelper.sendShellInput(owner7, "input keyevent 145\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner7)) {
                    CastDeviceHelper.sendKeyEvent(owner7, 8);
                } else if (CastDeviceHelper.getInstance(owner7.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner7.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner7.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner7.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner7.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_1, null);
                } else if (CastDeviceHelper.usesKeyNames(owner7)) {
                    CastDeviceHelper.sendKeyName(owner7, "KEY_1");
                }
                owner7.countClickAndShowAd();
                return;
            // Digit 2: shell 146 and event 9 follow the one-per-digit step from digit 1; the
            // MouseControl button name is the digit itself.
            case 7:
                view.performHapticFeedback(1);
                HomeFragment owner8 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner8)) {
                    CastDeviceHelper.sendKeyCommand(owner8, "KEY_2");
                } else if (CastDeviceHelper.getInstance(owner8.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner8) && CastDeviceHelper.getInstance(owner8.getActivity()).device != null && CastDeviceHelper.getInstance(owner8.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner8.getActivity()).device.getCapability(MouseControl.class).button("2");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner8)) {
                    CastDeviceHelper.sendShellInput(owner8, "input keyevent 146\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner8)) {
                    CastDeviceHelper.sendKeyEvent(owner8, 9);
                } else if (CastDeviceHelper.getInstance(owner8.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner8.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner8.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner8.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner8.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_2, null);
                } else if (CastDeviceHelper.usesKeyNames(owner8)) {
                    CastDeviceHelper.sendKeyName(owner8, "KEY_2");
                }
                owner8.countClickAndShowAd();
                return;
            // Digit 3: shell 147, event 10, universal NUM_3, MouseControl button "3".
            case 8:
                view.performHapticFeedback(1);
                HomeFragment owner9 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner9)) {
                    CastDeviceHelper.sendKeyCommand(owner9, "KEY_3");
                } else if (CastDeviceHelper.getInstance(owner9.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner9) && CastDeviceHelper.getInstance(owner9.getActivity()).device != null && CastDeviceHelper.getInstance(owner9.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner9.getActivity()).device.getCapability(MouseControl.class).button("3");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner9)) {
                    CastDeviceHelper.sendShellInput(owner9, "input keyevent 147\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner9)) {
                    CastDeviceHelper.sendKeyEvent(owner9, 10);
                } else if (CastDeviceHelper.getInstance(owner9.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner9.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner9.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner9.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner9.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_3, null);
                } else if (CastDeviceHelper.usesKeyNames(owner9)) {
                    CastDeviceHelper.sendKeyName(owner9, "KEY_3");
                }
                owner9.countClickAndShowAd();
                return;
            case 9:
                view.performHapticFeedback(1);
                HomeFragment owner10 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner10)) {
                    CastDeviceHelper.sendKeyCommand(owner10, "KEY_4");
                } else if (CastDeviceHelper.getInstance(owner10.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner10) && CastDeviceHelper.getInstance(owner10.getActivity()).device != null && CastDeviceHelper.getInstance(owner10.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner10.getActivity()).device.getCapability(MouseControl.class).button("4");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner10)) {
                    CastDeviceHelper.sendShellInput(owner10, "input keyevent 148\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner10)) {
                    CastDeviceHelper.sendKeyEvent(owner10, 11);
                } else if (CastDeviceHelper.getInstance(owner10.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner10.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner10.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner10.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner10.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_4, null);
                } else if (CastDeviceHelper.usesKeyNames(owner10)) {
                    CastDeviceHelper.sendKeyName(owner10, "KEY_4");
                }
                owner10.countClickAndShowAd();
                return;
            // Digit 5 continues the pattern: shell 149, event 12; the key-name and key-command
            // forms are both KEY_5.
            case 10:
                view.performHapticFeedback(1);
                HomeFragment owner11 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner11)) {
                    CastDeviceHelper.sendKeyCommand(owner11, "KEY_5");
                } else if (CastDeviceHelper.getInstance(owner11.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner11) && CastDeviceHelper.getInstance(owner11.getActivity()).device != null && CastDeviceHelper.getInstance(owner11.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner11.getActivity()).device.getCapability(MouseControl.class).button("5");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner11)) {
                    CastDeviceHelper.sendShellInput(owner11, "input keyevent 149\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner11)) {
                    CastDeviceHelper.sendKeyEvent(owner11, 12);
                } else if (CastDeviceHelper.getInstance(owner11.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner11.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner11.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner11.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner11.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_5, null);
                } else if (CastDeviceHelper.usesKeyNames(owner11)) {
                    CastDeviceHelper.sendKeyName(owner11, "KEY_5");
                }
                owner11.countClickAndShowAd();
                return;
            case 11:
                view.performHapticFeedback(1);
                HomeFragment owner12 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner12)) {
                    CastDeviceHelper.sendKeyCommand(owner12, "KEY_6");
                } else if (CastDeviceHelper.getInstance(owner12.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner12) && CastDeviceHelper.getInstance(owner12.getActivity()).device != null && CastDeviceHelper.getInstance(owner12.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner12.getActivity()).device.getCapability(MouseControl.class).button("6");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner12)) {
                    CastDeviceHelper.sendShellInput(owner12, "input keyevent 150\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner12)) {
                    CastDeviceHelper.sendKeyEvent(owner12, 13);
                } else if (CastDeviceHelper.getInstance(owner12.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner12.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner12.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner12.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner12.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_6, null);
                } else if (CastDeviceHelper.usesKeyNames(owner12)) {
                    CastDeviceHelper.sendKeyName(owner12, "KEY_6");
                }
                owner12.countClickAndShowAd();
                return;
            case 12:
                view.performHapticFeedback(1);
                HomeFragment owner13 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner13)) {
                    CastDeviceHelper.sendKeyCommand(owner13, "KEY_7");
                } else if (CastDeviceHelper.getInstance(owner13.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner13) && CastDeviceHelper.getInstance(owner13.getActivity()).device != null && CastDeviceHelper.getInstance(owner13.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner13.getActivity()).device.getCapability(MouseControl.class).button("7");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner13)) {
                    CastDeviceHelper.sendShellInput(owner13, "input keyevent 151\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner13)) {
                    CastDeviceHelper.sendKeyEvent(owner13, 14);
                } else if (CastDeviceHelper.getInstance(owner13.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner13.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner13.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner13.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner13.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_7, null);
                } else if (CastDeviceHelper.usesKeyNames(owner13)) {
                    CastDeviceHelper.sendKeyName(owner13, "KEY_7");
                }
                owner13.countClickAndShowAd();
                return;
            case 13:
                view.performHapticFeedback(1);
                HomeFragment owner14 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner14)) {
                    CastDeviceHelper.sendKeyCommand(owner14, "KEY_8");
                } else if (CastDeviceHelper.getInstance(owner14.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner14) && CastDeviceHelper.getInstance(owner14.getActivity()).device != null && CastDeviceHelper.getInstance(owner14.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner14.getActivity()).device.getCapability(MouseControl.class).button("8");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner14)) {
                    CastDeviceHelper.sendShellInput(owner14, "input keyevent 152\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner14)) {
                    CastDeviceHelper.sendKeyEvent(owner14, 15);
                } else if (CastDeviceHelper.getInstance(owner14.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner14.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner14.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner14.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner14.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_8, null);
                } else if (CastDeviceHelper.usesKeyNames(owner14)) {
                    CastDeviceHelper.sendKeyName(owner14, "KEY_8");
                }
                owner14.countClickAndShowAd();
                return;
            // Digit 9 is the top of the rising run: shell 153, event 16.
            case 14:
                view.performHapticFeedback(1);
                HomeFragment owner15 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner15)) {
                    CastDeviceHelper.sendKeyCommand(owner15, "KEY_9");
                } else if (CastDeviceHelper.getInstance(owner15.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner15) && CastDeviceHelper.getInstance(owner15.getActivity()).device != null && CastDeviceHelper.getInstance(owner15.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner15.getActivity()).device.getCapability(MouseControl.class).button("9");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner15)) {
                    CastDeviceHelper.sendShellInput(owner15, "input keyevent 153\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner15)) {
                    CastDeviceHelper.sendKeyEvent(owner15, 16);
                } else if (CastDeviceHelper.getInstance(owner15.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner15.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner15.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner15.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner15.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_9, null);
                } else if (CastDeviceHelper.usesKeyNames(owner15)) {
                    CastDeviceHelper.sendKeyName(owner15, "KEY_9");
                }
                owner15.countClickAndShowAd();
                return;
            // Digit 0 comes after 9 in the case order, but its shell and event codes sit just
            // below digit 1's (144 and 7), so it cannot be derived by adding to case 14's values.
            case 15:
                view.performHapticFeedback(1);
                HomeFragment owner16 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner16)) {
                    CastDeviceHelper.sendKeyCommand(owner16, "KEY_0");
                } else if (CastDeviceHelper.getInstance(owner16.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner16) && CastDeviceHelper.getInstance(owner16.getActivity()).device != null && CastDeviceHelper.getInstance(owner16.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner16.getActivity()).device.getCapability(MouseControl.class).button("0");
                    }
                } else if (CastDeviceHelper.usesShellInput(owner16)) {
                    CastDeviceHelper.sendShellInput(owner16, "input keyevent 144\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner16)) {
                    CastDeviceHelper.sendKeyEvent(owner16, 7);
                } else if (CastDeviceHelper.getInstance(owner16.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner16.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner16.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner16.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner16.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_0, null);
                } else if (CastDeviceHelper.usesKeyNames(owner16)) {
                    CastDeviceHelper.sendKeyName(owner16, "KEY_0");
                }
                owner16.countClickAndShowAd();
                return;
            // Info keeps the mute ordering, shell before isLgOrWebOs, and sends the same code on
            // both the shell and key-event paths.
            case 16:
                view.performHapticFeedback(1);
                HomeFragment owner17 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner17)) {
                    CastDeviceHelper.sendKeyCommand(owner17, "KEY_INFO");
                } else if (CastDeviceHelper.usesShellInput(owner17)) {
                    CastDeviceHelper.sendShellInput(owner17, "input keyevent 165\n");
                } else if (CastDeviceHelper.getInstance(owner17.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner17) && CastDeviceHelper.getInstance(owner17.getActivity()).device != null && CastDeviceHelper.getInstance(owner17.getActivity()).device.getCapability(MouseControl.class) != null) {
                        CastDeviceHelper.getInstance(owner17.getActivity()).device.getCapability(MouseControl.class).button("INFO");
                    }
                } else if (CastDeviceHelper.usesKeyEvents(owner17)) {
                    CastDeviceHelper.sendKeyEvent(owner17, 165);
                } else if (CastDeviceHelper.getInstance(owner17.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner17.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner17.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner17.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner17.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.INFO, null);
                } else if (CastDeviceHelper.usesKeyNames(owner17)) {
                    CastDeviceHelper.sendKeyName(owner17, "KEY_INFO");
                }
                owner17.countClickAndShowAd();
                return;
            // Key 17 sends KEY_PRECH as a key command. On isLgOrWebOs it calls
            // TVControl.channelDown, guarded only by isSdkConnected and the capability check, and
            // the device-check group sends UniversalKeyCode.CHANNEL_DOWN. There is no key-name
            // step, so key-name connections send nothing.
            case 17:
                view.performHapticFeedback(1);
                HomeFragment owner18 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner18)) {
                    CastDeviceHelper.sendKeyCommand(owner18, "KEY_PRECH");
                } else if (CastDeviceHelper.getInstance(owner18.getActivity()).isLgOrWebOs()) {
                    if (CastDeviceHelper.isSdkConnected(owner18) && CastDeviceHelper.getInstance(owner18.getActivity()).device.getCapability(TVControl.class) != null) {
                        CastDeviceHelper.getInstance(owner18.getActivity()).device.getCapability(TVControl.class).channelDown(null);
                    }
                } else if (CastDeviceHelper.usesShellInput(owner18)) {
                    // The shell line and key event here use one shared code, and shell input is
                    // tried after isLgOrWebOs.
                    CastDeviceHelper.sendShellInput(owner18, "input keyevent 229\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner18)) {
                    CastDeviceHelper.sendKeyEvent(owner18, 229);
                } else if (CastDeviceHelper.getInstance(owner18.getActivity()).isVizio() || CastDeviceHelper.getInstance(owner18.getActivity()).isPhilips() || CastDeviceHelper.getInstance(owner18.getActivity()).isPanasonic() || CastDeviceHelper.getInstance(owner18.getActivity()).isSony()) {
                    CastDeviceHelper.getInstance(owner18.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.CHANNEL_DOWN, null);
                }
                owner18.countClickAndShowAd();
                return;
            // Volume up: command KEY_VOLUP, key name KEY_VOLUMEUP, one shared code for shell and
            // key event, and VolumeControl as the SDK fallback.
            case 18:
                view.performHapticFeedback(1);
                HomeFragment owner19 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner19)) {
                    CastDeviceHelper.sendKeyCommand(owner19, "KEY_VOLUP");
                } else if (CastDeviceHelper.usesShellInput(owner19)) {
                    CastDeviceHelper.sendShellInput(owner19, "input keyevent 24\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner19)) {
                    CastDeviceHelper.sendKeyEvent(owner19, 24);
                } else if (CastDeviceHelper.usesKeyNames(owner19)) {
                    CastDeviceHelper.sendKeyName(owner19, "KEY_VOLUMEUP");
                } else if (CastDeviceHelper.isSdkConnected(owner19) && CastDeviceHelper.getInstance(owner19.getActivity()).device.getCapability(VolumeControl.class) != null) {
                    CastDeviceHelper.getInstance(owner19.getActivity()).device.getCapability(VolumeControl.class).volumeUp(null);
                }
                owner19.countClickAndShowAd();
                return;
            // Volume down mirrors volume up with the DOWN forms and VolumeControl.volumeDown.
            case 19:
                view.performHapticFeedback(1);
                HomeFragment owner20 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner20)) {
                    CastDeviceHelper.sendKeyCommand(owner20, "KEY_VOLDOWN");
                } else if (CastDeviceHelper.usesShellInput(owner20)) {
                    CastDeviceHelper.sendShellInput(owner20, "input keyevent 25\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner20)) {
                    CastDeviceHelper.sendKeyEvent(owner20, 25);
                } else if (CastDeviceHelper.usesKeyNames(owner20)) {
                    CastDeviceHelper.sendKeyName(owner20, "KEY_VOLUMEDOWN");
                } else if (CastDeviceHelper.isSdkConnected(owner20) && CastDeviceHelper.getInstance(owner20.getActivity()).device.getCapability(VolumeControl.class) != null) {
                    CastDeviceHelper.getInstance(owner20.getActivity()).device.getCapability(VolumeControl.class).volumeDown(null);
                }
                owner20.countClickAndShowAd();
                return;
            // Power checks isVizio after key events and before key names, so key-name connections
            // that also pass isVizio take the toggle branch.
            case 20:
                view.performHapticFeedback(1);
                HomeFragment owner21 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner21)) {
                    CastDeviceHelper.sendKeyCommand(owner21, "KEY_POWER");
                } else if (CastDeviceHelper.usesShellInput(owner21)) {
                    CastDeviceHelper.sendShellInput(owner21, "input keyevent 26\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner21)) {
                    CastDeviceHelper.sendKeyEvent(owner21, 26);
                } else if (CastDeviceHelper.getInstance(owner21.getActivity()).isVizio()) {
                    // Toggles between power off and power on on every press
                    boolean enabled = owner21.isEnabled;
                    // The flag is flipped before sending and lives on the fragment, so it outlasts
                    // this listener. With isEnabled true, a press sets it false and sends POWER;
                    // the next press finds false, sets it true and sends POWER_ON.
                    if (enabled) {
                        owner21.isEnabled = !enabled;
                        CastDeviceHelper.getInstance(owner21.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.POWER, null);
                    } else {
                        owner21.isEnabled = !enabled;
                        CastDeviceHelper.getInstance(owner21.getActivity()).device.getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.POWER_ON, null);
                    }
                } else if (CastDeviceHelper.usesKeyNames(owner21)) {
                    CastDeviceHelper.sendKeyName(owner21, "KEY_POWER");
                } else if (CastDeviceHelper.isSdkConnected(owner21) && CastDeviceHelper.getInstance(owner21.getActivity()).device.getCapability(PowerControl.class) != null) {
                    CastDeviceHelper.getInstance(owner21.getActivity()).device.getCapability(PowerControl.class).powerOff(null);
                }
                owner21.countClickAndShowAd();
                return;
            // Channel up uses KEY_CHUP and KEY_CHANNELUP as its two string forms, one shared code
            // for shell and key event, and TVControl.channelUp as the SDK fallback.
            case 21:
                view.performHapticFeedback(1);
                HomeFragment owner22 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner22)) {
                    CastDeviceHelper.sendKeyCommand(owner22, "KEY_CHUP");
                } else if (CastDeviceHelper.usesShellInput(owner22)) {
                    CastDeviceHelper.sendShellInput(owner22, "input keyevent 166\n");
                } else if (CastDeviceHelper.usesKeyEvents(owner22)) {
                    CastDeviceHelper.sendKeyEvent(owner22, 166);
                } else if (CastDeviceHelper.usesKeyNames(owner22)) {
                    CastDeviceHelper.sendKeyName(owner22, "KEY_CHANNELUP");
                } else if (CastDeviceHelper.isSdkConnected(owner22) && CastDeviceHelper.getInstance(owner22.getActivity()).device.getCapability(TVControl.class) != null) {
                    CastDeviceHelper.getInstance(owner22.getActivity()).device.getCapability(TVControl.class).channelUp(null);
                }
                owner22.countClickAndShowAd();
                return;
            // Keys 22 to 28 are handled by the private helpers, which do their own haptic feedback
            // and click counting, so nothing more is done here.
            case 22:
                channelDown(view);
                return;
            case 23:
                mute(view);
                return;
            case 24:
                rewind(view);
                return;
            case 25:
                pause(view);
                return;
            case 26:
                fastForward(view);
                return;
            case 27:
                play(view);
                return;
            case 28:
                source(view);
                return;
            // Reached for every key outside 0 to 28. Only key-command, key-name and SDK
            // MouseControl connections send the red key; shell and key-event connections send
            // nothing, though the tap is still counted.
            default:
                view.performHapticFeedback(1);
                HomeFragment owner23 = this.owner;
                if (CastDeviceHelper.usesKeyCommands(owner23)) {
                    CastDeviceHelper.sendKeyCommand(owner23, "KEY_RED");
                } else if (CastDeviceHelper.usesKeyNames(owner23)) {
                    CastDeviceHelper.sendKeyName(owner23, "KEY_RED");
                } else if (CastDeviceHelper.isSdkConnected(owner23) && CastDeviceHelper.getInstance(owner23.getActivity()).device != null && CastDeviceHelper.getInstance(owner23.getActivity()).device.getCapability(MouseControl.class) != null) {
                    CastDeviceHelper.getInstance(owner23.getActivity()).device.getCapability(MouseControl.class).button("RED");
                }
                // Counted like every other button, so the red key feeds the same ad counter even
                // when no send happened.
                owner23.countClickAndShowAd();
                return;
        }
    }
}
