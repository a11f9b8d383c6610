/*
 * Fills a grid of channel tiles for the device currently held by CastDeviceHelper. In icon mode,
 * Picasso loads each tile's image over HTTP from that device. In text mode, the tile gets a gray
 * background and shows the channel name instead. When there is no device or no IP address, the
 * tile is not bound at all.
 */
package app.ui.adapter;

import app.cast.CastDeviceHelper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.items.ChannelItem;
import com.gartavio.universal.remote.control.ai.R;

public final class ChannelAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    public final Context context;
    /**
     * Set once at construction: true shows channel names on gray tiles, and false loads channel
     * icons from the device.
     */
    public final boolean textMode;

    public ChannelAdapter(final FragmentActivity activity,
                          final ArrayList items,
                          final boolean textMode) {
        this.items = items;
        this.context = activity;
        this.textMode = textMode;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        LabelViewHolder labelHolder = (LabelViewHolder) holder;
        Context context = this.context;
        // Both branches need the device's IP, so binding is skipped when there is no device or its
        // address is null or empty.
        if (CastDeviceHelper.getInstance(context).device != null) {
            String ip = CastDeviceHelper.getInstance(context).device.getIpAddress();
            if (ip != null && ip.length() > 0) {
                if (!this.textMode) {
                    // The icon address is built from the device IP, a fixed port and query path,
                    // and the channel item's id. Picasso loads it asynchronously into the icon
                    // view.
                    Picasso.get().load(new StringBuilder().append("http://")
                            .append(ip)
                            .append(":8060/query/icon/")
                            .append(((ChannelItem) items.get(position)).id)
                            .toString())
                            .into(labelHolder.icon);
                } else {
                    labelHolder.icon.setBackgroundColor(Color.parseColor("#656565"));
                    // Only text mode sets the label's visibility and text.
                    labelHolder.label.setVisibility(View.VISIBLE);
                    labelHolder.label.setText(((ChannelItem) items.get(position)).name);
                }
            }
        }
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                                      final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_grid_item, parent, false);
        LabelViewHolder holder = new LabelViewHolder(view);
        holder.icon = view.findViewById(R.id.channel_icon);
        holder.label = view.findViewById(R.id.tile_label);
        return holder;
    }
}
