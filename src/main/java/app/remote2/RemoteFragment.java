/*
 * Runs a TV remote screen: onCreateView inflates the layout, stores each control in a field,
 * attaches listener objects built with this fragment and an index, then sizes and styles
 * everything. Key presses come back through sendKey, sendKeyDown or sendKeyUp. These read the
 * connected device from the CastDeviceHelper singleton, take its IP address, and either send
 * through RokuController or send or queue a command depending on its localMode. Counted presses
 * advance the ad counter held by the AdManager singleton. updateLayoutSizes and
 * updatePremiumOverlay dereference the view fields, so they run only after the lookups, and
 * onResume reruns both.
 */
package app.remote2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dd.ShadowLayout;

import app.callbacks2.MultiCallback;

import java.util.ArrayList;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import app.items.ChannelItem;
import remote.RemoteCommand;
import remote.RokuController;
import remote.LocalClient;
import display.DimenUtils;
import drawable.ButtonBackgroundDrawable;
import drawable.CheckableDrawable;
import drawable.IconDrawable;
import drawable.RoundedGradientDrawable;
import com.gartavio.universal.remote.control.ai.R;

/**
 * The fields are public and are read from outside: RemoteTabListener uses tabRoku, tabUniversal,
 * tabGroup, layoutRokuPad and overlayUniversal, and TouchpadGestureListener uses touchpadRoku.
 */
public class RemoteFragment extends Fragment {
    public Button btnVolumeUp;
    public Button btnVolumeDown;
    public ArrayList<ChannelItem> commandQueue = new ArrayList<>();
    public TextView labelVolume;
    public ConstraintLayout layoutRokuPad;
    public ConstraintLayout layoutTabs;
    public ImageButton btnPlay;
    public ImageButton btnFastForward;
    public ImageButton btnMute;
    public ImageButton btnReplay;
    public ImageButton btnRewind;
    public ImageButton btnSearch;
    public ConstraintLayout panelVolume;
    public ImageButton btnPadRight;
    public ImageButton btnPadLeft;
    public ImageButton btnPadDown;
    public ImageButton btnPadTop;
    public ImageButton btnInfo;
    public ImageButton btnBack;
    public ImageButton btnKeyboard;
    public ImageButton btnVoice;
    public Button btnPro;
    public ImageButton btnHome;
    public ImageButton btnPower;
    public Button btnOk;
    public RadioGroup tabGroup;
    public RadioButton tabUniversal;
    public RadioButton tabRoku;
    /**
     * Registered in a field initializer, which runs during construction and so before the fragment
     * is created, as registerForActivityResult requires; results go to a MultiCallback holding
     * this fragment.
     */
    public final ActivityResultLauncher premiumLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiCallback(this));
    public View touchpadRoku;
    public View touchpadUniversal;
    public ShadowLayout overlayUniversal;
    public ShadowLayout premiumOverlay;

    /**
     * Counts one button press toward the next ad. Presses by subscribers, or made while no device
     * is connected, return at once and never advance adState.
     */
    public final void countClickForAd() {
        if (AdManager.getInstance().hasSubscription(getActivity()) || !CastDeviceHelper.getInstance(getActivity()).isDeviceConnected()) {
            return;
        }
        // The preference store comes from ServiceHolder's value field and is cast here; when it is
        // null the interval becomes 0 instead of the default 5.
        SharedPreferences prefs = (SharedPreferences) ServiceHolder.getPreferencesInstance(getContext()).value;
        int clicks = prefs != null ? prefs.getInt("clicksAdsInterval", 5) : 0;
        AdManager.getInstance().adState++;
        // The test is exact equality, so with the default interval of 5 the ad call happens only
        // on the press that moves adState from 4 to 5; a later press skips it unless adState is
        // reset outside this method.
        if (AdManager.getInstance().adState == clicks) {
            AdManager.getInstance().showAdIfDue();
        }
    }

    /**
     * Called by the three send methods when CastDeviceHelper has no device. setPackage limits the
     * intent to this app, and LocalBroadcastManager keeps delivery inside the process.
     */
    public final void broadcastNetworkError() {
        Intent intent = new Intent("ROKU_NETWORK_ERROR");
        intent.setPackage(getContext().getPackageName());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Sends one full key press. A missing device raises the network-error broadcast and returns
     * before countClickForAd. An empty or null IP only shows a toast and still counts the press.
     */
    public final void sendKey(String key) {
        if (CastDeviceHelper.getInstance(getActivity()).device == null) {
            broadcastNetworkError();
            return;
        }
        String ipAddress = CastDeviceHelper.getInstance(getActivity()).device.getIpAddress();
        if (CastDeviceHelper.getInstance(getActivity()).device != null) {
            if (ipAddress == null || ipAddress.length() <= 0) {
                Toast.makeText(getContext(), getString(R.string.choose_valid_ip), Toast.LENGTH_LONG).show();
            } else {
                // RokuController decides how the key is delivered; unlike the down and up methods,
                // this path does not check localMode itself.
                RokuController.getInstance(getContext()).sendKey(ipAddress, key);
            }
        }
        countClickForAd();
    }

    /**
     * Presses a key down (kind 2, keydown); pressing never goes through countClickForAd, only the
     * release does.
     */
    public final void sendKeyDown(String key) {
        if (CastDeviceHelper.getInstance(getActivity()).device == null) {
            broadcastNetworkError();
            return;
        }
        String ipAddress = CastDeviceHelper.getInstance(getActivity()).device.getIpAddress();
        if (CastDeviceHelper.getInstance(getActivity()).device != null) {
            // An empty IP returns straight after the toast, so no connect call is made and no
            // command is queued.
            if (ipAddress == null || ipAddress.length() <= 0) {
                Toast.makeText(getContext(), getString(R.string.choose_valid_ip), Toast.LENGTH_LONG).show();
                return;
            }
            RokuController rokuController = RokuController.getInstance(getContext());
            // Outside local mode, the command is queued as kind 2 after starting a connection.
            // Inside local mode, it is sent at once with the same type.
            if (!rokuController.localMode) {
                // Not connected yet: connect and queue the command for later
                rokuController.connect(ipAddress);
                // Each press made outside local mode calls connect again and appends its own
                // kind-2 command to pending.
                RemoteCommand command = new RemoteCommand();
                command.kind = 2;
                command.key = key;
                rokuController.pending.add(command);
            } else {
                // LocalClient is fetched with RokuController's static context rather than this
                // fragment's context.
                LocalClient.getInstance(RokuController.context).send(2, ipAddress, key);
            }
        }
    }

    /**
     * Releases a key pressed with sendKeyDown (kind 3, keyup).
     */
    public final void sendKeyUp(String key) {
        if (CastDeviceHelper.getInstance(getActivity()).device == null) {
            broadcastNetworkError();
            return;
        }
        String ipAddress = CastDeviceHelper.getInstance(getActivity()).device.getIpAddress();
        if (CastDeviceHelper.getInstance(getActivity()).device != null) {
            if (ipAddress == null || ipAddress.length() <= 0) {
                // An empty IP shows the toast but, unlike sendKeyDown, still falls through to
                // countClickForAd, so a release is counted either way.
                Toast.makeText(getContext(), getString(R.string.choose_valid_ip), Toast.LENGTH_LONG).show();
            } else {
                RokuController rokuController = RokuController.getInstance(getContext());
                // Releases follow the same rule as sendKeyDown, but use kind 3.
                if (!rokuController.localMode) {
                    rokuController.connect(ipAddress);
                    RemoteCommand command = new RemoteCommand();
                    command.kind = 3;
                    command.key = key;
                    rokuController.pending.add(command);
                } else {
                    LocalClient.getInstance(RokuController.context).send(3, ipAddress, key);
                }
            }
        }
        countClickForAd();
    }

    /**
     * Gives a tab its checkable background with the given corner radius. The flag passed to
     * CheckableDrawable is FALSE for tabRoku. For any other button it is TRUE exactly when the
     * user has no subscription. The tab is matched by reference.
     */
    public final void styleTabButton(RadioButton radioButton, float radius) {
        if (radioButton == this.tabRoku) {
            radioButton.setBackground(new CheckableDrawable(radius, Boolean.FALSE, getContext()));
        } else {
            radioButton.setBackground(new CheckableDrawable(radius, Boolean.valueOf(!AdManager.getInstance().hasSubscription(getContext())), getContext()));
        }
    }

    /**
     * Derives the sizes from the display height in pixels. The divisions run in int before any
     * float conversion. With a 2400 px height, largeRadius is 2400 / 28 = 85 (not 85.71),
     * smallRadius is 48, padPadding 60, proPadding 28, strokeWidth 6 and textUnit 40.
     */
    public final void updateLayoutSizes() {
        int keyPadding;
        int channelPadding;
        int mediaPadding;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        float largeRadius = screenHeight / 28;
        float smallRadius = screenHeight / 50;
        // Three paddings switch on whether DimenUtils.pxToDp of the height exceeds 600. For 2400
        // px that gives keyPadding 68 or 60, channelPadding 64 or 51, and mediaPadding 80 or the
        // 60 of padPadding.
        if (DimenUtils.pxToDp(getContext(), screenHeight) > 600.0f) {
            keyPadding = screenHeight / 35;
        } else {
            keyPadding = screenHeight / 40;
        }
        int padPadding = screenHeight / 40;
        if (DimenUtils.pxToDp(getContext(), screenHeight) > 600.0f) {
            channelPadding = screenHeight / 37;
        } else {
            channelPadding = screenHeight / 47;
        }
        if (DimenUtils.pxToDp(getContext(), screenHeight) > 600.0f) {
            mediaPadding = screenHeight / 30;
        } else {
            mediaPadding = padPadding;
        }
        int proPadding = screenHeight / 85;
        int strokeWidth = screenHeight / 400;
        float textUnit = screenHeight / 60;
        // proTextSize comes from the converted height divided by 50, not from textUnit.
        float proTextSize = DimenUtils.pxToDp(getContext(), screenHeight) / 50.0f;
        // Tab sizes are fixed dp values converted to pixels, independent of the screen height. The
        // outer layoutTabs is 68 dp per tab by 44 dp, slightly larger than the 66 dp by 38 dp
        // radio group inside it.
        int tabRadiusPx = (int) DimenUtils.dpToPx(getContext(), 18.0f);
        int tabsHeight = (int) DimenUtils.dpToPx(getContext(), 44.0f);
        int tabsWidth = (int) DimenUtils.dpToPx(getContext(), 68.0f);
        int tabHeight = (int) DimenUtils.dpToPx(getContext(), 38.0f);
        int tabWidth = (int) DimenUtils.dpToPx(getContext(), 66.0f);
        // These write into the existing LayoutParams objects; the new sizes apply when the views
        // are next laid out.
        this.tabGroup.getLayoutParams().width = tabWidth * 2;
        this.tabGroup.getLayoutParams().height = tabHeight;
        this.layoutTabs.getLayoutParams().width = tabsWidth * 2;
        this.layoutTabs.getLayoutParams().height = tabsHeight;
        this.tabRoku.getLayoutParams().width = tabWidth;
        this.tabUniversal.getLayoutParams().width = tabWidth;
        float tabRadius = tabRadiusPx;
        // Both tabs share tabRadius, which also rounds the black background of layoutTabs.
        styleTabButton(this.tabRoku, tabRadius);
        styleTabButton(this.tabUniversal, tabRadius);
        this.layoutTabs.setBackground(new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.BLACK, Color.BLACK}, tabRadius));
        this.btnVoice.setBackground(new ButtonBackgroundDrawable(true, largeRadius, strokeWidth, 2));
        this.btnVoice.setPadding(channelPadding, channelPadding, channelPadding, channelPadding);
        this.btnKeyboard.setBackground(new ButtonBackgroundDrawable(true, largeRadius, strokeWidth, 2));
        // Integer division runs first: with channelPadding 64, 64 / 6 = 10, so the side padding is
        // 50, not 53.
        this.btnKeyboard.setPadding((channelPadding / 6) * 5, channelPadding, (channelPadding / 6) * 5, channelPadding);
        this.btnBack.setBackground(new ButtonBackgroundDrawable(true, largeRadius, strokeWidth, 2));
        this.btnBack.setPadding(channelPadding, channelPadding, channelPadding, channelPadding);
        this.btnInfo.setBackground(new ButtonBackgroundDrawable(true, largeRadius, strokeWidth, 2));
        this.btnInfo.setPadding(channelPadding, channelPadding, channelPadding, channelPadding);
        this.btnHome.setBackground(new ButtonBackgroundDrawable(true, smallRadius, strokeWidth, 2));
        // With keyPadding 60 the vertical padding here is (60 / 5) * 3 = 36. btnPower gets 30 and
        // passes 4 instead of 2 as the last drawable argument.
        this.btnHome.setPadding(keyPadding, (keyPadding / 5) * 3, keyPadding, (keyPadding / 5) * 3);
        this.btnPower.setBackground(new ButtonBackgroundDrawable(true, smallRadius, strokeWidth, 4));
        this.btnPower.setPadding(keyPadding, keyPadding / 2, keyPadding, keyPadding / 2);
        this.btnPro.setBackground(new ButtonBackgroundDrawable(smallRadius, strokeWidth));
        Drawable proIcon = getResources().getDrawable(R.drawable.i_star);
        // The pro icon is a square whose side equals smallRadius.
        proIcon.setBounds(0, 0, (int) smallRadius, (int) smallRadius);
        this.btnPro.setTextSize(proTextSize);
        // setCompoundDrawables draws with the bounds already set on the drawable, which is why
        // setBounds must come first; a drawable's bounds start empty, so without it the icon would
        // have zero size.
        this.btnPro.setCompoundDrawables(proIcon, null, null, null);
        this.btnPro.setPadding(proPadding, 0, proPadding / 2, 0);
        this.btnPro.setCompoundDrawablePadding(proPadding / 4);
        this.btnSearch.setBackground(new ButtonBackgroundDrawable(true, smallRadius, strokeWidth, 2));
        this.btnSearch.setPadding(mediaPadding, mediaPadding / 2, mediaPadding, mediaPadding / 2);
        this.btnRewind.setBackground(new ButtonBackgroundDrawable(true, smallRadius, strokeWidth, 2));
        // btnRewind is the only media button whose vertical padding is two thirds of mediaPadding:
        // with 60 that is (60 / 3) * 2 = 40, against 30 for the others.
        this.btnRewind.setPadding(mediaPadding, (mediaPadding / 3) * 2, mediaPadding, (mediaPadding / 3) * 2);
        this.btnPlay.setBackground(new ButtonBackgroundDrawable(true, smallRadius, strokeWidth, 2));
        this.btnPlay.setPadding(mediaPadding, mediaPadding / 2, mediaPadding, mediaPadding / 2);
        this.btnMute.setBackground(new ButtonBackgroundDrawable(true, smallRadius, strokeWidth, 2));
        this.btnMute.setPadding(mediaPadding, mediaPadding / 2, mediaPadding, mediaPadding / 2);
        this.btnFastForward.setBackground(new ButtonBackgroundDrawable(true, smallRadius, strokeWidth, 2));
        this.btnFastForward.setPadding(mediaPadding, mediaPadding / 2, mediaPadding, mediaPadding / 2);
        this.btnReplay.setBackground(new ButtonBackgroundDrawable(true, smallRadius, strokeWidth, 2));
        this.btnReplay.setPadding(mediaPadding, mediaPadding / 2, mediaPadding, mediaPadding / 2);
        this.btnPadTop.setBackground(new ButtonBackgroundDrawable(largeRadius));
        // Each arrow gets an extra quarter of padPadding on one side: top on its bottom, down on
        // its top, right on its left, left on its right. With padPadding 60 that side is 75.
        this.btnPadTop.setPadding(padPadding, padPadding, padPadding, padPadding + (padPadding / 4));
        this.btnPadDown.setBackground(new ButtonBackgroundDrawable(largeRadius));
        this.btnPadDown.setPadding(padPadding, padPadding + (padPadding / 4), padPadding, padPadding);
        this.btnPadRight.setBackground(new ButtonBackgroundDrawable(largeRadius));
        this.btnPadRight.setPadding(padPadding + (padPadding / 4), padPadding, padPadding, padPadding);
        this.btnPadLeft.setBackground(new ButtonBackgroundDrawable(largeRadius));
        this.btnPadLeft.setPadding(padPadding, padPadding, padPadding + (padPadding / 4), padPadding);
        // The volume buttons use five sixths of largeRadius, kept as float: 85 - 85 / 6 = 70.83.
        float volumeRadius = largeRadius - (largeRadius / 6.0f);
        this.btnVolumeUp.setBackground(new ButtonBackgroundDrawable(true, volumeRadius));
        this.btnVolumeDown.setBackground(new ButtonBackgroundDrawable(true, volumeRadius));
        // TextView.setTextSize(float) reads its argument in sp, so each pixel size is converted
        // first. With textUnit 40, the OK and volume text start from 100 px and the label from 52
        // px.
        this.btnOk.setTextSize(DimenUtils.pxToDp(getContext(), (float) (2.5d * textUnit)));
        this.btnVolumeUp.setTextSize(DimenUtils.pxToDp(getContext(), (float) (2.5d * textUnit)));
        this.btnVolumeDown.setTextSize(DimenUtils.pxToDp(getContext(), (float) (2.5d * textUnit)));
        this.labelVolume.setTextSize(DimenUtils.pxToDp(getContext(), (float) (textUnit * 1.3d)));
        int[] gradientColors = {Color.parseColor("#2E303C"), Color.parseColor("#20212C")};
        RoundedGradientDrawable roundedGradientDrawable = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors, largeRadius);
        RoundedGradientDrawable roundedGradientDrawable2 = new RoundedGradientDrawable(strokeWidth, "#26FFFFFF", largeRadius);
        Drawable[] drawableArr = new Drawable[2];
        drawableArr[0] = roundedGradientDrawable;
        drawableArr[1] = roundedGradientDrawable2;
        // The gradient is the bottom layer and the translucent stroke is drawn over it. Each view
        // gets its own copy, since a drawable keeps one view's bounds and callback.
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        this.panelVolume.setBackground(layerDrawable);
        this.touchpadUniversal.setBackground(layerDrawable.getConstantState().newDrawable());
    }

    /**
     * Subscribers get no lock icons, and the overlay becomes INVISIBLE, which keeps its layout
     * space. Everyone else gets the icon on the voice, keyboard and volume buttons.
     */
    public final void updatePremiumOverlay() {
        if (AdManager.getInstance().hasSubscription(getContext())) {
            this.btnKeyboard.setForeground(null);
            this.btnVoice.setForeground(null);
            this.btnVolumeUp.setForeground(null);
            this.btnVolumeDown.setForeground(null);
            this.premiumOverlay.setVisibility(View.INVISIBLE);
            return;
        }
        // One drawable instance from the resources is wrapped by all four IconDrawable objects.
        Drawable drawable = getResources().getDrawable(R.drawable.i_crown);
        this.btnKeyboard.setForeground(new IconDrawable(getContext(), drawable));
        this.btnVoice.setForeground(new IconDrawable(getContext(), drawable));
        this.btnVolumeUp.setForeground(new IconDrawable(getContext(), drawable));
        this.btnVolumeDown.setForeground(new IconDrawable(getContext(), drawable));
        this.premiumOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, since the fragment framework adds the returned view to
        // the container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_roku, viewGroup, false);
        this.btnPower = inflate.findViewById(R.id.roku_power_button);
        this.btnHome = inflate.findViewById(R.id.roku_home_button);
        this.btnPro = inflate.findViewById(R.id.roku_pro_button);
        this.premiumOverlay = inflate.findViewById(R.id.roku_pro_shadow);
        this.layoutTabs = inflate.findViewById(R.id.roku_pad_constraintLayout);
        this.tabGroup = inflate.findViewById(R.id.roku_pad_radio_group);
        this.tabRoku = inflate.findViewById(R.id.roku_pad_arrows_button);
        this.tabUniversal = inflate.findViewById(R.id.roku_pad_touch_button);
        this.layoutRokuPad = inflate.findViewById(R.id.roku_arrows_layout);
        this.overlayUniversal = inflate.findViewById(R.id.roku_touch_layout);
        this.touchpadRoku = inflate.findViewById(R.id.roku_touch_view);
        this.btnVoice = inflate.findViewById(R.id.roku_top_left_image_button);
        this.btnKeyboard = inflate.findViewById(R.id.roku_top_right_image_button);
        this.btnBack = inflate.findViewById(R.id.roku_bot_left_image_button);
        this.btnInfo = inflate.findViewById(R.id.roku_bot_right_image_button);
        this.btnPadTop = inflate.findViewById(R.id.roku_arrow_up_button);
        this.btnPadDown = inflate.findViewById(R.id.roku_arrow_down_button);
        this.btnPadLeft = inflate.findViewById(R.id.roku_arrow_left_button);
        this.btnPadRight = inflate.findViewById(R.id.roku_arrow_right_button);
        this.btnOk = inflate.findViewById(R.id.roku_ok_button);
        // Looked up with the same id as touchpadRoku, so both fields name one view. The layered
        // background set in updateLayoutSizes lands on the view whose touches
        // TouchpadGestureListener reads.
        this.touchpadUniversal = inflate.findViewById(R.id.roku_touch_view);
        this.btnSearch = inflate.findViewById(R.id.roku_headphones_button);
        this.btnRewind = inflate.findViewById(R.id.roku_backward_button);
        this.btnReplay = inflate.findViewById(R.id.roku_pause_button);
        this.btnMute = inflate.findViewById(R.id.roku_mute_button);
        this.btnFastForward = inflate.findViewById(R.id.roku_forward_button);
        this.btnPlay = inflate.findViewById(R.id.roku_play_button);
        // Starts on the arrow pad, the same state RemoteTabListener sets when tabRoku is checked.
        this.layoutRokuPad.setVisibility(View.VISIBLE);
        this.overlayUniversal.setVisibility(View.GONE);
        this.btnVolumeUp = inflate.findViewById(R.id.roku_ch_up_button);
        this.btnVolumeDown = inflate.findViewById(R.id.roku_ch_down_button);
        this.panelVolume = inflate.findViewById(R.id.roku_ch_view);
        this.labelVolume = inflate.findViewById(R.id.roku_ch_textView);
        // Index 0 selects the RemoteFragment branch of RemoteTabListener; any other index would
        // cast this fragment to HomeFragment.
        this.tabGroup.setOnCheckedChangeListener(new RemoteTabListener(this, 0));
        // Sixteen click listeners share one class, and each gets a different index from 0 to 15.
        this.btnPower.setOnClickListener(new RemoteKeyClickListener(this, 9));
        this.btnHome.setOnClickListener(new RemoteKeyClickListener(this, 10));
        this.btnPro.setOnClickListener(new RemoteKeyClickListener(this, 11));
        this.btnVoice.setOnClickListener(new RemoteKeyClickListener(this, 12));
        this.btnKeyboard.setOnClickListener(new RemoteKeyClickListener(this, 13));
        this.btnBack.setOnClickListener(new RemoteKeyClickListener(this, 14));
        this.btnInfo.setOnClickListener(new RemoteKeyClickListener(this, 15));
        // The four arrows use touch listeners instead of click listeners. Their indices 0 to 3 do
        // not follow the up, down, left, right order: up is 3 and down is 0.
        this.btnPadTop.setOnTouchListener(new TouchHandler(this, 3));
        this.btnPadDown.setOnTouchListener(new TouchHandler(this, 0));
        this.btnPadLeft.setOnTouchListener(new TouchHandler(this, 1));
        this.btnPadRight.setOnTouchListener(new TouchHandler(this, 2));
        this.btnOk.setOnClickListener(new RemoteKeyClickListener(this, 0));
        this.btnSearch.setOnClickListener(new RemoteKeyClickListener(this, 1));
        this.btnRewind.setOnClickListener(new RemoteKeyClickListener(this, 2));
        this.btnReplay.setOnClickListener(new RemoteKeyClickListener(this, 3));
        this.btnMute.setOnClickListener(new RemoteKeyClickListener(this, 4));
        this.btnFastForward.setOnClickListener(new RemoteKeyClickListener(this, 5));
        this.btnPlay.setOnClickListener(new RemoteKeyClickListener(this, 6));
        this.btnVolumeUp.setOnClickListener(new RemoteKeyClickListener(this, 7));
        this.btnVolumeDown.setOnClickListener(new RemoteKeyClickListener(this, 8));
        // Index 0 makes TouchpadGestureListener route gestures to this fragment's sendKey.
        this.touchpadRoku.setOnTouchListener(new TouchpadGestureListener(this, getContext(), 0));
        // Runs after every findViewById above, since both methods dereference the view fields; a
        // lookup moved below these calls would leave a null field for them.
        updateLayoutSizes();
        updatePremiumOverlay();
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reapplies the sizes and the subscription state each time the fragment resumes, for
        // example after PremiumActivity closes.
        updateLayoutSizes();
        updatePremiumOverlay();
    }
}
