/*
 * Builds the Roku remote screen and turns its taps, swipes and spoken phrases into key codes for
 * the selected device. onCreateView inflates the layout and binds its controls to fields, then
 * setActions attaches the listeners, and setButtonAppearance and setPremiumAppearance size and
 * style the controls from the screen height; onResume repeats the two styling calls. Listeners
 * pass key codes to buttonClick, or to buttonPress and buttonRelease for the arrow keys. Each of
 * these reads the current device's IP from StreamingManager and hands the code to RokuControl, or
 * broadcasts ROKU_NETWORK_ERROR when no device is set. Voice, keyboard, touchpad and the two
 * volume buttons are gated on AdsManager.isPremium and open PremiumActivity otherwise. checkForAds
 * counts taps from non-premium users toward AdsManager.showAds.
 */
package com.gartavio.universal.remote.control.ai.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dd.ShadowLayout;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.customviews.BorderlessButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.CommonButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.CrownForeground;
import com.gartavio.universal.remote.control.ai.customviews.GradientCornerDrawable;
import com.gartavio.universal.remote.control.ai.customviews.PadButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.PowerButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.ProButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.RokuCenterButtonStateList;
import com.gartavio.universal.remote.control.ai.customviews.StrokeCornerDrawable;
import com.gartavio.universal.remote.control.ai.models.RokuChannelModel;
import com.gartavio.universal.remote.control.ai.utils.AppPreferences;
import com.gartavio.universal.remote.control.ai.utils.FloatConverter;
import com.gartavio.universal.remote.control.ai.utils.OnSwipeTouchListener;
import com.gartavio.universal.remote.control.ai.utils.StreamingManager;
import com.gartavio.universal.remote.control.ai.utils.ads.AdsManager;
import com.gartavio.universal.remote.control.ai.utils.roku.RokuControl;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment whose view fields stay null until onCreateView assigns them, so every listener and
 * styling method assumes onCreateView has already run.
 */
public class RokuFragment extends Fragment {

    /**
     * Container for touchpad mode; it starts GONE and the pad radio group swaps it with
     * arrowsLayout.
     */
    private ShadowLayout touchLayout;

    /**
     * Black rounded frame behind the two pad-mode radio buttons, two 68 dp slots wide and sized in
     * setButtonAppearance.
     */
    private ConstraintLayout padRadioLayout;
    /**
     * Switches between arrow mode and touchpad mode; checking padTouchButton only takes effect for
     * premium users.
     */
    private RadioGroup padRadioGroup;
    private RadioButton padArrowButton;
    private RadioButton padTouchButton;

    /**
     * Holds the arrow keys and starts out visible.
     */
    private ConstraintLayout arrowsLayout;

    /**
     * Background panel for the volume rocker; it shares one LayerDrawable with touchView.
     */
    private ConstraintLayout chView;
    private ImageButton powerButton;
    /**
     * Despite the field names, chUpButton and chDownButton send VolumeUp and VolumeDown and are
     * premium-gated; the voice handler clicks them for "volume up" and "volume down".
     */
    private Button chUpButton;
    private Button chDownButton;
    private Button okButton;
    private ImageButton homeButton;
    private ImageButton micButton;
    private ImageButton rightButton;
    private ImageButton starButton;
    private ImageButton upButton;
    private ImageButton leftButton;
    private ImageButton downButton;
    private ImageButton backButton;
    private ImageButton keyboardButton;
    private Button proButton;
    /**
     * Wrapper around proButton. setPremiumAppearance makes it INVISIBLE, keeping its space, for
     * premium users and VISIBLE for everyone else.
     */
    private ShadowLayout proShadow;

    /**
     * Swipe surface for touchpad mode.
     */
    private View rokuTouchView;

    private ImageButton forwardButton;
    private ImageButton playPauseButton;
    private ImageButton muteButton;
    /**
     * Bound to the roku_pause_button id but sends InstantReplay.
     */
    private ImageButton returnButton;
    private ImageButton backwardButton;
    /**
     * Sends the Search key.
     */
    private ImageButton headphoneButton;

    /**
     * Looked up with the same id as rokuTouchView, so both fields hold the view found first with
     * that id; this field is only given a background.
     */
    private View touchView;
    private TextView chTextView;

    /**
     * Channels reported by RokuControl.loadApps for the current device. The list starts empty and
     * is replaced wholesale each time the mic is opened and loading succeeds; the voice result
     * callback reads it.
     */
    private ArrayList<RokuChannelModel> rokuChannels = new ArrayList<>();

    /**
     * Registered in a field initializer, so registration happens before the fragment is created,
     * as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> voiceRecognitionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {

                        // Launches a channel whose name was spoken, otherwise maps the phrase to a remote button
                        @Override
                        public void onActivityResult(ActivityResult result) {

                            // A cancelled or failed recognition does nothing.
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                ArrayList<String> matches = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                                // Only the first transcription is used; the recognizer orders its
                                // results best first.
                                String resultString = matches.get(0);

                                // Channel names match by case-insensitive substring, so "open my
                                // news channel" matches an app named "News". The first matching
                                // channel in list order wins.
                                for (RokuChannelModel model : rokuChannels) {
                                    if (resultString.toLowerCase().contains(model.appName.toLowerCase())) {
                                        // The device is read again at result time. If none is set,
                                        // the error broadcast fires and neither a channel nor a
                                        // keyword is acted on.
                                        if (StreamingManager.getInstance(getActivity()).getDevice() == null) {
                                            showRokuNetworkError();
                                            return;
                                        }
                                        String rokuIP = StreamingManager.getInstance(getActivity()).getDevice().getIpAddress();

                                        RokuControl.getInstance(getActivity())
                                                .launchApp(rokuIP, model.appId);

                                        // Returning here skips the keyword checks, so a channel
                                        // match never also triggers a button.
                                        return;
                                    }
                                }

                                // Order matters because every test uses contains. "volume up" must
                                // come before "up" and "volume down" before "down", or the arrow
                                // branch would take them. A phrase with several keywords fires
                                // only the first branch in this order: "mute and go home" only
                                // mutes.
                                if (resultString.toLowerCase().contains("mute")) {
                                    // performClick runs the button's own click listener, so
                                    // haptics, premium gating and ad counting apply as if the
                                    // button were tapped.
                                    muteButton.performClick();
                                } else if (resultString.toLowerCase().contains("play")) {
                                    playPauseButton.performClick();
                                } else if (resultString.toLowerCase().contains("pause")) {
                                    playPauseButton.performClick();
                                } else if (resultString.toLowerCase().contains("volume up")) {
                                    // Goes through chUpButton's listener, which repeats its own
                                    // premium check before sending VolumeUp.
                                    chUpButton.performClick();
                                } else if (resultString.toLowerCase().contains("volume down")) {
                                    chDownButton.performClick();
                                } else if (resultString.toLowerCase().contains("up")) {
                                    upButton.performClick();
                                } else if (resultString.toLowerCase().contains("down")) {
                                    downButton.performClick();
                                } else if (resultString.toLowerCase().contains("left")) {
                                    leftButton.performClick();
                                } else if (resultString.toLowerCase().contains("right")) {
                                    rightButton.performClick();
                                } else if (resultString.toLowerCase().contains("ok")) {
                                    okButton.performClick();
                                } else if (resultString.toLowerCase().contains("back")) {
                                    backButton.performClick();
                                } else if (resultString.toLowerCase().contains("home")) {
                                    homeButton.performClick();
                                }
                            }
                        }
                    });

    /**
     * No-argument factory; the fragment reads no arguments bundle.
     */
    public static RokuFragment newInstance() {
        return new RokuFragment();
    }

    /**
     * Checks for a device with a usable IP, starts an asynchronous channel-list refresh, then
     * opens the system speech recognizer. checkForAds runs after the IP check whether or not the
     * recognizer opened, but not when no device is set.
     */
    private void openGoogleVoiceRecognition() {

        String rokuIP = "";
        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {
            rokuIP = StreamingManager.getInstance(getActivity()).getDevice().getIpAddress();
        } else {
            // Without a device, only the error broadcast is sent; neither the recognizer nor the
            // ad counter runs.
            showRokuNetworkError();
            return;
        }

        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {
            // A device with a null or empty IP gets a toast instead of the recognizer.
            if (rokuIP == null || rokuIP.length() <= 0) {
                Toast.makeText(getContext(), getString(R.string.noroku), Toast.LENGTH_LONG).show();
            } else {
                // loadApps reports back through the listener, and the recognizer is launched
                // without waiting for it. The callback therefore matches against whatever
                // rokuChannels holds when the result arrives.
                RokuControl.getInstance(getActivity()).loadApps(rokuIP, new RokuControl.ChannelsListListener() {
                    @Override
                    public void onSuccess(ArrayList<RokuChannelModel> channels) {
                        rokuChannels = channels;
                    }
                });

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Free-form model with an on-screen prompt, since commands are arbitrary phrases
                // rather than web-search queries.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.roku_voicecommand));
                voiceRecognitionLauncher.launch(intent);
            }
        }

        checkForAds();
    }

    /**
     * Attaches every listener; it must run after onCreateView has bound the fields, because each
     * listener is set on one of them and several read others.
     */
    private void setActions() {
        padRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            // The ids are captured once, when the listener is created, so padArrowButton and
            // padTouchButton must already be bound.
            int radioID_arrows = padArrowButton.getId();
            int radioID_touch = padTouchButton.getId();
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == radioID_arrows){
                    arrowsLayout.setVisibility(View.VISIBLE);
                    touchLayout.setVisibility(View.GONE);
                } else if (checkedId == radioID_touch){

                    // Premium is checked on every switch, so a purchase takes effect without
                    // rebuilding the view.
                    if (AdsManager.getInstance().isPremium(getActivity())){
                        arrowsLayout.setVisibility(View.GONE);
                        touchLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Re-checking the arrows button fires this listener again with
                        // radioID_arrows, which re-shows arrowsLayout. The group never stays on
                        // touch mode for a non-premium user. Each gated control passes its own
                        // label to logPremiumOpened.
                        padRadioGroup.check(radioID_arrows);
                        AdsManager.getInstance().logPremiumOpened("rokuTouchpad");
                        startActivity(new Intent(getActivity(), PremiumActivity.class));
                    }
                }
            }
        });

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.getInstance().logPremiumOpened("proButton");
                startActivity(new Intent(getActivity(), PremiumActivity.class));
            }
        });

        // Click listeners send a single key through buttonClick; the string is passed unchanged to
        // RokuControl.
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Power");
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Home");
            }
        });
        // Voice needs premium. A non-premium tap opens PremiumActivity and never reaches
        // checkForAds.
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (AdsManager.getInstance().isPremium(getActivity())) {
                    openGoogleVoiceRecognition();
                } else {
                    AdsManager.getInstance().logPremiumOpened("rokuVoice");
                    startActivity(new Intent(getActivity(), PremiumActivity.class));
                }
            }
        });
        // Text entry happens in KeyboardActivity, so this button sends no key code itself.
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (AdsManager.getInstance().isPremium(getActivity())) {
                    startActivity(new Intent(getActivity(), KeyboardActivity.class));
                } else {
                    AdsManager.getInstance().logPremiumOpened("rokuKeyboard");
                    startActivity(new Intent(getActivity(), PremiumActivity.class));
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Back");
            }
        });
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Info");
            }
        });
        // Arrow keys send separate press and release codes, so a held key spans from ACTION_DOWN
        // to ACTION_UP instead of one click. Only buttonRelease counts toward ads, so each
        // press-release pair counts once. Returning false leaves the event to the button's default
        // handling, so its pressed-state drawable still shows.
        upButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        buttonPress("Up");
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonRelease("Up");
                        break;
                }

                return false;
            }
        });
        downButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        buttonPress("Down");
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonRelease("Down");
                        break;
                }

                return false;
            }
        });
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        buttonPress("Left");
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonRelease("Left");
                        break;
                }

                return false;
            }
        });
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        buttonPress("Right");
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonRelease("Right");
                        break;
                }

                return false;
            }
        });
        // OK maps to the Select key.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Select");
            }
        });
        headphoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Search");
            }
        });
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Rev");
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("InstantReplay");
            }
        });
        // Mute; the voice handler also clicks this button for "mute".
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("VolumeMute");
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Fwd");
            }
        });
        // Play is the one code for both play and pause, and the voice handler clicks it for either
        // word.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                buttonClick("Play");
            }
        });
        // The volume keys are premium-only; for other users nothing is sent and PremiumActivity
        // opens instead.
        chUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (AdsManager.getInstance().isPremium(getActivity())){
                    buttonClick("VolumeUp");
                } else {
                    AdsManager.getInstance().logPremiumOpened("rokuChannelUp");
                    startActivity(new Intent(getActivity(), PremiumActivity.class));
                }

            }
        });
        chDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                if (AdsManager.getInstance().isPremium(getActivity())){
                    buttonClick("VolumeDown");
                } else {
                    AdsManager.getInstance().logPremiumOpened("rokuChannelDown");
                    startActivity(new Intent(getActivity(), PremiumActivity.class));
                }

            }
        });

        // Touchpad gestures send single clicks rather than press/release pairs. Each callback
        // checks rokuTouchView's own visibility flag before acting.
        rokuTouchView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {

            @Override
            public void onSwipeLeft() {
                if (rokuTouchView.getVisibility() == View.VISIBLE) {
                    rokuTouchView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    buttonClick("Left");
                }
            }

            @Override
            public void onSwipeRight() {
                if (rokuTouchView.getVisibility() == View.VISIBLE) {
                    rokuTouchView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    buttonClick("Right");
                }
            }

            @Override
            public void onSwipeBottom() {
                if (rokuTouchView.getVisibility() == View.VISIBLE) {
                    rokuTouchView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    buttonClick("Down");
                }
            }

            @Override
            public void onSwipeTop() {
                if (rokuTouchView.getVisibility() == View.VISIBLE) {
                    rokuTouchView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    buttonClick("Up");
                }
            }

            // A single tap acts as OK and sends Select.
            @Override
            public void onSingleTap() {
                if (rokuTouchView.getVisibility() == View.VISIBLE) {
                    rokuTouchView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    buttonClick("Select");
                }
            }

        });

    }

    /**
     * Derives most sizes from the screen height in pixels, so the controls scale with the display.
     * It runs from onCreateView and again from onResume, creating fresh drawables each time.
     */
    private void setButtonAppearance() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both divisions are integer divisions, widened to float afterwards: a 2400 px tall screen
        // gives 85.0 here and 48.0 below.
        float rokuButtonCornerRadius = metrics.heightPixels / 28;
        float rokuButtonCornerRadiusExtraSmall = metrics.heightPixels / 50;

        int rokuPadding = 0;
        // Screens above 600 by convertPixelsToDp get a larger share of the height as padding: for
        // 2400 px, 2400 / 35 = 68 instead of 2400 / 40 = 60.
        if (FloatConverter.convertPixelsToDp(metrics.heightPixels, getContext()) > 600){
            rokuPadding = metrics.heightPixels / 35;
        } else {
            rokuPadding = metrics.heightPixels / 40;
        }
        int rokuPaddingThin = metrics.heightPixels / 40;

        int rokuImageButtonPadding = 0;
        // Same rule for image-button padding: 2400 / 37 = 64 versus 2400 / 47 = 51.
        if (FloatConverter.convertPixelsToDp(metrics.heightPixels, getContext()) > 600){
            rokuImageButtonPadding = metrics.heightPixels / 37;
        } else {
            rokuImageButtonPadding = metrics.heightPixels / 47;
        }
        // Function-row padding defaults to rokuPaddingThin and switches to height / 30 (80 for
        // 2400 px) only on tall screens.
        int rokuImageButtonFunctionPadding = rokuPaddingThin;
        if (FloatConverter.convertPixelsToDp(metrics.heightPixels, getContext()) > 600){
            rokuImageButtonFunctionPadding = metrics.heightPixels / 30;
        }
        // For 2400 px: rokuPro is 28, the stroke width 6, and rokuTextSize 40.0, integer-divided
        // before the cast.
        int rokuPro = metrics.heightPixels / 85;
        int rokuStrokeWidth = metrics.heightPixels / 400;
        float rokuTextSize = (float) (metrics.heightPixels / 60);
        float rokuDp = FloatConverter.convertPixelsToDp(metrics.heightPixels, getContext());
        // rokuTextSize2 scales with the height in dp and is given to setTextSize, which treats it
        // as sp.
        float rokuTextSize2 = rokuDp / 50;

        // The pad selector uses fixed dp sizes rather than the height-based ones.
        int rokuPadCornerRadius = (int) FloatConverter.convertDpToPixel(18,getContext());
        int rokuPadLayoutHeight = (int) FloatConverter.convertDpToPixel(44,getContext());
        int rokuPadLayoutWidth = (int) FloatConverter.convertDpToPixel(68,getContext());
        int rokuPadRadioGroupHeight = (int) FloatConverter.convertDpToPixel(38,getContext());
        int rokuPadRadioButtonWidth = (int) FloatConverter.convertDpToPixel(66,getContext());
        // The group is exactly two button widths, so both radio buttons sit side by side. The
        // frame is two 68 dp slots, 136 dp, which leaves 4 dp to spare around the 132 dp of
        // buttons.
        padRadioGroup.getLayoutParams().width = rokuPadRadioButtonWidth * 2;
        padRadioGroup.getLayoutParams().height = rokuPadRadioGroupHeight;
        padRadioLayout.getLayoutParams().width = rokuPadLayoutWidth * 2;
        padRadioLayout.getLayoutParams().height = rokuPadLayoutHeight;
        padArrowButton.getLayoutParams().width = rokuPadRadioButtonWidth;
        padTouchButton.getLayoutParams().width = rokuPadRadioButtonWidth;

        setRadioButtonBackgroudnd(padArrowButton, rokuPadCornerRadius);
        setRadioButtonBackgroudnd(padTouchButton, rokuPadCornerRadius);

        // A two-stop gradient of black to black gives a plain black rounded fill.
        GradientCornerDrawable padBackground = new GradientCornerDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.BLACK, Color.BLACK},
                (float) rokuPadCornerRadius
        );

        padRadioLayout.setBackground(padBackground);

        // The mic, keyboard, back and star buttons use the larger corner radius; home, power, pro
        // and the media row use the extra-small one.
        micButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadius,rokuStrokeWidth));
        micButton.setPadding(rokuImageButtonPadding,rokuImageButtonPadding,rokuImageButtonPadding,rokuImageButtonPadding);
        keyboardButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadius,rokuStrokeWidth));
        // Integer division runs first: with padding 64, 64 / 6 * 5 = 10 * 5 = 50 px horizontally,
        // narrower than the 64 px vertical padding.
        keyboardButton.setPadding(rokuImageButtonPadding / 6 * 5,rokuImageButtonPadding,rokuImageButtonPadding / 6 * 5,rokuImageButtonPadding);
        backButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadius,rokuStrokeWidth));
        backButton.setPadding(rokuImageButtonPadding,rokuImageButtonPadding,rokuImageButtonPadding,rokuImageButtonPadding);
        starButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadius,rokuStrokeWidth));
        starButton.setPadding(rokuImageButtonPadding,rokuImageButtonPadding,rokuImageButtonPadding,rokuImageButtonPadding);

        homeButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadiusExtraSmall,rokuStrokeWidth));
        // Home keeps 3/5 of rokuPadding vertically (68 / 5 * 3 = 39 for a 2400 px screen); power
        // keeps half (34).
        homeButton.setPadding(rokuPadding,rokuPadding / 5 * 3,rokuPadding,rokuPadding / 5 * 3);
        powerButton.setBackground(new PowerButtonStateList(true,rokuButtonCornerRadiusExtraSmall,rokuStrokeWidth));
        powerButton.setPadding(rokuPadding,rokuPadding / 2,rokuPadding,rokuPadding / 2);

        proButton.setBackground(new ProButtonStateList(rokuButtonCornerRadiusExtraSmall, rokuStrokeWidth));
        Drawable proIcon = getResources().getDrawable(R.drawable.i_star);
        // The star icon becomes a square the size of the extra-small radius. setBounds is required
        // because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the
        // bounds as given.
        proIcon.setBounds(0,0,(int) rokuButtonCornerRadiusExtraSmall,(int) rokuButtonCornerRadiusExtraSmall);
        proButton.setTextSize(rokuTextSize2);
        proButton.setCompoundDrawables(proIcon, null ,null ,null);
        // The padding is asymmetric: full rokuPro before the icon, half after the text, and a
        // quarter between icon and text.
        proButton.setPadding(rokuPro,0,rokuPro / 2,0);
        proButton.setCompoundDrawablePadding(rokuPro / 4);

        headphoneButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadiusExtraSmall,rokuStrokeWidth));
        headphoneButton.setPadding(rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2 ,rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2);
        backwardButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadiusExtraSmall,rokuStrokeWidth));
        // Backward uses 2/3 of the function padding vertically, where the other media buttons use
        // 1/2.
        backwardButton.setPadding(rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 3 * 2 ,rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 3 * 2);
        playPauseButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadiusExtraSmall,rokuStrokeWidth));
        playPauseButton.setPadding(rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2 ,rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2);
        muteButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadiusExtraSmall,rokuStrokeWidth));
        muteButton.setPadding(rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2 ,rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2);
        forwardButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadiusExtraSmall,rokuStrokeWidth));
        forwardButton.setPadding(rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2 ,rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2);
        returnButton.setBackground(new CommonButtonStateList(true,rokuButtonCornerRadiusExtraSmall,rokuStrokeWidth));
        returnButton.setPadding(rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2 ,rokuImageButtonFunctionPadding,rokuImageButtonFunctionPadding / 2);

        // Each arrow gets an extra quarter of rokuPaddingThin on the side facing the centre of the
        // pad, which shifts its icon outward: with 60 px that side gets 60 + 15 = 75.
        upButton.setBackground(new RokuCenterButtonStateList(rokuButtonCornerRadius));
        upButton.setPadding(rokuPaddingThin,rokuPaddingThin,rokuPaddingThin,rokuPaddingThin + rokuPaddingThin / 4);
        downButton.setBackground(new RokuCenterButtonStateList(rokuButtonCornerRadius));
        downButton.setPadding(rokuPaddingThin,rokuPaddingThin+ rokuPaddingThin / 4,rokuPaddingThin,rokuPaddingThin);
        rightButton.setBackground(new RokuCenterButtonStateList(rokuButtonCornerRadius));
        rightButton.setPadding(rokuPaddingThin+ rokuPaddingThin / 4,rokuPaddingThin,rokuPaddingThin,rokuPaddingThin);
        leftButton.setBackground(new RokuCenterButtonStateList(rokuButtonCornerRadius));
        leftButton.setPadding(rokuPaddingThin,rokuPaddingThin,rokuPaddingThin + rokuPaddingThin / 4,rokuPaddingThin);

        // The rocker's corners are 5/6 of the main radius, float division here: 85 - 85 / 6 is
        // about 70.8.
        chUpButton.setBackground(new BorderlessButtonStateList(true, rokuButtonCornerRadius - rokuButtonCornerRadius / 6 ));
        chDownButton.setBackground(new BorderlessButtonStateList(true, rokuButtonCornerRadius - rokuButtonCornerRadius / 6 ));

        // Sizes pass through convertPixelsToDp because setTextSize expects sp. With rokuTextSize
        // 40, the OK and volume labels start from 2.5 × 40 = 100 px and the label from 1.3 × 40 =
        // 52 px.
        okButton.setTextSize(FloatConverter.convertPixelsToDp((float) (rokuTextSize * 2.5), getContext()));
        chUpButton.setTextSize(FloatConverter.convertPixelsToDp((float) (rokuTextSize * 2.5), getContext()));
        chDownButton.setTextSize(FloatConverter.convertPixelsToDp((float) (rokuTextSize * 2.5), getContext()));
        chTextView.setTextSize(FloatConverter.convertPixelsToDp((float) (rokuTextSize * 1.3), getContext()));

        int grayDark = Color.parseColor("#2E303C");
        int grayLight = Color.parseColor("#20212C");
        // A top-to-bottom gradient between two dark grays, with a translucent white stroke layered
        // on top, forms one LayerDrawable set as the background of both chView and touchView.
        GradientCornerDrawable fb_backgroundOne = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { grayDark,grayLight },  rokuButtonCornerRadius);
        StrokeCornerDrawable backgroundTwo = new StrokeCornerDrawable(rokuStrokeWidth,"#26FFFFFF", rokuButtonCornerRadius);
        LayerDrawable backgroundCombined = new LayerDrawable(new Drawable[] {fb_backgroundOne,backgroundTwo});
        chView.setBackground(backgroundCombined);
        touchView.setBackground(backgroundCombined);
    }

    /**
     * Picks the background for one pad radio button. From API 23 it uses PadButtonStateList,
     * passing false for the arrows button and, for the touch button, true only when the user lacks
     * premium. Below API 23 it builds a checked/unchecked StateListDrawable from resources chosen
     * by which button was passed.
     */
    private void setRadioButtonBackgroudnd(RadioButton button, float radius){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Compared by reference against the bound field.
            if (button == padArrowButton){
                button.setBackground(new PadButtonStateList(radius,false,getContext()));
            } else {
                button.setBackground(new PadButtonStateList(radius,!AdsManager.getInstance().isPremium(getContext()),getContext()));
            }

        } else {

            Drawable drawable_active = button == padArrowButton ?
                    getResources().getDrawable(R.drawable.pad_arrows_old_active)
                    : getResources().getDrawable(R.drawable.pad_touch_old_active);
            Drawable drawable_disabled = button == padArrowButton ?
            getResources().getDrawable(R.drawable.pad_arrows_old)
                    : getResources().getDrawable(R.drawable.pad_touch_old);

            StateListDrawable backgroundStateList = new StateListDrawable();

            // Checked maps to the active image and unchecked (the negated attribute) to the plain
            // one, so every state matches exactly one entry.
            backgroundStateList.addState(new int[]{android.R.attr.state_checked}, drawable_active);
            backgroundStateList.addState(new int[]{-android.R.attr.state_checked}, drawable_disabled);
            button.setBackground(backgroundStateList);

            // An empty StateListDrawable has nothing to draw, which removes the default radio
            // circle and leaves only the background.
            StateListDrawable stateListDrawable = new StateListDrawable();
            button.setButtonDrawable(stateListDrawable);

        }

    }

    /**
     * Sends an app-local broadcast with action ROKU_NETWORK_ERROR, restricted to this package; any
     * receiver registered for that action does the reporting.
     */
    private void showRokuNetworkError() {
        Intent intent = new Intent("ROKU_NETWORK_ERROR");
        intent.setPackage(getContext().getPackageName());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Sends one key code. With no device, it sends the error broadcast and returns before ad
     * counting. A device without an IP gets a toast, and otherwise the code goes to
     * sendCommandHTTP; checkForAds runs in both of these cases.
     */
    public void buttonClick(String code) {
        String rokuIP = "";
        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {
            rokuIP = StreamingManager.getInstance(getActivity()).getDevice().getIpAddress();
        } else {
            showRokuNetworkError();
            return;
        }

        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {
            if (rokuIP == null || rokuIP.length() <= 0) {
                Toast.makeText(getContext(), getString(R.string.noroku), Toast.LENGTH_LONG).show();
            } else {
                RokuControl.getInstance(getContext()).sendCommandHTTP(rokuIP, code);
            }
        }

        checkForAds();
    }

    /**
     * Sends the key-down half of a held key. Unlike buttonClick it never calls checkForAds;
     * buttonRelease does that, so a press-release pair counts once.
     */
    public void buttonPress(String code) {
        String rokuIP = "";
        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {
            rokuIP = StreamingManager.getInstance(getActivity()).getDevice().getIpAddress();
        } else {
            showRokuNetworkError();
            return;
        }

        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {
            if (rokuIP == null || rokuIP.length() <= 0) {
                Toast.makeText(getContext(), getString(R.string.noroku), Toast.LENGTH_LONG).show();
            } else {
                RokuControl.getInstance(getContext()).sendCommandPressHTTP(rokuIP, code);
            }
        }
    }

    /**
     * Sends the key-up half. The device is looked up again, so if it is gone by release time, the
     * release is not sent and the error broadcast fires instead.
     */
    public void buttonRelease(String code) {
        String rokuIP = "";
        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {
            rokuIP = StreamingManager.getInstance(getActivity()).getDevice().getIpAddress();
        } else {
            showRokuNetworkError();
            return;
        }

        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {
            if (rokuIP == null || rokuIP.length() <= 0) {
                Toast.makeText(getContext(), getString(R.string.noroku), Toast.LENGTH_LONG).show();
            } else {
                RokuControl.getInstance(getContext()).sendCommandReleaseHTTP(rokuIP, code);
            }
        }

        checkForAds();
    }

    /**
     * Counts a tap toward an ad only for non-premium users with a connected device. The interval
     * comes from AppPreferences key clicksAdsInterval, default 5, and the counter lives on the
     * AdsManager singleton rather than on this fragment. showAds fires only when the count equals
     * the interval exactly: with 5, the fifth counted tap shows an ad, and a count already past
     * the interval never triggers here.
     */
    public void checkForAds() {
        if ( !AdsManager.getInstance().isPremium(getActivity()) &&
                StreamingManager.getInstance(getActivity()).isDeviceConnected()) {

            int clicksInterval = AppPreferences.getInstance(getContext()).getInt("clicksAdsInterval", 5);
            AdsManager.getInstance().buttonClicksCount++;
            if (AdsManager.getInstance().buttonClicksCount == clicksInterval) {
                AdsManager.getInstance().showAds();
            }
        }
    }

    /**
     * Inflates without attaching (attachToRoot false), because the fragment manager adds the
     * returned view. Fields are bound first, then listeners, then styling, since the later steps
     * read the bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roku, container, false);

        powerButton = (ImageButton) view.findViewById(R.id.roku_power_button);
        homeButton = (ImageButton) view.findViewById(R.id.roku_home_button);
        proButton = (Button) view.findViewById(R.id.roku_pro_button);
        proShadow = (ShadowLayout) view.findViewById(R.id.roku_pro_shadow);

        padRadioLayout = (ConstraintLayout) view.findViewById(R.id.roku_pad_constraintLayout);
        padRadioGroup = (RadioGroup) view.findViewById(R.id.roku_pad_radio_group);
        padArrowButton = (RadioButton) view.findViewById(R.id.roku_pad_arrows_button);
        padTouchButton = (RadioButton) view.findViewById(R.id.roku_pad_touch_button);
        arrowsLayout = (ConstraintLayout) view.findViewById(R.id.roku_arrows_layout);
        touchLayout = (ShadowLayout) view.findViewById(R.id.roku_touch_layout);
        rokuTouchView = view.findViewById(R.id.roku_touch_view);

        micButton = (ImageButton) view.findViewById(R.id.roku_top_left_image_button);
        keyboardButton = (ImageButton) view.findViewById(R.id.roku_top_right_image_button);
        backButton = (ImageButton) view.findViewById(R.id.roku_bot_left_image_button);
        starButton = (ImageButton) view.findViewById(R.id.roku_bot_right_image_button);
        upButton = (ImageButton) view.findViewById(R.id.roku_arrow_up_button);
        downButton = (ImageButton) view.findViewById(R.id.roku_arrow_down_button);
        leftButton = (ImageButton) view.findViewById(R.id.roku_arrow_left_button);
        rightButton = (ImageButton) view.findViewById(R.id.roku_arrow_right_button);
        okButton = (Button) view.findViewById(R.id.roku_ok_button);
        // Same id as rokuTouchView above.
        touchView = view.findViewById(R.id.roku_touch_view);

        headphoneButton = (ImageButton) view.findViewById(R.id.roku_headphones_button);
        backwardButton = (ImageButton) view.findViewById(R.id.roku_backward_button);
        returnButton = (ImageButton) view.findViewById(R.id.roku_pause_button);
        muteButton = (ImageButton) view.findViewById(R.id.roku_mute_button);
        forwardButton = (ImageButton) view.findViewById(R.id.roku_forward_button);
        playPauseButton = (ImageButton) view.findViewById(R.id.roku_play_button);

        // Arrow mode is the starting state; from here on, the radio group's listener swaps these
        // two layouts.
        arrowsLayout.setVisibility(View.VISIBLE);
        touchLayout.setVisibility(View.GONE);

        chUpButton = (Button) view.findViewById(R.id.roku_ch_up_button);
        chDownButton = (Button) view.findViewById(R.id.roku_ch_down_button);
        chView = (ConstraintLayout) view.findViewById(R.id.roku_ch_view);
        chTextView = (TextView) view.findViewById(R.id.roku_ch_textView);

        setActions();
        setButtonAppearance();
        setPremiumAppearance();

        return view;
    }

    /**
     * Styling is reapplied on every resume. Returning from PremiumActivity after a purchase
     * therefore drops the crowns, hides the pro button and re-picks the touch button's background.
     */
    @Override
    public void onResume() {
        super.onResume();
        setButtonAppearance();
        setPremiumAppearance();
    }

    /**
     * Premium users get no foreground on the four gated buttons, and the pro button's wrapper
     * becomes INVISIBLE; everyone else gets a CrownForeground on each. View.setForeground exists
     * only from API 23, so older devices show no crowns, but proShadow is toggled on every
     * version.
     */
    void setPremiumAppearance() {
        if (AdsManager.getInstance().isPremium(getContext())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyboardButton.setForeground(null);
                micButton.setForeground(null);
                chUpButton.setForeground(null);
                chDownButton.setForeground(null);
            }
            proShadow.setVisibility(View.INVISIBLE);
        } else {
            // One crown Drawable is shared by all four CrownForeground instances.
            Drawable drawableCrown = getResources().getDrawable(R.drawable.i_crown);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyboardButton.setForeground(new CrownForeground(getContext(),drawableCrown));
                micButton.setForeground(new CrownForeground(getContext(),drawableCrown));
                chUpButton.setForeground(new CrownForeground(getContext(),drawableCrown));
                chDownButton.setForeground(new CrownForeground(getContext(),drawableCrown));
            }
            proShadow.setVisibility(View.VISIBLE);
        }
    }

}
