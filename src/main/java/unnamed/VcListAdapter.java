/*
 * Expandable list adapter that shows a conference-room device list as at most one group, whose
 * children are the devices of a VChatItem. hasItems decides everything: true gives one group of
 * type 0 with one child per device, while false gives zero groups and no views. Group and child
 * rows reuse inflated layouts through holder objects stored as view tags. Child titles use the
 * Korean or English device name depending on the locale.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.VChatItem;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Locale;

public class VcListAdapter extends BaseExpandableListAdapter {

    /**
     * Must match whether items is non-empty; the constructor takes it as given, while updateData
     * recomputes it.
     */
    public boolean hasItems = false;
    public ArrayList<VChatItem.VChatItemDevice> items = new ArrayList<>();

    public VcListAdapter(boolean hasItems, VChatItem vChatItem) {
        this.hasItems = hasItems;
        if(vChatItem != null){
            this.items = vChatItem.getDevices();
        }
    }

    /**
     * vChatItem must not be null. The adapter switches to the device list the item returns, sets
     * hasItems from whether that list is empty, and then asks the list to redraw.
     */
    public void updateData(VChatItem vChatItem){
        items.clear();
        items = vChatItem.getDevices();
        if(items.isEmpty()){
            hasItems = false;
        }else{
            hasItems = true;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Caches the title and folder icon views of the group row; the folder icon is hidden when the
     * holder is built, and expanded records the isExpanded value passed when a row is reused.
     */
    public static class VcGroupHolder {
        public View itemView;
        public TextView titleView;
        public ImageView folderIconView;
        public boolean expanded;

        public VcGroupHolder(View v, boolean isExpanded) {
            itemView = v;

            RelativeLayout rlFoldView = itemView.findViewById(R.id.rl_vchat_detail_vc_fold_view);
            titleView = itemView.findViewById(R.id.tv_vc_detail_vc_title);
            folderIconView = itemView.findViewById(R.id.iv_folder_icon);
            folderIconView.setVisibility(View.GONE);
        }

        public static TextView getTitle(VcGroupHolder holder) {
            return holder.titleView;
        }

        public static boolean setExpanded(VcGroupHolder holder, boolean isExpanded) {
            holder.expanded = isExpanded;
            return isExpanded;
        }

    }

    public static class VcChildHolder {
        public View itemView;
        public TextView titleView;
        public ImageView iconView;

        public VcChildHolder(View v) {
            itemView = v;
            titleView = itemView.findViewById(R.id.tv_vc_title);
            iconView = itemView.findViewById(R.id.iv_vc_icon);
        }

        public static TextView getTitle(VcChildHolder holder) {
            return holder.titleView;
        }

        public static ImageView getIcon(VcChildHolder holder) {
            return holder.iconView;
        }
    }

    /**
     * Type 0 means device rows can be built; type 1 makes getChildView and getGroupView return
     * null, which is the same state in which getGroupCount reports no groups.
     */
    @Override
    public int getGroupType(int groupPosition) {
        if(hasItems)
            return 0;
        else
            return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A recycled convertView must carry a VcChildHolder tag from an earlier call, and
     * childPosition indexes items directly, so it must be below items.size().
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VcChildHolder holder;
        if (getGroupType(groupPosition) == 0) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) MainApplication.getInstance3().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.item_vc_detail_child, parent, false);
                holder = new VcChildHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (VcChildHolder) convertView.getTag();
            }

            VChatItem.VChatItemDevice item = items.get(childPosition);

            VcChildHolder.getIcon(holder).setImageResource(R.drawable.ic_op_meeting);

            // A default-locale language of "ko" selects getKorDeviceName; any other language
            // selects getEngDeviceName.
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("ko")){
                VcChildHolder.getTitle(holder).setText(item.getKorDeviceName());
            }else{
                VcChildHolder.getTitle(holder).setText(item.getEngDeviceName());
            }

            return convertView;
        } else {
            return null;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (getGroupType(groupPosition) == 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * At most one group: the whole device list sits under a single header.
     */
    @Override
    public int getGroupCount() {
        return hasItems ? 1 : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The header text is the conference-room string followed by the device count in parentheses,
     * so three devices give the label followed by " (3)".
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VcGroupHolder holder;
        if (getGroupType(groupPosition) == 0) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) MainApplication.getInstance3().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.item_vchat_detail_vc_group, parent, false);
                holder = new VcGroupHolder(convertView, isExpanded);

                convertView.setTag(holder);
            } else {
                holder = (VcGroupHolder) convertView.getTag();
                VcGroupHolder.setExpanded(holder, isExpanded);
            }

            VcGroupHolder.getTitle(holder).setText(CommonApplication.getAppContext().getString(R.string.st_conference_room) + " (" + items.size() + ")");

            return convertView;
        } else {
            return null;
        }
    }

    /**
     * Ids are plain positions, so they do not stay stable when the data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
