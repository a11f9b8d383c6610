package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Settings item holder; arrow and divider visibility depend on the row's view type.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView image;
    public View divider;
    public ImageView arrow;

    public ItemViewHolder(View view) {
        super(view);
    }
}
