/*
 * Shows a settings list whose row positions map to actions: reconnecting a device, rating,
 * contacting support, sharing, opening Wi-Fi settings and showing the ad-consent privacy form.
 * onCreateView sizes the pro button, builds the rows in a fixed order and hands them to
 * SettingsTableAdapter. Rows made with a 0 icon carry section titles. setActions maps click
 * positions to actions by hard-coded index, so the row order and the switch must change together.
 * Premium users have the pro button's shadow container removed from layout, and this is re-checked
 * on each resume.
 */
package com.gartavio.universal.remote.control.ai.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dd.ShadowLayout;
import com.google.android.ump.ConsentForm.OnConsentFormDismissedListener;
import com.google.android.ump.FormError;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.adapters.SettingsTableAdapter;
import com.gartavio.universal.remote.control.ai.customviews.ProButtonStateList;
import com.gartavio.universal.remote.control.ai.utils.GoogleMobileAdsConsentManager;
import com.gartavio.universal.remote.control.ai.utils.ItemClickSupport;
import com.gartavio.universal.remote.control.ai.utils.StreamingManager;
import com.gartavio.universal.remote.control.ai.utils.ads.AdsManager;
import com.gartavio.universal.remote.control.ai.utils.androidtv.AndroidTVManager;
import com.gartavio.universal.remote.control.ai.utils.firetv.FireTVControl;
import com.gartavio.universal.remote.control.ai.utils.models.SettingsItemModel;
import com.gartavio.universal.remote.control.ai.utils.roku.RokuControl;
import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungControl;
import com.gartavio.universal.remote.control.ai.utils.vidaa.VidaaTVControl;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {

    private RecyclerView settingsRecyclerView;
    private ShadowLayout proShadow;
    private Button proButton;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app can handle ACTION_VIEW,
     * and a long toast is shown instead.
     */
    private void openURL(String URLString) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLString));
            startActivity(browserIntent);
        } catch( ActivityNotFoundException e) {
            Toast.makeText(getContext(), "You don't have an app installed to open this URL.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Positions follow the row order from onCreateView: 1 reconnect, 3 rate, 4 contact, 5 share, 7
     * Wi-Fi, 8 privacy. Title rows 0, 2 and 6 fall to default.
     */
    private void setActions() {

        proButton.setOnClickListener(view -> {
            AdsManager.getInstance().logPremiumOpened("proButton");
            startActivity(new Intent(getActivity(), PremiumActivity.class));
        });

        ItemClickSupport.addTo(settingsRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                switch (position) {
                    case 1: {
                        // The device-specific teardown runs first; only the first matching device
                        // check in this chain runs.
                        if (StreamingManager.getInstance(getContext()).isFireTV()) {
                            FireTVControl.getInstance(getContext()).closeADB();
                        } else if (StreamingManager.getInstance(getContext()).isDeviceSamsung()) {
                            SamsungControl.getInstance(getContext()).disconnect();
                        } else if (StreamingManager.getInstance(getContext()).isAndroidTV()) {
                            AndroidTVManager.getInstance(getContext()).disconnect();
                        } else if (StreamingManager.getInstance(getContext()).isRoku()) {
                            RokuControl.getInstance(getContext()).deinitRetrofit();
                        } else if (StreamingManager.getInstance(getContext()).isVidaa()) {
                            VidaaTVControl.getInstance(getContext()).disconnect();
                        }

                        // The generic disconnect runs only while StreamingManager still reports a
                        // connection; the device picker opens either way.
                        if (StreamingManager.getInstance(getContext()).isDeviceConnected()) {
                            StreamingManager.getInstance(getContext()).disconnect();
                        }

                        startActivity(new Intent(getActivity(), DeviceActivity.class));
                    } break;

                    case 3: {
                        // Goes through openURL, so a device with no app to open the link gets a
                        // toast instead of a crash.
                        openURL("https://play.google.com/store/apps/details?id=com.gartavio.universal.remote.control.ai");
                    } break;

                    case 4: {
                        supportEmail();
                    } break;

                    case 5: {
                        shareAction();
                    } break;

                    case 7: {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } break;

                    case 8: {

                        // Row 8 is the privacy row only when privacy options are required;
                        // otherwise it is the version row, and this same check makes tapping it do
                        // nothing. Any FormError passed to the dismissal callback is ignored.
                        if (GoogleMobileAdsConsentManager.getInstance(getContext()).isPrivacyOptionsRequired()) {
                            GoogleMobileAdsConsentManager.getInstance(getContext()).showPrivacyOptionsForm(getActivity(), new OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(@Nullable FormError formError) {
                                }
                            });
                        }
                    } break;

                    default:
                        // Nothing to do
                        break;

                }
            }
        });
    }

    /**
     * GONE removes the shadow from layout entirely for premium users, so the list can take its
     * space.
     */
    private void setPremiumAppearance() {

        if (AdsManager.getInstance().isPremium(getContext())) {

            proShadow.setVisibility(View.GONE);

        } else {

            proShadow.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Wrapping the intent in createChooser makes the system show the app picker even if the user
     * has set a default share target.
     */
    private void shareAction() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharetext));
        startActivity(Intent.createChooser(intent, getString(R.string.sharetitle)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Integer division happens before the float conversion; with 1920 px, constS is 58,
        // strokeWidth is 4 and the star icon is a 58 px square.
        float constS = metrics.heightPixels / 33;
        int strokeWidth = metrics.heightPixels / 400;

        proShadow = (ShadowLayout) view.findViewById(R.id.settings_pro_shadow);

        proButton = view.findViewById(R.id.pro_button3);
        proButton.setBackground(new ProButtonStateList(constS, strokeWidth));
        Drawable drawable = getResources().getDrawable(R.drawable.i_star);
        drawable.setBounds(0, 0, (int) constS, (int) constS);
        proButton.setCompoundDrawables(drawable, null, null, null);

        settingsRecyclerView = view.findViewById(R.id.settings_recycler);

        final Resources resources = getActivity().getResources();
        // Stays N/A if the package lookup throws, so the last row still has a label.
        String version = "N/A";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
           // Nothing to do
        }

        // An anonymous ArrayList subclass fills rows 0 to 5 in its instance initializer, and
        // setActions relies on those indices.
        ArrayList<SettingsItemModel> settingsList = new ArrayList<SettingsItemModel>() {
            {
                add(new SettingsItemModel(0, resources.getString(R.string.connect_title)));
                add(new SettingsItemModel(R.drawable.i_connect, resources.getString(R.string.connect_the_device)));
                add(new SettingsItemModel(0, resources.getString(R.string.support_title)));
                add(new SettingsItemModel(R.drawable.i_star, resources.getString(R.string.rate_us)));
                add(new SettingsItemModel(R.drawable.i_contact, resources.getString(R.string.contact_us)));
                add(new SettingsItemModel(R.drawable.i_share, resources.getString(R.string.share_app)));
            }
        };

        // Both branches put a title at 6 and Wi-Fi at 7. The privacy row at 8 exists only when
        // options are required, which moves the version row from 8 to 9.
        if (GoogleMobileAdsConsentManager.getInstance(getContext()).isPrivacyOptionsRequired()) {
            settingsList.add(new SettingsItemModel(0, resources.getString(R.string.other_title)));
            settingsList.add(new SettingsItemModel(R.drawable.i_wifi, resources.getString(R.string.wifi_settings)));
            settingsList.add(new SettingsItemModel(R.drawable.i_privacy, resources.getString(R.string.privacy_options)));
            settingsList.add(new SettingsItemModel(R.drawable.i_app_version, resources.getString(R.string.app_version) + " " + version));
        } else {
            settingsList.add(new SettingsItemModel(0, resources.getString(R.string.other_title)));
            settingsList.add(new SettingsItemModel(R.drawable.i_wifi, resources.getString(R.string.wifi_settings)));
            settingsList.add(new SettingsItemModel(R.drawable.i_app_version, resources.getString(R.string.app_version) + " " + version));
        }

        SettingsTableAdapter adapter = new SettingsTableAdapter(getContext(), settingsList);
        settingsRecyclerView.setAdapter(adapter);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Needs proButton and settingsRecyclerView already bound.
        setActions();

        setPremiumAppearance();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checked on each resume so that returning from PremiumActivity after a purchase hides
        // the pro button.
        setPremiumAppearance();
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits matches to email apps, and the recipient and
     * subject travel as extras. The subject carries the app version, which stays empty if the
     * lookup fails. A missing email app is caught and ignored.
     */
    public void supportEmail() {
        try {
            String version = "";
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {}

            String[] TO = {"support@vendor.example"};
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));

            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Universal Remote (AI) Support (App Version: " + version + ")");

            startActivity(Intent.createChooser(emailIntent, "Email via..."));
        } catch (ActivityNotFoundException e) {

        }
    }
}
