/*
 * Shows a list of DeviceModel entries as rows, each row a single text view filled with the model's
 * name. The RecyclerView calls onCreateViewHolder to inflate a row and onBindViewHolder to fill it
 * for a position. The list passed in is held by reference, so the caller owns it and must notify
 * the adapter after changing it.
 */
package com.gartavio.universal.remote.control.ai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.utils.models.DeviceModel;

import java.util.ArrayList;

public class DevicesTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DeviceModel> deviceModels;
    private Context context;

    /**
     * The list is not checked here; getItemCount dereferences it, so a null list fails on the
     * first layout pass.
     */
    public DevicesTableAdapter(Context context, ArrayList<DeviceModel> deviceModels){
        this.deviceModels = deviceModels;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return deviceModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mHolder, int position) {

        DeviceModel model = deviceModels.get(position);

        // The cast holds because onCreateViewHolder only ever returns a DevicesItemViewHolder,
        // whatever the view type.
        DevicesItemViewHolder holder = (DevicesItemViewHolder) mHolder;

        holder.titleTextView.setText(model.name);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.devices_table_item, parent, false);
        DevicesItemViewHolder viewHolder = new DevicesItemViewHolder(view);
        return viewHolder;
    }

    public class DevicesItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public DevicesItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.devices_textView);
        }
    }
}
