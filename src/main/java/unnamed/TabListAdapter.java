/*
 * RecyclerView adapter for an editable tab list driven by tabKeys, one string per row.
 * getItemViewType maps fixed keys through typeForKey and the rest by mode and by position relative
 * to the add_index marker; onCreateViewHolder inflates the matching holder and onBindViewHolder
 * fills it, resolving numeric keys to group names through groups. Drag and delete callbacks edit
 * tabKeys and orderKeys in place, and these are the caller's own lists because the constructor
 * keeps them without copying.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;

public class TabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FavoriteContactFragment.OnItemMoveListener, TabOrderViewHolder.OnDeleteListener {
    public Context context;
    public FavoriteContactFragment.OnDragStartListener listener;
    public ArrayList<GroupEntry> groups;
    public int mode;
    /**
     * Separate from tabKeys; its size drives the counter in buildOrderTitle, and onDelete removes
     * keys from it too.
     */
    public final ArrayList<String> orderKeys;
    /**
     * One string per row in display order; keys such as header, groups, add_index, add_button and
     * bottom mark fixed rows.
     */
    public final ArrayList<String> tabKeys;
    public GroupSelectionView2 tabSource;

    public TabListAdapter(Context context, int mode, ArrayList<String> tabKeys, ArrayList<String> orderKeys, ArrayList<GroupEntry> groups, GroupSelectionView2 tabSource) {
        this.context = context;
        this.mode = mode;
        this.tabKeys = tabKeys;
        this.orderKeys = orderKeys;
        this.groups = groups;
        this.tabSource = tabSource;
    }

    @Override
    public boolean onItemMove(int from, int to) {
        if(this.tabKeys == null) {
            return false;
        }
        // Rows above the add_index marker form the movable range; if the marker is missing,
        // indexOf gives -1, lastIndex is -2 and every move is refused.
        int lastIndex = this.tabKeys.indexOf("add_index") - 1;
        // Lowest drop target is 3 when the organization chart flag is on and 2 otherwise; the
        // source position is checked against 2 in both cases.
        int start = RemoteConfigFlags.isOrganizationChartEnabled() ? 3 : 2;
        // Example: keys [header, all, 10, 20, add_index] give lastIndex 3, so moving 2 to 3 swaps
        // the two group keys while moving 1 to 2 is refused.
        if(from >= 2 && to >= start && from <= lastIndex && to <= lastIndex) {
            // Swapping gives the same order as the move notifyItemMoved reports when from and to
            // are adjacent.
            Collections.swap(this.tabKeys, from, to);
            this.notifyItemMoved(from, to);
            return true;
        }
        return false;
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public int getItemCount() {
        return this.tabKeys == null ? 0 : this.tabKeys.size();
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public int getItemViewType(int position) {
        if(this.tabKeys != null) {
            String key = this.tabKeys.get(position);
            if(this.typeForKey(key) != -1) {
                return this.typeForKey(key);
            }
        }
        if(this.mode != 1) {
            return 0;
        }
        // In mode 1, keys before add_index become deletable order rows (type 3) and keys after it
        // become add rows (type 1); with add_index at 5, position 3 gives 3 and position 7 gives
        // 1.
        return this.tabKeys.indexOf("add_index") > position ? 3 : 1;
    }

    @Override
    public void onDelete(String tabValue) {
        // List.remove(Object) drops only the first equal entry in each list; a full
        // notifyDataSetChanged follows because every row after the removed one shifts.
        this.tabKeys.remove(tabValue);
        this.orderKeys.remove(tabValue);
        this.notifyDataSetChanged();
    }

    public final GroupEntry findGroup(int groupId) {
        if(this.groups != null) {
            for(Object entry: this.groups) {
                if(((GroupEntry)entry).getGroupID() == groupId) {
                    return (GroupEntry)entry;
                }
            }
        }
        return null;
    }

    public final StringBuffer buildOrderTitle() {
        StringBuffer sb = new StringBuffer();
        String label = CommonUtils.getStringSafe(this.context, R.string.contact_fav_group_tab_order_index);
        sb.append(label);
        sb.append(" (");
        // The counter shows one more than the current order keys, so three keys give "label
        // (4/10)".
        sb.append(this.orderKeys.size() + 1);
        sb.append("/10)");
        return sb;
    }

    public final int typeForKey(String tabValue) {
        // Maps fixed keys to row types: header 4, all and $orgchart$ 2, add_index 5, groups 0,
        // add_button 6, bottom 7; any other key gives -1, so getItemViewType falls back to mode
        // and position.
        return "header".equals(tabValue) ? 4 : (!"all".equals(tabValue) ? (!"add_index".equals(tabValue) ? (!"groups".equals(tabValue) ? (!"add_button".equals(tabValue) ? (!"bottom".equals(tabValue) ? (!"$orgchart$".equals(tabValue) ? -1 : 2) : 7) : 6) : 0) : 5) : 2);
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(this.tabKeys == null) {
            return;
        }
        String tabValue = this.tabKeys.get(position);
        if(TextUtils.isEmpty(tabValue)) {
            return;
        }
        if(holder instanceof TitleViewHolder) {
            // Title rows get text only for the groups key; with other keys the holder keeps
            // whatever it showed before.
            if(tabValue.equals("groups")) {
                ((TitleViewHolder)holder).setTitle(CommonUtils.getStringSafe(this.context, R.string.contact_fav_group_groups));
            }
        }
        else if(holder instanceof FavoriteGroupViewHolder) {
            ((FavoriteGroupViewHolder)holder).bind(this.buildOrderTitle());
            ((FavoriteGroupViewHolder)holder).getParentLayout().setBackgroundColor(ColorUtil.getColor(this.context, com.lansabex.docviewer.R.color.color_fafafa_212226));
        }
        else if(holder instanceof IndexAddViewHolder) {
            // the add-index header has nothing to bind
        }
        else if(holder instanceof TabAddButtonViewHolder) {
            ((TabAddButtonViewHolder)holder).bind(this.tabSource);
            ((TabAddButtonViewHolder)holder).getParentLayout().setBackgroundColor(ColorUtil.getColor(this.context, com.lansabex.docviewer.R.color.color_fdfdfd_2b2b2f));
        }
        else if(!(holder instanceof TabFooterViewHolder)) {
            this.bindTabRow(holder, tabValue, position, this.tabKeys);
        }
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 0: {
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_title_row, parent, false));
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_mailbox_row, parent, false);
                view.setBackgroundResource(ThemeUtils.getThemeResourceId(this.context, android.R.attr.selectableItemBackground));
                return new TabAddViewHolder(view);
            }
            case 2: {
                return new TabOrderViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_tab_row, parent, false));
            }
            case 3: {
                // The adapter passes itself as the holder's OnDeleteListener, whose callback is
                // onDelete above.
                return new TabOrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_tab_row, parent, false), this);
            }
            case 4: {
                return new FavoriteGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_order_header, parent, false));
            }
            case 5: {
                return new IndexAddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_header, parent, false));
            }
            case 6: {
                return new TabAddButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_button_row, parent, false));
            }
            default: {
                return new TabFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_bottom_footer_row, parent, false));
            }
        }
    }

    public void refreshTabData() {
        // Hands the tab source's selected names to the ContactTabManager singleton's
        // saveContactTabs; nothing in this adapter is redrawn.
        ContactTabManager.getInstance().saveContactTabs(this.tabSource.getSelectedNames());
    }

    public final void bindTabRow(RecyclerView.ViewHolder holder, String tabValue, int position, ArrayList<String> keys) {
        try {
            String title;
            boolean readOnly;
            // Fixed keys get a localized title and readOnly true; any other key is treated as a
            // numeric group ID.
            if(tabValue.equals("favorite")) {
                title = this.context.getString(R.string.tab_contact_favorite);
                readOnly = true;
            }
            else if(tabValue.equals("$apps$")) {
                title = this.context.getString(R.string.tab_contact_bots_and_apps);
                readOnly = true;
            }
            else if(tabValue.equals("orgchart_checked") || tabValue.equals("$orgchart$")) {
                title = this.context.getString(R.string.tab_contact_organization_chart);
                readOnly = true;
            }
            else if(tabValue.equals("all") || tabValue.equals("all_checked")) {
                title = this.context.getString(R.string.contact_tab_all);
                readOnly = true;
            }
            else {
                // A non-numeric key throws NumberFormatException, caught below, and leaves the row
                // unbound; an unknown group ID gives an empty title.
                GroupEntry groupEntry = this.findGroup(Integer.parseInt(tabValue));
                title = groupEntry != null ? groupEntry.getGroupName() : "";
                readOnly = false;
            }
            if(holder instanceof TabAddViewHolder) {
                ((TabAddViewHolder)holder).bind(tabValue, title, readOnly, position, this.tabSource, this.orderKeys);
                ((TabAddViewHolder)holder).getParentLayout().setBackgroundColor(ColorUtil.getColor(this.context, com.lansabex.docviewer.R.color.color_fdfdfd_2b2b2f));
            }
            else if(holder instanceof TabOrderViewHolder) {
                ((TabOrderViewHolder)holder).bind(tabValue, title, readOnly, this.listener, holder);
                ((TabOrderViewHolder)holder).getParentLayout().setBackgroundColor(ColorUtil.getColor(this.context, com.lansabex.docviewer.R.color.color_fafafa_212226));
            }
            else if(holder instanceof TabOrderViewHolder2) {
                ((TabOrderViewHolder2)holder).bindTitle(title);
                ((TabOrderViewHolder2)holder).getParentLayout().setBackgroundColor(ColorUtil.getColor(this.context, com.lansabex.docviewer.R.color.color_fafafa_212226));
            }
        }
        catch(Exception exception) {
            // Exceptions here, including the number parse, are only printed and do not reach the
            // RecyclerView.
            exception.printStackTrace();
        }
    }

    public void setListener(FavoriteContactFragment.OnDragStartListener listener) {
        // Passed on to TabOrderViewHolder.bind, so rows bound before this is set receive null.
        this.listener = listener;
    }

    /**
     * Casts without checking, so it must receive only TabOrderViewHolder rows; any other holder
     * throws ClassCastException.
     */
    public void bindFavoriteHolder(RecyclerView.ViewHolder holder, int state) {
        ((TabOrderViewHolder)holder).setSelectedState(state);
    }
}
