/*
 * RecyclerView adapter that shows one combined list of devices: the candidate list first, then the
 * connected list. Connected devices hide their delete icon. Every row's clickable area carries its
 * device as a tag, and a click forwards that device to the listener if one is set. The adapter
 * keeps the two lists the caller passed and rebuilds the combined list only when refreshDevices is
 * called.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.main.call.VcDevice;

import java.util.ArrayList;

/**
 * This model contains list of VcDevices needed for invite
 * or current devices.
 */
public class VcDeviceInviteAdapter extends RecyclerView.Adapter {
    /**
     * Flattened list that row positions index into; it goes stale when the source lists change,
     * until refreshDevices runs.
     */
    public final ArrayList<VcDevice> allDevices = new ArrayList<>();
    public final ArrayList<VcDevice> connectedDevices;
    public final ArrayList<VcDevice> candidateDevices;
    public VcDeviceListener listener = null;
    public Context context;

    public VcDeviceInviteAdapter(@NonNull Context context, @NonNull ArrayList<VcDevice> call, @NonNull ArrayList<VcDevice> candidate) {
        this.context = context;
        // The caller's lists are kept by reference, not copied, so later edits to them are what
        // refreshDevices picks up.
        connectedDevices = call;
        candidateDevices = candidate;
        // Order matters here. With 2 candidates and 3 connected devices, positions 0–1 are
        // candidates and positions 2–4 are connected.
        allDevices.addAll(candidate);
        allDevices.addAll(call);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.item_vc_invite, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VcDevice device = allDevices.get(position);
        ((DeviceViewHolder) holder).nameText.setText(device.getKorDeviceName());
        ((DeviceViewHolder) holder).nameText.setTextColor(ColorUtil.getColor(context, R.color.color_cc000000_ffffff));
        // contains relies on VcDevice equality and scans the whole connected list for every bound
        // row.
        if(connectedDevices.contains(device)) {
            ((DeviceViewHolder) holder).deleteIcon.setVisibility(View.GONE);
        } else {
            ((DeviceViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
        }
        ((DeviceViewHolder) holder).selectedView.setTag(device);
    }

    @Override
    public int getItemCount() {
        return allDevices.size();
    }

    /**
     * refresh devices for added/deleted item
     */
    public void refreshDevices() {
        allDevices.clear();
        allDevices.addAll(candidateDevices);
        // This only rebuilds the list; no notify call is made, so visible rows stay as they are
        // until the adapter is notified.
        allDevices.addAll(connectedDevices);
    }

    public static VcDeviceListener getListener(VcDeviceInviteAdapter adapter) {
        return adapter.listener;
    }

    /**
     * The listener for adapter.
     * @param listener - The VcDeviceListener class instance.
     */
    public void setListener(VcDeviceListener listener) {
        this.listener = listener;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView deleteIcon;
        public RelativeLayout selectedView;

        public DeviceViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.tv_device_name);
            this.deleteIcon = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.iv_device_delete);
            this.selectedView = (RelativeLayout) view.findViewById(com.lansabex.squaremessenger.R.id.view_selected_device);
            // One listener per holder reads the device from the view tag at click time, so a
            // recycled row reports whichever device was bound to it last.
            this.selectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            Object tag = v.getTag();
                    if (tag instanceof VcDevice) {
                        VcDevice device = (VcDevice) tag;
                        // The listener is looked up on each click, so one set after the rows were
                        // created still receives events.
                        if (getListener(VcDeviceInviteAdapter.this) != null) {
                            getListener(VcDeviceInviteAdapter.this).onDeviceUpdated(device);
                        }
                    }
                }
            });
        }
    }
}
