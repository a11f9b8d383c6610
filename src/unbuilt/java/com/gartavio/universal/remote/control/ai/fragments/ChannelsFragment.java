/*
 * Lists the apps installed on the connected TV in a grid and gates taps on premium status, sending
 * non-premium users to PremiumActivity. onCreateView sizes the pro button from the screen height,
 * picks 2 or 3 grid columns, then calls setActions. setActions asks StreamingManager which device
 * family is active and starts that family's asynchronous app-list load. Each load callback stores
 * its list in a field and builds the adapter over it, and the click listener reads that same field
 * by position. The pro button's shadow container is shown or hidden on create and again on every
 * resume.
 */
package com.gartavio.universal.remote.control.ai.fragments;

import android.content.Intent;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;
import com.dd.ShadowLayout;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.adapters.LGChannelsGridAdapter;
import com.gartavio.universal.remote.control.ai.adapters.RokuChannelsGridAdapter;
import com.gartavio.universal.remote.control.ai.customviews.ProButtonStateList;
import com.gartavio.universal.remote.control.ai.models.RokuChannelModel;
import com.gartavio.universal.remote.control.ai.utils.FloatConverter;
import com.gartavio.universal.remote.control.ai.utils.ItemClickSupport;
import com.gartavio.universal.remote.control.ai.utils.StreamingManager;
import com.gartavio.universal.remote.control.ai.utils.ads.AdsManager;
import com.gartavio.universal.remote.control.ai.utils.models.SamsungChannel;
import com.gartavio.universal.remote.control.ai.utils.roku.RokuControl;
import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelsFragment extends Fragment {

    /**
     * Receives whichever adapter matches the active device family; its layout manager is set in
     * onCreateView before setActions runs.
     */
    private RecyclerView channels_grid_view;
    private RokuChannelsGridAdapter rokuAdapter;
    private LGChannelsGridAdapter lgAdapter;
    private ProgressBar progress;
    /**
     * Replaced wholesale by the Roku load callback and indexed by grid position on click, so it
     * must be the same list the adapter was built on.
     */
    private ArrayList<RokuChannelModel> rokuChannels = new ArrayList<>();
    /**
     * Holds the reordered list behind the LG adapter; click positions index into it.
     */
    private List<AppInfo> lgChannels = new ArrayList<>();
    private List<SamsungChannel> samsungChannels = new ArrayList<>();

    private ShadowLayout proShadow;
    private Button proButton;

    /**
     * Creates the fragment with no arguments; all setup happens in onCreateView.
     */
    public static ChannelsFragment newInstance() {
        ChannelsFragment fragment = new ChannelsFragment();
        return fragment;
    }

    /**
     * Checks device families in the order Roku, LG, Samsung, and only the first match gets a list
     * load and a click listener; if none matches, only the pro button is wired. Must run after the
     * grid and progress views are bound.
     */
    private void setActions() {

        proButton.setOnClickListener(view -> {
            // Each entry point passes its own tag to logPremiumOpened, so the log records which
            // control opened the purchase screen.
            AdsManager.getInstance().logPremiumOpened("proButton");
            startActivity(new Intent(getActivity(), PremiumActivity.class));
        });

        if (StreamingManager.getInstance(getActivity()).isRoku()) {

            if (StreamingManager.getInstance(getActivity()).getDevice() != null) {

                String ip = StreamingManager.getInstance(getActivity()).getDevice().getIpAddress();

                // A missing or empty address shows the toast instead of loading, and the progress
                // bar is left showing.
                if (ip != null && ip.length() > 0) {
                    RokuControl.getInstance(getActivity()).loadApps(ip, new RokuControl.ChannelsListListener() {
                        @Override
                        public void onSuccess(ArrayList<RokuChannelModel> channels) {

                            // Only the field is set here; view changes are posted with
                            // runOnUiThread so they run on the main thread whatever thread
                            // delivers the callback.
                            rokuChannels = channels;

                            // getActivity() returns null once the fragment is detached, and in
                            // that case the result is not shown.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rokuAdapter = new RokuChannelsGridAdapter(getActivity(), rokuChannels);
                                        channels_grid_view.setAdapter(rokuAdapter);
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    Toast.makeText(getContext(), getString(R.string.noroku),  Toast.LENGTH_LONG).show();
                }
            }

            // Registered even when no load was started; positions index rokuChannels, which
            // matches the adapter because both use the same list.
            ItemClickSupport.addTo(channels_grid_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    if (AdsManager.getInstance().isPremium(getActivity())) {
                        // launchAppRoku reads the device address again rather than reusing the ip
                        // captured above.
                        launchAppRoku(rokuChannels.get(position).appId);
                    } else {
                        AdsManager.getInstance().logPremiumOpened("rokuChannel");
                        startActivity(new Intent(getActivity(), PremiumActivity.class));
                    }

                }
            });
        } else if (StreamingManager.getInstance(getActivity()).isLG()) {

            // Only a device exposing the Launcher capability gets a list load and a click
            // listener; otherwise the progress bar stays shown.
            if (StreamingManager.getInstance(getActivity()).getDevice().getCapability(Launcher.class) != null) {
                StreamingManager.getInstance(getActivity()).getDevice().getCapability(Launcher.class).getAppList(new Launcher.AppListListener() {
                    @Override
                    public void onSuccess(List<AppInfo> object) {

                        // Netflix and YouTube go first, the rest keep their order
                        List<AppInfo> nList = new ArrayList<>();

                        // An explicit iterator lets matching entries be removed from object while
                        // scanning. Example: names [A, Y, B, N] where Y and N match give nList [Y,
                        // N], object keeps [A, B], and addAll yields [Y, N, A, B]. The contains
                        // check is case-sensitive and matches substrings.
                        for (Iterator<AppInfo> iterator = object.iterator(); iterator.hasNext(); ) {
                            AppInfo appInfo = iterator.next();
                            if (appInfo.getName().contains("Netflix")) {
                                nList.add(appInfo);
                                iterator.remove();
                            } else if (appInfo.getName().contains("YouTube")) {
                                nList.add(appInfo);
                                iterator.remove();
                            }
                        }

                        nList.addAll(object);

                        // The field is replaced before the adapter is built, so click positions
                        // index the same order the grid shows.
                        lgChannels = nList;
                        lgAdapter = new LGChannelsGridAdapter(lgChannels);
                        channels_grid_view.setAdapter(lgAdapter);
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        // On failure only the spinner is hidden; the grid keeps no adapter.
                        progress.setVisibility(View.GONE);
                    }
                });
                ItemClickSupport.addTo(channels_grid_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        if (AdsManager.getInstance().isPremium(getActivity())) {

                            AppInfo appInfo = lgChannels.get(position);

                            // Launches by the AppInfo id, and null is passed as the response
                            // listener, so the outcome is not observed.
                            StreamingManager.getInstance(getActivity()).getDevice().getCapability(Launcher.class).launchApp(appInfo.getId(), null);

                        } else {
                            AdsManager.getInstance().logPremiumOpened("lgChannel");
                            startActivity(new Intent(getActivity(), PremiumActivity.class));
                        }
                    }
                });
            }
        } else if (StreamingManager.getInstance(getActivity()).isDeviceSamsung()) {

            SamsungControl.getInstance(getActivity()).loadChannels(new SamsungControl.ChannelsListListener() {
                @Override
                public void onSuccess(List<SamsungChannel> channels) {
                }
            });

            ItemClickSupport.addTo(channels_grid_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    if (AdsManager.getInstance().isPremium(getActivity())) {
                        final SamsungChannel appInfo = samsungChannels.get(position);

                    } else {
                        AdsManager.getInstance().logPremiumOpened("samsungChannel");
                        startActivity(new Intent(getActivity(), PremiumActivity.class));
                    }
                }
            });

        }

    }

    /**
     * INVISIBLE keeps the shadow's space in the layout, so nearby views don't shift when premium
     * status changes.
     */
    private void setPremiumAppearance() {

        if (AdsManager.getInstance().isPremium(getContext())) {

            proShadow.setVisibility(View.INVISIBLE);

        } else {

            proShadow.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Reads the current device from StreamingManager on each call; with no device or an empty
     * address, nothing is sent.
     */
    public void launchAppRoku(String appId) {

        if (StreamingManager.getInstance(getActivity()).getDevice() != null) {

            String ip = StreamingManager.getInstance(getActivity()).getDevice().getIpAddress();

            if (ip != null && ip.length() > 0) {
                RokuControl.getInstance(getActivity()).launchApp(ip, appId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);

        proButton = view.findViewById(R.id.pro_button3);
        proShadow = view.findViewById(R.id.channels_pro_shadow);
        progress = view.findViewById(R.id.progress);

        // All button sizing below comes from these metrics, so the button scales with the screen
        // rather than using fixed dimensions.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Sizes scale with screen height, and the integer division truncates before the float
        // conversion. With 1920 px, constS is 38, padd is 22 and strokeWidth is 4.
        float constS = metrics.heightPixels / 50;
        int padd = metrics.heightPixels / 85;
        int strokeWidth = metrics.heightPixels / 400;
        // Divided as a float, so the text size keeps its fraction, unlike the integer sizes above.
        float spacesize = (FloatConverter.convertPixelsToDp( metrics.heightPixels, getContext())) / 50f;

        proButton.setBackground(new ProButtonStateList(constS, strokeWidth));

        Drawable drawable = getResources().getDrawable(R.drawable.i_star);
        // setCompoundDrawables uses the bounds already on the drawable, so they must be set first
        // or the icon draws at zero size.
        drawable.setBounds(0, 0, (int)constS, (int)constS);
        proButton.setTextSize(spacesize);
        proButton.setCompoundDrawables(drawable, null, null, null);
        // Right padding is half the left; with padd 22 that gives 22 and 11 px, and the icon gap
        // padd / 4 is 5 px.
        proButton.setPadding(padd, 0, padd / 2, 0);
        proButton.setCompoundDrawablePadding(padd / 4);

        channels_grid_view = view.findViewById(R.id.channels_grid);
        int scSpans;
        // More than 600 gives three columns, and exactly 600 gives two.
        if (FloatConverter.convertPixelsToDp(metrics.widthPixels, getContext()) > 600) {
            scSpans = 3;
        } else {
            scSpans = 2;
        }

        channels_grid_view.setLayoutManager(new GridLayoutManager(getContext(), scSpans));

        // Runs after the grid's layout manager and the progress view are ready, since its
        // callbacks use both.
        setActions();

        setPremiumAppearance();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before the fragment detaches, so getContext() is still available for
        // clearing Glide's memory cache.
        Glide.get(getContext()).clearMemory();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checked on each resume so that returning from PremiumActivity after a purchase hides
        // the pro button.
        setPremiumAppearance();
    }
}
