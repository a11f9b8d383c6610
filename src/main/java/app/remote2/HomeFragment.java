/*
 * Drives a remote-control screen. It inflates the remote layout, sizes and styles every key from
 * the screen height, and picks which optional keys show from the configured mode, the
 * AndroidTvRemote connection flag and the subscription state, then attaches click and touch
 * listeners. applyLayout runs once from onCreateView after every view is looked up, and again on
 * each onResume. It stores cornerRadius and strokeWidth, which the voice methods later reuse to
 * redraw the voice key. startVoiceRecording and stopVoiceRecording share the audioRecorder and
 * recordingThread fields, and onStart and onStop register and remove a local broadcast receiver.
 */
package app.remote2;

import android.Manifest;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dd.ShadowLayout;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import config.AppConfig;
import display.DimenUtils;
import drawable.ButtonBackgroundDrawable;
import drawable.CheckableDrawable;
import drawable.IconDrawable;
import drawable.RoundedGradientDrawable;
import modes.ModeResolver;
import remote.pairing.AndroidTvRemote;
import remote.pairing.VoiceBeginTask;
import remote.pairing.VoiceEndTask;
import receivers.ActionReceiver;
import com.gartavio.universal.remote.control.ai.R;

public class HomeFragment extends Fragment {
    /**
     * isListening is flipped by a granted permission result, and set back to false in onStop and
     * when startVoiceRecording fails; onStop calls stopVoiceRecording only while it is true.
     */
    public boolean isEnabled = true, isListening = false;
    /**
     * Optional keys are shown and hidden through these ShadowLayouts, while backgrounds, padding
     * and text are set on the matching buttons below.
     */
    public ShadowLayout shadowTouch, shadowGuide, shadowTools, shadowMenu, shadowSettings, shadowKeyboard, shadowVoice, shadowExtra, shadowBack, shadowMute, shadowChannelList, shadowFastForward, shadowRewind, shadowPause, shadowPlay, proShadow, shadowChannelList2, shadowMenu2, shadowApps, shadowSource, shadowRec, shadowHeadphones, shadowMute2;
    public Button btnOk, gridBtn0, gridBtn1, gridBtn2, gridBtn3, gridBtn4, gridBtn5, gridBtn6, gridBtn7, gridBtn8, gridBtn9, btnVolumeUp, btnVolumeDown, btnChannelUp, btnChannelDown, btnGuide, btnTools, btnRed, btnChannelList, btnMainMenu, btnYellow, btnGreen, btnBlue, btnInfo, btnPreCh, btnPro;
    public ImageButton btnDown, btnUp, btnLeft, btnRight, btnBack, btnMute, btnFastForward, btnRewind, btnPause, btnPlay, btnHeadphones, btnMute2, btnVoice, btnKeyboard, btnPower, btnHome;
    public LinearLayout colorLayout, panelNumbers;
    public TextView labelChannel, labelVolume;
    public ConstraintLayout panelChannel, panelVolume, panelArrows, panelModes;
    public View spacerTop, spacerMiddle, spacerBottom, touchArea;
    public RadioGroup modeGroup;
    public RadioButton radioArrows, radioNumbers, radioTouch;
    /**
     * Set by applyLayout and read again by startVoiceRecording and stopVoiceRecording, so those
     * methods draw with zero radius and stroke if they run before the first applyLayout.
     */
    public float cornerRadius;
    public int strokeWidth;
    /**
     * Owned by the voice methods: startVoiceRecording creates both and stopVoiceRecording stops,
     * releases and clears them, so after a stop both are null.
     */
    public Thread recordingThread;
    public AudioRecord audioRecorder;
    /**
     * Computed once per instance in the field initialiser as twice the platform minimum for 8 kHz
     * mono 16-bit PCM; startVoiceRecording doubles it again for the recorder. At 8,000 samples of
     * 2 bytes each, one second of audio is 16,000 bytes. If getMinBufferSize returns a negative
     * error code, the product stays negative.
     */
    public final int bufferSize = AudioRecord.getMinBufferSize(8_000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
    /**
     * A Handler bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered in onStart for the ANDROID_STOP_VOICE local broadcast and unregistered in onStop;
     * it is built with this fragment and case 9.
     */
    public final ActionReceiver stopReceiver = new ActionReceiver(this, 9);

    
    /**
     * Counts one click toward the next ad, but only for users without a subscription while the
     * fragment is visible; otherwise the shared counter is left untouched.
     */
    public final void countClickAndShowAd() {
        if (!AdManager.getInstance().hasSubscription(getActivity()) && CastDeviceHelper.isVisibleToUser(this)) {
            SharedPreferences prefs = (SharedPreferences) ServiceHolder.getPreferencesInstance(getContext()).value;
            // The interval comes from the clicksAdsInterval preference, defaulting to 5; if the
            // preferences object is null the interval is 0.
            int clicks = prefs != null ? prefs.getInt("clicksAdsInterval", 5) : 0;

            // The counter lives on the AdManager singleton and is only compared for equality, so
            // showAdIfDue is called on the exact click that reaches the interval: with an interval
            // of 5 and the counter at 4, this call makes it 5 and requests the ad. Nothing in this
            // method resets the counter.
            AdManager.getInstance().adState++;
            if (AdManager.getInstance().adState == clicks) AdManager.getInstance().showAdIfDue();
        }
    }

    
    /**
     * Shows or hides the colour-key row and sets the three spacer heights to match. hideColorKeys
     * is unboxed, so passing null throws a NullPointerException. When the row is hidden, the
     * spacers take larger shares of the screen height to fill the freed room.
     */
    public final void updateSpacers(Boolean hideColorKeys) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The 600 dp width threshold separates wide screens, which get much smaller spacer ratios,
        // from narrow ones.
        float width = DimenUtils.pxToDp(getContext(), metrics.widthPixels);
            
        if (width >= 600) {
            if (hideColorKeys) {
                colorLayout.setVisibility(View.GONE);
                setHeightByRatio(spacerTop, 0.03f);
                setHeightByRatio(spacerMiddle, 0.03f);
                setHeightByRatio(spacerBottom, 0.04f);
            } else {
                colorLayout.setVisibility(View.VISIBLE);
                setHeightByRatio(spacerTop, 0.015f);
                setHeightByRatio(spacerMiddle, 0.015f);
                setHeightByRatio(spacerBottom, 0.015f);
            }
        } else {
            // Example on a narrow screen 800 dp tall with the colour keys hidden: the top ratio
            // 0.095 gives 76 before setHeightByRatio applies its density divisor.
            if (hideColorKeys) {
                colorLayout.setVisibility(View.GONE);
                setHeightByRatio(spacerTop, 0.095f);
                setHeightByRatio(spacerMiddle, 0.095f);
                setHeightByRatio(spacerBottom, 0.1f);
            } else {
                colorLayout.setVisibility(View.VISIBLE);
                setHeightByRatio(spacerTop, 0.040f);
                setHeightByRatio(spacerMiddle, 0.040f);
                setHeightByRatio(spacerBottom, 0.040f);
            }
        }
    }

    
    /**
     * Sets one spacer's height to a fraction of the screen height in dp, then shrinks it on low
     * and mid density screens. It writes into the view's existing layout params, so the view must
     * already have them, as views from an inflated layout do.
     */
    public final void setHeightByRatio(View spacer, float positionRatio) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float height = DimenUtils.pxToDp(getContext(), metrics.heightPixels);
        // The cast truncates toward zero: 800 dp times 0.04 gives 32.
        int targetHeight = (int) (height * positionRatio);
        int resolution = getContext().getResources().getDisplayMetrics().densityDpi;
            
        // Density buckets: below 200 dpi the height is quartered, from 201 to 399 it is halved,
        // and exactly 200, or 400 and above, keep the full value. Example: 76 becomes 38 at 320
        // dpi, 19 at 160 dpi by integer division, and stays 76 at 480 dpi.
        if (resolution < 200) {
            targetHeight /= 4;
        } else if (resolution > 200 && resolution < 400) {
            targetHeight /= 2;
        }
        // The number worked out from the height in dp is stored unchanged as the layout height.
        spacer.getLayoutParams().height = targetHeight;
    }
        
    
    /**
     * Gives one mode radio button its checkable background, with value as the corner size. Arrows
     * and numbers are never drawn locked. Any other button, which in the shown calls is
     * radioTouch, is drawn locked when the user has no subscription.
     */
    public final void setRadioBackground(RadioButton button, float value) {
        if (button == radioArrows) {
            button.setBackground(new CheckableDrawable(value, false, getContext()));
        } else if (button == radioNumbers) {
            button.setBackground(new CheckableDrawable(value, false, getContext()));
        } else {
            boolean isLocked = !AdManager.getInstance().hasSubscription(getContext());
            button.setBackground(new CheckableDrawable(value, isLocked, getContext()));
        }
    }
    
    /**
     * Recomputes every size from the current screen height and restyles the keys, then shows the
     * optional key set for the configured mode and the pro badge. It reads every view field, so it
     * must run after onCreateView has looked them all up. The example values below assume a screen
     * 2400 px tall.
     */
    public final void applyLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        float height = heightPixels;
        // cornerRadius is one 28th of the screen height, divided in dp and converted back to
        // pixels through DimenUtils; the voice methods reuse it.
        float clickableBorderRadius = DimenUtils.pxToDp(getContext(), height) / 28.0f;
        cornerRadius = DimenUtils.dpToPx(getContext(), clickableBorderRadius);
        // Integer division happens before the float conversion: 2400 / 50 gives 48, and a height
        // of 2430 also gives 48.
        float borderRadius = heightPixels / 50;
        int menuPadding;
        // Screens taller than 600 dp get more padding on the home and power keys: 2400 / 35 is 68,
        // against 2400 / 40, which is 60.
        if (DimenUtils.pxToDp(getContext(), height) > 600) {
            menuPadding = heightPixels / 35;
        } else {
            menuPadding = heightPixels / 40;
        }
        int arrowPadding = heightPixels / 40;
        int iconPadding;
        // The back, voice and keyboard icons get padding 2400 / 37 = 64 on tall screens and 2400 /
        // 47 = 51 otherwise.
        if (DimenUtils.pxToDp(getContext(), height) > 600) {
            iconPadding = heightPixels / 37;
        } else {
            iconPadding = heightPixels / 47;
        }
        // The media and mute keys reuse arrowPadding on screens up to 600 dp tall; taller ones get
        // 2400 / 30 = 80.
        int navPadding = DimenUtils.pxToDp(getContext(), height) > 600 ? heightPixels / 30 : arrowPadding;
        int horizontalPadding = heightPixels / 85;
        // 2400 / 400 gives a 6 px stroke; any screen under 400 px tall gets 0.
        strokeWidth = heightPixels / 400;
        // baseTextSize is 40 for 2400 px and is the unit for the other text sizes: number keys use
        // 1.8 times it (72), the OK, channel and volume keys 2.5 times (100), and the channel and
        // volume labels 1.3 times (52).
        float baseTextSize = heightPixels / 60;
        // The pro label size is taken from the height in dp rather than in pixels: one 50th of it.
        float assistTextSize = DimenUtils.pxToDp(getContext(), height) / 50.0f;
        btnHome.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
        // Divides before multiplying, so 60 gives 36 and 61 also gives 36.
        int menuPaddingVertical = menuPadding / 5 * 3;
        btnHome.setPadding(menuPadding, menuPaddingVertical, menuPadding, menuPaddingVertical);
        btnPower.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 4));
        int powerPaddingVertical = menuPadding / 2;
        btnPower.setPadding(menuPadding, powerPaddingVertical, menuPadding, powerPaddingVertical);
        btnUp.setBackground(new ButtonBackgroundDrawable(false, cornerRadius));
        // A quarter is added using integer division: 60 gives 75. Each arrow puts this larger
        // padding on the side opposite its direction, so the up arrow has it at the bottom and the
        // left arrow on its right.
        int arrowPaddingLarge = arrowPadding / 4 + arrowPadding;
        btnUp.setPadding(arrowPadding, arrowPadding, arrowPadding, arrowPaddingLarge);
        btnDown.setBackground(new ButtonBackgroundDrawable(false, cornerRadius));
        btnDown.setPadding(arrowPadding, arrowPaddingLarge, arrowPadding, arrowPadding);
        btnRight.setBackground(new ButtonBackgroundDrawable(false, cornerRadius));
        btnRight.setPadding(arrowPaddingLarge, arrowPadding, arrowPadding, arrowPadding);
        btnLeft.setBackground(new ButtonBackgroundDrawable(false, cornerRadius));
        btnLeft.setPadding(arrowPadding, arrowPadding, arrowPaddingLarge, arrowPadding);
        double baseTextSizeDouble = baseTextSize;
        float gridTextSize = (float) (baseTextSizeDouble * 1.8);
        gridBtn0.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        // Number-key text is sized through CastDeviceHelper, while the two labels further down are
        // sized directly.
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn0);
        gridBtn1.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn1);
        gridBtn2.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn2);
        gridBtn3.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn3);
        gridBtn4.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn4);
        gridBtn5.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn5);
        gridBtn6.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn6);
        gridBtn7.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn7);
        gridBtn8.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn8);
        gridBtn9.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        CastDeviceHelper.setTextSizeByRatio(this, gridTextSize, gridBtn9);
        btnInfo.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        btnPreCh.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        int[] gradientColors = {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
        // Shared dark panel look: a top-to-bottom gradient under a stroked outline with the same
        // corner radius, both drawn by RoundedGradientDrawable.
        RoundedGradientDrawable gradientDrawable = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors, cornerRadius);
        RoundedGradientDrawable strokeDrawable = new RoundedGradientDrawable(strokeWidth, "#26FFFFFF", cornerRadius);
        // Each of the three views below gets its own copy of one LayerDrawable, since a drawable
        // keeps one view's bounds and callback.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, strokeDrawable});
        panelVolume.setBackground(layerDrawable);
        panelChannel.setBackground(layerDrawable.getConstantState().newDrawable());
        touchArea.setBackground(layerDrawable.getConstantState().newDrawable());
        // The channel and volume buttons use 5/6 of the shared corner radius.
        btnChannelUp.setBackground(new ButtonBackgroundDrawable(false, cornerRadius - (cornerRadius / 6)));
        btnChannelDown.setBackground(new ButtonBackgroundDrawable(false, cornerRadius - (cornerRadius / 6)));
        btnVolumeUp.setBackground(new ButtonBackgroundDrawable(false, cornerRadius - (cornerRadius / 6)));
        btnVolumeDown.setBackground(new ButtonBackgroundDrawable(false, cornerRadius - (cornerRadius / 6)));
        // The colour keys pass 1, 2, 4 and 3 to ButtonBackgroundDrawable, in the order red, green,
        // blue, yellow.
        btnRed.setBackground(new ButtonBackgroundDrawable(1, borderRadius, strokeWidth));
        btnGreen.setBackground(new ButtonBackgroundDrawable(2, borderRadius, strokeWidth));
        btnBlue.setBackground(new ButtonBackgroundDrawable(4, borderRadius, strokeWidth));
        btnYellow.setBackground(new ButtonBackgroundDrawable(3, borderRadius, strokeWidth));
        float actionTextSize = (float) (baseTextSizeDouble * 2.5);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnOk);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnChannelUp);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnChannelDown);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnVolumeUp);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnVolumeDown);
        float titleTextSize = (float) (baseTextSizeDouble * 1.3);
        // TextView.setTextSize(float) takes scaled pixels, so the pixel size is first converted
        // with pxToDp.
        labelChannel.setTextSize(DimenUtils.pxToDp(getContext(), titleTextSize));
        labelVolume.setTextSize(DimenUtils.pxToDp(getContext(), titleTextSize));
        btnPro.setBackground(new ButtonBackgroundDrawable(borderRadius, strokeWidth));
        Drawable icon = getResources().getDrawable(R.drawable.i_star);
        int iconSize = (int) borderRadius;
        // setCompoundDrawables draws with the bounds already set on the drawable, so the star
        // needs them first; here it is a square borderRadius pixels wide, 48 for 2400 px.
        icon.setBounds(0, 0, iconSize, iconSize);
        btnPro.setTextSize(assistTextSize);
        btnPro.setCompoundDrawables(icon, null, null, null);
        // The pro button gets full horizontal padding on the icon side and half on the other, with
        // a quarter as the gap between star and text: 2400 / 85 = 28 gives 28, 14 and 7.
        btnPro.setPadding(horizontalPadding, 0, horizontalPadding / 2, 0);
        btnPro.setCompoundDrawablePadding(horizontalPadding / 4);
        CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnInfo);
        CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnPreCh);
        radioNumbers.setVisibility(View.VISIBLE);
        // The mode selector uses fixed dp sizes rather than screen-based ones. It has an 18 dp
        // corner and 66 dp wide buttons in a 38 dp tall group, and the black panel allows a 68 by
        // 44 dp cell per button, so the panel is about 6 dp wider and 6 dp taller than the group.
        int radius = (int) DimenUtils.dpToPx(getContext(), 18.0f);
        float radioRadius = radius;
        setRadioBackground(radioNumbers, radioRadius);
        int panelPxHeight = (int) DimenUtils.dpToPx(getContext(), 44.0f);
        int panelPxWidth = (int) DimenUtils.dpToPx(getContext(), 68.0f);
        int radioGroupPxHeight = (int) DimenUtils.dpToPx(getContext(), 38.0f);
        int radioPxWidth = (int) DimenUtils.dpToPx(getContext(), 66.0f);
        modeGroup.getLayoutParams().width = radioPxWidth * 3;
        modeGroup.getLayoutParams().height = radioGroupPxHeight;
        panelModes.getLayoutParams().width = panelPxWidth * 3;
        panelModes.getLayoutParams().height = panelPxHeight;
        radioArrows.getLayoutParams().width = radioPxWidth;
        radioNumbers.getLayoutParams().width = radioPxWidth;
        radioTouch.getLayoutParams().width = radioPxWidth;
        setRadioBackground(radioArrows, radioRadius);
        setRadioBackground(radioTouch, radioRadius);
        RoundedGradientDrawable bg = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.BLACK, Color.BLACK}, radioRadius);
        panelModes.setBackground(bg);
        // The visible button set depends on the configured remote mode; other modes keep the current layout
        int mode = ModeResolver.ordinal(AppConfig.modeKey);
        switch (mode) {
            case 0: {
                shadowRewind.setVisibility(View.VISIBLE);
                btnRewind.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                // Media-key padding from navPadding, using 80 as the example: an eighth is 10, so
                // the narrow side is 70 and the wide side 90, and the vertical padding is 80 / 3 *
                // 2 = 52. Rewind is wide on its right and fast forward on its left.
                int navPaddingEighth = navPadding / 8;
                int navPaddingNarrow = navPaddingEighth * 7;
                int navPaddingVertical = navPadding / 3 * 2;
                int navPaddingWide = navPaddingEighth * 9;
                btnRewind.setPadding(navPaddingNarrow, navPaddingVertical, navPaddingWide, navPaddingVertical);
                shadowPause.setVisibility(View.VISIBLE);
                btnPause.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnPause.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowFastForward.setVisibility(View.VISIBLE);
                btnFastForward.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnFastForward.setPadding(navPaddingWide, navPaddingVertical, navPaddingNarrow, navPaddingVertical);
                shadowPlay.setVisibility(View.VISIBLE);
                btnPlay.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnPlay.setPadding(navPaddingWide, navPaddingVertical, navPadding, navPaddingVertical);
                // Mode 0 hides the apps, source, record, second channel list, second menu, mute
                // and channel list keys, and shows the headphones and second mute keys instead.
                shadowApps.setVisibility(View.GONE);
                shadowSource.setVisibility(View.GONE);
                shadowRec.setVisibility(View.GONE);
                shadowChannelList2.setVisibility(View.GONE);
                shadowMenu2.setVisibility(View.GONE);
                shadowMute.setVisibility(View.GONE);
                shadowChannelList.setVisibility(View.GONE);
                shadowHeadphones.setVisibility(View.VISIBLE);
                btnHeadphones.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                int navPaddingHalf = navPadding / 2;
                btnHeadphones.setPadding(navPadding, navPaddingHalf, navPadding, navPaddingHalf);
                shadowMute2.setVisibility(View.VISIBLE);
                btnMute2.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnMute2.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowSettings.setVisibility(View.GONE);
                shadowMenu.setVisibility(View.VISIBLE);
                shadowBack.setVisibility(View.VISIBLE);
                btnBack.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                btnBack.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                shadowExtra.setVisibility(View.GONE);
                // The menu key is text-only: its padding is cleared and its label is set here
                // rather than left to the layout.
                btnMainMenu.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnMainMenu);
                btnMainMenu.setPadding(0, 0, 0, 0);
                btnMainMenu.setText("MENU");
                // With a cast connection, the Tools and Guide buttons give way to the Voice and
                // Keyboard buttons.
                if (!AndroidTvRemote.getInstance(getActivity()).connected) {
                    // The connection flag is read only here, so a connection made later changes
                    // these keys on the next applyLayout, for example after onResume.
                    shadowVoice.setVisibility(View.GONE);
                    shadowKeyboard.setVisibility(View.GONE);
                    shadowTools.setVisibility(View.VISIBLE);
                    btnTools.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                    CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnTools);
                    btnTools.setPadding(0, 0, 0, 0);
                    shadowGuide.setVisibility(View.VISIBLE);
                    btnGuide.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                    CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnGuide);
                    btnGuide.setPadding(0, 0, 0, 0);
                    btnTools.setText("TOOLS");
                    btnGuide.setText("GUIDE");
                } else {
                    shadowTools.setVisibility(View.GONE);
                    shadowGuide.setVisibility(View.GONE);
                    shadowVoice.setVisibility(View.VISIBLE);
                    btnVoice.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                    btnVoice.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    shadowKeyboard.setVisibility(View.VISIBLE);
                    btnKeyboard.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                    // The keyboard icon gets five sixths of the icon padding at its sides: 64 / 6
                    // * 5 = 50, with the division done first.
                    int keyboardPadding = iconPadding / 6 * 5;
                    btnKeyboard.setPadding(keyboardPadding, iconPadding, keyboardPadding, iconPadding);
                }
                // Without a subscription, a crown overlay is put on the voice and keyboard keys,
                // whether or not those keys are visible at the moment.
                if (!AdManager.getInstance().hasSubscription(getContext())) {
                    Drawable lockIcon = getResources().getDrawable(R.drawable.i_crown);
                    btnVoice.setForeground(new IconDrawable(getContext(), lockIcon));
                    btnKeyboard.setForeground(new IconDrawable(getContext(), lockIcon));
                }
                // Mode 0 always uses the spacing without the colour keys.
                updateSpacers(true);
                break;
            }
            // Mode 2 shows the same media keys as mode 0, always uses the text Tools and Guide
            // keys, and hides voice and keyboard.
            case 2: {
                shadowRewind.setVisibility(View.VISIBLE);
                btnRewind.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                int navPaddingEighth = navPadding / 8;
                int navPaddingNarrow = navPaddingEighth * 7;
                int navPaddingVertical = navPadding / 3 * 2;
                int navPaddingWide = navPaddingEighth * 9;
                btnRewind.setPadding(navPaddingNarrow, navPaddingVertical, navPaddingWide, navPaddingVertical);
                shadowPause.setVisibility(View.VISIBLE);
                btnPause.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnPause.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowChannelList2.setVisibility(View.GONE);
                shadowMenu2.setVisibility(View.GONE);
                shadowMute.setVisibility(View.VISIBLE);
                btnMute.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnMute.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowChannelList.setVisibility(View.VISIBLE);
                btnChannelList.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnChannelList);
                shadowFastForward.setVisibility(View.VISIBLE);
                btnFastForward.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnFastForward.setPadding(navPaddingWide, navPaddingVertical, navPaddingNarrow, navPaddingVertical);
                shadowPlay.setVisibility(View.VISIBLE);
                btnPlay.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                // In this mode play has the narrow padding on its right, where mode 0 uses the
                // full navPadding.
                btnPlay.setPadding(navPaddingWide, navPaddingVertical, navPaddingNarrow, navPaddingVertical);
                shadowApps.setVisibility(View.GONE);
                shadowSource.setVisibility(View.GONE);
                shadowRec.setVisibility(View.GONE);
                shadowChannelList2.setVisibility(View.GONE);
                shadowMenu2.setVisibility(View.GONE);
                // Mute and channel list were styled and made visible above, but these later GONE
                // calls are the ones that stay, so both end up hidden.
                shadowMute.setVisibility(View.GONE);
                shadowChannelList.setVisibility(View.GONE);
                shadowHeadphones.setVisibility(View.VISIBLE);
                btnHeadphones.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                int navPaddingHalf = navPadding / 2;
                btnHeadphones.setPadding(navPadding, navPaddingHalf, navPadding, navPaddingHalf);
                shadowMute2.setVisibility(View.VISIBLE);
                btnMute2.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnMute2.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowTools.setVisibility(View.VISIBLE);
                btnTools.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnTools);
                shadowGuide.setVisibility(View.VISIBLE);
                btnGuide.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnGuide);
                shadowBack.setVisibility(View.VISIBLE);
                btnBack.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                btnBack.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                shadowMenu.setVisibility(View.VISIBLE);
                btnMainMenu.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnMainMenu);
                btnMainMenu.setText("MENU");
                btnTools.setText("TOOLS");
                btnGuide.setText("GUIDE");
                shadowVoice.setVisibility(View.GONE);
                shadowKeyboard.setVisibility(View.GONE);
                shadowExtra.setVisibility(View.GONE);
                shadowSettings.setVisibility(View.GONE);
                // Mode 2 hides the colour keys only in TV mode or for the listed device makers;
                // otherwise they stay visible.
                updateSpacers(CastDeviceHelper.getInstance(getActivity()).isFireTv() || CastDeviceHelper.isTvMode(this) || CastDeviceHelper.getInstance(getActivity()).isVizio() || CastDeviceHelper.getInstance(getActivity()).isPhilips() || CastDeviceHelper.getInstance(getActivity()).isPanasonic() || CastDeviceHelper.getInstance(getActivity()).isSony());
                break;
            }
        }
        // INVISIBLE keeps the badge's space in the layout for subscribers, so the neighbouring
        // views do not shift.
        if (AdManager.getInstance().hasSubscription(getContext())) {
            proShadow.setVisibility(View.INVISIBLE);
        } else {
            proShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the voice key blue, starts VoiceBeginTask with the AndroidTvRemote client on a new
     * thread, then records 8 kHz mono 16-bit audio from the microphone and hands reading to
     * another new thread. Without the record permission it returns before creating a recorder. Any
     * exception in the recording steps resets isListening and calls stopVoiceRecording.
     */
    public final void startVoiceRecording() {
        StateListDrawable btnSelector = new ButtonBackgroundDrawable();
        int[] activeColors = {Color.parseColor("#425FEE"), Color.parseColor("#42A5EE")};
        Drawable[] activeLayers = {new RoundedGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, activeColors, cornerRadius), new RoundedGradientDrawable(strokeWidth, "#66FFFFFF", cornerRadius)};
        LayerDrawable activeDrawable = new LayerDrawable(activeLayers);
        int[] pressedColors = {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
        Drawable[] pressedLayers = {new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors, cornerRadius), new RoundedGradientDrawable(strokeWidth, "#26FFFFFF", cornerRadius)};
        LayerDrawable pressedDrawable = new LayerDrawable(pressedLayers);
        // StateListDrawable uses the first entry that matches, so the pressed entry must come
        // before the wildcard; in the other order the wildcard would match every state and the
        // dark pressed look would never show.
        btnSelector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        btnSelector.addState(StateSet.WILD_CARD, activeDrawable);
        btnVoice.setBackground(btnSelector);
        AndroidTvRemote client = AndroidTvRemote.getInstance(getActivity());
        // VoiceBeginTask runs on a new thread, so this method does not wait for it, and it starts
        // before the permission check below.
        new Thread(new VoiceBeginTask(client)).start();

        try {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // The recorder buffer is four times the platform minimum, since bufferSize is already
            // doubled. A negative bufferSize from a getMinBufferSize error makes this constructor
            // throw IllegalArgumentException, which the catch handles.
            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8_000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
    
            // Start recording if valid state
            if (audioRecorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecorder.startRecording();
    
                // Start the recording thread
                recordingThread = new Thread(new VoiceRunnable(this, 1));
                recordingThread.start();
            }
        } catch (Exception e) {
            // Nothing records: the button and the TV's voice session are ended again.
            isListening = false;
            stopVoiceRecording();
        }
    }
    
    /**
     * Restores the normal voice key background, starts VoiceEndTask on a new thread, then tears
     * down the recorder and the reader thread if they exist; fields that are already null are
     * skipped. The background uses cornerRadius and strokeWidth from the last applyLayout.
     */
    public final void stopVoiceRecording() {
        btnVoice.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        AndroidTvRemote client = AndroidTvRemote.getInstance(getActivity());
        new Thread(new VoiceEndTask(client)).start();

        // Exceptions from stop, release or interrupt are swallowed here, so callers such as onStop
        // never receive them.
        try {
            if (audioRecorder != null) {
                // The recorder is stopped and released before the reader thread is interrupted,
                // and both references are cleared so a later call skips them.
                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;
            }
    
            if (recordingThread != null) {
                recordingThread.interrupt();
                recordingThread = null;
            }
        } catch (Exception e) {}
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_uremote, container, false);
        colorLayout = view.findViewById(R.id.remote_color_layout);
        btnPower = view.findViewById(R.id.power_button);
        proShadow = view.findViewById(R.id.pro_shadow);
        btnHome = view.findViewById(R.id.home_button);
        btnPro = view.findViewById(R.id.pro_button);
        panelModes = view.findViewById(R.id.roku_pad_constraintLayout);
        modeGroup = view.findViewById(R.id.roku_pad_radio_group);
        radioArrows = view.findViewById(R.id.roku_pad_arrows_button);
        radioNumbers = view.findViewById(R.id.pad_numbers_button);
        radioTouch = view.findViewById(R.id.roku_pad_touch_button);
        panelArrows = view.findViewById(R.id.roku_arrows_layout);
        panelNumbers = view.findViewById(R.id.roku_numbers_layout);
        shadowTouch = view.findViewById(R.id.roku_touch_layout);
        // The arrow pad starts as the visible pad, with the number pad and the touch area hidden.
        panelArrows.setVisibility(View.VISIBLE);
        panelNumbers.setVisibility(View.GONE);
        shadowTouch.setVisibility(View.GONE);
        shadowGuide = view.findViewById(R.id.top_right_shadow);
        btnGuide = view.findViewById(R.id.top_right_button);
        shadowTools = view.findViewById(R.id.top_left_shadow);
        btnTools = view.findViewById(R.id.top_left_button);
        shadowMenu = view.findViewById(R.id.bot_right_shadow);
        btnMainMenu = view.findViewById(R.id.bot_right_button);
        shadowSettings = view.findViewById(R.id.bot_left_shadow);
        shadowKeyboard = view.findViewById(R.id.top_right_image_shadow);
        btnKeyboard = view.findViewById(R.id.top_right_image_button);
        shadowVoice = view.findViewById(R.id.top_left_image_shadow);
        btnVoice = view.findViewById(R.id.top_left_image_button);
        shadowExtra = view.findViewById(R.id.bot_right_image_shadow);
        shadowBack = view.findViewById(R.id.bot_left_image_shadow);
        btnBack = view.findViewById(R.id.bot_left_image_button);
        btnOk = view.findViewById(R.id.roku_ok_button);
        btnUp = view.findViewById(R.id.arrow_up_button);
        btnDown = view.findViewById(R.id.arrow_down_button);
        btnLeft = view.findViewById(R.id.arrow_left_button);
        btnRight = view.findViewById(R.id.arrow_right_button);
        gridBtn0 = view.findViewById(R.id.num_0_button);
        gridBtn1 = view.findViewById(R.id.num_1_button);
        gridBtn2 = view.findViewById(R.id.num_2_button);
        gridBtn3 = view.findViewById(R.id.num_3_button);
        gridBtn4 = view.findViewById(R.id.num_4_button);
        gridBtn5 = view.findViewById(R.id.num_5_button);
        gridBtn6 = view.findViewById(R.id.num_6_button);
        gridBtn7 = view.findViewById(R.id.num_7_button);
        gridBtn8 = view.findViewById(R.id.num_8_button);
        gridBtn9 = view.findViewById(R.id.num_9_button);
        touchArea = view.findViewById(R.id.universal_touch_view);
        btnInfo = view.findViewById(R.id.info_button);
        btnPreCh = view.findViewById(R.id.prech_button);
        panelChannel = view.findViewById(R.id.ch_view);
        panelVolume = view.findViewById(R.id.vol_view);
        btnVolumeUp = view.findViewById(R.id.vol_up_button);
        btnVolumeDown = view.findViewById(R.id.vol_down_button);
        btnChannelUp = view.findViewById(R.id.roku_ch_up_button);
        btnChannelDown = view.findViewById(R.id.roku_ch_down_button);
        labelChannel = view.findViewById(R.id.ch_textView);
        labelVolume = view.findViewById(R.id.vol_textView);
        shadowMute = view.findViewById(R.id.mute_shadow);
        btnMute = view.findViewById(R.id.mute_button);
        shadowChannelList = view.findViewById(R.id.ch_list_shadow);
        btnChannelList = view.findViewById(R.id.ch_list_button);
        shadowFastForward = view.findViewById(R.id.forward_shadow);
        btnFastForward = view.findViewById(R.id.forward_button);
        shadowRewind = view.findViewById(R.id.backward_shadow);
        btnRewind = view.findViewById(R.id.backward_button);
        shadowPause = view.findViewById(R.id.pause_shadow);
        btnPause = view.findViewById(R.id.pause_button);
        shadowPlay = view.findViewById(R.id.play_shadow);
        btnPlay = view.findViewById(R.id.play_button);
        shadowChannelList2 = view.findViewById(R.id.ch_list_shadow2);
        shadowMenu2 = view.findViewById(R.id.menu_shadow);
        shadowApps = view.findViewById(R.id.apps_shadow);
        shadowSource = view.findViewById(R.id.source_shadow);
        shadowRec = view.findViewById(R.id.rec_shadow);
        shadowHeadphones = view.findViewById(R.id.headphones_shadow);
        btnHeadphones = view.findViewById(R.id.headphones_button);
        shadowMute2 = view.findViewById(R.id.mute_shadow2);
        btnMute2 = view.findViewById(R.id.mute_button2);
        btnRed = view.findViewById(R.id.red_button);
        btnYellow = view.findViewById(R.id.yellow_button);
        btnGreen = view.findViewById(R.id.green_button);
        btnBlue = view.findViewById(R.id.blue_button);
        spacerTop = view.findViewById(R.id.divider1);
        spacerMiddle = view.findViewById(R.id.divider2);
        spacerBottom = view.findViewById(R.id.divider3);
        // applyLayout needs every view field filled, so it runs only after all lookups and before
        // any listener is attached.
        applyLayout();
        // Each listener takes this fragment and an integer case. The numbers belong to each class,
        // so case 1 of RemoteKeyListener and case 1 of KeyButtonListener are separate handlers.
        modeGroup.setOnCheckedChangeListener(new RemoteTabListener(this, 1));
        btnPower.setOnClickListener(new RemoteKeyListener(this, 20));
        btnHome.setOnClickListener(new KeyButtonListener(this, 1));
        btnPro.setOnClickListener(new KeyButtonListener(this, 4));
        btnGuide.setOnClickListener(new KeyButtonListener(this, 5));
        btnTools.setOnClickListener(new KeyButtonListener(this, 6));
        btnVoice.setOnClickListener(new KeyButtonListener(this, 7));
        btnKeyboard.setOnClickListener(new KeyButtonListener(this, 8));
        btnMainMenu.setOnClickListener(new KeyButtonListener(this, 9));
        btnBack.setOnClickListener(new RemoteKeyListener(this,0));
        btnUp.setOnClickListener(new RemoteKeyListener(this, 1));
        btnDown.setOnClickListener(new RemoteKeyListener(this, 2));
        btnRight.setOnClickListener(new RemoteKeyListener(this, 3));
        btnLeft.setOnClickListener(new RemoteKeyListener(this, 4));
        btnOk.setOnClickListener(new RemoteKeyListener(this, 5));
        gridBtn1.setOnClickListener(new RemoteKeyListener(this, 6));
        gridBtn2.setOnClickListener(new RemoteKeyListener(this, 7));
        gridBtn3.setOnClickListener(new RemoteKeyListener(this, 8));
        gridBtn4.setOnClickListener(new RemoteKeyListener(this, 9));
        gridBtn5.setOnClickListener(new RemoteKeyListener(this, 10));
        gridBtn6.setOnClickListener(new RemoteKeyListener(this, 11));
        gridBtn7.setOnClickListener(new RemoteKeyListener(this, 12));
        gridBtn8.setOnClickListener(new RemoteKeyListener(this, 13));
        gridBtn9.setOnClickListener(new RemoteKeyListener(this, 14));
        gridBtn0.setOnClickListener(new RemoteKeyListener(this, 15));
        btnInfo.setOnClickListener(new RemoteKeyListener(this, 16));
        btnPreCh.setOnClickListener(new RemoteKeyListener(this, 17));
        btnVolumeUp.setOnClickListener(new RemoteKeyListener(this, 18));
        btnVolumeDown.setOnClickListener(new RemoteKeyListener(this, 19));
        btnChannelUp.setOnClickListener(new RemoteKeyListener(this, 21));
        btnChannelDown.setOnClickListener(new RemoteKeyListener(this, 22));
        btnMute2.setOnClickListener(new RemoteKeyListener(this, 23));
        btnRewind.setOnClickListener(new RemoteKeyListener(this, 24));
        btnPause.setOnClickListener(new RemoteKeyListener(this, 25));
        btnFastForward.setOnClickListener(new RemoteKeyListener(this, 26));
        btnPlay.setOnClickListener(new RemoteKeyListener(this, 27));
        btnHeadphones.setOnClickListener(new RemoteKeyListener(this, 28));
        // Red is wired through RemoteKeyListener, while yellow, green and blue use
        // KeyButtonListener.
        btnRed.setOnClickListener(new RemoteKeyListener(this, 29));
        btnYellow.setOnClickListener(new KeyButtonListener(this, 0));
        btnGreen.setOnClickListener(new KeyButtonListener(this, 2));
        btnBlue.setOnClickListener(new KeyButtonListener(this, 3));
        // The touch area gets a touch listener rather than a click listener, built with the
        // context as well as the fragment.
        touchArea.setOnTouchListener(new TouchpadGestureListener(this, getContext(), 1));
        return view;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handle permission result
        if (requestCode != 200 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // The flag is flipped before VoiceRunnable case 0 is handed to the UI thread, so that
        // runnable sees the new value.
        isListening = !isListening;
        getActivity().runOnUiThread(new VoiceRunnable(this, 0));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // LocalBroadcastManager delivers only broadcasts sent through the same manager inside this
        // app's process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stopReceiver, new IntentFilter("ANDROID_STOP_VOICE"));
    }

    @Override
    public final void onResume() {
        // Re-apply layout on resume
        super.onResume();
        // On first show this is the second applyLayout call after the one in onCreateView. Each
        // call builds fresh drawables, so the screen reflects the current subscription and
        // connection state.
        applyLayout();
    }

    @Override
    public final void onStop() {
        // Stop voice recording if active
        super.onStop();
        // Recording does not outlast onStop: the flag is cleared first, then the recorder and the
        // VoiceEndTask session are ended.
        if (isListening) {
            isListening = false;
            stopVoiceRecording();
        }
    
        // Unregister stop receiver
        try {
            // Pairs with the registration in onStart. The catch keeps a missing registration
            // from crashing onStop.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stopReceiver);
        } catch (Exception e) {}
    }
}
