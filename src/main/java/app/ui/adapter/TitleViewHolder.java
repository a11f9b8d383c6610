/*
 * Holds the single text view of a mode 0 settings row, which SettingsAdapter fills with a
 * StringItem's text.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TitleViewHolder(View view) {
        super(view);
    }
}
