/*
 * Builds the remote screen in two passes: setUI sizes and styles each view from the display
 * height, running in onCreateView and again on each onResume, and setActions wires the key
 * handlers once. setMediaAppearance picks which optional keys show for the DeviceManager device
 * type, and setColorButtonHidden resizes the spacer views around the colour row. Voice mode shares
 * the isVoiceMode flag across the voice key, the permission result, a local stop broadcast and
 * onStop. startVoiceMode opens an AudioRecord and starts a RecordThread that posts PCM chunks to
 * the main thread one at a time, and stopVoiceMode tears both down.
 */
package com.gartavio.universal.remote.control.ai.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.UniversalKeyCode;
import com.connectsdk.service.capability.VolumeControl;
import com.dd.ShadowLayout;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.customviews.BorderlessButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.ColorButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.CommonButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.CrownForeground;
import com.gartavio.universal.remote.control.ai.customviews.GradientCornerDrawable;
import com.gartavio.universal.remote.control.ai.customviews.PadButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.PowerButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.ProButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.ReverseButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.StrokeCornerDrawable;
import com.gartavio.universal.remote.control.ai.utils.AppPreferences;
import com.gartavio.universal.remote.control.ai.utils.DeviceManager;
import com.gartavio.universal.remote.control.ai.utils.FloatConverter;
import com.gartavio.universal.remote.control.ai.utils.OnSwipeTouchListener;
import com.gartavio.universal.remote.control.ai.utils.StreamingManager;
import com.gartavio.universal.remote.control.ai.utils.ads.AdsManager;
import com.gartavio.universal.remote.control.ai.utils.androidtv.AndroidTVManager;
import com.gartavio.universal.remote.control.ai.utils.firetv.FireTVControl;
import com.gartavio.universal.remote.control.ai.utils.models.ColorButtonType;
import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungControl;
import com.gartavio.universal.remote.control.ai.utils.vidaa.VidaaTVControl;

import java.util.concurrent.Semaphore;

/**
 * Universal remote screen. Each button sends one key to the current TV through the first matching
 * StreamingManager brand check, then counts the press toward ads. The touchpad, voice and keyboard
 * features open PremiumActivity for non-premium users.
 */
public class URemoteFragment extends Fragment {

    /**
     * Takes no arguments; all views and state are set up in onCreateView and setUI.
     */
    public static URemoteFragment newInstance() {
        // No argument bundle is attached, so a fragment the system recreates starts again from the
        // field defaults: isPowerON true, isVoiceMode false and no recorder.
        URemoteFragment fragment = new URemoteFragment();
        return fragment;
    }

    /**
     * Only the Vizio power path reads this. It is a local guess at the TV's power state, starts as
     * on, and resets when the fragment is recreated.
     */
    private boolean isPowerON = true;
    /**
     * True while voice mode is meant to be on. The voice button and the permission result flip it;
     * the stop broadcast, a failed read and onStop clear it.
     */
    private boolean isVoiceMode = false;

    /**
     * Row holding the four colour keys. setColorButtonHidden switches it between GONE and VISIBLE,
     * then resizes the three divider views to match.
     */
    private LinearLayout colorLayout;

    private ImageButton powerButton;
    private ImageButton homeButton;
    private Button proButton;
    /**
     * Black rounded backing drawn behind the pad tabs. setRadioAppearance replaces its size and
     * background on every setUI run, so the values in the layout file are overridden.
     */
    private ConstraintLayout padBackgroundLayout;
    /**
     * Apart from onCreateView, its listener is the only place that changes which pad layout is
     * visible. Each branch that matches an id leaves exactly one of the three layouts VISIBLE.
     */
    private RadioGroup padRadioGroup;
    private RadioButton padArrowsButton;
    private RadioButton padNumbersButton;
    private RadioButton padTouchButton;
    /**
     * The arrows, numbers and touch pads fill the same area. The hidden ones are set to GONE
     * rather than INVISIBLE, so they take no space.
     */
    private ConstraintLayout arrowsLayout;
    private LinearLayout numbersLayout;
    private ShadowLayout touchLayout;

    /**
     * Text keys in the top and bottom rows. setMediaAppearance labels topLeftButton TOOLS,
     * topRightButton GUIDE and botRightButton MENU, and decides for each layout whether these keys
     * or the image keys show.
     */
    private Button topRightButton;
    private Button topLeftButton;
    private Button botRightButton;
    /**
     * setMediaAppearance changes visibility on these shadow views rather than on the buttons.
     * botLeftShadow and botRightImageShadow are only ever set to GONE in this class.
     */
    private ShadowLayout botLeftShadow;
    private ShadowLayout topRightShadow;
    private ShadowLayout topLeftShadow;
    private ShadowLayout botRightShadow;
    private ShadowLayout topRightImageShadow;
    /**
     * Keyboard key. It opens KeyboardActivity for premium users and PremiumActivity otherwise.
     * setMediaAppearance shows it and the voice key only in the UNIVERSAL_1 layout, and only when
     * isNewAndroid returns true.
     */
    private ImageButton topRightImageButton;
    private ShadowLayout topLeftImageShadow;
    /**
     * Voice key. Besides toggling voice mode, it has its background swapped by startVoiceMode and
     * stopVoiceMode. In UNIVERSAL_1, on API 23 and up, it gets a CrownForeground for non-premium
     * users.
     */
    private ImageButton topLeftImageButton;
    private ShadowLayout botRightImageShadow;
    private ShadowLayout botLeftImageShadow;
    /**
     * Back key. It sends each brand's return or back code and falls back to KeyControl.back for
     * other connected devices.
     */
    private ImageButton botLeftImageButton;

    /**
     * Centre key of the arrow pad. A single tap on touchView calls performClick on it, so both
     * paths share the same brand routing and ad counting.
     */
    private Button okButton;
    private ImageButton arrowUpButton;
    private ImageButton arrowDownButton;
    private ImageButton arrowLeftButton;
    private ImageButton arrowRightButton;
    private Button num1Button;
    private Button num4Button;
    private Button num7Button;
    private Button num2Button;
    private Button num5Button;
    private Button num8Button;
    private Button num3Button;
    private Button num6Button;
    private Button num9Button;
    private Button num0Button;

    /**
     * Swipe surface in the touch pad. Its gestures reuse the arrow and OK handlers, and its
     * background is the same LayerDrawable object that volView and chView use.
     */
    private View touchView;

    /**
     * Info and previous-channel keys. Both are styled with bigRadius, and both get a text size of
     * remoteTextSize after px-to-dp conversion.
     */
    private Button infoButton;
    private Button preChButton;

    /**
     * Rounded panels around the volume and channel rockers. setUI gives them one shared
     * gradient-and-stroke background.
     */
    private ConstraintLayout volView;
    private ConstraintLayout chView;
    private Button volUpButton;
    private Button volDownButton;
    private Button chUpButton;
    private Button chDownButton;
    /**
     * Labels inside the rockers. Their text size is 1.3 times remoteTextSize, converted from px to
     * dp.
     */
    private TextView chTextView;
    private TextView volTextView;

    /**
     * Alternative second-row keys. setMediaAppearance hides most of them in both universal
     * layouts, and which ones remain depends on the device type.
     */
    private ShadowLayout muteShadow;
    private ImageButton muteButton;
    private ShadowLayout chListShadow2;
    private ShadowLayout chListShadow;
    private Button chListButton;
    private ShadowLayout forwardShadow;
    private ImageButton forwardButton;
    private ShadowLayout menuShadow;
    private ShadowLayout backwardShadow;
    private ImageButton backwardButton;
    private ShadowLayout pauseShadow;
    private ImageButton pauseButton;
    private ShadowLayout playShadow;
    private ImageButton playButton;
    private ShadowLayout appsShadow;
    private ShadowLayout sourceShadow;
    private ShadowLayout recShadow;
    private ShadowLayout source1Shadow;
    private ImageButton source1Button;
    /**
     * Mute key on the right of the second row. Both universal layouts show it, and its handler
     * routes MUTE through the same brand set as the digit keys.
     */
    private ShadowLayout muteShadowRight;
    private ImageButton muteButtonRight;

    /**
     * Colour keys. Samsung and Vidaa get their own key names, and any other connected device is
     * sent the colour name through MouseControl.button.
     */
    private Button redButton;
    private Button greenButton;
    private Button blueButton;
    private Button yellowButton;

    /**
     * Holds the pro button. The end of setUI makes it INVISIBLE for premium users and VISIBLE
     * otherwise, and this is checked again on every resume.
     */
    private ShadowLayout proShadow;

    /**
     * Spacer views whose heights setColorButtonHidden sets through setConstraintPercentHeight.
     * They are taller when the colour row is hidden.
     */
    private View divider1View;
    private View divider2View;
    private View divider3View;

    //voice mode
    private AudioRecord audioRecord;
    /**
     * The thread running the current RecordThread. stopVoiceMode interrupts and clears it. After a
     * read error, the thread clears this field itself before returning.
     */
    private Thread recordThread;
    /**
     * Twice the platform minimum for 8 kHz mono 16-bit PCM, which is 16000 bytes per second. Each
     * RecordThread read takes exactly this many bytes, so a value of 1280 is 80 ms of audio per
     * chunk. It is computed when the fragment object is constructed. A negative error code from
     * getMinBufferSize makes it negative too, and the AudioRecord construction in startVoiceMode
     * then fails inside its catch.
     */
    private int bufferSize = 2 * AudioRecord.getMinBufferSize(8000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
    /**
     * Chunks are posted here so sendVoiceNew always runs on the main thread, one chunk at a time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set in setUI. start/stopVoiceMode reuse them for the voice button background, so they must
     * run after setUI.
     */
    private float bigRadius;
    /**
     * Stroke width given to every button state list, to the colour keys and to the
     * StrokeCornerDrawable of the shared panel background. Because setUI divides the height by 400
     * as integers, a display shorter than 400 px gets a width of 0.
     */
    private int strokeWith;

    /*****************************************
     *                                        *
     * Lifecycle
     ******************************************/

    private static final int REQUEST_PERMISSION = 200;

    /**
     * Finds every view, styles them through setUI, wires the listeners, then listens for the local
     * stop-voice broadcast. setUI needs getActivity(), so the fragment must be attached here.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would attach it a second time.
        View root = inflater.inflate(R.layout.fragment_uremote, container, false);

        // Each view is looked up once and cached in a field. No result is null-checked, so setUI
        // and setActions rely on every id existing in fragment_uremote.
        colorLayout = root.findViewById(R.id.remote_color_layout);

        powerButton = root.findViewById(R.id.power_button);

        proShadow = root.findViewById(R.id.pro_shadow);
        homeButton = root.findViewById(R.id.home_button);
        proButton = root.findViewById(R.id.pro_button);

        padBackgroundLayout = root.findViewById(R.id.roku_pad_constraintLayout);
        padRadioGroup = root.findViewById(R.id.roku_pad_radio_group);
        padArrowsButton = root.findViewById(R.id.roku_pad_arrows_button);
        padNumbersButton = root.findViewById(R.id.pad_numbers_button);
        padTouchButton = root.findViewById(R.id.roku_pad_touch_button);
        arrowsLayout = root.findViewById(R.id.roku_arrows_layout);
        numbersLayout = root.findViewById(R.id.roku_numbers_layout);
        touchLayout = root.findViewById(R.id.roku_touch_layout);
        // Starts on the arrows pad. The radio listener only fires on a change, so this must match
        // whichever pad button the layout marks as checked.
        arrowsLayout.setVisibility(View.VISIBLE);
        numbersLayout.setVisibility(View.GONE);
        touchLayout.setVisibility(View.GONE);

        // The top and bottom rows come in text and image versions, each with its own shadow. All
        // of them are looked up even though a given layout shows only some.
        topRightShadow = root.findViewById(R.id.top_right_shadow);
        topRightButton = root.findViewById(R.id.top_right_button);
        topLeftShadow = root.findViewById(R.id.top_left_shadow);
        topLeftButton = root.findViewById(R.id.top_left_button);
        botRightShadow = root.findViewById(R.id.bot_right_shadow);
        botRightButton = root.findViewById(R.id.bot_right_button);
        botLeftShadow = root.findViewById(R.id.bot_left_shadow);
        topRightImageShadow = root.findViewById(R.id.top_right_image_shadow);
        topRightImageButton = root.findViewById(R.id.top_right_image_button);
        topLeftImageShadow = root.findViewById(R.id.top_left_image_shadow);
        topLeftImageButton = root.findViewById(R.id.top_left_image_button);
        botRightImageShadow = root.findViewById(R.id.bot_right_image_shadow);
        botLeftImageShadow = root.findViewById(R.id.bot_left_image_shadow);
        botLeftImageButton = root.findViewById(R.id.bot_left_image_button);

        // Arrow pad keys. Their handlers are also driven by the touchpad gestures set up at the
        // end of setActions.
        okButton = root.findViewById(R.id.roku_ok_button);
        arrowUpButton = root.findViewById(R.id.arrow_up_button);
        arrowDownButton = root.findViewById(R.id.arrow_down_button);
        arrowLeftButton = root.findViewById(R.id.arrow_left_button);
        arrowRightButton = root.findViewById(R.id.arrow_right_button);

        // Digit keys 0 to 9. Each handler sends one digit through the brand branches, and the
        // numbers pad must be selected in the radio group for them to be visible.
        num0Button = root.findViewById(R.id.num_0_button);
        num1Button = root.findViewById(R.id.num_1_button);
        num2Button = root.findViewById(R.id.num_2_button);
        num3Button = root.findViewById(R.id.num_3_button);
        num4Button = root.findViewById(R.id.num_4_button);
        num5Button = root.findViewById(R.id.num_5_button);
        num6Button = root.findViewById(R.id.num_6_button);
        num7Button = root.findViewById(R.id.num_7_button);
        num8Button = root.findViewById(R.id.num_8_button);
        num9Button = root.findViewById(R.id.num_9_button);

        touchView = root.findViewById(R.id.universal_touch_view);

        infoButton = root.findViewById(R.id.info_button);
        preChButton = root.findViewById(R.id.prech_button);

        // Volume and channel panels, their four rocker buttons and the two text labels inside
        // them.
        chView = root.findViewById(R.id.ch_view);
        volView = root.findViewById(R.id.vol_view);
        volUpButton = root.findViewById(R.id.vol_up_button);
        volDownButton = root.findViewById(R.id.vol_down_button);
        chUpButton = root.findViewById(R.id.roku_ch_up_button);
        chDownButton = root.findViewById(R.id.roku_ch_down_button);
        chTextView = root.findViewById(R.id.ch_textView);
        volTextView = root.findViewById(R.id.vol_textView);

        // Second-row keys and their shadows. setMediaAppearance decides which shadows are visible
        // for each device type.
        muteShadow = root.findViewById(R.id.mute_shadow);
        muteButton = root.findViewById(R.id.mute_button);
        chListShadow = root.findViewById(R.id.ch_list_shadow);
        chListButton = root.findViewById(R.id.ch_list_button);
        forwardShadow = root.findViewById(R.id.forward_shadow);
        forwardButton = root.findViewById(R.id.forward_button);
        backwardShadow = root.findViewById(R.id.backward_shadow);
        backwardButton = root.findViewById(R.id.backward_button);
        pauseShadow = root.findViewById(R.id.pause_shadow);
        pauseButton = root.findViewById(R.id.pause_button);
        playShadow = root.findViewById(R.id.play_shadow);
        playButton = root.findViewById(R.id.play_button);
        chListShadow2 = root.findViewById(R.id.ch_list_shadow2);
        menuShadow = root.findViewById(R.id.menu_shadow);
        appsShadow = root.findViewById(R.id.apps_shadow);
        sourceShadow = root.findViewById(R.id.source_shadow);
        recShadow = root.findViewById(R.id.rec_shadow);
        // The source key is looked up under the headphones ids. Its handler sends each brand's
        // source or input key.
        source1Shadow = root.findViewById(R.id.headphones_shadow);
        source1Button = root.findViewById(R.id.headphones_button);

        muteShadowRight = root.findViewById(R.id.mute_shadow2);
        muteButtonRight = root.findViewById(R.id.mute_button2);

        redButton = root.findViewById(R.id.red_button);
        yellowButton = root.findViewById(R.id.yellow_button);
        greenButton = root.findViewById(R.id.green_button);
        blueButton = root.findViewById(R.id.blue_button);

        // Three spacer views that setColorButtonHidden resizes.
        divider1View = root.findViewById(R.id.divider1);
        divider2View = root.findViewById(R.id.divider2);
        divider3View = root.findViewById(R.id.divider3);

        // setUI styles the views found above and needs getActivity(), while setActions only
        // attaches listeners. Both run before the view is returned, so the first frame is already
        // styled.
        setUI();
        setActions();

        return root;
    }

    /**
     * Registered on each start, as onStop unregisters it. LocalBroadcastManager only delivers
     * broadcasts sent inside this process.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The filter matches only the ANDROID_STOP_VOICE action. getContext() must be non-null
        // here, which holds while the fragment is attached, so registering belongs in the started
        // part of the lifecycle.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(androidVoiceStop, new IntentFilter("ANDROID_STOP_VOICE"));
    }

    /**
     * Wires every control. Key handlers give haptic feedback first and call checkForAds last, even
     * when no branch sent anything.
     */
    private void setActions() {

        //Bottom radio group actions
        padRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The ids come from the button fields, so this listener depends on those three
                // fields referring to the group's own children.
                int arrowsId = padArrowsButton.getId();
                int numbersId = padNumbersButton.getId();
                int touchId = padTouchButton.getId();
                // Switching tabs only changes visibility. The hidden pads keep their listeners, so
                // their buttons are still wired when shown again.
                if (id == arrowsId) {
                    arrowsLayout.setVisibility(View.VISIBLE);
                    numbersLayout.setVisibility(View.GONE);
                    touchLayout.setVisibility(View.GONE);
                } else if (id == numbersId) {
                    arrowsLayout.setVisibility(View.GONE);
                    numbersLayout.setVisibility(View.VISIBLE);
                    touchLayout.setVisibility(View.GONE);
                } else if (id == touchId) {
                    // Premium is checked at every switch, so a purchase made while the fragment is
                    // alive unlocks the touch pad without recreating it.
                    if (AdsManager.getInstance().isPremium(getActivity())) {
                        arrowsLayout.setVisibility(View.GONE);
                        numbersLayout.setVisibility(View.GONE);
                        touchLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Non-premium users are sent back to arrows. check() fires this listener
                        // again with arrowsId, which switches the visible layout back before
                        // PremiumActivity opens.
                        padRadioGroup.check(arrowsId);
                        // Each premium entry point passes its own tag: universalTouchpad here, and
                        // proButton, androidVoice and androidKeyboard elsewhere in this class.
                        AdsManager.getInstance().logPremiumOpened("universalTouchpad");
                        startActivity(new Intent(getActivity(), PremiumActivity.class));
                    }
                }

            }
        });

        //Bottom button actions
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Brands are checked in a fixed order and the first match wins. The final branch
                // only ever sends powerOff, and only when the device exposes PowerControl.
                if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceSamsung()) {
                    // Samsung keys are sent as string names through SamsungControl. Every key
                    // handler tests Samsung first, so a Samsung device never reaches the other
                    // branches.
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_POWER");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    // FireTV takes a shell "input keyevent" line; the trailing newline ends the
                    // command. Every FireTV branch uses this form.
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 26\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    // Android TV receives the platform KeyEvent constant as an int, while FireTV
                    // receives a key number inside shell text.
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_POWER);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio()) {
                    // Vizio alternates POWER and POWER_ON from isPowerON, flipping the flag before
                    // sending. From the initial true, presses go POWER, POWER_ON, POWER and so on,
                    // regardless of what the TV actually did.
                    if (isPowerON) {
                        isPowerON = !isPowerON;
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.POWER, null);
                    } else {
                        isPowerON = !isPowerON;
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.POWER_ON, null);
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    // Vidaa keys are string names passed to VidaaTVControl.sendKeyPress.
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_POWER");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(PowerControl.class) != null) {
                        // The null argument is the response listener, so whether the TV accepted
                        // the command is not observed. Every Connect SDK call in this class that
                        // takes a listener passes null in the same way.
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(PowerControl.class).powerOff(null);
                    }
                }

                checkForAds();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Home has no LG, Vizio, Philips, Panasonic or Sony branch, so a connected device
                // of those kinds uses KeyControl.home in the final branch.
                if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceSamsung()) {
                    // Legacy Samsung TVs get KEY_CONTENTS in place of KEY_HOME.
                    if (!SamsungControl.getInstance(URemoteFragment.this.getActivity()).isLegacyTV()) {
                        SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_HOME");
                    } else {
                        SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_CONTENTS");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 3\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_HOME);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_HOME");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).home(null);
                    }
                }

                checkForAds();
            }
        });

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No haptics and no checkForAds: opening the premium screen does not count as a
                // remote press.
                AdsManager.getInstance().logPremiumOpened("proButton");
                // Starting PremiumActivity does not finish this screen. Returning from it triggers
                // onResume, which reruns setUI and reads premium status again.
                startActivity(new Intent(URemoteFragment.this.getActivity(), PremiumActivity.class));

            }
        });

        //Custom buttons actions
        topRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // There is no FireTV, LG or Vidaa branch here, so on those devices this press only
                // counts toward ads.
                if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_GUIDE");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_GUIDE);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    // The Vizio, Philips, Panasonic and Sony branches call KeyControl directly, so
                    // they expect a current device that exposes KeyControl.
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.GUIDE, null);
                }

                checkForAds();
            }
        });

        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // TOOLS covers every brand check but has no final connected branch, so a connected
                // device that matches none of the checks receives nothing.
                if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_TOOLS");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 176\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    // LG keys go through MouseControl.button with a key name. They are sent only
                    // when connected with a device that exposes MouseControl; otherwise nothing is
                    // sent.
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        // The LG key names used in this class are TOOLS, MENU, ENTER, the digits,
                        // INFO, MUTE, SOURCE and the four colour names.
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("TOOLS");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_SETTINGS);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    // TOOLS is sent as a Connect SDK UniversalKeyCode, so one call serves all four
                    // brands in this branch.
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.TOOLS, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_TOOLS");
                }

                checkForAds();
            }
        });

        topLeftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Voice mode is premium only. Neither this button nor the keyboard button calls
                // checkForAds.
                if (AdsManager.getInstance().isPremium(getActivity())) {

                    // Without RECORD_AUDIO the toggle is skipped and the permission is requested.
                    // onRequestPermissionsResult flips isVoiceMode instead, so one tap still
                    // starts voice mode once access is granted. A denial leaves the mode
                    // unchanged.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION);
                        return;
                    }
                    // The toggle runs only once the permission is known to be granted, and each
                    // later tap alternates between start and stop.
                    isVoiceMode = !isVoiceMode;
                    if (isVoiceMode) {
                        // startVoiceMode gives this button the active background, and
                        // stopVoiceMode restores the normal one.
                        startVoiceMode();
                    } else {
                        stopVoiceMode();
                    }

                } else {
                    AdsManager.getInstance().logPremiumOpened("androidVoice");
                    startActivity(new Intent(getActivity(), PremiumActivity.class));
                }
            }
        });

        topRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Keyboard entry is premium only.
                if (AdsManager.getInstance().isPremium(getActivity())) {
                    Intent keyboardIntent = new Intent(getActivity(), KeyboardActivity.class);
                    startActivity(keyboardIntent);
                } else {
                    AdsManager.getInstance().logPremiumOpened("androidKeyboard");
                    startActivity(new Intent(getActivity(), PremiumActivity.class));
                }
            }
        });

        botRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // MENU follows the same branch order as TOOLS, including the LG MouseControl path,
                // and likewise has no connected fallback.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_MENU");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 82\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("MENU");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_MENU);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.MENU, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_MENU");
                }

                checkForAds();
            }
        });

        botLeftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Back has no LG, Vizio, Philips, Panasonic or Sony branch, so those devices use
                // KeyControl.back when connected.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_RETURN");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 4\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_BACK);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    // Key names are each protocol's own strings and differ by brand, as KEY_RETURN
                    // for Samsung and KEY_RETURNS for Vidaa here.
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_RETURNS");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).back(null);
                    }
                }

                checkForAds();
            }
        });

        //Actions for arrows
        arrowUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // The four arrow keys share one shape: four brand branches, then KeyControl for
                // any other connected device. LG arrows therefore go through KeyControl, while LG
                // OK goes through MouseControl.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_UP");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 19\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_DPAD_UP);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_UP");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).up(null);
                    }
                }

                checkForAds();
            }
        });

        arrowDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_DOWN");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 20\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_DOWN");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).down(null);
                    }
                }

                checkForAds();
            }
        });

        arrowRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_RIGHT");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 22\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_RIGHT");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).right(null);
                    }
                }

                checkForAds();
            }
        });

        arrowLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_LEFT");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 21\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_LEFT");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).left(null);
                    }
                }

                checkForAds();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // OK adds an LG branch that the arrows lack, placed before Android TV. Once isLG()
                // is true, the final branch is never reached, so an LG device that is not
                // connected or lacks MouseControl gets nothing.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_ENTER");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 66\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("ENTER");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    // Android TV gets DPAD_CENTER for OK, while FireTV gets its key number as
                    // shell text above.
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_DPAD_CENTER);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_OK");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).ok(null);
                    }
                }

                checkForAds();
            }
        });

        //Actions for number buttons
        num1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // The digit keys check LG second, before FireTV. TOOLS, MENU, OK, INFO, mute and
                // source do it the other way round. The order only matters if more than one brand
                // check can be true at once.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_1");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("1");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 145\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_1);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_1, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    // Vidaa is the last branch. A device that matches none of the six checks
                    // receives no digit, even when connected.
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_1");
                }

                checkForAds();
            }
        });

        num2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_2");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("2");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 146\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_2);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_2, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_2");
                }

                checkForAds();
            }
        });

        num3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_3");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("3");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 147\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_3);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_3, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_3");
                }

                checkForAds();
            }
        });

        num4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_4");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("4");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 148\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_4);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_4, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_4");
                }

                checkForAds();
            }
        });

        num5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_5");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("5");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 149\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_5);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_5, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_5");
                }

                checkForAds();
            }
        });

        num6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_6");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("6");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 150\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_6);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_6, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_6");
                }

                checkForAds();
            }
        });

        num7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_7");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("7");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 151\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_7);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_7, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_7");
                }

                checkForAds();
            }
        });

        num8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_8");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("8");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 152\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_8);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_8, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_8");
                }

                checkForAds();
            }
        });

        num9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_9");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("9");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 153\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_9);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_9, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_9");
                }

                checkForAds();
            }
        });

        num0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_0");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("0");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 144\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_0);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.NUM_0, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_0");
                }

                checkForAds();
            }
        });

        //Actions for infoButton and preChButton
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // INFO has the same six-way shape as the digits, but it checks FireTV before LG.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_INFO");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 165\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("INFO");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_INFO);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.INFO, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_INFO");
                }

                checkForAds();
            }
        });

        preChButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_PRECH");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    // LG maps this key to TVControl.channelDown and the universal-key brands to
                    // CHANNEL_DOWN. There is no Vidaa branch.
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(TVControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(TVControl.class).channelDown(null);
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 229\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_LAST_CHANNEL);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.CHANNEL_DOWN, null);
                }

                checkForAds();
            }
        });

        //Actions for volBtns and chBtns
        volUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // The volume keys fall back to VolumeControl, so LG, Vizio and the other brands
                // without their own branch change volume through the Connect SDK when connected.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_VOLUP");
                } else if (StreamingManager.getInstance(getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 24\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_VOLUME_UP);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_VOLUMEUP");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(VolumeControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(VolumeControl.class).volumeUp(null);
                    }
                }

                checkForAds();
            }
        });

        volDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_VOLDOWN");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 25\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_VOLUME_DOWN);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_VOLUMEDOWN");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(VolumeControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(VolumeControl.class).volumeDown(null);
                    }
                }

                checkForAds();
            }
        });

        chUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // The channel keys fall back to TVControl. A connected device without that
                // capability gets nothing.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_CHUP");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 166\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_CHANNEL_UP);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_CHANNELUP");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(TVControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(TVControl.class).channelUp(null);
                    }
                }

                checkForAds();
            }
        });

        chDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_CHDOWN");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 167\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_CHANNEL_DOWN);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_CHANNELDOWN");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(TVControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(TVControl.class).channelDown(null);
                    }
                }

                checkForAds();
            }
        });

        //Actions for 2nd row
        muteButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Mute covers the same brands as the digit handlers, but with FireTV checked
                // before LG.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_MUTE");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 164\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("MUTE");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_VOLUME_MUTE);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.MUTE, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_MUTE");
                }

                checkForAds();
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // The four media keys share one shape and fall back to MediaControl. For backward
                // and forward, Android TV gets the previous- and next-track codes, while Samsung
                // gets rewind and fast-forward.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_REWIND");
                } else if (StreamingManager.getInstance(getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 88\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_BACKS");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MediaControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MediaControl.class).rewind(null);
                    }
                }

                checkForAds();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_PAUSE");
                } else if (StreamingManager.getInstance(getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 127\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_MEDIA_PAUSE);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_PAUSE");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MediaControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MediaControl.class).pause(null);
                    }
                }

                checkForAds();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_FF");
                } else if (StreamingManager.getInstance(getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 87\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_MEDIA_NEXT);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_FORWARDS");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MediaControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MediaControl.class).fastForward(null);
                    }
                }

                checkForAds();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_PLAY");
                } else if (StreamingManager.getInstance(getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 126\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_MEDIA_PLAY);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_PLAY");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MediaControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MediaControl.class).play(null);
                    }
                }

                checkForAds();
            }
        });

        source1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Source has the shape of the digit handlers, but Vidaa gets KEY_INPUT rather than
                // KEY_SOURCE.
                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_SOURCE");
                } else if (StreamingManager.getInstance(getActivity()).isFireTV()) {
                    FireTVControl.getInstance(URemoteFragment.this.getActivity()).sendCommand("input keyevent 178\n");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isLG()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceConnected() && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null && StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("SOURCE");
                    }
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isAndroidTV()) {
                    AndroidTVManager.getInstance(URemoteFragment.this.getActivity()).sendKeyPress(KeyEvent.KEYCODE_TV_INPUT);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isDeviceVizio() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPhillips() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isPanasonic() ||
                        StreamingManager.getInstance(URemoteFragment.this.getActivity()).isSony()) {
                    StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(KeyControl.class).sendUniversalKeyCode(UniversalKeyCode.SOURCE, null);
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_INPUT");
                }

                checkForAds();
            }
        });

        //Actions for color buttons
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_RED");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    // After Samsung and Vidaa, any connected device is tried through MouseControl
                    // with the colour name. A device without MouseControl gets nothing.
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_RED");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null) {
                        if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                            StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("RED");
                        }
                    }
                }

                checkForAds();
            }
        });

        yellowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_YELLOW");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_YELLOW");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null) {
                        if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                            StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("YELLOW");
                        }
                    }
                }

                checkForAds();
            }
        });

        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_GREEN");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_GREEN");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null) {
                        if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                            StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("GREEN");
                        }
                    }
                }

                checkForAds();
            }
        });

        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {
                    SamsungControl.getInstance(URemoteFragment.this.getActivity()).sendKeyCode("KEY_BLUE");
                } else if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).isVidaa()) {
                    VidaaTVControl.getInstance(URemoteFragment.this.getActivity()).sendKeyPress("KEY_BLUE");
                } else if (StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
                    if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice() != null) {
                        if (StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class) != null) {
                            StreamingManager.getInstance(URemoteFragment.this.getActivity()).getDevice().getCapability(MouseControl.class).button("BLUE");
                        }
                    }
                }

                checkForAds();
            }
        });

        //Actions for trackpad
        touchView.setOnTouchListener(new OnSwipeTouchListener(getContext())  {

            // Gestures replay the arrow and OK buttons, so each one gives haptics, sends the same
            // per-brand key and counts toward ads.
            public void onSwipeTop() {
                // Each gesture replays one key through performClick. Besides calling the click
                // listener, performClick also plays the click sound and reports the accessibility
                // event.
                if (touchView.getVisibility() == View.VISIBLE) {
                    arrowUpButton.performClick();
                }
            }

            public void onSwipeRight() {
                if (touchView.getVisibility() == View.VISIBLE) {
                    arrowRightButton.performClick();
                }
            }

            public void onSwipeLeft() {
                if (touchView.getVisibility() == View.VISIBLE) {
                    arrowLeftButton.performClick();
                }
            }

            public void onSwipeBottom() {
                if (touchView.getVisibility() == View.VISIBLE) {
                    arrowDownButton.performClick();
                }
            }

            public void onSingleTap() {
                if (touchView.getVisibility() == View.VISIBLE) {
                    // A single tap maps to OK. The touch pad has no gesture for back or home.
                    okButton.performClick();
                }
            }

        });

    }

    /*****************************************
     *                                        *
     * Setup UI
     ******************************************/

    private void setRadioAppearance() {


        // The numbers tab is always shown on this remote.
        padNumbersButton.setVisibility(View.VISIBLE);
        // The cast drops the fractional pixel. The same 18 dp radius is used for all three tabs
        // and for the backing.
        int padCornerRadius = (int) (FloatConverter.convertDpToPixel(18, getContext()));
        setRadioButtonBackgroudnd(padNumbersButton, padCornerRadius);

        // Each tab's background slot is 68 dp against a 66 dp radio button, and the height is 44
        // dp against 38. The backing is 3 × 68 = 204 dp wide around a 198 dp group.
        int padLayoutHeight = (int) (FloatConverter.convertDpToPixel(44, getContext()));
        int padLayoutWidth = (int) (FloatConverter.convertDpToPixel(68, getContext()));

        int radioHeight = (int) (FloatConverter.convertDpToPixel(38, getContext()));
        int radioWidth = (int) (FloatConverter.convertDpToPixel(66, getContext()));

        padRadioGroup.getLayoutParams().width = 3 * radioWidth;
        padRadioGroup.getLayoutParams().height = radioHeight;
        padBackgroundLayout.getLayoutParams().width = 3 * padLayoutWidth;
        padBackgroundLayout.getLayoutParams().height = padLayoutHeight;
        // Only the tab widths are set here. Their heights come from the layout file, while the
        // group itself is given radioHeight.
        padArrowsButton.getLayoutParams().width = radioWidth;
        padNumbersButton.getLayoutParams().width = radioWidth;
        padTouchButton.getLayoutParams().width = radioWidth;


        setRadioButtonBackgroudnd(padArrowsButton, padCornerRadius);
        setRadioButtonBackgroudnd(padTouchButton, padCornerRadius);
        int backgroundColor = Color.BLACK;
        // Both gradient stops are black, so the pad backing is a solid black rounded shape with 18
        // dp corners.
        GradientCornerDrawable padLayoutDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{backgroundColor, backgroundColor}, padCornerRadius);
        padBackgroundLayout.setBackground(padLayoutDrawable);


    }

    /**
     * Gives one pad tab its checked and unchecked look. Any button other than arrows or numbers is
     * treated as the touch tab.
     */
    private void setRadioButtonBackgroudnd(RadioButton rb, float radius) {
        // From API 23 the state list is built in code. Below that, fixed drawables are used and
        // radius is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Tabs are matched by reference against the fields, so this must run after
            // onCreateView has assigned them.
            if (rb == padArrowsButton) {
                rb.setBackground(new PadButtonStateList(radius, false, getContext()));
            } else if (rb == padNumbersButton) {
                rb.setBackground(new PadButtonStateList(radius, false, getContext()));
            } else {
                // Only the touch tab shows as locked, and only for non-premium users. The state is
                // read again each time setUI runs.
                Boolean locked = !AdsManager.getInstance().isPremium(getContext());
                rb.setBackground(new PadButtonStateList(radius, locked, getContext()));
            }
        } else {
            Drawable activeDrawable;
            Drawable normalDrawable;
            if (rb == padArrowsButton) {
                // The drawables for older versions come from resources and differ for each tab.
                // The touch tab has no locked version here.
                activeDrawable = getResources().getDrawable(R.drawable.pad_arrows_old_active);
                normalDrawable = getResources().getDrawable(R.drawable.pad_arrows_old);
            } else if (rb == padNumbersButton) {
                activeDrawable = getResources().getDrawable(R.drawable.pad_numbers_old_active);
                normalDrawable = getResources().getDrawable(R.drawable.pad_numbers_old);
            } else {
                activeDrawable = getResources().getDrawable(R.drawable.pad_touch_old_active);
                normalDrawable = getResources().getDrawable(R.drawable.pad_touch_old);
            }
            StateListDrawable drawable = new StateListDrawable();

            // StateListDrawable uses the first entry that matches the current state, so the
            // checked entry must stay ahead of the unchecked one.
            drawable.addState(new int[]{android.R.attr.state_checked}, activeDrawable);
            drawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);

            // Both the background and the button drawable are replaced here, while the API 23
            // branch only sets the background.
            rb.setBackground(drawable);
            // An empty StateListDrawable as the button drawable hides the default radio circle,
            // leaving only the background.
            rb.setButtonDrawable(new StateListDrawable());

        }
    }

    /**
     * Sizes everything from the display height in pixels. Runs from onCreateView and again on
     * every onResume, rebuilding each background and re-reading premium status. Needs an attached
     * activity.
     */
    private void setUI() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Every size in setUI comes from this one height, so the remote scales with screen height,
        // not width. setColorButtonHidden reads the width separately.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        float divisor = 28F;
        // Height is converted to dp, divided by 28 and converted back to px. The result stays a
        // float, unlike radius, which is truncated.
        bigRadius = FloatConverter.convertDpToPixel(FloatConverter.convertPixelsToDp(height, getContext()) / divisor, getContext());
        // Integer division happens before the float conversion: a 1920 px height gives 38, not
        // 38.4. strokeWith and remoteTextSize truncate the same way, giving 4 and 32 for 1920 px.
        float radius = height / 50;
        strokeWith = height / 400;
        float remoteTextSize = height / 60;
        // setTextSize takes sp, so this dp value is used as is, while the other text sizes start
        // in px. For a 640 dp tall screen it is 12.8.
        float proButtonTextSize = (FloatConverter.convertPixelsToDp(height, getContext()) / 50);
        int paddingHome;
        int paddingPower;
        int paddingArr;
        int paddingNum;
        int paddingVolCh;
        int paddingCh;

        // With a 1920 px height this is 22 (22.58 truncated). It sets the pro button's left
        // padding; half of it is the right padding and a quarter is the icon gap.
        int paddingIcon = height / 85;


        // Screens taller than 600 dp get more padding. With a 1920 px height: paddingHome 54,
        // paddingVolCh 51 and paddingCh 64 above the threshold; 48, 40 and 48 below it.
        if (FloatConverter.convertPixelsToDp(height, getContext()) > 600) {
            paddingHome = height / 35;
        } else {
            paddingHome = height / 40;
        }
        // Power uses the home padding but only half of it vertically: 27 at top and bottom for 54,
        // against 30 for home.
        paddingPower = paddingHome;

        paddingArr = height / 40;
        // paddingNum is read only as the short-screen value of paddingCh below. The digit keys
        // themselves get no padding here.
        paddingNum = paddingArr;


        if (FloatConverter.convertPixelsToDp(height, getContext()) > 600) {
            paddingVolCh = height / 37;
        } else {
            paddingVolCh = height / 47;
        }

        if (FloatConverter.convertPixelsToDp(height, getContext()) > 600) {
            paddingCh = height / 30;
        } else {
            paddingCh = paddingNum;
        }


        //Power and home button
        homeButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
        // paddingHome / 5 * 3 divides first, so 54 gives 10 * 3 = 30, not 32.
        homeButton.setPadding(paddingHome, paddingHome / 5 * 3, paddingHome, paddingHome / 5 * 3);

        // Power and home use radius, while the digit, info and previous-channel keys use
        // bigRadius.
        powerButton.setBackground(new PowerButtonStateList(false, radius, strokeWith));
        powerButton.setPadding(paddingPower, paddingPower / 2, paddingPower, paddingPower / 2);

        //Arrows
        arrowUpButton.setBackground(new BorderlessButtonStateList(false, bigRadius));
        // Each arrow gets an extra quarter of padding on the side opposite its direction; 48
        // becomes 60.
        arrowUpButton.setPadding(paddingArr, paddingArr, paddingArr, paddingArr / 4 + paddingArr);

        arrowDownButton.setBackground(new BorderlessButtonStateList(false, bigRadius));
        arrowDownButton.setPadding(paddingArr, paddingArr / 4 + paddingArr, paddingArr, paddingArr);

        arrowRightButton.setBackground(new BorderlessButtonStateList(false, bigRadius));
        arrowRightButton.setPadding(paddingArr / 4 + paddingArr, paddingArr, paddingArr, paddingArr);

        arrowLeftButton.setBackground(new BorderlessButtonStateList(false, bigRadius));
        arrowLeftButton.setPadding(paddingArr, paddingArr, paddingArr / 4 + paddingArr, paddingArr);

        //Number buttons
        num0Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        // setTextSize takes sp, so pixel sizes are converted to dp first. With a 1920 px height
        // the digits start at 32 × 1.8 = 57.6 px before conversion.
        num0Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num1Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num1Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num2Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num2Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num3Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num3Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num4Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num4Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num5Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num5Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num6Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num6Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num7Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num7Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num8Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num8Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        num9Button.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
        num9Button.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.8), getContext()));

        //INFO and PRE buttons
        infoButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));

        // The info and previous-channel keys get only a background here. Their text size is set
        // near the end of setUI.
        preChButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));

        //Views
        int mainColor = Color.parseColor("#2E303C");
        int secondColor = Color.parseColor("#20212C");

        int[] colors = new int[]{mainColor, secondColor};
        // The panel gradient runs from top to bottom, from mainColor to secondColor, with
        // bigRadius corners.
        GradientCornerDrawable drawableMain = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, bigRadius);

        StrokeCornerDrawable viewStroke = new StrokeCornerDrawable(strokeWith, "#26FFFFFF", bigRadius);
        // One LayerDrawable instance is the background of all three views, so anything that
        // changes that drawable shows on all of them.
        LayerDrawable drawableViews = new LayerDrawable(new Drawable[]{drawableMain, viewStroke});
        volView.setBackground(drawableViews);
        chView.setBackground(drawableViews);
        touchView.setBackground(drawableViews);

        //Volume and channel buttons
        chUpButton.setBackground(new BorderlessButtonStateList(false, bigRadius - (bigRadius / 6)));

        // The rocker buttons use five sixths of bigRadius, kept as a float.
        chDownButton.setBackground(new BorderlessButtonStateList(false, bigRadius - (bigRadius / 6)));

        volUpButton.setBackground(new BorderlessButtonStateList(false, bigRadius - (bigRadius / 6)));

        volDownButton.setBackground(new BorderlessButtonStateList(false, bigRadius - (bigRadius / 6)));


        //Color buttons
        float colorButtonRadius = height / 50;
        // This is the same integer-divided value as radius, 38 for a 1920 px height, shared by all
        // four colour keys.
        redButton.setBackground(new ColorButtonStateList(ColorButtonType.RED_BUTTON, colorButtonRadius, strokeWith));
        greenButton.setBackground(new ColorButtonStateList(ColorButtonType.GREEN_BUTTON, colorButtonRadius, strokeWith));
        blueButton.setBackground(new ColorButtonStateList(ColorButtonType.BLUE_BUTTON, colorButtonRadius, strokeWith));
        yellowButton.setBackground(new ColorButtonStateList(ColorButtonType.YELLOW_BUTTON, colorButtonRadius, strokeWith));

        //ButtonsFontSize
        okButton.setTextSize(FloatConverter.convertPixelsToDp((remoteTextSize * 2.5f), getContext()));
        // OK and the four rocker buttons use 2.5 times remoteTextSize, which is 80 px for a 1920
        // px height before conversion to dp.
        chUpButton.setTextSize(FloatConverter.convertPixelsToDp((remoteTextSize * 2.5f), getContext()));
        chDownButton.setTextSize(FloatConverter.convertPixelsToDp((remoteTextSize * 2.5f), getContext()));
        volUpButton.setTextSize(FloatConverter.convertPixelsToDp((remoteTextSize * 2.5f), getContext()));
        volDownButton.setTextSize(FloatConverter.convertPixelsToDp((remoteTextSize * 2.5f), getContext()));

        // 1.3 times remoteTextSize gives 41.6 px for a 1920 px height, converted like the other
        // sizes.
        chTextView.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.3), getContext()));
        volTextView.setTextSize(FloatConverter.convertPixelsToDp((float) (remoteTextSize * 1.3), getContext()));

        //Pro Button
        Drawable proIcon = getResources().getDrawable(R.drawable.i_star);
        // The pro button background uses radius, not bigRadius. Its star icon is attached at the
        // start of the text through setCompoundDrawables below.
        proButton.setBackground(new ProButtonStateList(radius, strokeWith));

        // setCompoundDrawables draws with the bounds already set on the drawable, so they are
        // fixed here to a radius × radius square.
        proIcon.setBounds(0, 0, (int) radius, (int) radius);

        proButton.setTextSize(proButtonTextSize);
        proButton.setCompoundDrawables(proIcon, null, null, null);

        proButton.setPadding(paddingIcon, 0, paddingIcon / 2, 0);
        proButton.setCompoundDrawablePadding(paddingIcon / 4);


        infoButton.setTextSize(FloatConverter.convertPixelsToDp(remoteTextSize, getContext()));
        preChButton.setTextSize(FloatConverter.convertPixelsToDp(remoteTextSize, getContext()));

        setRadioAppearance();

        // paddingCh is passed as paddingMedia and paddingVolCh as paddingBigImage.
        setMediaAppearance(paddingCh, paddingVolCh, radius, remoteTextSize);

        // INVISIBLE keeps the pro button's space in the layout for premium users.
        if (AdsManager.getInstance().isPremium(getContext())) {
            proShadow.setVisibility(View.INVISIBLE);
        } else {
            proShadow.setVisibility(View.VISIBLE);
        }
    }

    /*****************************************
     *                                        *
     * Support methods
     ******************************************/
    private void setMediaAppearance(int paddingMedia, int paddingBigImage, float radius, float textSize) {
        // The layout type comes from DeviceManager, not from the connected brand. Brand checks
        // refine it only inside UNIVERSAL_3, and the Android version check only for the top row of
        // UNIVERSAL_1.
        switch (DeviceManager.getDeviceType()) {
            // Media layout: backward, pause, forward, play, source and the right-hand mute in the
            // second row, back and MENU at the bottom, and no colour row.
            case UNIVERSAL_1:

                backwardShadow.setVisibility(View.VISIBLE);
                backwardButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                // Integer steps: with paddingMedia 64, 64 / 8 * 7 = 56, 64 / 8 * 9 = 72 and 64 / 3
                // * 2 = 42. Backward gets less left than right padding, and forward the opposite.
                backwardButton.setPadding(paddingMedia / 8 * 7, paddingMedia / 3 * 2, paddingMedia / 8 * 9, paddingMedia / 3 * 2);

                pauseShadow.setVisibility(View.VISIBLE);
                pauseButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                pauseButton.setPadding(paddingMedia, paddingMedia / 3 * 2, paddingMedia, paddingMedia / 3 * 2);

                forwardShadow.setVisibility(View.VISIBLE);
                forwardButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                forwardButton.setPadding(paddingMedia / 8 * 9, paddingMedia / 3 * 2, paddingMedia / 8 * 7, paddingMedia / 3 * 2);

                playShadow.setVisibility(View.VISIBLE);
                playButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                // For play, paddingMedia 64 gives 72 left and 64 right. UNIVERSAL_3 uses 72 and 56
                // instead.
                playButton.setPadding(paddingMedia / 8 * 9, paddingMedia / 3 * 2, paddingMedia, paddingMedia / 3 * 2);

                // Every other second-row key is hidden, so only the media keys, source and the
                // right-hand mute remain.
                appsShadow.setVisibility(View.GONE);
                sourceShadow.setVisibility(View.GONE);
                recShadow.setVisibility(View.GONE);
                chListShadow2.setVisibility(View.GONE);
                menuShadow.setVisibility(View.GONE);
                muteShadow.setVisibility(View.GONE);
                chListShadow.setVisibility(View.GONE);

                source1Shadow.setVisibility(View.VISIBLE);
                source1Button.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                // Source uses half of paddingMedia vertically, 32 for 64, which is less than the
                // two thirds the media keys get.
                source1Button.setPadding(paddingMedia, paddingMedia / 2, paddingMedia, paddingMedia / 2);

                muteShadowRight.setVisibility(View.VISIBLE);
                muteButtonRight.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                muteButtonRight.setPadding(paddingMedia, paddingMedia / 3 * 2, paddingMedia, paddingMedia / 3 * 2);

                // Bottom row: the back image key and the MENU text key are shown, and their
                // alternatives stay hidden.
                botLeftShadow.setVisibility(View.GONE);
                botRightShadow.setVisibility(View.VISIBLE);
                botLeftImageShadow.setVisibility(View.VISIBLE);
                botLeftImageButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                botLeftImageButton.setPadding(paddingBigImage, paddingBigImage, paddingBigImage, paddingBigImage);
                botRightImageShadow.setVisibility(View.GONE);

                botRightButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                botRightButton.setTextSize(FloatConverter.convertPixelsToDp(textSize, getContext()));
                // The padding is cleared so the MENU label has the whole button. UNIVERSAL_3
                // leaves the existing padding in place.
                botRightButton.setPadding(0, 0, 0, 0);
                botRightButton.setText("MENU");

                // Newer Android TVs get the voice and keyboard image buttons in the top row.
                // Others get TOOLS and GUIDE text buttons.
                if (AndroidTVManager.getInstance(getActivity()).isNewAndroid()){
                    topLeftShadow.setVisibility(View.GONE);
                    topRightShadow.setVisibility(View.GONE);
                    topLeftImageShadow.setVisibility(View.VISIBLE);
                    topLeftImageButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                    topLeftImageButton.setPadding(paddingBigImage, paddingBigImage, paddingBigImage, paddingBigImage);
                    topRightImageShadow.setVisibility(View.VISIBLE);
                    topRightImageButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                    // The keyboard key gets five sixths of paddingBigImage on each side, with the
                    // division done first: 51 / 6 * 5 = 40.
                    topRightImageButton.setPadding(paddingBigImage/6*5, paddingBigImage, paddingBigImage/6*5, paddingBigImage);
                }else {
                    topLeftImageShadow.setVisibility(View.GONE);
                    topRightImageShadow.setVisibility(View.GONE);
                    topLeftShadow.setVisibility(View.VISIBLE);
                    topLeftButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                    topLeftButton.setTextSize(FloatConverter.convertPixelsToDp(textSize, getContext()));
                    topLeftButton.setPadding(0, 0, 0, 0);
                    topRightShadow.setVisibility(View.VISIBLE);
                    topRightButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                    topRightButton.setTextSize(FloatConverter.convertPixelsToDp(textSize, getContext()));
                    topRightButton.setPadding(0, 0, 0, 0);
                    topLeftButton.setText("TOOLS");
                    topRightButton.setText("GUIDE");
                }

                if (!AdsManager.getInstance().isPremium(getContext())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.i_crown);
                    // View.setForeground exists only from API 23, so older versions show no crown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Both CrownForeground wrappers get the same Drawable object. The crown is
                        // set on the image keys whether or not they are visible.
                        topLeftImageButton.setForeground(new CrownForeground(getContext(), drawable));
                        topRightImageButton.setForeground(new CrownForeground(getContext(), drawable));
                    }
                }

                setColorButtonHidden(true);
                break;
            // Text-key layout: TOOLS, GUIDE and MENU text keys, the back image key, the media row,
            // source and the right-hand mute, and no voice or keyboard keys.
            case UNIVERSAL_3:

                backwardShadow.setVisibility(View.VISIBLE);
                backwardButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                backwardButton.setPadding(paddingMedia / 8 * 7, paddingMedia / 3 * 2, paddingMedia / 8 * 9, paddingMedia / 3 * 2);

                pauseShadow.setVisibility(View.VISIBLE);
                pauseButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                pauseButton.setPadding(paddingMedia, paddingMedia / 3 * 2, paddingMedia, paddingMedia / 3 * 2);

                chListShadow2.setVisibility(View.GONE);
                menuShadow.setVisibility(View.GONE);
                muteShadow.setVisibility(View.VISIBLE);
                muteButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                muteButton.setPadding(paddingMedia, paddingMedia / 3 * 2, paddingMedia, paddingMedia / 3 * 2);
                chListShadow.setVisibility(View.VISIBLE);
                chListButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                chListButton.setTextSize(FloatConverter.convertPixelsToDp(textSize, getContext()));

                forwardShadow.setVisibility(View.VISIBLE);
                forwardButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                forwardButton.setPadding(paddingMedia / 8 * 9, paddingMedia / 3 * 2, paddingMedia / 8 * 7, paddingMedia / 3 * 2);

                playShadow.setVisibility(View.VISIBLE);
                playButton.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                // Play here uses the same padding as forward: 72 left and 56 right for
                // paddingMedia 64.
                playButton.setPadding(paddingMedia / 8 * 9, paddingMedia / 3 * 2, paddingMedia / 8 * 7, paddingMedia / 3 * 2);

                appsShadow.setVisibility(View.GONE);
                sourceShadow.setVisibility(View.GONE);
                recShadow.setVisibility(View.GONE);
                chListShadow2.setVisibility(View.GONE);
                menuShadow.setVisibility(View.GONE);
                muteShadow.setVisibility(View.GONE);
                chListShadow.setVisibility(View.GONE);

                source1Shadow.setVisibility(View.VISIBLE);
                source1Button.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                source1Button.setPadding(paddingMedia, paddingMedia / 2, paddingMedia, paddingMedia / 2);

                muteShadowRight.setVisibility(View.VISIBLE);
                muteButtonRight.setBackground(new CommonButtonStateList(false, radius, strokeWith));
                muteButtonRight.setPadding(paddingMedia, paddingMedia / 3 * 2, paddingMedia, paddingMedia / 3 * 2);

                // The top row always uses the TOOLS and GUIDE text keys here, whatever
                // isNewAndroid returns.
                topLeftShadow.setVisibility(View.VISIBLE);
                topLeftButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                topLeftButton.setTextSize(FloatConverter.convertPixelsToDp(textSize, getContext()));

                topRightShadow.setVisibility(View.VISIBLE);
                topRightButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                topRightButton.setTextSize(FloatConverter.convertPixelsToDp(textSize, getContext()));

                botLeftImageShadow.setVisibility(View.VISIBLE);
                botLeftImageButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                botLeftImageButton.setPadding(paddingBigImage, paddingBigImage, paddingBigImage, paddingBigImage);

                botRightShadow.setVisibility(View.VISIBLE);
                botRightButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));
                botRightButton.setTextSize(FloatConverter.convertPixelsToDp(textSize, getContext()));
                botRightButton.setText("MENU");

                topLeftButton.setText("TOOLS");
                topRightButton.setText("GUIDE");

                // The image versions of the top-row keys and the other bottom-row alternatives are
                // hidden, so each slot shows a single key.
                topLeftImageShadow.setVisibility(View.GONE);
                topRightImageShadow.setVisibility(View.GONE);
                botRightImageShadow.setVisibility(View.GONE);
                botLeftShadow.setVisibility(View.GONE);

                // UNIVERSAL_1 always hides the colour row. Here it is hidden only for these
                // brands.
                if (StreamingManager.getInstance(getActivity()).isFireTV()
                        || StreamingManager.getInstance(getActivity()).isAndroidTV()
                        || StreamingManager.getInstance(getActivity()).isDeviceVizio()
                        || StreamingManager.getInstance(getActivity()).isPhillips()
                        || StreamingManager.getInstance(getActivity()).isPanasonic()
                        || StreamingManager.getInstance(getActivity()).isSony()) {
                    setColorButtonHidden(true);
                } else {
                    setColorButtonHidden(false);
                }
                break;
            // Device types other than UNIVERSAL_1 and UNIVERSAL_3 keep the visibility set in the
            // layout file.
            default:
                break;
        }
    }


    /**
     * Called after each remote key press. Presses made while premium or not connected are not
     * counted.
     */
    public void checkForAds() {
        // Both conditions are read on every press, so becoming premium or disconnecting stops
        // counting at once, without resetting the count.
        if (!AdsManager.getInstance().isPremium(getActivity()) && StreamingManager.getInstance(getActivity()).isDeviceConnected()) {
            // The interval is read from AppPreferences on every call, with 5 used when no value is
            // stored.
            int interval = AppPreferences.getInstance(getContext()).getInt("clicksAdsInterval", 5);
            // buttonClicksCount lives on the object AdsManager.getInstance() returns, not on this
            // fragment. This class never resets it.
            AdsManager.getInstance().buttonClicksCount++;
            // Ads show only when the count equals interval exactly, for example on the 5th counted
            // press with the default of 5. This method only ever increments the count, so once it
            // passes interval no further ads come from here.
            if (AdsManager.getInstance().buttonClicksCount == interval) {
                AdsManager.getInstance().showAds();
            }
        }
    }

    /**
     * Other parts of the app can end voice mode through the local ANDROID_STOP_VOICE broadcast.
     * The work moves to the UI thread because stopVoiceMode changes views.
     */
    BroadcastReceiver androidVoiceStop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = URemoteFragment.this.getActivity();
            // The broadcast can arrive after the fragment is detached; then nothing happens.
            if (activity != null) {
                // Asynchronous local broadcasts arrive on the main thread, where runOnUiThread
                // runs the stop at once. A synchronous send from another thread is queued instead.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared first, so the next voice tap starts voice mode
                        // rather than stopping it.
                        isVoiceMode = false;
                        stopVoiceMode();
                    }
                });
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults is empty when the request is cancelled, so that case is treated like a
        // denial. Only the first result is checked, matching the single permission requested.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The request was made through the fragment's own requestPermissions, so the result is
            // delivered to this fragment.
            isVoiceMode = !isVoiceMode;
            // getActivity() is used without a null check, so the fragment must still be attached
            // when the result arrives.
            URemoteFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVoiceMode) {
                        startVoiceMode();
                    } else {
                        stopVoiceMode();
                    }
                }
            });
        }
    }


    /**
     * Rebuilds the UI on each resume so premium changes made in PremiumActivity show on return,
     * such as the pro button and the touchpad lock. On first display setUI therefore runs twice,
     * once from onCreateView and once here.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUI();
    }

    /**
     * Shows or hides the colour row and gives the three dividers more height when it is hidden.
     * Screens at least 600 dp wide use 3%, 3% and 4% when hidden and 1.5% each when shown.
     * Narrower ones use 9.5%, 9.5% and 10% hidden and 4% each shown.
     */
    void setColorButtonHidden(Boolean hidden) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Width, not height, decides whether the larger dividers for wide screens are used. setUI
        // sizes everything else from height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float width = displayMetrics.widthPixels;

        float divider1Percent = 0.015F;
        float divider2Percent = 0.015F;
        float divider3Percent = 0.015F;

        if (FloatConverter.convertPixelsToDp(width, getContext()) >= 600) {
            if (hidden) {
                colorLayout.setVisibility(View.GONE);
                divider1Percent = 0.03F;
                divider2Percent = 0.03F;
                divider3Percent = 0.04F;
            } else {
                // Wide screens with the row shown keep the 1.5% starting values set above.
                colorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (hidden) {
                colorLayout.setVisibility(View.GONE);
                divider1Percent = 0.095F;
                divider2Percent = 0.095F;
                divider3Percent = 0.1F;
            } else {
                colorLayout.setVisibility(View.VISIBLE);
                divider1Percent = 0.04F;
                divider2Percent = 0.04F;
                divider3Percent = 0.04F;
            }
        }
        // Each divider is sized separately from the screen height. For a 640 dp tall narrow screen
        // at 480 dpi with the row hidden, the first divider is 640 × 0.095 = 60.8, stored as 60.
        setConstraintPercentHeight(divider1View, divider1Percent);
        setConstraintPercentHeight(divider2View, divider2Percent);
        setConstraintPercentHeight(divider3View, divider3Percent);
    }

    /**
     * Sets view's height to percent of the screen height in dp, scaled by density bucket, and
     * writes the result straight into the layout params as pixels.
     */
    void setConstraintPercentHeight(View view, float percent) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float height = displayMetrics.heightPixels;
        height = FloatConverter.convertPixelsToDp(height, getContext());
        height = height * percent;

        // The height comes from the window's display metrics, while the density comes from the
        // resources' metrics.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int density = metrics.densityDpi;

        // Below 200 dpi the value is quartered, and strictly between 200 and 400 it is halved. At
        // exactly 200, or at 400 and above, it is left as is. For example, 640 dp × 0.04 = 25.6,
        // cast to 25 at 480 dpi; at 320 dpi it halves to 12.8 and becomes 12.
        if (density < 200) {
            height = height / 4;
        } else if (density > 200 && density < 400) {
            height = height / 2;
        }

        // Changing the params object in place does not request a layout by itself. The new height
        // shows on the next layout pass.
        view.getLayoutParams().height = (int) height;
    }


    /**
     * Voice mode is always ended on stop. This also keeps the voice button in step with the plain
     * background that setUI puts back on the next onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Voice mode is stopped only if it was on, so onStop sends stopVoiceNew only in that case.
        if (isVoiceMode) {
            isVoiceMode = false;
            stopVoiceMode();
        }
        try {
            // Errors from unregistering are ignored.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(androidVoiceStop);
        }catch (Exception ignored){}
    }

    /**
     * Streams microphone audio to AndroidTVManager. It restyles the voice button, calls
     * startVoiceNew, then records on a background thread. Callers set isVoiceMode first and call
     * it on the main thread.
     */
    public void startVoiceMode() {

        topLeftImageButton.setBackground(new ReverseButtonStateList(false, bigRadius, strokeWith));

        // startVoiceNew and the button restyle run before the permission and recorder checks, so
        // they happen even when recording does not start. stopVoiceMode calls stopVoiceNew either
        // way.
        AndroidTVManager.getInstance(getActivity()).startVoiceNew();

        try {
            // The permission is checked again before the recorder is created. Without it, the
            // method returns after startVoiceNew and nothing is recorded.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The recorder gets 2 * bufferSize, four times the platform minimum, while each read
            // takes bufferSize. That leaves room for two reads' worth of audio while the loop
            // waits on the semaphore.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2 * bufferSize);
            // If the recorder did not initialize, no thread starts. isVoiceMode stays true and the
            // button keeps the active style until the next tap stops it.
            if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                // Recording starts before the reader thread exists. Audio captured in the meantime
                // waits in the recorder's own buffer.
                audioRecord.startRecording();
                recordThread = new Thread(new RecordThread());
                // The thread reads the audioRecord field rather than a local copy, which is how
                // stopVoiceMode's nulling reaches it.
                recordThread.start();
            }


        } catch (Exception ignore) {
        }


    }

    /**
     * Undoes startVoiceMode whenever isVoiceMode is cleared. Running it when nothing is recording
     * does no harm, since each step checks for null or ignores errors.
     */
    public void stopVoiceMode() {

        topLeftImageButton.setBackground(new CommonButtonStateList(false, bigRadius, strokeWith));

        // stopVoiceNew is sent every time this runs, including from the stop broadcast when voice
        // mode was already off.
        AndroidTVManager.getInstance(getActivity()).stopVoiceNew();

        try {
            // Stopping, releasing and nulling audioRecord makes later loop passes skip the read.
            // The interrupt then wakes a loop blocked in acquire. Exceptions, such as stop() on a
            // recorder that never started recording, are ignored.
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            if (recordThread != null) {
                recordThread.interrupt();
                recordThread = null;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Background loop that reads fixed-size PCM chunks from audioRecord and hands each one to the
     * main thread.
     */
    class RecordThread implements Runnable {
        @Override
        public void run() {
            // Allocated once per thread and reused for every chunk. Its length equals bufferSize,
            // the amount each read asks for.
            byte[] bytes = new byte[bufferSize];
            // One permit: the loop takes it before each read and HandleBytes gives it back after
            // sending. At most one chunk is in flight at a time. This matters because every
            // HandleBytes shares this one bytes array. Without the permit, the next read would
            // overwrite audio the main thread has not sent yet.
            Semaphore semaphore = new Semaphore(1);

            // The loop ends after a read error or on any exception, such as the interrupt from
            // stopVoiceMode.
            do {
                try {
                    // Blocks while the previous chunk is still queued or being sent on the main
                    // thread.
                    semaphore.acquire();
                    // When audioRecord is null, nothing gives the permit back. The next acquire
                    // then blocks until the thread is interrupted.
                    if (audioRecord != null) {
                        // This read blocks until the requested bytes have arrived, so the
                        // microphone paces the loop and it does not spin.
                        int readCount = audioRecord.read(bytes, 0, bufferSize);

                        // A negative result is an AudioRecord error code. The thread releases the
                        // recorder, clears both fields itself and ends. The posted stopVoiceMode
                        // then only resets the button and calls stopVoiceNew.
                        if (readCount < 0) {
                            audioRecord.stop();
                            audioRecord.release();
                            audioRecord = null;
                            // recordThread is cleared from this thread, so the queued
                            // stopVoiceMode finds nothing to interrupt. The recorder is already
                            // null, so that stop also skips stop and release.
                            recordThread = null;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isVoiceMode = false;
                                    stopVoiceMode();
                                }
                            });
                            // The return ends the loop without passing through the catch block.
                            // Its only stop request is the one posted just above.
                            return;
                        } else {
                            // The whole array is passed whatever count was read. The count is only
                            // used to detect errors.
                            handler.post(new HandleBytes(bytes, semaphore));
                        }
                    }

                } catch (Exception e) {
                    // Any exception lands here, including the InterruptedException that
                    // stopVoiceMode's interrupt raises in acquire. It schedules another
                    // stopVoiceMode on the main thread, which does nothing once a stop (which
                    // clears isVoiceMode first) has ended the session, and ends the loop.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isVoiceMode)
                                return;
                            isVoiceMode = false;
                            stopVoiceMode();
                        }
                    });
                    return;
                }
            } while (true);
        }

        /**
         * Carries the shared buffer and the semaphore to the main thread. It holds a reference to
         * the bytes, not a copy.
         */
        class HandleBytes implements Runnable {
            final byte[] bytes;
            final Semaphore semaphore;

            HandleBytes(byte[] bytes, Semaphore semaphore) {
                this.bytes = bytes;
                this.semaphore = semaphore;
            }

            @Override
            public void run() {
                // Runs on the main thread. The permit is given back only after sendVoiceNew
                // returns, which lets the recorder read the next chunk into the shared array.
                AndroidTVManager.getInstance(getActivity()).sendVoiceNew(bytes);
                semaphore.release();
            }
        }
    }

}
