/*
 * Lays out a screen of picker and cast buttons scaled from screen height and routes every click to
 * CastClickListener with a code for each button. For isAndroidTv() or isVizio() devices it also
 * controls Cast discovery. Subscribers start it in onCreateView, others defer it through
 * pendingSubscribe until onResume finds a subscription, and onDestroy stops it unless
 * CastDeviceHelper reports a launch in progress. The three permission launchers pass their results
 * to PermissionResultHandler, and the launch*Picker methods open single-selection picker
 * activities.
 */
package app.remote2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dd.ShadowLayout;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.chromecast.ChromecastHelper;
import com.vincent.filepicker.activity.AudioPickActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import drawable.ButtonBackgroundDrawable;
import display.DimenUtils;

/**
 * Button, picker and cast screen. The field proButton holds the view with id btn_back and is
 * styled with the back icon. A subscribe overlay is shown or hidden from the current subscription
 * state.
 */
public class MediaPickerFragment extends Fragment {
    public Button proButton, mirroringButton, photoButton, videoButton, audioButton, browserButton, imageSearchButton;
    public ImageButton youtubeButton, googleButton, facebookButton;
    public ShadowLayout shadowLayout;
    /**
     * Set only in onCreateView, and only when isAndroidTv() or isVizio() holds and there is no
     * subscription. onResume clears it after its one Cast search, so the search never repeats.
     */
    public boolean pendingSubscribe = false;

    /**
     * Registered as field initializers because AndroidX requires registerForActivityResult to run
     * before the fragment is created. The second PermissionResultHandler argument tells the three
     * apart: 0 image, 1 audio, 2 video.
     */
    public final ActivityResultLauncher imagePickLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new PermissionResultHandler(this, 0));
    public final ActivityResultLauncher audioPickLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new PermissionResultHandler(this, 1));
    public final ActivityResultLauncher videoPickLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new PermissionResultHandler(this, 2));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_picker, container, false);
        proButton = rootView.findViewById(R.id.btn_back);
        shadowLayout = rootView.findViewById(R.id.subscribeLayout);
        // Field names and view ids differ: mirroringButton holds btn_video, videoButton btn_share,
        // audioButton btn_remote, imageSearchButton btn_camera and browserButton btn_gallery.
        mirroringButton = rootView.findViewById(R.id.btn_video);
        photoButton = rootView.findViewById(R.id.btn_image);
        videoButton = rootView.findViewById(R.id.btn_share);
        audioButton = rootView.findViewById(R.id.btn_remote);
        imageSearchButton = rootView.findViewById(R.id.btn_camera);
        browserButton = rootView.findViewById(R.id.btn_gallery);
        // The three ImageButtons take the ids back_image_button, play_image_button and
        // close_image_button.
        youtubeButton = rootView.findViewById(R.id.back_image_button);
        googleButton = rootView.findViewById(R.id.play_image_button);
        facebookButton = rootView.findViewById(R.id.close_image_button);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // All sizes are integer fractions of screen height, truncated before any conversion to
        // float. With heightPixels 2000: spd5 60 (from 60.6), spd7 40, dp15 50, dp5 23, dp1 5.
        float spd5 = displayMetrics.heightPixels / 33;
        float spd7 = displayMetrics.heightPixels / 50;
        int dp15 = displayMetrics.heightPixels / 40;
        int dp5 = displayMetrics.heightPixels / 85;
        int dp1 = displayMetrics.heightPixels / 400;

        float textSizeBig = DimenUtils.pxToDp(getContext(), displayMetrics.heightPixels) / 50.0F;
        // Dividing by 43 instead of 50 gives a larger value than textSizeBig: 800 dp gives about
        // 18.6 against 16.
        float textSizeSmall = DimenUtils.pxToDp(getContext(), displayMetrics.heightPixels) / 43.0F;


        proButton.setBackground(new ButtonBackgroundDrawable(spd7, dp1));
        Drawable proIcon = getResources().getDrawable(R.drawable.ic_back);
        // The bounds are set by hand because setCompoundDrawables draws at them as given, here as
        // a square of spd7.
        proIcon.setBounds(0, 0, (int) spd7, (int) spd7);
        proButton.setTextSize(textSizeBig);
        proButton.setCompoundDrawables(proIcon, null, null, null);
        proButton.setPadding(dp5, 0, dp5 / 2, 0);
        proButton.setCompoundDrawablePadding(dp5 / 4);

        Drawable mirroringIcon = getResources().getDrawable(R.drawable.svg_ic_videos);
        // The cast comes before the arithmetic, so with spd5 = 60 the height is 60 / 8 * 7 = 7 * 7
        // = 49, and the icon is 60 by 49.
        mirroringIcon.setBounds(0, 0, (int) spd5, (int) spd5 / 8 * 7);
        mirroringButton.setCompoundDrawables(mirroringIcon, null, null, null);
        mirroringButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        mirroringButton.setTextSize(textSizeSmall);

        Drawable photoIcon = getResources().getDrawable(R.drawable.svg_ic_images);
        photoIcon.setBounds(0, 0, (int) spd5, (int) spd5);
        photoButton.setCompoundDrawables(photoIcon, null, null, null);
        photoButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        photoButton.setTextSize(textSizeSmall);

        Drawable videoIcon = getResources().getDrawable(R.drawable.svg_ic_share);
        // With spd5 = 60 the height is 60 / 9 * 8 = 6 * 8 = 48, so the icon is 60 by 48.
        videoIcon.setBounds(0, 0, (int) spd5, (int) spd5 / 9 * 8);
        videoButton.setCompoundDrawables(videoIcon, null, null, null);
        videoButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        videoButton.setTextSize(textSizeSmall);

        Drawable audioIcon = getResources().getDrawable(R.drawable.svg_ic_cast);
        // Here width and height are swapped compared with the icon above: with spd5 = 60 the icon
        // is 49 wide and 60 high.
        audioIcon.setBounds(0, 0, (int) spd5 / 8 * 7, (int) spd5);
        audioButton.setCompoundDrawables(audioIcon, null, null, null);
        audioButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        audioButton.setTextSize(textSizeSmall);

        Drawable imageSearchIcon = getResources().getDrawable(R.drawable.svg_ic_camera);
        imageSearchIcon.setBounds(0, 0, (int) spd5, (int) spd5);
        imageSearchButton.setCompoundDrawables(imageSearchIcon, null, null, null);
        imageSearchButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        imageSearchButton.setTextSize(textSizeSmall);

        Drawable browserIcon = getResources().getDrawable(R.drawable.svg_ic_gallery);
        browserIcon.setBounds(0, 0, (int) spd5, (int) spd5);
        browserButton.setCompoundDrawables(browserIcon, null, null, null);
        browserButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        browserButton.setTextSize(textSizeSmall);

        youtubeButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        // With dp15 = 50 the padding is 50 / 7 * 8 = 56 on every side, larger than the dp15
        // padding on the Facebook and Google buttons.
        youtubeButton.setPadding(dp15 / 7 * 8, dp15 / 7 * 8, dp15 / 7 * 8, dp15 / 7 * 8);

        facebookButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        facebookButton.setPadding(dp15, dp15, dp15, dp15);

        googleButton.setBackground(new ButtonBackgroundDrawable(false, spd5, dp1, 2));
        googleButton.setPadding(dp15, dp15, dp15, dp15);

        // The integer selects the branch inside CastClickListener, so each button needs its own
        // code. The Facebook button uses 0.
        proButton.setOnClickListener(new CastClickListener(this, 1));
        mirroringButton.setOnClickListener(new CastClickListener(this, 2));
        photoButton.setOnClickListener(new CastClickListener(this, 3));
        videoButton.setOnClickListener(new CastClickListener(this, 4));
        audioButton.setOnClickListener(new CastClickListener(this, 5));
        imageSearchButton.setOnClickListener(new CastClickListener(this, 6));
        browserButton.setOnClickListener(new CastClickListener(this, 7));
        youtubeButton.setOnClickListener(new CastClickListener(this, 8));
        googleButton.setOnClickListener(new CastClickListener(this, 9));
        facebookButton.setOnClickListener(new CastClickListener(this, 0));
        if (AdManager.getInstance().hasSubscription(getContext())) {
            shadowLayout.setVisibility(View.INVISIBLE);
        } else {
            shadowLayout.setVisibility(View.VISIBLE);
        }

        // Subscribers on these device types start looking for the TV's Cast receiver at once.
        // Otherwise the search waits for onResume to see a subscription.
        if (CastDeviceHelper.getInstance(getActivity()).isAndroidTv() || CastDeviceHelper.getInstance(getActivity()).isVizio()) {
            // Clearing the flag here keeps onResume from starting a second discovery.
            if (AdManager.getInstance().hasSubscription(getActivity())) {
                pendingSubscribe = false;
                ChromecastHelper.getInstance(getActivity()).startDiscovery();
            } else {
                pendingSubscribe = true;
            }
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Discovery is stopped only for the device types and the subscription state under which it
        // may have been started. While CastDeviceHelper.launching is set, the session is left
        // running.
        if (CastDeviceHelper.getInstance(getActivity()).isAndroidTv() || CastDeviceHelper.getInstance(getActivity()).isVizio()) {
            if (AdManager.getInstance().hasSubscription(getActivity())) {
                if (!CastDeviceHelper.getInstance(getActivity()).launching) {
                    // Stops the search and ends any current session, which also stops casting on
                    // the receiver.
                    ChromecastHelper.getInstance(getActivity()).stopChromecast();
                }
            }
        }
    }

    /**
     * The three launch methods differ only in the picker activity. Each passes the same extras
     * with a maximum of one item, and because they call startActivity, no result comes back to
     * this fragment.
     */
    public final void launchImagePicker() {
        int maxcount = 1;
        Intent intent;
        intent = new Intent(getContext(), ImagePickActivity.class);
        intent.putExtra("IsNeedCamera", true);
        intent.putExtra("MaxNumber", maxcount);
        intent.putExtra("isNeedFolderList", true);
        startActivity(intent);
    }

    /**
     * Same extras as launchImagePicker, opening the audio picker.
     */
    public final void launchAudioPicker() {
        int maxcount = 1;
        Intent intent;
        intent = new Intent(getContext(), AudioPickActivity.class);
        intent.putExtra("IsNeedCamera", true);
        intent.putExtra("MaxNumber", maxcount);
        intent.putExtra("isNeedFolderList", true);
        startActivity(intent);
    }

    /**
     * Same extras as launchImagePicker, opening the video picker.
     */
    public final void launchVideoPicker() {
        int maxcount = 1;
        Intent intent;
        intent = new Intent(getContext(), VideoPickActivity.class);
        intent.putExtra("IsNeedCamera", true);
        intent.putExtra("MaxNumber", maxcount);
        intent.putExtra("isNeedFolderList", true);
        startActivity(intent);
    }

    /**
     * Subscription can change while the fragment is paused, so the overlay is recomputed here. A
     * deferred Cast search also runs here once a subscription exists.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (AdManager.getInstance().hasSubscription(getContext())) {
            shadowLayout.setVisibility(View.INVISIBLE);
        } else {
            shadowLayout.setVisibility(View.VISIBLE);
        }
        if (pendingSubscribe && AdManager.getInstance().hasSubscription(getActivity())) {
            pendingSubscribe = false;
            ChromecastHelper.getInstance(getActivity()).startDiscovery();
        }
    }
}
