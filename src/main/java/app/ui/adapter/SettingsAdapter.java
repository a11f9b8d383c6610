/*
 * Backs two kinds of lists, chosen by mode: plain text rows, or settings rows with an icon, a
 * title and an optional arrow. In mode 1, each row's view type comes from fixed positions, and
 * that layout shifts by one when the consent state requires a privacy options row.
 * onCreateViewHolder picks a header or item layout from the view type, and onBindViewHolder fills
 * it from the matching entry in items. The caller sets items and context after construction, and
 * both must be present before the list is shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.items.StringItem;
import com.gartavio.universal.remote.control.ai.utils.models.SettingsItemModel;
import com.gartavio.universal.remote.control.ai.R;

import androidx.recyclerview.widget.RecyclerView;

import app.cast.ConsentManager;

import com.google.android.ump.ConsentInformation;

import java.util.ArrayList;

/**
 * Mode 0 lists StringItem titles, and any other mode lists SettingsItemModel rows. View types are
 * 0 header, 1 item, 2 item with arrow, 3 item without arrow.
 */
public final class SettingsAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction. It selects the layouts, the view types and the class each element of
     * items is cast to.
     */
    public final int mode;
    public ArrayList items;
    /**
     * Used to inflate mode 0 rows and, in mode 1, to reach ConsentManager while computing view
     * types, so it must be set before either happens.
     */
    public Context context;

    public SettingsAdapter(final int mode) {
        this.mode = mode;
    }

    @Override public final int getItemCount() {
        // Both branches return the same count: one row per entry in items.
        switch (mode) {
            case 0: return this.items.size();
            default: return this.items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Worked case without the privacy row: positions 0, 2 and 6 are headers, 1 has an arrow,
        // and 8 has none. Positions 3, 4, 5, 7 and 9 onward are plain items of type 1. With the
        // privacy row, 8 becomes a plain item and 9 loses its arrow.
        switch (mode) {
            case 1:
                ConsentInformation consentInformation = ConsentManager.getInstance(this.context).consentInformation;
                // When privacy options are required, one extra row is present, so the arrow-less
                // row moves from position 8 to 9.
                final boolean privacyOptionsRequired = consentInformation != null
                        && consentInformation.getPrivacyOptionsRequirementStatus()
                        == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                // A null consentInformation counts as not required, which gives the shorter
                // layout.
                if (privacyOptionsRequired) {
                    if (position == 0) return 0;
                    else if (position == 1) return 2;
                    else if (position == 2 || position == 6) return 0;
                    else if (position == 9) return 3;
                } else {
                    if (position == 0) return 0;
                    else if (position == 1) return 2;
                    else if (position == 2 || position == 6) return 0;
                    else if (position == 8) return 3;
                }
                return 1;
            // Other modes get the default type 0, so outside modes 0 and 1 every row is created
            // and bound as a header.
            default: return super.getItemViewType(position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (mode) {
            case 0:
                // Mode 0 inflates with the stored context rather than the parent's, so context
                // must be non-null here.
                View view = LayoutInflater.from(this.context).inflate(R.layout.devices_table_item, parent, false);
                TitleViewHolder titleHolder = new TitleViewHolder(view);
                titleHolder.title = view.findViewById(R.id.devices_textView);
                return titleHolder;
            default:
                RecyclerView.ViewHolder iconHolder;
                // Only type 0 gets the header layout. Types 1, 2 and 3 share the item layout and
                // differ only in what onBindViewHolder shows or hides.
                if (viewType == 0) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_table_header, parent, false);
                    iconHolder = new HeaderViewHolder(view);
                    HeaderViewHolder headerHolder = (HeaderViewHolder) iconHolder;
                    headerHolder.title = view.findViewById(R.id.settings_header_textView);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_table_item, parent, false);
                    iconHolder = new ItemViewHolder(view);
                    ItemViewHolder itemHolder = (ItemViewHolder) iconHolder;
                    itemHolder.title = view.findViewById(R.id.settings_textView);
                    itemHolder.image = view.findViewById(R.id.settings_imageView);
                    itemHolder.divider = view.findViewById(R.id.settings_divider_view);
                    itemHolder.arrow = view.findViewById(R.id.settings_arrow);
                }
                return iconHolder;
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (mode) {
            case 0:
                final StringItem item = (StringItem) items.get(position);
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.title.setText(item.text);
                break;
            default:
                SettingsItemModel iconItem = (SettingsItemModel) items.get(position);
                // Every element must be a SettingsItemModel, including header rows, which use only
                // its title.
                if (holder.getItemViewType() == 0) {
                    HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                    headerHolder.title.setText(iconItem.getTitle());
                } else {
                    ItemViewHolder itemHolder = (ItemViewHolder) holder;
                    itemHolder.title.setText(iconItem.getTitle());
                    itemHolder.image.setImageResource(iconItem.getImage_res());
                    // RecyclerView reuses a holder only for rows of the same view type, so these
                    // visibility changes never reach a row of another type. Type 1 keeps the
                    // layout's own defaults.
                    if (holder.getItemViewType() == 2) {
                        itemHolder.divider.setVisibility(View.GONE);
                        itemHolder.arrow.setVisibility(View.VISIBLE);
                    } else if (holder.getItemViewType() == 3) {
                        itemHolder.arrow.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
