/*
 * Lists device names for the help page from a list handed in by the caller. setDevices swaps that
 * list and does not refresh, so the caller must notify afterwards, as ActivateConnectHelpActivity
 * does. fitListHeight sets the list view's height so that all rows show at once.
 */
package com.meizu.flyme.remotecontrolphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceNameViewHolder> {

    private Context context;
    private List<Device> devices;

    public DeviceListAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list. The size drives both binding and fitListHeight.
        return devices.size();
    }

    @Override
    public void onBindViewHolder(DeviceNameViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public DeviceNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class DeviceNameViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public DeviceNameViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.device_item_name);
        }


        public TextView getNameView() {
            return nameView;
        }
    }

    public DeviceNameViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, not the stored one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_devices_list_item,
                parent, false);

        return new DeviceNameViewHolder(view);
    }

    public final Device getDevice(int position) {
        // Uses List.get, so an out-of-range position throws instead of returning null.
        return devices.get(position);
    }

    public void bindItemViewHolder(DeviceNameViewHolder holder, int position) {
        TextView nameView = holder.getNameView();

        Device device = getDevice(position);
        if (device != null) {
            nameView.setText(device.name);
        }
    }

    // Sizes the list so that all items are shown without scrolling
    public void fitListHeight(MzRecyclerView devicesView) {
        // Each row counts as one row height plus one divider, times the number of rows. For
        // example, 3 rows of 48 px with a 1 px divider give (48 + 1) * 3 = 147 px, and an empty
        // list gives 0.
        int height = (context.getResources().getDimensionPixelSize(R.dimen.device_item_height) + context.getResources().getDimensionPixelSize(R.dimen.divider_line_height)) * getItemCount();
        ViewGroup.LayoutParams params = devicesView.getLayoutParams();
        params.height = height;
        devicesView.setLayoutParams(params);
    }

    /**
     * Replaces the reference only, and nothing is redrawn until the caller notifies the adapter.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

}
