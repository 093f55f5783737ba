/*
 * Backs an ExpandableListView that shows a single header group followed by a flat list of VcDevice
 * rows. updateGroup replaces both the header and the rows, and getChildrenCount returns the whole
 * device list whichever group is asked. Each row's look comes from three caller-owned lists:
 * checked and locked devices get a select mask, favorites get the favorite_selected star, and
 * unavailable devices are disabled under an overlay. The adapter never edits those lists; row and
 * star taps go out through the VcDeviceListener, and rows redraw only when the caller calls
 * refreshList or updateGroup.
 */
package com.lansabex.mysinglesquare.main.call.invitevc.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ColorUtil;
import unnamed.VcDeviceListener;

public class VcInviteListAdapter extends BaseExpandableListAdapter
{
    /**
     * Rows shown under the one group; refilled by updateGroup and indexed directly by
     * childPosition.
     */
    public final List<VcDevice> childDevices = new ArrayList<VcDevice>();
    /**
     * Holds no groups until the first updateGroup, then exactly one.
     */
    public final List<GroupItem> groups = new ArrayList<GroupItem>();

    /**
     * These lists are held by reference, not copied, so the caller's later changes show on the
     * next redraw. Checked and locked membership uses List.contains, so VcDevice equality decides
     * it, while favorites are matched by device id.
     */
    public final ArrayList<VcDevice> checkedDevices;
    public final ArrayList<VcDevice> lockedDevices;
    public final ArrayList<VcDevice> favoriteDevices;
    
    /**
     * Read once from the default locale in the constructor and used in bindState to pick the
     * Korean or English device name, so a later locale change is not seen by this adapter.
     */
    public boolean korean;
    /**
     * Stays null until setListener is called; every callback site checks for null, so taps before
     * then are dropped.
     */
    public VcDeviceListener listener = null;
    
    public Context context;
    public LayoutInflater inflater;

    public VcInviteListAdapter(Context context, ArrayList<VcDevice> selected, ArrayList<VcDevice> locked, ArrayList<VcDevice> favorite) 
    {
        this.context = context;
        this.checkedDevices = selected;
        this.lockedDevices = locked;
        this.favoriteDevices = favorite;

        Locale locale = Locale.getDefault();
        korean = locale.getLanguage().equalsIgnoreCase("ko");
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the header with a new one in the given mode and copies the devices into
     * childDevices, so the passed list itself is not kept. It always notifies, even for an empty
     * list, so it is the only way to clear the rows.
     */
    public void updateGroup(GroupMode mode, List<VcDevice> devices) 
    {
        groups.clear();
        groups.add(new GroupItem(mode));
        
        childDevices.clear();
        childDevices.addAll(devices);
        
        notifyDataSetChanged();
    }

    /**
     * Does nothing while childDevices is empty, so an empty list can only be refreshed through
     * updateGroup.
     */
    public void refreshList()
    {
        if(childDevices.isEmpty())   return;
        notifyDataSetChanged();
    }

    /**
     * Positions serve as ids, which is why hasStableIds returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) 
    {
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) 
    {
        return childDevices.get(childPosition);
    }

    /**
     * Binds a new or recycled row. A recycled view still carries the previous row's enabled state,
     * overlay and icon, so those are reset before the conditional steps below.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
    {
        ChildViewHolder holder = null;
        if (convertView == null) 
        {
            convertView = inflater.inflate(R.layout.item_vc_list_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } 
        else 
        {
            holder = (ChildViewHolder) convertView.getTag();
        }
        
        VcDevice vcDevice = childDevices.get(childPosition);
        holder.bindDevice(vcDevice);
        
        // Defaults for an available, unselected row; without them a recycled row could stay
        // disabled or masked.
        holder.itemView.setEnabled(true);
        holder.disableView.setVisibility(View.GONE);
        holder.iconView.setImageDrawable(null);

        // Favorite state is matched by device id with TextUtils.equals, which treats two null ids
        // as equal; the scan over favoriteDevices runs for every bound row.
        boolean bFavorite = false;
        for(VcDevice data : favoriteDevices)
        {
            if(TextUtils.equals(data.getDeviceId(), vcDevice.getDeviceId()))
            {
                bFavorite = true;
                break;
            }
        }
        
        if(bFavorite)      holder.favoriteView.setImageResource(R.drawable.favorite_selected);
        else                holder.favoriteView.setImageResource(R.drawable.favorite);
        
        // Checked or locked rows get the select mask whether or not the device is available; an
        // unavailable row that is neither gets the disabled mask. Every unavailable row is also
        // disabled and overlaid. Example: an unavailable but locked device shows the select mask
        // yet cannot be tapped, because a disabled itemView does not fire its click listener.
        if(vcDevice.isAvailable())
        {
            if(checkedDevices.contains(vcDevice) || lockedDevices.contains(vcDevice))
            {
                holder.iconView.setImageResource(com.lansabex.docviewer.R.drawable.list_image_select_mask);
            }
        }
        else
        {
            if(checkedDevices.contains(vcDevice) || lockedDevices.contains(vcDevice))
            {
                holder.iconView.setImageResource(com.lansabex.docviewer.R.drawable.list_image_select_mask);
            }
            else
            {
                holder.iconView.setImageResource(R.drawable.list_image_mask_dis);
            }
            
            holder.itemView.setEnabled(false);
            holder.disableView.setVisibility(View.VISIBLE);
        }
        
        // Must follow bindDevice, since it reads the holder's device to set the name.
        holder.bindState();
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) 
    {
        return childDevices.size();
    }

    @Override
    public Object getGroup(int groupPosition) 
    {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() 
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) 
    {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() 
    {
        return false;
    }

    /**
     * Expands the group on every bind, so the header can never stay collapsed; the cast requires
     * the parent to be an ExpandableListView.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
    {
        ((ExpandableListView) parent).expandGroup(groupPosition);

        GroupViewHolder holder;
        if (convertView == null) 
        {
            convertView = inflater.inflate(R.layout.item_vc_list_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } 
        else 
        {
            holder = (GroupViewHolder) convertView.getTag();
        }
        
        holder.bindGroup(groups.get(groupPosition));
        holder.updateTitle();
        
        return convertView;
    }

    public void setListener(VcDeviceListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returning false keeps the list's own child click handling off; rows react only through the
     * listeners set in ChildViewHolder.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) 
    {
        return false;
    }

    /**
     * Chooses the header title in updateTitle: RECENT_USED_MODE gives the recently-used string,
     * and any other mode gives the search-results string.
     */
    public static enum GroupMode 
    {
        SEARCH_RESULT_MODE, 
        RECENT_USED_MODE;
    }

    /**
     * Caches the header's views and keeps the GroupItem last bound so updateTitle can read its
     * mode.
     */
    public class GroupViewHolder 
    {
        public LinearLayout pathLayout;
        public ImageView folderIcon;
        public TextView titleView;
        public GroupItem group;
        
        public View divider1, divider2, divider3;

        /**
         * Hides the folder icon and the path row, which nothing in this adapter shows again.
         */
        public GroupViewHolder(View view) 
        {
            view.setBackgroundResource(R.drawable.skin_setting_header_bg_selector);
            
            RelativeLayout groupView = (RelativeLayout)view.findViewById(R.id.rl_group_view);
            
            folderIcon = (ImageView) view.findViewById(R.id.iv_folder_icon);
            folderIcon.setVisibility(View.GONE);
            
            divider1 = view.findViewById(R.id.drawer_group_divider_1);
            divider2 = view.findViewById(R.id.drawer_group_divider_2);
            divider3 = view.findViewById(R.id.drawer_group_divider_3);
            
            titleView = (TextView) view.findViewById(R.id.tx_vc_group_title);
            
            pathLayout = (LinearLayout) view.findViewById(R.id.ll_vc_group_path);
            pathLayout.setVisibility(View.GONE);
        }

        public final void bindGroup(GroupItem item) 
        {
            group = item;
        }

        /**
         * Builds the title as the mode text, a space and the row count, and colours the span from
         * the end of the mode text to the end. Example: a recent group with 5 devices gives the
         * recently-used string plus " 5", with the span covering " 5". Two foreground spans are
         * set over that same range.
         */
        public void updateTitle() 
        {
            String groupTitle = "";
            if (GroupMode.RECENT_USED_MODE == group.getMode())
            {
                groupTitle = context.getString(R.string.st_recently_used);
            }
            else
            {
                groupTitle = context.getString(R.string.st_search_results);
            }

            SpannableStringBuilder groupTitleBuilder = new SpannableStringBuilder();
            groupTitleBuilder.append(groupTitle).append(" ").append(Integer.toString(childDevices.size()));

            groupTitleBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 
                groupTitle.length(), groupTitleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            groupTitleBuilder.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.skin_color)), 
                groupTitle.length(), groupTitleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleView.setText(groupTitleBuilder.subSequence(0, groupTitleBuilder.length()));
        }
    }

    /**
     * Immutable header model holding only the mode.
     */
    public static class GroupItem 
    {
        public final GroupMode mode;

        public GroupItem(GroupMode mode) 
        {
            this.mode = mode;
        }

        public GroupMode getMode() 
        {
            return this.mode;
        }
    }
    
    /**
     * Caches a row's views and installs its two click listeners once, at inflation. Which device a
     * click means is read from the R.id.on_click tag that bindDevice rewrites on every bind, so a
     * recycled row reports its current device.
     */
    public class ChildViewHolder 
    {
        public View itemView;
        public ImageView iconView;
        public ImageView favoriteView;
        public TextView titleView;

        public VcDevice device;
        public View disableView;

        public ChildViewHolder(View view) 
        {
            itemView = view;
            
            iconView = (ImageView) view.findViewById(R.id.iv_vc_icon);
            favoriteView = (ImageView) view.findViewById(R.id.iv_favorite);
            titleView = (TextView) view.findViewById(R.id.tv_vc_title);
            
            disableView = view.findViewById(R.id.disable_view);
            disableView.setBackgroundColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.skin_contact_listitem_select_disable_color));

            favoriteView.setBackgroundResource(R.drawable.view_item_selector);
            
            // A row tap reports the tagged device through onDeviceUpdated; the instanceof check
            // also rejects a missing tag.
            itemView.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    Object object = v.getTag(R.id.on_click);
                    if (object != null && object instanceof VcDevice) 
                    {
                        VcDevice device = (VcDevice)object;

                        if(listener != null)   listener.onDeviceUpdated(device);
                    }
                }
            });

            
            // A star tap re-checks favorite membership by device id at click time. It then calls
            // onDeviceRemoved for a favorite or onDeviceConnected otherwise, and leaves
            // favoriteDevices unchanged itself.
            favoriteView.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    Object object = v.getTag(R.id.on_click);
                    if (object instanceof VcDevice) 
                    {
                        VcDevice device = (VcDevice)object;
                        
                        boolean bFavorite = false;
                        for(VcDevice data : favoriteDevices)
                        {
                            if(TextUtils.equals(data.getDeviceId(), device.getDeviceId()))
                            {
                                bFavorite = true;
                                break;
                            }
                        }
                        
                        if(bFavorite)   // remove favorites
                        {
                            if(listener != null)   listener.onDeviceRemoved(device);
                        }
                        else                // add favorites
                        {
                            if(listener != null)    listener.onDeviceConnected(device);
                        }
                    }
                }
            });
        }

        /**
         * Must run before bindState, which reads device.
         */
        public void bindDevice(VcDevice device) 
        {
            this.device = device;
            itemView.setTag(R.id.on_click, device);
            favoriteView.setTag(R.id.on_click, device);
        }

        /**
         * Re-applies the text colour and icon visibility on each bind, so recycled rows start from
         * the same state.
         */
        public void bindState() 
        {
            titleView.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_cc000000_ffffff));
            titleView.setText(korean ? device.getKorDeviceName() : device.getEngDeviceName());
            
            iconView.setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.VISIBLE);
        }
    }
}
