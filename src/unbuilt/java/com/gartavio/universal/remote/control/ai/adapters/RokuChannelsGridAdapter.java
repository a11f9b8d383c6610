/*
 * Fills a grid of channel icons, each loaded by Picasso over HTTP from the device held by the
 * StreamingManager singleton. Binding reads the device's IP on every call, so icons come from
 * whichever device is connected at that moment, and the channel's appId picks the icon URL.
 */
package com.gartavio.universal.remote.control.ai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.models.RokuChannelModel;
import com.gartavio.universal.remote.control.ai.utils.StreamingManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RokuChannelsGridAdapter extends RecyclerView.Adapter<RokuChannelsGridAdapter.GridItemViewHolder> {

    /**
     * Needed only to look up the StreamingManager instance while binding.
     */
    Context context;
    ArrayList<RokuChannelModel> items;

    public RokuChannelsGridAdapter(Context context, ArrayList<RokuChannelModel> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount()  {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, int position) {
        RokuChannelModel model = items.get(position);

        // With no device or an empty IP, nothing is loaded and the image view is left as it is.
        if (StreamingManager.getInstance(context).getDevice() != null) {
            String deviceIp = StreamingManager.getInstance(context).getDevice().getIpAddress();

            // The URL joins the IP, port and appId as plain strings, so appId goes into the path
            // exactly as given.
            if (deviceIp != null && deviceIp.length() > 0) {
                // Roku serves channel icons over its local ECP port
                Picasso.get().load("http://" + deviceIp + ":8060/query/icon/" + model.appId).into(holder.iconImageView);
            }
        }
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channels_grid_item_roku, parent, false);
        return new GridItemViewHolder(view);
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder{

        public ImageView iconImageView;

        public GridItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.channels_imageView);
        }
    }
}
