/*
 * Builds a grid of app tiles from Connect SDK AppInfo objects, showing each name over a colored
 * background. The constructor draws one color from a fixed palette for each item, so a tile keeps
 * the same color each time it is rebound or scrolled back into view.
 */
package com.gartavio.universal.remote.control.ai.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.core.AppInfo;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LGChannelsGridAdapter extends RecyclerView.Adapter<LGChannelsGridAdapter.GridItemViewHolder> {

    /**
     * Twelve hex colors, parsed with Color.parseColor at bind time, so each entry must stay in a
     * format that method accepts.
     */
    String[] randomColors = {"#425fee", "#4492f4", "#4b9fbb", "#21ba92", "#22b85f", "#f2961d",
                            "#e8371f", "#e52349", "#ea1c9c", "#8e62f9", "#712df7", "#481bea"};

    List<AppInfo> items;
    /**
     * Parallel to items: itemsColor.get(i) is the background for items.get(i). It is filled only
     * in the constructor, so the items list must not grow afterwards, or binding a new position
     * reads past its end.
     */
    List<String> itemsColor;

    public LGChannelsGridAdapter(List<AppInfo> items){
        this.items = items;
        this.itemsColor = new ArrayList<>();
        for (int i = 0; i < items.size(); i++){
            itemsColor.add(randomColors[Utils.getRandomNumber(0, randomColors.length - 1)]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, int position){
        AppInfo model = items.get(position);

        holder.titleTextView.setText(model.getName());
        holder.titleBackground.setBackgroundColor(Color.parseColor(itemsColor.get(position)));
    }

    @NonNull
    @Override
    public GridItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channels_grid_item_lg, parent, false);
        return new GridItemViewHolder(view);
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder{

        public TextView titleTextView;
        public ImageView titleBackground;

        public GridItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.channels_name);
            titleBackground = itemView.findViewById(R.id.channels_imageView);
        }
    }
}
