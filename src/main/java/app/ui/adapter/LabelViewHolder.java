/*
 * Holds the icon and label views of one channel tile. ChannelAdapter assigns both right after
 * inflation.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView label;

    public LabelViewHolder(View view) {
        super(view);
    }
}
