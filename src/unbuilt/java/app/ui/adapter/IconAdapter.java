/*
 * Shows a list of AppItem entries as icons. Picasso loads each icon from the item's iconUrl into
 * the ImageView of an IconViewHolder.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.items.AppItem;

public final class IconAdapter extends RecyclerView.Adapter {
    public final ArrayList items;

    public IconAdapter(final ArrayList items) {
        this.items = items;
    }

    @Override public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Picasso loads asynchronously. Every element of items must be an AppItem, or the cast
        // throws.
        Picasso.get().load(((AppItem) this.items.get(position)).iconUrl).into(((IconViewHolder) holder).icon);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The layout and the icon view are looked up by numeric resource ids rather than R
        // constants.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558630, parent, false);
        IconViewHolder holder = new IconViewHolder(view);
        holder.icon = (ImageView) view.findViewById(2131362220);
        return holder;
    }
}
