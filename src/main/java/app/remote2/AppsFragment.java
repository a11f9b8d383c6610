/*
 * Builds the app grid for the connected TV. It sizes the back button from screen height, picks a
 * two- or three-column grid and starts the app loading that suits the device. CastDeviceHelper's
 * checks are tried in the order isRoku, isLgOrWebOs, isSamsung, and each branch attaches its own
 * loader and click listener. Results arrive later through DeviceListener, AppListCallback or a
 * scan, which write into this fragment's public fields. A local broadcast receiver is registered
 * in onCreateView and unregistered in onDestroy, and the subscribe overlay is set both on creation
 * and on every resume.
 */
package app.remote2;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.connectsdk.service.capability.Launcher;
import com.dd.ShadowLayout;
import com.gartavio.universal.remote.control.ai.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.FragmentClickListener;
import app.cast.ItemClickSupport;
import app.listeners.RemoteDeviceCallback;
import app.ui.adapter.ChannelAdapter;
import callbacks.ScanCallback;
import drawable.ButtonBackgroundDrawable;
import receivers.ActionReceiver;
import remote.RokuController;
import samsung.KeySenderManager;
import samsung.ScanTask;
import samsung.SettingsStore;
import display.DimenUtils;

public class AppsFragment extends Fragment {
    public Button backButton;
    public ProgressBar progressBar;
    public ShadowLayout shadowLayout;
    public RecyclerView recyclerView;
    public ChannelAdapter adapter;
    /**
     * Filled by AppListCallback with the reordered list. LgAppClickListener reads it by grid
     * position.
     */
    public List apps = new ArrayList();
    /**
     * DeviceListener.onResult replaces this list with the list it receives.
     */
    public ArrayList devices = new ArrayList();
    /**
     * DeviceListener.onOptionSelected reads this list by grid position. Because it is final it can
     * only be filled in place, never replaced.
     */
    public final ArrayList channels = new ArrayList();
    public boolean connecting = false;
    /**
     * Kept in a field so the same instance registered in onCreateView can be unregistered in
     * onDestroy.
     */
    public final ActionReceiver queryReceiver = new ActionReceiver(this, 8);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apps, container, false);
        backButton = rootView.findViewById(R.id.btn_back);
        shadowLayout = rootView.findViewById(R.id.appsSubscribeLayout);
        progressBar = rootView.findViewById(R.id.progress_bar);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each size is an integer fraction of screen height, truncated before any conversion to
        // float. With heightPixels 2000, spd7 is 40, dp5 is 23 (from 23.5) and dp1 is 5.
        float spd7 = displayMetrics.heightPixels / 50;
        int dp5 = displayMetrics.heightPixels / 85;
        int dp1 = displayMetrics.heightPixels / 400;

        // The height is converted to dp and divided by 50, so 800 dp gives 16. setTextSize with a
        // float uses sp units.
        float textSizeBig = DimenUtils.pxToDp(getContext(), displayMetrics.heightPixels) / 50.0F;

        backButton.setBackground(new ButtonBackgroundDrawable(spd7, dp1));
        Drawable drawableBack = getResources().getDrawable(R.drawable.ic_back);
        // setCompoundDrawables draws the icon at the bounds given here, so without them the icon
        // would have no size. spd7 makes it square.
        drawableBack.setBounds(0, 0, (int) spd7, (int) spd7);
        backButton.setTextSize(textSizeBig);
        backButton.setCompoundDrawables(drawableBack, null, null, null);
        // With dp5 = 23 this gives 23 px of left padding, 11 px on the right and a 5 px gap after
        // the icon.
        backButton.setPadding(dp5, 0, dp5 / 2, 0);
        backButton.setCompoundDrawablePadding(dp5 / 4);

        recyclerView = rootView.findViewById(R.id.rv_channels);

        int spanCount;
        // More than 600 dp of width gives three columns. Exactly 600 dp still gives two.
        if (DimenUtils.pxToDp(getContext(), displayMetrics.widthPixels) > 600) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        backButton.setOnClickListener(new FragmentClickListener(this, 6));

        // The branches exclude each other, and a device that matches none of them gets no loader
        // and no click listener.
        if (CastDeviceHelper.getInstance(getActivity()).isRoku()) {
            String ip = CastDeviceHelper.getInstance(getActivity()).device.getIpAddress();
            if (CastDeviceHelper.getInstance(getActivity()).device != null)
                if (ip != null && ip.length() > 0) {
                    // The result goes to DeviceListener.onResult, which stores it in devices and
                    // posts a UI update.
                    RokuController.getInstance(getActivity()).queryApps(ip, new DeviceListener(this));
                } else {
                    Toast.makeText(getContext(), getString(R.string.choose_valid_ip), Toast.LENGTH_LONG).show();
                }
            // This click listener is attached whether or not the address was usable.
            ItemClickSupport.addTo(recyclerView).listener = new RemoteDeviceCallback(this, 7);
        } else if (CastDeviceHelper.getInstance(getActivity()).isLgOrWebOs()) {
            // The list is requested and the click listener attached only when the device exposes a
            // Launcher capability. Otherwise the grid stays without either.
            if (CastDeviceHelper.getInstance(getActivity()).device.getCapability(Launcher.class) != null) {
                CastDeviceHelper.getInstance(getActivity()).device.getCapability(Launcher.class).getAppList(new AppListCallback(this));
                ItemClickSupport.addTo(recyclerView).listener = new LgAppClickListener(this);
            }
        } else if (CastDeviceHelper.getInstance(getActivity()).isSamsung()) {
            SettingsStore settingsStore = SettingsStore.getInstance(getActivity());
            ScanCallback scanCallback = new ScanCallback(15);
            // A scan starts only on a WebSocket model: a legacy TV has no app list. The click
            // listener is attached in both cases.
            if (!settingsStore.legacyModel) {
                KeySenderManager keySender = KeySenderManager.getInstance();
                // The callback is set on the shared KeySenderManager before the task is started,
                // so it is in place for the scan.
                keySender.scanCallback = scanCallback;
                new ScanTask(keySender, 1).start();
            }
            // In this branch DeviceListener handles taps, looking positions up in channels.
            ItemClickSupport.addTo(recyclerView).listener = new DeviceListener(this);
        }
        if (AdManager.getInstance().hasSubscription(getContext())) {
            // INVISIBLE hides the overlay but keeps its layout space, unlike GONE.
            shadowLayout.setVisibility(View.INVISIBLE);
        } else {
            shadowLayout.setVisibility(View.VISIBLE);
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(queryReceiver, new IntentFilter("QUERY_APPS_COMPLETED"));

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(queryReceiver);
        // Clears Glide's in-memory cache for the images this screen loaded.
        Glide.get(getContext()).clearMemory();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Recomputed here because the subscription may change, for example through a purchase in
        // another activity, while this fragment is paused.
        if (AdManager.getInstance().hasSubscription(getContext())) {
            shadowLayout.setVisibility(View.INVISIBLE);
        } else {
            shadowLayout.setVisibility(View.VISIBLE);
        }
    }
}
