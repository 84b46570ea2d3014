/*
 * Fills a RecyclerView of devices straight from the shared device manager and keeps no device list
 * of its own, so the rows follow whatever that manager currently holds. Each row shows a name, the
 * IP and a logo picked by device type. Every row's divider uses two padding values that are read
 * once from resources in the constructor.
 */
package com.meizu.flyme.remotecontrolphone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.MzItemDecoration;
import flyme.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> implements MzItemDecoration.DividerPadding {
    private Context context;
    private int horizontalPadding;
    private int leftPadding;
    private Map<Integer, Boolean> checkedStates;

    public DeviceAdapter(Context context) {
        this.context = context;
        this.leftPadding = this.context.getResources().getDimensionPixelSize(R.dimen.device_list_divider_left_padding);
        this.horizontalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.device_list_horizontal_padding);
        checkedStates = new HashMap<Integer, Boolean>();
    }

    @Override
    public int[] getDividerPadding(int itemIndex) {
        return new int[]{leftPadding, horizontalPadding};
    }

    @Override
    public int getItemCount() {
        // Read from the device manager on every call, so changes there appear once the adapter is
        // notified.
        return ControlManager.INSTANCE.getDeviceManager().getDevices().size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public TextView ipView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches rows itself. The three child
     * views are looked up once here, so binding does no searches.
     */
    public DeviceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.devices_list_item,
                parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view);
        holder.logoView = (ImageView) view.findViewById(R.id.logoView);
        holder.nameView = (TextView) view.findViewById(R.id.devices_item_name);
        holder.ipView = (TextView) view.findViewById(R.id.devices_item_ip);
        return holder;
    }

    public final Device getDevice(int position) {
        // Returns null for a position past the end of the manager's list instead of throwing.
        if (ControlManager.INSTANCE.getDeviceManager().getDevices().size() > position) {
            return ControlManager.INSTANCE.getDeviceManager().getDevices().get(position);
        }
        return null;
    }

    public void bindItemViewHolder(DeviceViewHolder holder, int position) {
        Device device = getDevice(position);
        holder.nameView.setText(device.name);
        if (TextUtils.isEmpty(device.name)) {
            holder.nameView.setText(context.getResources().getString(R.string.device_unknown));
        } else {
            holder.nameView.setText(ControlManager.INSTANCE.getDeviceManager().getDeviceName(device.type));
        }
        // The IP text comes from getIP rather than the raw ip field.
        holder.ipView.setText(device.getIP());

        // Remember which position holds the currently connected device
        if (device.ip != null) {
            // A device counts as current when its ip equals the current device's ip. Devices with
            // a null ip get no entry at all.
            if (ControlManager.INSTANCE.getDeviceManager().getCurrentDevice() != null && device.ip.equals(ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().ip)) {
                checkedStates.put(position, true);
            } else {
                checkedStates.put(position, false);
            }
        }
        // With a null type the logo is not set here, and any type not listed below gets the
        // default logo.
        if (device.type != null) {
            switch (device.type) {
                case BAIDU:
                    holder.logoView.setImageResource(R.drawable.logo_baidu);
                    break;
                case MIBOX:
                    holder.logoView.setImageResource(R.drawable.logo_xiaomi);
                    break;
                case LESHI:
                    holder.logoView.setImageResource(R.drawable.logo_letv);
                    break;
                case ALI:
                    holder.logoView.setImageResource(R.drawable.logo_tmall);
                    break;
                default:
                    holder.logoView.setImageResource(R.drawable.logo_default);
                    break;
            }
        }
    }
}
