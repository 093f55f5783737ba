/*
 * Drives an expandable list that has at most one group: a header row showing the device count with
 * an add icon, and one child row per device with a remove icon. Every count and row is read
 * straight from the shared devices list, so the adapter never edits that list itself. Clicks on
 * the icons go to the Listener. After a remove callback the adapter refreshes, so a row disappears
 * only if the listener has taken that device out of the shared list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The VC devices invited to a reserved video chat, as one group under the reservation header.
 * The group row asks for one more device; each device row removes that device. The list is the
 * fragment's own, held by reference, so its changes show after notifyDataSetChanged. While VC is
 * not enabled there is no group at all.
 */
public class VcDeviceAdapter extends BaseExpandableListAdapter {

    /**
     * Callbacks for the two icons; a null listener makes both icons do nothing.
     */
    public interface Listener {
        void onDeviceRemoveClicked(VcDevice device);

        void onDeviceAddClicked();
    }

    public final ArrayList<VcDevice> devices;
    /**
     * Sets the group count; changing it through setVcEnabled does not refresh the list, so the
     * caller must call notifyDataSetChanged.
     */
    public boolean vcEnabled;
    public Listener listener;

    public VcDeviceAdapter(boolean vcEnabled, ArrayList<VcDevice> devices) {
        this.vcEnabled = vcEnabled;
        this.devices = devices;
    }

    public void setVcEnabled(boolean vcEnabled) {
        this.vcEnabled = vcEnabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // Zero groups hides the header and all device rows together; for example, enabled with
        // three devices gives one group and three children.
        return vcEnabled ? 1 : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return devices.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The single group stands for the whole device list, so there is no per-group object.
        return devices;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return devices.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so the list cannot keep a row's identity
        // across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row; a reused row keeps its old click
            // listener until it is replaced below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vc_list_group, parent, false);
        }
        TextView titleView = convertView.findViewById(R.id.tx_vc_group_title);
        // The count is formatted into the title on every bind, so it stays current only if
        // notifyDataSetChanged has run.
        titleView.setText(parent.getContext().getString(R.string.vchat_reserve_vc_devices, devices.size()));
        ImageView addView = convertView.findViewById(R.id.iv_folder_icon);
        // The listener is read when the click happens, so a listener set after binding still
        // receives the click.
        addView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeviceAddClicked();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vc_list_child, parent, false);
        }
        VcDevice device = devices.get(childPosition);
        // The language is checked on every bind; any default language other than "ko" shows the
        // English device name.
        boolean korean = Locale.getDefault().getLanguage().equalsIgnoreCase("ko");
        TextView titleView = convertView.findViewById(R.id.tv_vc_title);
        titleView.setText(korean ? device.getKorDeviceName() : device.getEngDeviceName());
        ImageView removeView = convertView.findViewById(R.id.iv_vc_icon);
        // The lambda captures the bound device rather than its position, so the callback names the
        // right device even if positions have shifted since binding.
        removeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeviceRemoveClicked(device);
                // The refresh is skipped when no listener is set, because then nothing could have
                // changed.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows do not respond to selection; only the add and remove icons react.
        return false;
    }
}
