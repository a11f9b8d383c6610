/*
 * Shows connectsdk AppInfo entries in a RecyclerView grid, one cell per app with the app name as
 * its title and a solid color behind its icon. Each position's color comes from the parallel
 * colors list. The caller fills the fields after the empty constructor runs, and apps must be set
 * before the adapter is queried.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.core.AppInfo;

import java.util.ArrayList;
import java.util.List;
import com.gartavio.universal.remote.control.ai.R;

public final class AppAdapter extends RecyclerView.Adapter {
    public String[] palette;
    public ArrayList colors;
    public List apps;

    public AppAdapter() {
    }

    @Override public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        AppInfo info = (AppInfo) this.apps.get(position);
        appHolder.title.setText(info.getName());
        // colors is indexed by the same position as apps, so it needs at least as many entries as
        // apps. Each entry must be a string Color.parseColor accepts, or binding throws.
        int color = Color.parseColor((String) this.colors.get(position));
        appHolder.icon.setBackgroundColor(color);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_grid_item, parent, false);
        AppViewHolder holder = new AppViewHolder(view);
        holder.title = view.findViewById(R.id.channel_title);
        holder.icon = view.findViewById(R.id.channel_icon);
        return holder;
    }
}
