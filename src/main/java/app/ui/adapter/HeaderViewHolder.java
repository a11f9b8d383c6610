/*
 * Holds the title text of a settings section header, which SettingsAdapter assigns after inflating
 * the header layout.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public HeaderViewHolder(View view) {
        super(view);
    }
}
