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
import remote.pairing.MediaCastManager;
import remote.pairing.VoiceBeginTask;
import remote.pairing.VoiceEndTask;
import receivers.ActionReceiver;
import com.gartavio.universal.remote.control.ai.R;

public class HomeFragment extends Fragment {
    /**
     * isListening is toggled by the permission result and cleared in onStop.
     */
    public boolean isEnabled = true, isListening = false;
    public ShadowLayout shadowHint, shadowGuide, shadowTools, shadowMenu, shadowSettings, shadowTarget, shadowVoice, shadowExtra, shadowNavMain, shadowLeft, shadowRight, shadowCenter, shadowTop, shadowBack, shadowHome, adShadow, shadowAlt1, shadowAlt2, shadowAlt3, shadowAlt4, shadowAlt5, shadowAlt6, shadowAlt7;
    public Button btnStart, gridBtn0, gridBtn1, gridBtn2, gridBtn3, gridBtn4, gridBtn5, gridBtn6, gridBtn7, gridBtn8, gridBtn9, btnAction1, btnAction2, btnAction3, btnAction4, btnGuide, btnTools, btnAlt8, btnRight, btnMainMenu, btnHelp, btnRepeat, btnStop, btnDelete, btnSpecial, btnAssist;
    public ImageButton btnTopRight, btnTopLeft, btnBottomLeft, btnBottomRight, btnNavMain, btnLeft, btnCenter, btnTop, btnBack, btnHome, btnAlt6, btnAlt7, btnVoice, btnTarget, btnMore, btnMenu;
    public LinearLayout bannerLayout, panelHint;
    public TextView titleText, subtitleText;
    public ConstraintLayout panelTop, panelBottom, panelHome, panelModes;
    public View spacerTop, spacerMiddle, spacerBottom, touchArea;
    public RadioGroup modeGroup;
    public RadioButton radioFirst, radioSecond, radioThird;
    public float cornerRadius;
    public int strokeWidth;
    public Thread recordingThread;
    public AudioRecord audioRecorder;
    /**
     * Computed once, when the fragment is constructed, for 8 kHz mono 16-bit PCM. It is twice the
     * platform minimum, and the recorder is given double this again. For example, a 640-byte
     * minimum gives 1280 here and 2560 for the recorder.
     */
    public final int bufferSize = AudioRecord.getMinBufferSize(8_000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ActionReceiver stopReceiver = new ActionReceiver(this, 9);

    
    public final void countClickAndShowAd() {
        // Subscribers and fragments not visible to the user skip the counter entirely, so those
        // clicks never count toward the interval.
        if (!AdManager.getInstance().hasSubscription(getActivity()) && CastDeviceHelper.isVisibleToUser(this)) {
            SharedPreferences prefs = (SharedPreferences) ServiceHolder.getPreferencesInstance(getContext()).value;
            // The interval defaults to 5 when the key is absent and becomes 0 when no preferences
            // object exists. The ad fires only when the counter lands exactly on this value; the
            // counter is not reset here.
            int clicks = prefs != null ? prefs.getInt("clicksAdsInterval", 5) : 0;

            AdManager.getInstance().adState++;
            if (AdManager.getInstance().adState == clicks) AdManager.getInstance().showAdIfDue();
        }
    }

    
    /**
     * A width of 600 dp or more uses the wide-screen ratios. The Boolean is unboxed, so null
     * throws.
     */
    public final void updateSpacers(Boolean hideBanner) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float width = DimenUtils.pxToDp(getContext(), metrics.widthPixels);
            
        if (width >= 600) {
            if (hideBanner) {
                bannerLayout.setVisibility(View.GONE);
                setHeightByRatio(spacerTop, 0.03f);
                setHeightByRatio(spacerMiddle, 0.03f);
                setHeightByRatio(spacerBottom, 0.04f);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                setHeightByRatio(spacerTop, 0.015f);
                setHeightByRatio(spacerMiddle, 0.015f);
                setHeightByRatio(spacerBottom, 0.015f);
            }
        } else {
            if (hideBanner) {
                bannerLayout.setVisibility(View.GONE);
                setHeightByRatio(spacerTop, 0.095f);
                setHeightByRatio(spacerMiddle, 0.095f);
                setHeightByRatio(spacerBottom, 0.1f);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                setHeightByRatio(spacerTop, 0.040f);
                setHeightByRatio(spacerMiddle, 0.040f);
                setHeightByRatio(spacerBottom, 0.040f);
            }
        }
    }

    
    /**
     * Converts a fraction of the screen height into a spacer height. The height is taken in dp,
     * scaled by the ratio, then divided by 4 below 200 dpi and by 2 between 201 and 399 dpi.
     * Exactly 200 dpi and 400 dpi or more are left undivided. The result goes into
     * LayoutParams.height, which the framework reads as pixels. For example, 800 dp × 0.04 = 32,
     * halved to 16 at 320 dpi.
     */
    public final void setHeightByRatio(View spacer, float positionRatio) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float height = DimenUtils.pxToDp(getContext(), metrics.heightPixels);
        int targetHeight = (int) (height * positionRatio);
        int resolution = getContext().getResources().getDisplayMetrics().densityDpi;
            
        if (resolution < 200) {
            targetHeight /= 4;
        } else if (resolution > 200 && resolution < 400) {
            targetHeight /= 2;
        }
        spacer.getLayoutParams().height = targetHeight;
    }
        
    
    /**
     * Only the third option can show a locked state, and only without a subscription. The first
     * two are never locked.
     */
    public final void setRadioBackground(RadioButton button, float value) {
        if (button == radioFirst) {
            button.setBackground(new CheckableDrawable(value, false, getContext()));
        } else if (button == radioSecond) {
            button.setBackground(new CheckableDrawable(value, false, getContext()));
        } else {
            boolean isLocked = !AdManager.getInstance().hasSubscription(getContext());
            button.setBackground(new CheckableDrawable(value, isLocked, getContext()));
        }
    }
    
    public final void applyLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        float height = heightPixels;
        // This works out to height / 28 in pixels after the dp round trip. For example, 1920 px at
        // density 3 is 640 dp, giving about 22.86 dp, which is about 68.6 px.
        float clickableBorderRadius = DimenUtils.pxToDp(getContext(), height) / 28.0f;
        cornerRadius = DimenUtils.dpToPx(getContext(), clickableBorderRadius);
        // Integer division happens before the float conversion. For example, 1920 / 50 = 38.
        float borderRadius = heightPixels / 50;
        int menuPadding;
        // Screens taller than 600 dp get proportionally larger padding. For example, at 1920 px
        // this is 54 instead of 48.
        if (DimenUtils.pxToDp(getContext(), height) > 600) {
            menuPadding = heightPixels / 35;
        } else {
            menuPadding = heightPixels / 40;
        }
        int arrowPadding = heightPixels / 40;
        int iconPadding;
        if (DimenUtils.pxToDp(getContext(), height) > 600) {
            iconPadding = heightPixels / 37;
        } else {
            iconPadding = heightPixels / 47;
        }
        // Tall screens use height / 30. Otherwise the arrow padding is reused.
        int navPadding = DimenUtils.pxToDp(getContext(), height) > 600 ? heightPixels / 30 : arrowPadding;
        int horizontalPadding = heightPixels / 85;
        // Integer division, so screens under 400 px tall get a zero-width stroke. At 1920 px the
        // stroke is 4.
        strokeWidth = heightPixels / 400;
        // Integer division again. For example, 1920 / 60 = 32, so grid text is 57.6 and action
        // text is 80.
        float baseTextSize = heightPixels / 60;
        // Derived from dp, not pixels, and passed straight to setTextSize in sp. For example, 640
        // dp gives 12.8.
        float assistTextSize = DimenUtils.pxToDp(getContext(), height) / 50.0f;
        btnMenu.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
        // Divide first, then multiply. For example, 48 / 5 * 3 = 27, not 28.
        int menuPaddingVertical = menuPadding / 5 * 3;
        btnMenu.setPadding(menuPadding, menuPaddingVertical, menuPadding, menuPaddingVertical);
        btnMore.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 4));
        int morePaddingVertical = menuPadding / 2;
        btnMore.setPadding(menuPadding, morePaddingVertical, menuPadding, morePaddingVertical);
        btnTopLeft.setBackground(new ButtonBackgroundDrawable(false, cornerRadius));
        // A quarter extra on one side of each corner button. For example, 48 gives 60.
        int arrowPaddingLarge = arrowPadding / 4 + arrowPadding;
        btnTopLeft.setPadding(arrowPadding, arrowPadding, arrowPadding, arrowPaddingLarge);
        btnTopRight.setBackground(new ButtonBackgroundDrawable(false, cornerRadius));
        btnTopRight.setPadding(arrowPadding, arrowPaddingLarge, arrowPadding, arrowPadding);
        btnBottomRight.setBackground(new ButtonBackgroundDrawable(false, cornerRadius));
        btnBottomRight.setPadding(arrowPaddingLarge, arrowPadding, arrowPadding, arrowPadding);
        btnBottomLeft.setBackground(new ButtonBackgroundDrawable(false, cornerRadius));
        btnBottomLeft.setPadding(arrowPadding, arrowPadding, arrowPaddingLarge, arrowPadding);
        double baseTextSizeDouble = baseTextSize;
        float gridTextSize = (float) (baseTextSizeDouble * 1.8);
        gridBtn0.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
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
        btnDelete.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        btnSpecial.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        int[] gradientColors = {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
        RoundedGradientDrawable gradientDrawable = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors, cornerRadius);
        RoundedGradientDrawable strokeDrawable = new RoundedGradientDrawable(strokeWidth, "#26FFFFFF", cornerRadius);
        // Each of the three views below gets its own copy of one LayerDrawable, since a drawable
        // keeps one view's bounds and callback.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, strokeDrawable});
        panelBottom.setBackground(layerDrawable);
        panelTop.setBackground(layerDrawable.getConstantState().newDrawable());
        touchArea.setBackground(layerDrawable.getConstantState().newDrawable());
        // The action buttons use 5/6 of the shared corner radius.
        btnAction3.setBackground(new ButtonBackgroundDrawable(false, cornerRadius - (cornerRadius / 6)));
        btnAction4.setBackground(new ButtonBackgroundDrawable(false, cornerRadius - (cornerRadius / 6)));
        btnAction1.setBackground(new ButtonBackgroundDrawable(false, cornerRadius - (cornerRadius / 6)));
        btnAction2.setBackground(new ButtonBackgroundDrawable(false, cornerRadius - (cornerRadius / 6)));
        btnAlt8.setBackground(new ButtonBackgroundDrawable(1, borderRadius, strokeWidth));
        btnRepeat.setBackground(new ButtonBackgroundDrawable(2, borderRadius, strokeWidth));
        btnStop.setBackground(new ButtonBackgroundDrawable(4, borderRadius, strokeWidth));
        btnHelp.setBackground(new ButtonBackgroundDrawable(3, borderRadius, strokeWidth));
        float actionTextSize = (float) (baseTextSizeDouble * 2.5);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnStart);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnAction3);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnAction4);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnAction1);
        CastDeviceHelper.setTextSizeByRatio(this, actionTextSize, btnAction2);
        float titleTextSize = (float) (baseTextSizeDouble * 1.3);
        // The pixel size is converted to dp because setTextSize without a unit takes sp.
        titleText.setTextSize(DimenUtils.pxToDp(getContext(), titleTextSize));
        subtitleText.setTextSize(DimenUtils.pxToDp(getContext(), titleTextSize));
        btnAssist.setBackground(new ButtonBackgroundDrawable(borderRadius, strokeWidth));
        Drawable icon = getResources().getDrawable(R.drawable.i_star);
        // The icon is a square whose side equals the small border radius.
        int iconSize = (int) borderRadius;
        icon.setBounds(0, 0, iconSize, iconSize);
        btnAssist.setTextSize(assistTextSize);
        btnAssist.setCompoundDrawables(icon, null, null, null);
        btnAssist.setPadding(horizontalPadding, 0, horizontalPadding / 2, 0);
        btnAssist.setCompoundDrawablePadding(horizontalPadding / 4);
        CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnDelete);
        CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnSpecial);
        // Forced visible on every layout pass, whatever the XML says.
        radioSecond.setVisibility(View.VISIBLE);
        int radius = (int) DimenUtils.dpToPx(getContext(), 18.0f);
        float radioRadius = radius;
        setRadioBackground(radioSecond, radioRadius);
        int panelPxHeight = (int) DimenUtils.dpToPx(getContext(), 44.0f);
        int panelPxWidth = (int) DimenUtils.dpToPx(getContext(), 68.0f);
        int radioGroupPxHeight = (int) DimenUtils.dpToPx(getContext(), 38.0f);
        int radioPxWidth = (int) DimenUtils.dpToPx(getContext(), 66.0f);
        // The group spans three 66 dp options inside a 3 × 68 dp panel, leaving 6 dp spare in both
        // width and height.
        modeGroup.getLayoutParams().width = radioPxWidth * 3;
        modeGroup.getLayoutParams().height = radioGroupPxHeight;
        panelModes.getLayoutParams().width = panelPxWidth * 3;
        panelModes.getLayoutParams().height = panelPxHeight;
        radioFirst.getLayoutParams().width = radioPxWidth;
        radioSecond.getLayoutParams().width = radioPxWidth;
        radioThird.getLayoutParams().width = radioPxWidth;
        setRadioBackground(radioFirst, radioRadius);
        setRadioBackground(radioThird, radioRadius);
        // Both gradient stops are black, so the mode panel is a solid rounded black.
        RoundedGradientDrawable bg = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.BLACK, Color.BLACK}, radioRadius);
        panelModes.setBackground(bg);
        // The visible button set depends on the configured remote mode; other modes keep the current layout
        int mode = ModeResolver.ordinal(AppConfig.modeKey);
        // Only modes 0 and 2 change visibility here.
        switch (mode) {
            case 0: {
                shadowTop.setVisibility(View.VISIBLE);
                btnTop.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                // The nav buttons are padded one eighth narrower on one side and one eighth wider
                // on the other. For example, navPadding 64 gives 56 and 72, with vertical padding
                // 64 / 3 * 2 = 42.
                int navPaddingEighth = navPadding / 8;
                int navPaddingNarrow = navPaddingEighth * 7;
                int navPaddingVertical = navPadding / 3 * 2;
                int navPaddingWide = navPaddingEighth * 9;
                btnTop.setPadding(navPaddingNarrow, navPaddingVertical, navPaddingWide, navPaddingVertical);
                shadowBack.setVisibility(View.VISIBLE);
                btnBack.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnBack.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowCenter.setVisibility(View.VISIBLE);
                btnCenter.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnCenter.setPadding(navPaddingWide, navPaddingVertical, navPaddingNarrow, navPaddingVertical);
                shadowHome.setVisibility(View.VISIBLE);
                btnHome.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnHome.setPadding(navPaddingWide, navPaddingVertical, navPadding, navPaddingVertical);
                shadowAlt3.setVisibility(View.GONE);
                shadowAlt4.setVisibility(View.GONE);
                shadowAlt5.setVisibility(View.GONE);
                shadowAlt1.setVisibility(View.GONE);
                shadowAlt2.setVisibility(View.GONE);
                shadowLeft.setVisibility(View.GONE);
                shadowRight.setVisibility(View.GONE);
                shadowAlt6.setVisibility(View.VISIBLE);
                btnAlt6.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                int navPaddingHalf = navPadding / 2;
                btnAlt6.setPadding(navPadding, navPaddingHalf, navPadding, navPaddingHalf);
                shadowAlt7.setVisibility(View.VISIBLE);
                btnAlt7.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnAlt7.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowSettings.setVisibility(View.GONE);
                shadowMenu.setVisibility(View.VISIBLE);
                shadowNavMain.setVisibility(View.VISIBLE);
                btnNavMain.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                btnNavMain.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                shadowExtra.setVisibility(View.GONE);
                btnMainMenu.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnMainMenu);
                btnMainMenu.setPadding(0, 0, 0, 0);
                btnMainMenu.setText("MENU");
                // With a cast connection, the Tools and Guide buttons give way to the Voice and
                // Target buttons.
                if (!MediaCastManager.getInstance(getActivity()).connected) {
                    shadowVoice.setVisibility(View.GONE);
                    shadowTarget.setVisibility(View.GONE);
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
                    shadowTarget.setVisibility(View.VISIBLE);
                    btnTarget.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                    int targetPadding = iconPadding / 6 * 5;
                    btnTarget.setPadding(targetPadding, iconPadding, targetPadding, iconPadding);
                }
                // Both buttons get the lock overlay without a subscription, even when they are
                // hidden.
                if (!AdManager.getInstance().hasSubscription(getContext())) {
                    Drawable lockIcon = getResources().getDrawable(R.drawable.i_crown);
                    btnVoice.setForeground(new IconDrawable(getContext(), lockIcon));
                    btnTarget.setForeground(new IconDrawable(getContext(), lockIcon));
                }
                // Mode 0 always uses the banner-hidden spacing.
                updateSpacers(true);
                break;
            }
            case 2: {
                shadowTop.setVisibility(View.VISIBLE);
                btnTop.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                int navPaddingEighth = navPadding / 8;
                int navPaddingNarrow = navPaddingEighth * 7;
                int navPaddingVertical = navPadding / 3 * 2;
                int navPaddingWide = navPaddingEighth * 9;
                btnTop.setPadding(navPaddingNarrow, navPaddingVertical, navPaddingWide, navPaddingVertical);
                shadowBack.setVisibility(View.VISIBLE);
                btnBack.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnBack.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowAlt1.setVisibility(View.GONE);
                shadowAlt2.setVisibility(View.GONE);
                shadowLeft.setVisibility(View.VISIBLE);
                btnLeft.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnLeft.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowRight.setVisibility(View.VISIBLE);
                btnRight.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnRight);
                shadowCenter.setVisibility(View.VISIBLE);
                btnCenter.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnCenter.setPadding(navPaddingWide, navPaddingVertical, navPaddingNarrow, navPaddingVertical);
                shadowHome.setVisibility(View.VISIBLE);
                btnHome.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnHome.setPadding(navPaddingWide, navPaddingVertical, navPaddingNarrow, navPaddingVertical);
                shadowAlt3.setVisibility(View.GONE);
                shadowAlt4.setVisibility(View.GONE);
                shadowAlt5.setVisibility(View.GONE);
                shadowAlt1.setVisibility(View.GONE);
                shadowAlt2.setVisibility(View.GONE);
                shadowLeft.setVisibility(View.GONE);
                shadowRight.setVisibility(View.GONE);
                shadowAlt6.setVisibility(View.VISIBLE);
                btnAlt6.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                int navPaddingHalf = navPadding / 2;
                btnAlt6.setPadding(navPadding, navPaddingHalf, navPadding, navPaddingHalf);
                shadowAlt7.setVisibility(View.VISIBLE);
                btnAlt7.setBackground(new ButtonBackgroundDrawable(false, borderRadius, strokeWidth, 2));
                btnAlt7.setPadding(navPadding, navPaddingVertical, navPadding, navPaddingVertical);
                shadowTools.setVisibility(View.VISIBLE);
                btnTools.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnTools);
                shadowGuide.setVisibility(View.VISIBLE);
                btnGuide.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnGuide);
                shadowNavMain.setVisibility(View.VISIBLE);
                btnNavMain.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                btnNavMain.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                shadowMenu.setVisibility(View.VISIBLE);
                btnMainMenu.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
                CastDeviceHelper.setTextSizeByRatio(this, baseTextSize, btnMainMenu);
                btnMainMenu.setText("MENU");
                btnTools.setText("TOOLS");
                btnGuide.setText("GUIDE");
                shadowVoice.setVisibility(View.GONE);
                shadowTarget.setVisibility(View.GONE);
                shadowExtra.setVisibility(View.GONE);
                shadowSettings.setVisibility(View.GONE);
                // Mode 2 hides the banner only in TV mode or for the listed device makers;
                // otherwise the banner stays visible.
                updateSpacers(CastDeviceHelper.getInstance(getActivity()).isFireTv() || CastDeviceHelper.isTvMode(this) || CastDeviceHelper.getInstance(getActivity()).isVizio() || CastDeviceHelper.getInstance(getActivity()).isPhilips() || CastDeviceHelper.getInstance(getActivity()).isPanasonic() || CastDeviceHelper.getInstance(getActivity()).isSony());
                break;
            }
        }
        // INVISIBLE keeps the ad area's space in the layout for subscribers, whereas GONE would
        // let neighbours shift.
        if (AdManager.getInstance().hasSubscription(getContext())) {
            adShadow.setVisibility(View.INVISIBLE);
        } else {
            adShadow.setVisibility(View.VISIBLE);
        }
    }

    public final void startVoiceRecording() {
        // The blue bottom-to-top gradient marks the voice button as active. stopVoiceRecording
        // restores the plain background.
        StateListDrawable btnSelector = new ButtonBackgroundDrawable();
        int[] activeColors = {Color.parseColor("#425FEE"), Color.parseColor("#42A5EE")};
        Drawable[] activeLayers = {new RoundedGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, activeColors, cornerRadius), new RoundedGradientDrawable(strokeWidth, "#66FFFFFF", cornerRadius)};
        LayerDrawable activeDrawable = new LayerDrawable(activeLayers);
        int[] pressedColors = {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
        Drawable[] pressedLayers = {new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors, cornerRadius), new RoundedGradientDrawable(strokeWidth, "#26FFFFFF", cornerRadius)};
        LayerDrawable pressedDrawable = new LayerDrawable(pressedLayers);
        btnSelector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        btnSelector.addState(StateSet.WILD_CARD, activeDrawable);
        btnVoice.setBackground(btnSelector);
        MediaCastManager client = MediaCastManager.getInstance(getActivity());
        // The begin request is sent on its own thread before the permission check, so the remote
        // side is told voice started even when local recording never starts.
        new Thread(new VoiceBeginTask(client)).start();

        try {
            // Without RECORD_AUDIO the method returns quietly and audioRecorder stays as it was,
            // so stopVoiceRecording may find null.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8_000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
    
            // Start recording if valid state
            if (audioRecorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecorder.startRecording();
    
                // Start the recording thread
                recordingThread = new Thread(new VoiceRunnable(this, 1));
                // Started after startRecording so the runnable reads from a recorder that is
                // already capturing.
                recordingThread.start();
            }
        } catch (Exception e) {
            // Nothing records: the button and the TV's voice session are ended again.
            isListening = false;
            stopVoiceRecording();
        }
    }
    
    public final void stopVoiceRecording() {
        btnVoice.setBackground(new ButtonBackgroundDrawable(false, cornerRadius, strokeWidth, 2));
        MediaCastManager client = MediaCastManager.getInstance(getActivity());
        // The end request mirrors the begin request in startVoiceRecording and always runs,
        // whether or not a recorder existed.
        new Thread(new VoiceEndTask(client)).start();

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
        View view = inflater.inflate(R.layout.fragment_uremote, container, false);
        bannerLayout = view.findViewById(R.id.remote_color_layout);
        btnMore = view.findViewById(R.id.power_button);
        adShadow = view.findViewById(R.id.pro_shadow);
        btnMenu = view.findViewById(R.id.home_button);
        btnAssist = view.findViewById(R.id.pro_button);
        panelModes = view.findViewById(R.id.roku_pad_constraintLayout);
        modeGroup = view.findViewById(R.id.roku_pad_radio_group);
        radioFirst = view.findViewById(R.id.roku_pad_arrows_button);
        radioSecond = view.findViewById(R.id.pad_numbers_button);
        radioThird = view.findViewById(R.id.roku_pad_touch_button);
        panelHome = view.findViewById(R.id.roku_arrows_layout);
        panelHint = view.findViewById(R.id.roku_numbers_layout);
        shadowHint = view.findViewById(R.id.roku_touch_layout);
        panelHome.setVisibility(View.VISIBLE);
        panelHint.setVisibility(View.GONE);
        shadowHint.setVisibility(View.GONE);
        shadowGuide = view.findViewById(R.id.top_right_shadow);
        btnGuide = view.findViewById(R.id.top_right_button);
        shadowTools = view.findViewById(R.id.top_left_shadow);
        btnTools = view.findViewById(R.id.top_left_button);
        shadowMenu = view.findViewById(R.id.bot_right_shadow);
        btnMainMenu = view.findViewById(R.id.bot_right_button);
        shadowSettings = view.findViewById(R.id.bot_left_shadow);
        shadowTarget = view.findViewById(R.id.top_right_image_shadow);
        btnTarget = view.findViewById(R.id.top_right_image_button);
        shadowVoice = view.findViewById(R.id.top_left_image_shadow);
        btnVoice = view.findViewById(R.id.top_left_image_button);
        shadowExtra = view.findViewById(R.id.bot_right_image_shadow);
        shadowNavMain = view.findViewById(R.id.bot_left_image_shadow);
        btnNavMain = view.findViewById(R.id.bot_left_image_button);
        btnStart = view.findViewById(R.id.roku_ok_button);
        btnTopLeft = view.findViewById(R.id.arrow_up_button);
        btnTopRight = view.findViewById(R.id.arrow_down_button);
        btnBottomLeft = view.findViewById(R.id.arrow_left_button);
        btnBottomRight = view.findViewById(R.id.arrow_right_button);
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
        btnDelete = view.findViewById(R.id.info_button);
        btnSpecial = view.findViewById(R.id.prech_button);
        panelTop = view.findViewById(R.id.ch_view);
        panelBottom = view.findViewById(R.id.vol_view);
        btnAction1 = view.findViewById(R.id.vol_up_button);
        btnAction2 = view.findViewById(R.id.vol_down_button);
        btnAction3 = view.findViewById(R.id.roku_ch_up_button);
        btnAction4 = view.findViewById(R.id.roku_ch_down_button);
        titleText = view.findViewById(R.id.ch_textView);
        subtitleText = view.findViewById(R.id.vol_textView);
        shadowLeft = view.findViewById(R.id.mute_shadow);
        btnLeft = view.findViewById(R.id.mute_button);
        shadowRight = view.findViewById(R.id.ch_list_shadow);
        btnRight = view.findViewById(R.id.ch_list_button);
        shadowCenter = view.findViewById(R.id.forward_shadow);
        btnCenter = view.findViewById(R.id.forward_button);
        shadowTop = view.findViewById(R.id.backward_shadow);
        btnTop = view.findViewById(R.id.backward_button);
        shadowBack = view.findViewById(R.id.pause_shadow);
        btnBack = view.findViewById(R.id.pause_button);
        shadowHome = view.findViewById(R.id.play_shadow);
        btnHome = view.findViewById(R.id.play_button);
        shadowAlt1 = view.findViewById(R.id.ch_list_shadow2);
        shadowAlt2 = view.findViewById(R.id.menu_shadow);
        shadowAlt3 = view.findViewById(R.id.apps_shadow);
        shadowAlt4 = view.findViewById(R.id.source_shadow);
        shadowAlt5 = view.findViewById(R.id.rec_shadow);
        shadowAlt6 = view.findViewById(R.id.headphones_shadow);
        btnAlt6 = view.findViewById(R.id.headphones_button);
        shadowAlt7 = view.findViewById(R.id.mute_shadow2);
        btnAlt7 = view.findViewById(R.id.mute_button2);
        btnAlt8 = view.findViewById(R.id.red_button);
        btnHelp = view.findViewById(R.id.yellow_button);
        btnRepeat = view.findViewById(R.id.green_button);
        btnStop = view.findViewById(R.id.blue_button);
        spacerTop = view.findViewById(R.id.divider1);
        spacerMiddle = view.findViewById(R.id.divider2);
        spacerBottom = view.findViewById(R.id.divider3);
        // Must follow every findViewById above, because applyLayout dereferences all of these
        // fields.
        applyLayout();
        modeGroup.setOnCheckedChangeListener(new RemoteTabListener(this, 1));
        btnMore.setOnClickListener(new RemoteKeyListener(this, 20));
        btnMenu.setOnClickListener(new KeyButtonListener(this, 1));
        btnAssist.setOnClickListener(new KeyButtonListener(this, 4));
        btnGuide.setOnClickListener(new KeyButtonListener(this, 5));
        btnTools.setOnClickListener(new KeyButtonListener(this, 6));
        btnVoice.setOnClickListener(new KeyButtonListener(this, 7));
        btnTarget.setOnClickListener(new KeyButtonListener(this, 8));
        btnMainMenu.setOnClickListener(new KeyButtonListener(this, 9));
        btnNavMain.setOnClickListener(new RemoteKeyListener(this,0));
        btnTopLeft.setOnClickListener(new RemoteKeyListener(this, 1));
        btnTopRight.setOnClickListener(new RemoteKeyListener(this, 2));
        btnBottomRight.setOnClickListener(new RemoteKeyListener(this, 3));
        btnBottomLeft.setOnClickListener(new RemoteKeyListener(this, 4));
        btnStart.setOnClickListener(new RemoteKeyListener(this, 5));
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
        btnDelete.setOnClickListener(new RemoteKeyListener(this, 16));
        btnSpecial.setOnClickListener(new RemoteKeyListener(this, 17));
        btnAction1.setOnClickListener(new RemoteKeyListener(this, 18));
        btnAction2.setOnClickListener(new RemoteKeyListener(this, 19));
        btnAction3.setOnClickListener(new RemoteKeyListener(this, 21));
        btnAction4.setOnClickListener(new RemoteKeyListener(this, 22));
        btnAlt7.setOnClickListener(new RemoteKeyListener(this, 23));
        btnTop.setOnClickListener(new RemoteKeyListener(this, 24));
        btnBack.setOnClickListener(new RemoteKeyListener(this, 25));
        btnCenter.setOnClickListener(new RemoteKeyListener(this, 26));
        btnHome.setOnClickListener(new RemoteKeyListener(this, 27));
        btnAlt6.setOnClickListener(new RemoteKeyListener(this, 28));
        btnAlt8.setOnClickListener(new RemoteKeyListener(this, 29));
        btnHelp.setOnClickListener(new KeyButtonListener(this, 0));
        btnRepeat.setOnClickListener(new KeyButtonListener(this, 2));
        btnStop.setOnClickListener(new KeyButtonListener(this, 3));
        touchArea.setOnTouchListener(new TouchpadGestureListener(this, getContext(), 1));
        return view;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handle permission result
        if (requestCode != 200 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // Only request code 200 with a granted first result gets here. The listening flag flips,
        // and the voice runnable runs on the UI thread because it touches views.
        isListening = !isListening;
        getActivity().runOnUiThread(new VoiceRunnable(this, 0));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The receiver handles the "ANDROID_STOP_VOICE" action; it is unregistered in onStop.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stopReceiver, new IntentFilter("ANDROID_STOP_VOICE"));
    }

    @Override
    public final void onResume() {
        // Re-apply layout on resume
        super.onResume();
        // Re-run on every resume so the subscription locks, ad visibility and cast-dependent
        // buttons reflect the current state.
        applyLayout();
    }

    @Override
    public final void onStop() {
        // Stop voice recording if active
        super.onStop();
        // The flag is cleared before stopping so a second onStop does nothing.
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
