/*
 * Builds the settings screen. It inflates the layout, sizes and styles the premium button from the
 * screen height, and fills the menu list whose row order sets the positions MenuOptionListener
 * acts on. The privacy-options row is added only when the consent status reports it as required.
 * The premium area's visibility follows the subscription state, set when the view is created and
 * again on every resume.
 */
package app.remote2;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dd.ShadowLayout;
import com.google.android.ump.ConsentInformation;

import app.ads.AdManager;
import app.cast.ConsentManager;
import app.cast.FragmentClickListener;
import app.cast.ItemClickSupport;
import app.ui.adapter.SettingsAdapter;
import drawable.ButtonBackgroundDrawable;
import com.gartavio.universal.remote.control.ai.utils.models.SettingsItemModel;
import com.gartavio.universal.remote.control.ai.R;

public class SettingsFragment extends Fragment {
    public Button proButton;
    public RecyclerView menuList;

    /**
     * Set in onCreateView and read again in onResume, which relies on the view having been created
     * first.
     */
    public ShadowLayout shadowLayout;

    public SettingsFragment() {
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The height comes from the default display's metrics at creation time, so later size
        // changes do not resize the button.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // Sizes scale with screen height using integer division before the float conversion. For
        // example, a height of 2400 px gives radius = 72 (not 72.7) and strokeWidth = 6.
        float radius = height / 33;
        // A height under 400 px gives a stroke width of 0.
        int strokeWidth = height / 400;
        this.shadowLayout = inflate.findViewById(R.id.settings_pro_shadow);
        this.proButton = inflate.findViewById(R.id.pro_button3);
        this.proButton.setBackground(new ButtonBackgroundDrawable(radius, strokeWidth));
        Drawable drawable = getResources().getDrawable(R.drawable.i_star);
        // setCompoundDrawables draws nothing without bounds, so the icon is set to a square of
        // the radius.
        drawable.setBounds(0, 0, (int) radius, (int) radius);
        this.proButton.setCompoundDrawables(drawable, null, null, null);
        this.menuList = inflate.findViewById(R.id.settings_recycler);
        Resources resources = getActivity().getResources();
        // Stays "N/A" if the package lookup fails, whereas the contact email falls back to an
        // empty string.
        String version = "N/A";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        // Row order fixes the positions: 0 connect header, 1 connect, 2 support header, 3 rate, 4
        // contact, 5 share, 6 other header, 7 Wi-Fi, then 8 privacy and 9 version, or 8 version
        // when privacy is not required. Header rows carry icon 0.
        SettingsItemList items = new SettingsItemList();
        items.add(new SettingsItemModel(0, resources.getString(R.string.connect_title)));
        items.add(new SettingsItemModel(R.drawable.i_connect, resources.getString(R.string.connect_the_device)));
        items.add(new SettingsItemModel(0, resources.getString(R.string.support_title)));
        items.add(new SettingsItemModel(R.drawable.i_star, resources.getString(R.string.rate_us)));
        items.add(new SettingsItemModel(R.drawable.i_contact, resources.getString(R.string.contact_us)));
        items.add(new SettingsItemModel(R.drawable.i_share, resources.getString(R.string.share_app)));
        ConsentInformation consentInformation = ConsentManager.getInstance(getContext()).consentInformation;
        // Uses the same consent test as MenuOptionListener's position 8, which reads it again at
        // tap time.
        if (consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            items.add(new SettingsItemModel(0, resources.getString(R.string.other_title)));
            items.add(new SettingsItemModel(R.drawable.i_wifi, resources.getString(R.string.wifi_settings)));
            items.add(new SettingsItemModel(R.drawable.i_privacy, resources.getString(R.string.privacy_options)));
            // The version is joined to the label with a space, for example "App Version 2.1" when
            // the label resource reads "App Version".
            items.add(new SettingsItemModel(R.drawable.i_app_version, resources.getString(R.string.app_version) + " " + version));
        } else {
            items.add(new SettingsItemModel(0, resources.getString(R.string.other_title)));
            items.add(new SettingsItemModel(R.drawable.i_wifi, resources.getString(R.string.wifi_settings)));
            items.add(new SettingsItemModel(R.drawable.i_app_version, resources.getString(R.string.app_version) + " " + version));
        }
        SettingsAdapter settingsAdapter = new SettingsAdapter(1);
        // The adapter's context and items are assigned directly on its fields before the adapter
        // is attached to the list.
        settingsAdapter.context = getContext();
        settingsAdapter.items = items;
        this.menuList.setAdapter(settingsAdapter);
        this.menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.proButton.setOnClickListener(new FragmentClickListener(this, 7));
        // Taps on list rows reach MenuOptionListener through the listener field of the object
        // ItemClickSupport.addTo returns.
        ItemClickSupport.addTo(this.menuList).listener = new MenuOptionListener(this);
        // Subscribers never see shadowLayout.
        if (AdManager.getInstance().hasSubscription(getContext())) {
            this.shadowLayout.setVisibility(View.GONE);
        } else {
            this.shadowLayout.setVisibility(View.VISIBLE);
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Re-evaluated on each resume, so a change in subscription state while the fragment was in
        // the background shows here without rebuilding the view.
        if (AdManager.getInstance().hasSubscription(getContext())) {
            this.shadowLayout.setVisibility(View.GONE);
        } else {
            this.shadowLayout.setVisibility(View.VISIBLE);
        }
    }
}
