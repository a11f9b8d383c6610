/*
 * Renders a settings list that mixes section headers and tappable rows, choosing each row's look
 * from its position rather than from the model. getItemViewType asks the consent manager whether
 * privacy options are required, which moves the single non-clickable row from position 8 to 9.
 * onCreateViewHolder then inflates a header layout for LAYOUT_HEADER and the item layout for every
 * other type, and onBindViewHolder casts back to the matching holder. The item list must line up
 * with these hard-coded positions.
 */
package com.gartavio.universal.remote.control.ai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.GoogleMobileAdsConsentManager;
import com.gartavio.universal.remote.control.ai.utils.models.SettingsItemModel;

import java.util.ArrayList;

public class SettingsTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. Only LAYOUT_HEADER gets its own layout; the
     * other three share the item layout and differ only in how the divider and arrow are set.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_ITEM = 1;
    private static final int LAYOUT_FIRST_ITEM = 2;
    private static final int LAYOUT_NO_CLICK = 3;

    private ArrayList<SettingsItemModel> items;
    private Context context;

    public SettingsTableAdapter(Context mContext, ArrayList<SettingsItemModel> items){
        this.context = mContext;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override public int getItemViewType(int position) {
        // Both branches map positions 0, 2 and 6 to headers and position 1 to the first item; they
        // differ only in the no-click position. For example, position 9 gives LAYOUT_NO_CLICK when
        // privacy options are required and LAYOUT_ITEM otherwise, and position 8 gives the
        // reverse.
        if (GoogleMobileAdsConsentManager.getInstance(this.context).isPrivacyOptionsRequired()){
            if (position == 0 || position == 2 || position == 6 || position == 1){
                if (position == 1){
                    return LAYOUT_FIRST_ITEM;
                } else {
                    return LAYOUT_HEADER;
                }
            }

            if (position == 9){
                return LAYOUT_NO_CLICK;
            }

            return LAYOUT_ITEM;
        } else {
            if (position == 0 || position == 2 || position == 6 || position == 1){
                if (position == 1){
                    return LAYOUT_FIRST_ITEM;
                } else {
                    return LAYOUT_HEADER;
                }
            }

            if (position == 8){
                return LAYOUT_NO_CLICK;
            }

            return LAYOUT_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mHolder, int position) {

        SettingsItemModel model = items.get(position);

        // Uses the holder's own view type, which is the type it was created for, so the casts
        // below match what onCreateViewHolder built.
        if (mHolder.getItemViewType() == LAYOUT_HEADER){
            SectionViewHolder holder = (SectionViewHolder) mHolder;
            holder.titleTextView.setText(model.getTitle());
        } else {
            ItemViewHolder holder = (ItemViewHolder) mHolder;

            holder.titleTextView.setText(model.getTitle());
            holder.iconImageView.setImageResource(model.getImage_res());

            // Holders are recycled per view type, so a LAYOUT_ITEM row never receives these
            // visibility changes and keeps the layout's own divider and arrow visibility.
            if (mHolder.getItemViewType() == LAYOUT_FIRST_ITEM){
                holder.dividerView.setVisibility(View.GONE);
                holder.settingsArrow.setVisibility(View.VISIBLE);
            } else {
                if (mHolder.getItemViewType() == LAYOUT_NO_CLICK){
                    holder.settingsArrow.setVisibility(View.GONE);
                }
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_HEADER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_table_header, parent,false);
            return new SectionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_table_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ImageView iconImageView;
        public View dividerView;
        public ImageView settingsArrow;

        public ItemViewHolder(View view){
            super(view);
            titleTextView = view.findViewById(R.id.settings_textView);
            iconImageView = view.findViewById(R.id.settings_imageView);
            dividerView = view.findViewById(R.id.settings_divider_view);
            settingsArrow = view.findViewById(R.id.settings_arrow);
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public SectionViewHolder(View view){
            super(view);
            titleTextView = view.findViewById(R.id.settings_header_textView);
        }
    }
}
