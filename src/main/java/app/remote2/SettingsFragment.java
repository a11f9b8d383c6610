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

/**
 * The settings screen builds the menu rows, wires them to MenuOptionListener and hides
 * shadowLayout for subscribers.
 */
public class SettingsFragment extends Fragment {
    public Button actionButton;
    public RecyclerView menuList;

    public ShadowLayout shadowLayout;

    public SettingsFragment() {
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131558473, viewGroup, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i2 = displayMetrics.heightPixels;
        // Sizes scale with screen height using integer division before the float conversion. For
        // example, a height of 2400 px gives f = 72 (not 72.7) and i3 = 6.
        float f = i2 / 33;
        int i3 = i2 / 400;
        this.shadowLayout = (ShadowLayout) inflate.findViewById(2131362810);
        Button button = (Button) inflate.findViewById(2131362694);
        this.actionButton = button;
        button.setBackground(new ButtonBackgroundDrawable(f, i3));
        Drawable drawable = getResources().getDrawable(2131231052);
        // setCompoundDrawables draws nothing without bounds, so the icon is set to an f-by-f
        // square.
        drawable.setBounds(0, 0, (int) f, (int) f);
        this.actionButton.setCompoundDrawables(drawable, null, null, null);
        this.menuList = (RecyclerView) inflate.findViewById(2131362811);
        Resources resources = getActivity().getResources();
        // "N/A" is shown in the version row if the package lookup fails.
        String str = "N/A";
        try {
            str = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        CommandList commandList = new CommandList();
        commandList.add(new SettingsItemModel(0, resources.getString(2131886226)));
        commandList.add(new SettingsItemModel(2131231030, resources.getString(2131886225)));
        commandList.add(new SettingsItemModel(0, resources.getString(2131886510)));
        commandList.add(new SettingsItemModel(2131231052, resources.getString(2131886478)));
        commandList.add(new SettingsItemModel(2131231031, resources.getString(2131886228)));
        commandList.add(new SettingsItemModel(2131231051, resources.getString(2131886499)));
        // The row count depends on consent. With REQUIRED, an extra row sits before the version
        // row, so the version row is index 9 instead of 8. MenuOptionListener's index 8 branch
        // relies on the same check.
        ConsentInformation consentInformation = ConsentManager.getInstance(getContext()).consentInformation;
        if (consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            commandList.add(new SettingsItemModel(0, resources.getString(2131886455)));
            commandList.add(new SettingsItemModel(2131231058, resources.getString(2131886654)));
            commandList.add(new SettingsItemModel(2131231047, resources.getString(2131886473)));
            commandList.add(new SettingsItemModel(2131231024, resources.getString(2131886115) + " " + str));
        } else {
            commandList.add(new SettingsItemModel(0, resources.getString(2131886455)));
            commandList.add(new SettingsItemModel(2131231058, resources.getString(2131886654)));
            commandList.add(new SettingsItemModel(2131231024, resources.getString(2131886115) + " " + str));
        }
        SettingsAdapter settingsAdapter = new SettingsAdapter(1);
        settingsAdapter.context = getContext();
        settingsAdapter.items = commandList;
        this.menuList.setAdapter(settingsAdapter);
        this.menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.actionButton.setOnClickListener(new FragmentClickListener(this, 7));
        ItemClickSupport.addTo(this.menuList).listener = new MenuOptionListener(this);
        // 8 is View.GONE and 0 is View.VISIBLE, so subscribers never see shadowLayout.
        if (AdManager.getInstance().hasSubscription(getContext())) {
            this.shadowLayout.setVisibility(8);
        } else {
            this.shadowLayout.setVisibility(0);
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // This is checked again on resume so that a subscription bought on another screen takes
        // effect on return.
        if (AdManager.getInstance().hasSubscription(getContext())) {
            this.shadowLayout.setVisibility(8);
        } else {
            this.shadowLayout.setVisibility(0);
        }
    }
}
