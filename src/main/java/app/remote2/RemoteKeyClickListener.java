/*
 * Maps a keyCode, fixed when the listener is built, to one action on RemoteFragment. Most codes
 * give haptic feedback and send a named key through sendKey. Codes 7, 8, 12 and 13 require a
 * subscription; without one they log a premium event and open PremiumActivity. Code 11 opens
 * PremiumActivity in every case and gives no haptic feedback. Any code other than 0 to 14 falls to
 * the default, which sends Info.
 */
package app.remote2;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Toast;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import java.util.Locale;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.listeners.RemoteDeviceCallback;
import remote.RokuController;

public final class RemoteKeyClickListener implements View.OnClickListener {
    /**
     * Each button gets its own instance, so this value decides what every click on that button
     * does.
     */
    public final int keyCode;
    public final RemoteFragment fragment;

    public RemoteKeyClickListener(RemoteFragment remoteFragment, int keyCode) {
        this.keyCode = keyCode;
        this.fragment = remoteFragment;
    }

    @Override
    public final void onClick(View view) {
        // Every case except 11 gives haptic feedback first, so the tap is felt even when a gated
        // branch ends on the premium screen.
        switch (keyCode) {
            case 0:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Select");
                break;
            case 1:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Search");
                break;
            case 2:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Rev");
                break;
            case 3:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("InstantReplay");
                break;
            case 4:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("VolumeMute");
                break;
            case 5:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Fwd");
                break;
            case 6:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Play");
                break;
            case 7:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // The key sent is VolumeUp, while the premium event is logged under rokuChannelUp.
                if (AdManager.getInstance().hasSubscription(fragment.getActivity()))
                    fragment.sendKey("VolumeUp");
                else {
                    AdManager.getInstance().logPremiumOpened("rokuChannelUp");
                    fragment.startActivity(new Intent(fragment.getActivity(), PremiumActivity.class));
                }
                break;
            case 8:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // The key sent is VolumeDown, while the premium event is logged under
                // rokuChannelDown.
                if (AdManager.getInstance().hasSubscription(fragment.getActivity()))
                    fragment.sendKey("VolumeDown");
                else {
                    AdManager.getInstance().logPremiumOpened("rokuChannelDown");
                    fragment.startActivity(new Intent(fragment.getActivity(), PremiumActivity.class));
                }
                break;
            case 9:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Power");
                break;
            case 10:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Home");
                break;
            case 11:
                AdManager.getInstance().logPremiumOpened("proButton");
                fragment.startActivity(new Intent(fragment.getActivity(), PremiumActivity.class));
                break;
            case 12:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                if (AdManager.getInstance().hasSubscription(fragment.getActivity())) {
                    // With no device, broadcastNetworkError is called and no ad click is counted.
                    if (CastDeviceHelper.getInstance(fragment.getActivity()).device != null) {
                        RemoteFragment remoteFragment = fragment;
                        String ip = CastDeviceHelper.getInstance(remoteFragment.getActivity()).device.getIpAddress();
                        if (CastDeviceHelper.getInstance(remoteFragment.getActivity()).device != null) {
                            // A null or empty address shows a toast and starts neither the query
                            // nor the speech prompt. countClickForAd still runs whenever a device
                            // exists.
                            if (ip != null && ip.length() > 0) {
                                // The app query and the speech prompt start together. The query
                                // result goes to RemoteDeviceCallback with code 8, and the
                                // recognition result goes to the fragment's premiumLauncher.
                                RokuController.getInstance(fragment.getActivity()).queryApps(ip, new RemoteDeviceCallback(fragment, 8));
                                // These are the standard RecognizerIntent action and extras
                                // written as string values: a free-form language model, the
                                // default locale as a BCP 47 tag, and a prompt from resources.
                                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                                intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault().toLanguageTag());
                                intent.putExtra("android.speech.extra.PROMPT", fragment.getString(R.string.ipsearchremote));
                                fragment.premiumLauncher.launch(intent);
                            } else {
                                Toast.makeText(fragment.getContext(), fragment.getString(R.string.choose_valid_ip), Toast.LENGTH_LONG).show();
                            }
                        }
                        fragment.countClickForAd();
                    } else fragment.broadcastNetworkError();
                } else {
                    AdManager.getInstance().logPremiumOpened("rokuVoice");
                    fragment.startActivity(new Intent(fragment.getActivity(), PremiumActivity.class));
                }
                break;
            case 13:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Subscribers open the text entry screen, KeyboardActivity.
                if (AdManager.getInstance().hasSubscription(fragment.getActivity()))
                    fragment.startActivity(new Intent(fragment.getActivity(), KeyboardActivity.class));
                else {
                    AdManager.getInstance().logPremiumOpened("rokuKeyboard");
                    fragment.startActivity(new Intent(fragment.getActivity(), PremiumActivity.class));
                }
                break;
            case 14:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Back");
                break;
            // Any keyCode without its own case, including negative values and values above 14,
            // sends Info.
            default:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment.sendKey("Info");
                break;
        }
    }
}
