/*
 * Feeds an expandable list with up to two groups. The first is a favorites group listing
 * favoriteDevices, present only while that list is non-empty. The second is a conference-room
 * group that browses a company, department and device tree one level at a time. setSelection alone
 * records the current company and department and rebuilds the groups, and every breadcrumb and the
 * top-level link in the tree header call it, so all navigation flows back through it. The child
 * count, child object and child view each pick the same branch from the group's stored company and
 * department, so those three methods must stay in step.
 */
package com.lansabex.mysinglesquare.main.call.invitevc.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import unnamed.ColorUtil;
import unnamed.CompanyNode;
import unnamed.VcDepartment;
import unnamed.VcDeviceListener;

public class VcListAdapter extends BaseExpandableListAdapter {

    /**
     * Rebuilt from scratch by setSelection, with the favorites group first when there are
     * favorites and then the tree group, so the tree group sits at position 0 or 1; empty until
     * the first setSelection call.
     */
    public final List<GroupItem> groups = new ArrayList<>();
    /**
     * Held by reference and read live by the child methods; after the caller changes this or
     * favoriteDevices it must refresh or notify, and whether the favorites group exists is only
     * re-decided by setSelection or refresh.
     */
    public final List<CompanyNode> companies;
    public final List<VcDevice> favoriteDevices;
    /**
     * Only read here through contains, together with checkedDevices, to decide whether a device
     * row shows the selection mask; membership in either list is enough.
     */
    public final ArrayList<VcDevice> selectedDevices;
    public final ArrayList<VcDevice> checkedDevices;
    /**
     * Current browse position; both this and selectedDepartment being null means the top level,
     * which lists companies.
     */
    public CompanyNode selectedCompany;
    public VcDepartment selectedDepartment;
    /**
     * Read once from the default locale when the adapter is built, so later locale changes do not
     * switch between Korean and English names.
     */
    public boolean isKorean;
    public LayoutInflater inflater;
    public VcDeviceListener itemListener = null;
    public Context context;
    public GroupClickListener groupClickListener;

    public VcListAdapter(Context context, ArrayList<VcDevice> selectedDevices, ArrayList<VcDevice> checkedDevices, List<CompanyNode> companies, List<VcDevice> favoriteDevices) {
        this.context = context;
        this.selectedDevices = selectedDevices;
        this.checkedDevices = checkedDevices;
        this.companies = companies;
        this.favoriteDevices = favoriteDevices;

        isKorean = Locale.getDefault().getLanguage().equalsIgnoreCase("ko");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Moves the browse position up one level and reports whether it did. With a department
     * selected it goes to that department's parent, or to its company when it has none. With only
     * a company selected it goes back to the company list. Returns false and changes nothing when
     * no groups exist yet or when already at the top level. Example: at department B under A, the
     * call selects (B's company, A).
     */
    public boolean selectDefault() {
        if (groups.isEmpty()) {
            return false;
        }

        if (selectedCompany == null && selectedDepartment == null) {
            return false;
        }

        if (selectedCompany != null && selectedDepartment == null) {
            setSelection(null, null);
        } else {
            // selectedDepartment is never null here, because the both-null case returned above;
            // the company passed on is taken from the department, not from selectedCompany.
            if (selectedDepartment.getParent() != null) {
                setSelection(selectedDepartment.getCompany(), selectedDepartment.getParent());
            } else {
                setSelection(selectedDepartment.getCompany(), null);
            }
        }
        return true;
    }

    /**
     * Resolves a child through the same four-way branch as getChildrenCount, so each position maps
     * into the same list that was counted; type 0 reads favoriteDevices directly.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        GroupItem groupItem = groups.get(groupPosition);
        switch (getType(groupItem)) {
            case 0:
                return favoriteDevices.get(childPosition);
            case 1:
                if (getCompany(groupItem) == null && getDepartment(groupItem) == null) {
                    return companies.get(childPosition);
                } else if (getCompany(groupItem) != null && getDepartment(groupItem) == null) {
                    return getCompany(groupItem).getChildren().get(childPosition);
                } else if (getDepartment(groupItem).getSubDepartments().isEmpty()) {
                    return getDepartment(groupItem).getDevices().get(childPosition);
                } else {
                    return getDepartment(groupItem).getSubDepartments().get(childPosition);
                }
            default:
                return null;
        }
    }

    /**
     * Positions double as ids, and with hasStableIds false the list does not expect them to
     * persist across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses the row and its ChildViewHolder through the view tag, then resets the enabled state
     * and disable overlay in every branch, because a recycled row may still carry the previous
     * row's state. setItem runs before bind, so the title and icon visibility follow the object
     * stored for this position.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vc_list_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        GroupItem groupItem = groups.get(groupPosition);
        switch (getType(groupItem)) {
            case 0:
                // Favorites rows always show the filled favorite icon, since every device in this
                // group is a favorite.
                VcDevice vcDevice = favoriteDevices.get(childPosition);

                holder.setItem(vcDevice);
                holder.getItemView().setEnabled(true);
                holder.getDisableView().setVisibility(View.GONE);
                // Cleared before the checks below so a recycled row drops the mask of the device
                // it showed before.
                holder.getIconView().setImageDrawable(null);

                holder.getFavoriteView().setImageResource(R.drawable.favorite_selected);

                // An available device shows the selection mask only when it is in selectedDevices
                // or checkedDevices. An unavailable one gets either that mask or the disabled
                // mask, and its row is disabled with the overlay shown, so an unavailable device
                // still looks selected if it was already chosen.
                if (vcDevice.isAvailable()) {
                    if (selectedDevices.contains(vcDevice) || checkedDevices.contains(vcDevice)) {
                        holder.getIconView().setImageResource(com.lansabex.docviewer.R.drawable.list_image_select_mask);
                    }
                } else {
                    if (selectedDevices.contains(vcDevice) || checkedDevices.contains(vcDevice)) {
                        holder.getIconView().setImageResource(com.lansabex.docviewer.R.drawable.list_image_select_mask);
                    } else {
                        holder.getIconView().setImageResource(R.drawable.list_image_mask_dis);
                    }
                    holder.getItemView().setEnabled(false);
                    holder.getDisableView().setVisibility(View.VISIBLE);
                }

                break;
            case 1:
                // Top level of the tree: the children are the companies themselves.
                if (getCompany(groupItem) == null && getDepartment(groupItem) == null) {
                    CompanyNode company = companies.get(childPosition);
                    holder.setItem(company);
                    holder.getItemView().setEnabled(true);
                    holder.getDisableView().setVisibility(View.GONE);
                } else if (getCompany(groupItem) != null && getDepartment(groupItem) == null) {
                    // A company with no department selected lists the company's own children.
                    holder.setItem(getCompany(groupItem).getChildren().get(childPosition));
                    holder.getItemView().setEnabled(true);
                    holder.getDisableView().setVisibility(View.GONE);
                } else if (getDepartment(groupItem).getSubDepartments().isEmpty()) {
                    // A department with no sub-departments lists its devices. A department with
                    // sub-departments lists those instead, so its own devices do not appear at
                    // that level.
                    VcDevice departmentDevice = getDepartment(groupItem).getDevices().get(childPosition);
                    holder.setItem(departmentDevice);
                    holder.getItemView().setEnabled(true);
                    holder.getDisableView().setVisibility(View.GONE);
                    holder.getIconView().setImageDrawable(null);
                    // Favorite state is matched by device id with TextUtils.equals rather than by
                    // object equality, so a tree device that is a different instance from the
                    // entry in favoriteDevices is still marked. The loop keeps scanning after a
                    // match, which does not change the result.
                    boolean isFavorite = false;
                    for (VcDevice vDevice : favoriteDevices) {
                        if (TextUtils.equals(vDevice.getDeviceId(), departmentDevice.getDeviceId())) {
                            isFavorite = true;
                        }
                    }
                    if (isFavorite) {
                        holder.getFavoriteView().setImageResource(R.drawable.favorite_selected);
                    } else {
                        holder.getFavoriteView().setImageResource(R.drawable.favorite);
                    }
                    // Same availability and selection rules as the favorites rows above.
                    if (departmentDevice.isAvailable()) {
                        if (selectedDevices.contains(departmentDevice) || checkedDevices.contains(departmentDevice)) {
                            holder.getIconView().setImageResource(com.lansabex.docviewer.R.drawable.list_image_select_mask);
                        }
                    } else {
                        if (selectedDevices.contains(departmentDevice) || checkedDevices.contains(departmentDevice)) {
                            holder.getIconView().setImageResource(com.lansabex.docviewer.R.drawable.list_image_select_mask);
                        } else {
                            holder.getIconView().setImageResource(R.drawable.list_image_mask_dis);
                        }
                        holder.getItemView().setEnabled(false);
                        holder.getDisableView().setVisibility(View.VISIBLE);
                    }
                } else {
                    // Company and department rows only set their item here; bind hides their icon
                    // and favorite views, so images left from a recycled device row stay out of
                    // sight.
                    holder.setItem(getDepartment(groupItem).getSubDepartments().get(childPosition));
                    holder.getItemView().setEnabled(true);
                    holder.getDisableView().setVisibility(View.GONE);
                }
                break;
        }

        // Must follow setItem, since bind reads the stored item to set the title and visibility.
        holder.bind();

        return convertView;
    }

    /**
     * The tree group has four cases, chosen from its stored selection. With neither company nor
     * department it counts companies, and with a company alone it counts that company's children.
     * With a department it counts devices when there are no sub-departments, and sub-departments
     * otherwise. Example: a department with 3 sub-departments and 10 devices returns 3. A
     * department whose company is null still takes the department cases.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        GroupItem groupItem = groups.get(groupPosition);
        switch (getType(groupItem)) {
            case 0:
                return favoriteDevices.size();
            case 1:
                if (getCompany(groupItem) == null && getDepartment(groupItem) == null) {
                    return companies.size();
                } else if (getCompany(groupItem) != null && getDepartment(groupItem) == null) {
                    return getCompany(groupItem).getChildren().size();
                } else if (getDepartment(groupItem).getSubDepartments().isEmpty()) {
                    return getDepartment(groupItem).getDevices().size();
                } else {
                    return getDepartment(groupItem).getSubDepartments().size();
                }
            default:
                return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The arrow reflects expansion, and the breadcrumb path layout shows only on the expanded tree
     * group; collapsed headers and the favorites header hide it.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vc_list_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        GroupItem groupItem = groups.get(groupPosition);
        holder.bindItem(groupItem);

        if (isExpanded) {
            holder.getFolderIcon().setBackgroundResource(R.drawable.ic_arrow_up);
            if (getType(groupItem) == 1) {
                holder.getPathLayout().setVisibility(View.VISIBLE);
            } else {
                holder.getPathLayout().setVisibility(View.GONE);
            }
        } else {
            holder.getFolderIcon().setBackgroundResource(R.drawable.ic_arrow_down);
            holder.getPathLayout().setVisibility(View.GONE);
        }

        // Must be set before holder.bind, which reads this tag back to count the favorites; the
        // header click listener also passes it to groupClickListener. Unboxing an absent tag would
        // throw.
        holder.getRootLayout().setTag(R.id.on_click, groupPosition);

        holder.bind();

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning false keeps the list's own child selection off; taps go to the click listeners
     * that ChildViewHolder sets on each row instead.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Rebuilds the groups for the current selection, which also adds or drops the favorites group
     * after favoriteDevices turns empty or non-empty.
     */
    public void refresh() {
        setSelection(selectedCompany, selectedDepartment);
    }

    /**
     * Every GroupItem snapshots the same company and department, though only the tree group uses
     * them. Later changes to the two fields reach existing groups only when this runs again.
     * Passing (null, null) returns to the company list.
     */
    public void setSelection(CompanyNode company, VcDepartment department) {
        this.selectedCompany = company;
        this.selectedDepartment = department;

        groups.clear();
        if (!favoriteDevices.isEmpty()) {
            groups.add(new GroupItem(0, company, department));
        }
        groups.add(new GroupItem(1, company, department));

        notifyDataSetChanged();
    }

    /**
     * Only redraws and does not rebuild groups, so before the first setSelection it does nothing.
     */
    public void refreshIfNotEmpty() {
        if (groups.isEmpty()) {
            return;
        }
        notifyDataSetChanged();
    }

    public void setItemListener(VcDeviceListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setGroupClickListener(GroupClickListener listener) {
        groupClickListener = listener;
    }

    /**
     * Immutable description of one header: type 0 is favorites and type 1 the tree, together with
     * the selection that was current when it was built.
     */
    public static class GroupItem {
        public final int type;
        public final CompanyNode company;
        public final VcDepartment department;

        public GroupItem(int t, CompanyNode c, VcDepartment d) {
            type = t;
            company = c;
            department = d;
        }

        public int getItemType() {
            return type;
        }
    }

    /**
     * Holds one header's views. Its click listeners are installed once per inflated view and read
     * the position or target from view tags, so a recycled header needs no new listeners.
     */
    public class GroupViewHolder {

        public RelativeLayout rootLayout;
        public ImageView folderIcon;

        public View divider1;
        public View divider2;
        public View divider3;

        public TextView titleView;
        public LinearLayout pathLayout;
        public LinearLayout depthPathLayout;
        public TextView companyView;

        public GroupItem item;


        public GroupViewHolder(View view) {

            rootLayout = view.findViewById(R.id.rl_group_view);
            folderIcon = view.findViewById(R.id.iv_folder_icon);

            divider1 = view.findViewById(R.id.drawer_group_divider_1);
            divider2 = view.findViewById(R.id.drawer_group_divider_2);
            divider3 = view.findViewById(R.id.drawer_group_divider_3);

            titleView = view.findViewById(R.id.tx_vc_group_title);
            pathLayout = view.findViewById(R.id.ll_vc_group_path);
            depthPathLayout = view.findViewById(R.id.ll_vc_depth_path);
            companyView = view.findViewById(R.id.tv_vc_group_company);
            // The top-level link: tapping it returns to the company list through
            // setSelection(null, null).
            companyView.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
            companyView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            companyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(null, null);
                }
            });

            rootLayout.setBackgroundResource(R.drawable.skin_setting_header_bg_selector);
            view.setBackgroundResource(R.drawable.skin_setting_header_bg_selector);

            // Reads the position stored by getGroupView on each click, so a recycled header
            // reports its current position. With no listener set the click does nothing, and
            // expanding or collapsing is left to that listener.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.on_click);
                    if (groupClickListener != null) {
                        groupClickListener.onGroupClick(position);
                    }
                }
            });
        }

        void bindItem(GroupItem item) {
            setItem(item);
        }

        public final void setItem(GroupItem item) {
            this.item = item;
        }

        ImageView getFolderIcon() {
            return folderIcon;
        }

        RelativeLayout getRootLayout() {
            return rootLayout;
        }

        LinearLayout getPathLayout() {
            return pathLayout;
        }

        /**
         * Clears old breadcrumbs first, because a recycled header would otherwise keep them and
         * add new ones on top. A null item leaves the header with no crumbs.
         */
        public void bind() {
            depthPathLayout.removeAllViews();

            if (item == null) {
                return;
            }

            if (getType(item) == 0) {
                // Builds the label, a space and the favorites count. The color span starts at
                // title.length(), so it covers the space and the number but not the label.
                // Example: a 9-character label with 4 favorites gives total length 11 and colors
                // characters 9 to 11.
                String title = context.getString(R.string.st_favorites);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(title + " " + getChildrenCount((int) rootLayout.getTag(R.id.on_click)));
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.skin_color)), title.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spannableStringBuilder.subSequence(0, spannableStringBuilder.length()));

            } else if (getType(item) == 1) {
                titleView.setText(R.string.st_conference_room);

                // At the top level there is no path to show, so only the title is set.
                if (getCompany(item) == null && getDepartment(item) == null) {
                    return;
                }

                CompanyNode company = getCompany(item);
                VcDepartment department = getDepartment(item);

                // The company crumb comes first; tapping it selects that company with no
                // department.
                if (company != null) {
                    View deptLayout = inflater.inflate(R.layout.item_vc_list_dept_text, null);
                    ((ImageView) deptLayout.findViewById(R.id.iv_vc_group_depth_next)).setBackgroundResource(com.lansabex.docviewer.R.drawable.ic_next_arrow_normal);
                    TextView deptText = (TextView) deptLayout.findViewById(R.id.tv_vc_group_dept);
                    deptText.setText(isKorean ? company.getKoreanName() : company.getEnglishName());
                    deptText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                    deptText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    deptText.setTag(R.id.on_click, company);
                    deptText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object obj = v.getTag(R.id.on_click);
                            if (obj instanceof CompanyNode) {
                                CompanyNode company = (CompanyNode) obj;
                                setSelection(company, null);
                            }
                        }
                    });
                    depthPathLayout.addView(deptLayout);
                }

                if (department != null) {
                    // Collect the department chain so it is shown from the top level down
                    Stack<VcDepartment> deptStack = new Stack<>();
                    VcDepartment deptNode = department;
                    // Walks up through getParent until it reaches null. Example: department C
                    // under B under A pushes C, B, A, and popping yields A, B, C, so the path
                    // reads company, A, B, C.
                    while (deptNode != null) {
                        deptStack.push(deptNode);
                        deptNode = deptNode.getParent();
                    }

                    while (!deptStack.isEmpty()) {
                        VcDepartment dept = deptStack.pop();

                        View deptLayout = inflater.inflate(R.layout.item_vc_list_dept_text, null);
                        ((ImageView) deptLayout.findViewById(R.id.iv_vc_group_depth_next)).setBackgroundResource(com.lansabex.docviewer.R.drawable.ic_next_arrow_normal);
                        TextView deptText = (TextView) deptLayout.findViewById(R.id.tv_vc_group_dept);
                        deptText.setText(isKorean ? dept.getKoreanName() : dept.getEnglishName());
                        deptText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                        deptText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        // Each crumb carries its own department in the tag, so in that example
                        // tapping B selects (B's company, B) and drops the deeper levels.
                        deptText.setTag(R.id.on_click, dept);
                        deptText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object obj = v.getTag(R.id.on_click);
                                if (obj instanceof VcDepartment) {
                                    VcDepartment dept = (VcDepartment) obj;
                                    setSelection(dept.getCompany(), dept);

                                }
                            }
                        });
                        depthPathLayout.addView(deptLayout);
                    }
                }
            }
        }
    }

    /**
     * Holds one row's views. Its two click listeners are set once and dispatch on the type of the
     * object that setItem last stored in the view tags.
     */
    public class ChildViewHolder {

        public View itemView;
        public View disableView;
        public ImageView iconView;
        public ImageView favoriteView;
        public TextView titleView;
        public Object tag;

        public ChildViewHolder(View view) {

            itemView = view;
            iconView = view.findViewById(R.id.iv_vc_icon);
            favoriteView = view.findViewById(R.id.iv_favorite);
            titleView = view.findViewById(R.id.tv_vc_title);
            disableView = view.findViewById(R.id.disable_view);
            disableView.setBackgroundColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.skin_contact_listitem_select_disable_color));
            favoriteView.setBackgroundResource(R.drawable.view_item_selector);

            // Dispatches by the tapped row's type: a company goes to onEventReceived, a department
            // to onStateChanged and a device to onDeviceUpdated. With no item or no listener
            // nothing happens, and the adapter does not change the selection here, which leaves
            // navigation to the listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag(R.id.on_click);
                    if (tag == null || itemListener == null) {
                        return;
                    }

                    if (tag instanceof CompanyNode) {
                        CompanyNode company = (CompanyNode) tag;
                        itemListener.onEventReceived(company);
                    } else if (tag instanceof VcDepartment) {
                        VcDepartment department = (VcDepartment) tag;
                        itemListener.onStateChanged(department);
                    } else if (tag instanceof VcDevice) {
                        VcDevice device = (VcDevice) tag;
                        itemListener.onDeviceUpdated(device);
                    }
                }
            });
            // Only device rows react. A device found in favoriteDevices by contains goes to
            // onDeviceConnected, and any other device goes to onDeviceRemoved.
            favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag(R.id.on_click);
                    if (tag == null || itemListener == null) {
                        return;
                    }
                    if (tag instanceof VcDevice) {
                        VcDevice device = (VcDevice) tag;
                        if (favoriteDevices.contains(device)) {
                            itemListener.onDeviceConnected(device);
                        } else {
                            itemListener.onDeviceRemoved(device);
                        }
                    }
                }
            });
        }

        View getItemView() {
            return itemView;
        }

        private ImageView getFavoriteView() {
            return favoriteView;
        }

        private ImageView getIconView() {
            return iconView;
        }

        private View getDisableView() {
            return disableView;
        }

        /**
         * Stores the item in the holder and on both clickable views, so each listener reads the
         * bound object from the view that was tapped.
         */
        public void setItem(Object object) {
            tag = object;
            itemView.setTag(R.id.on_click, object);
            favoriteView.setTag(R.id.on_click, object);
        }

        /**
         * The title color is reset on every bind. Companies and departments hide the icon and
         * favorite views, while devices show them. An item of any other type, null included,
         * leaves the title and visibility unchanged.
         */
        public void bind() {

            titleView.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_cc000000_ffffff));

            if (tag instanceof CompanyNode) {
                CompanyNode company = (CompanyNode) tag;
                titleView.setText(isKorean ? company.getKoreanName() : company.getEnglishName());
                iconView.setVisibility(View.GONE);
                favoriteView.setVisibility(View.GONE);
            } else if (tag instanceof VcDepartment) {
                VcDepartment department = (VcDepartment) tag;
                titleView.setText(isKorean ? department.getKoreanName() : department.getEnglishName());
                iconView.setVisibility(View.GONE);
                favoriteView.setVisibility(View.GONE);
            } else if (tag instanceof VcDevice) {
                VcDevice device = (VcDevice) tag;
                titleView.setText(isKorean ? device.getKorDeviceName() : device.getEngDeviceName());
                iconView.setVisibility(View.VISIBLE);
                favoriteView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static accessors over the GroupItem fields, shared by the adapter methods and both holders.
     */
    private static int getType(GroupItem groupItem) {
        return groupItem.type;
    }

    private static CompanyNode getCompany(GroupItem groupItem) {
        return groupItem.company;
    }

    private static VcDepartment getDepartment(GroupItem groupItem) {
        return groupItem.department;
    }

    // Notified with the position of a clicked group header
    public interface GroupClickListener {
        void onGroupClick(int groupPosition);
    }

}
