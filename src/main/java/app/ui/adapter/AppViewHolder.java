/*
 * Holds the title text and icon views of one app grid cell. AppAdapter sets both fields right
 * after inflation.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView icon;

    public AppViewHolder(View view) {
        super(view);
    }
}
