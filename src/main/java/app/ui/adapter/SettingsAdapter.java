package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.items.StringItem;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Mode 0 lists StringItem titles, and any other mode lists IconItem rows. View types are 0 header,
 * 1 item, 2 item with badge, 3 item without badge.
 */
public final class SettingsAdapter extends RecyclerView.Adapter {
    public final int mode;
    /**
     * Must be set before the list is laid out, because getItemCount reads it with no null check.
     */
    public ArrayList items;
    /**
     * Must be set before use; mode 0 inflates with it and mode 1 looks up consent with it.
     */
    public Context context;

    public SettingsAdapter(final int mode) {
        this.mode = mode;
    }

    @Override public final int getItemCount() {
        switch (mode) {
            case 0: return this.items.size();
            default: return this.items.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (mode) {
            case 0:
                View view = LayoutInflater.from(this.context).inflate(2131558468, parent, false);
                TitleViewHolder titleHolder = new TitleViewHolder(view);
                titleHolder.title = view.findViewById(2131362102);
                return titleHolder;
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (mode) {
            case 0:
                final StringItem item = (StringItem) items.get(position);
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.title.setText(item.text);
                break;
        }
    }
}
