package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows groups (ExpandableItem3) and the children of the expanded ones as one flat list. A group
 * row's holder is told whether its group is expanded through setSelected; tapping it collapses an
 * expanded group and expands a collapsed one. Group and child rows take their view types from
 * their items; a type that the subclass has no holder for gets the fallback holder.
 */
public abstract class RecyclerAdapter<PVH extends SelectableViewHolder2, CVH extends SimpleViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectableViewHolder2.SelectionListener {

    /**
     * Told when a group row asks to be pinned or unpinned; the position is the group's index.
     */
    public interface ItemActionListener {
        void onPin(int position);

        void onUnpin(int position);
    }

    public List<ExpandableItem3> items;
    /**
     * Groups (ExpandableItem3) and children, in display order.
     */
    public final List<Object> displayItems = new ArrayList<>();
    public final Map<ExpandableItem3, Boolean> expandedStates = new IdentityHashMap<>();
    /**
     * The view types reported by group rows, so onCreateViewHolder can tell groups from children.
     */
    public final List<Integer> groupViewTypes = new ArrayList<>();
    public ItemActionListener itemActionListener;

    public abstract PVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void bindGroupViewHolder(PVH holder, int flatPosition, ExpandableItem3 group);

    public abstract void bindChildViewHolder(CVH holder, int flatPosition, Object childItem);

    /**
     * Holder for a group type that onCreateGroupViewHolder does not create.
     */
    public abstract PVH onCreateGroupHeader(ViewGroup parent);

    /**
     * Holder for a child type that onCreateChildViewHolder does not create.
     */
    public abstract CVH onCreateChildHeader(ViewGroup parent);

    public RecyclerAdapter(List<? extends ExpandableItem3> groups) {
        this.items = new ArrayList<>(groups != null ? groups : new ArrayList<ExpandableItem3>());
        rebuildDisplayItems();
        // A subclass that changes a group's children and calls notifyDataSetChanged gets the flat
        // list rebuilt before the list lays out again.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuildDisplayItems();
            }
        });
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public List<ExpandableItem3> getItems() {
        return items;
    }

    /**
     * Replaces the groups; a group seen before keeps its expanded state.
     */
    public void setItems(List<? extends ExpandableItem3> groups) {
        this.items = new ArrayList<>(groups != null ? groups : new ArrayList<ExpandableItem3>());
        notifyDataChanged();
    }

    public void updateItems(List<? extends ExpandableItem3> groups) {
        setItems(groups);
    }

    /**
     * Rebuilds the flat list from the groups and redraws every row.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public final boolean isExpanded(ExpandableItem3 group) {
        Boolean expanded = expandedStates.get(group);
        if (expanded == null) {
            expanded = !group.alwaysKeepCollapsed() && group.isInitiallyExpanded();
            expandedStates.put(group, expanded);
        }
        return expanded;
    }

    public final void rebuildDisplayItems() {
        displayItems.clear();
        for (ExpandableItem3 group : items) {
            displayItems.add(group);
            if (!groupViewTypes.contains(group.getViewType())) {
                groupViewTypes.add(group.getViewType());
            }
            List<?> children = group.getChildItemList();
            if (isExpanded(group) && children != null) {
                displayItems.addAll(children);
            }
        }
    }

    public Object getItemAt(int flatPosition) {
        if (flatPosition >= 0 && flatPosition < displayItems.size()) {
            return displayItems.get(flatPosition);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = displayItems.get(position);
        if (item instanceof ExpandableItem3) {
            return ((ExpandableItem3) item).getViewType();
        }
        if (item instanceof ViewTypeProvider) {
            return ((ViewTypeProvider) item).getViewType();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (groupViewTypes.contains(viewType)) {
            PVH holder = onCreateGroupViewHolder(parent, viewType);
            if (holder == null) {
                holder = onCreateGroupHeader(parent);
            }
            if (holder != null) {
                holder.setListener(this);
            }
            return holder;
        }
        CVH holder = onCreateChildViewHolder(parent, viewType);
        if (holder == null) {
            holder = onCreateChildHeader(parent);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = displayItems.get(position);
        if (item instanceof ExpandableItem3) {
            ExpandableItem3 group = (ExpandableItem3) item;
            PVH groupHolder = (PVH) holder;
            if (!group.alwaysKeepCollapsed()) {
                groupHolder.bindClickListener();
            }
            groupHolder.setSelected(isExpanded(group));
            bindGroupViewHolder(groupHolder, position, group);
        } else {
            bindChildViewHolder((CVH) holder, position, item);
        }
    }

    /**
     * A tap on an expanded group row collapses it; the listener is told to pin it.
     */
    @Override
    public void onSelect(int flatPosition) {
        Object item = getItemAt(flatPosition);
        if (item instanceof ExpandableItem3) {
            setExpanded((ExpandableItem3) item, false);
            if (itemActionListener != null) {
                itemActionListener.onPin(items.indexOf(item));
            }
        }
    }

    /**
     * A tap on a collapsed group row expands it; the listener is told to unpin it.
     */
    @Override
    public void onDeselect(int flatPosition) {
        Object item = getItemAt(flatPosition);
        if (item instanceof ExpandableItem3) {
            setExpanded((ExpandableItem3) item, true);
            if (itemActionListener != null) {
                itemActionListener.onUnpin(items.indexOf(item));
            }
        }
    }

    /**
     * Collapses the group at groupIndex (its index in getItems).
     */
    public void selectItem(int groupIndex) {
        collapseGroup(groupIndex);
    }

    /**
     * Expands the group at groupIndex (its index in getItems).
     */
    public void deselectItem(int groupIndex) {
        expandGroup(groupIndex);
    }

    public void expandGroup(int groupIndex) {
        if (groupIndex >= 0 && groupIndex < items.size()) {
            setExpanded(items.get(groupIndex), true);
        }
    }

    public void collapseGroup(int groupIndex) {
        if (groupIndex >= 0 && groupIndex < items.size()) {
            setExpanded(items.get(groupIndex), false);
        }
    }

    public void expandItem(ExpandableItem3 group) {
        setExpanded(group, true);
    }

    public void expandAll() {
        for (ExpandableItem3 group : new ArrayList<>(items)) {
            if (!group.alwaysKeepCollapsed()) {
                setExpanded(group, true);
            }
        }
    }

    /**
     * Redraws one child row: the childIndex-th child of the group at groupIndex.
     */
    public void notifyChildChanged(int groupIndex, int childIndex) {
        if (groupIndex < 0 || groupIndex >= items.size()) {
            return;
        }
        int groupPosition = displayItems.indexOf(items.get(groupIndex));
        if (groupPosition >= 0 && isExpanded(items.get(groupIndex))) {
            notifyItemChanged(groupPosition + 1 + childIndex);
        }
    }

    /**
     * Inserts or removes the group's children right after its row; the group row is redrawn so
     * its holder shows the new state.
     */
    public final void setExpanded(ExpandableItem3 group, boolean expanded) {
        if (isExpanded(group) == expanded) {
            return;
        }
        expandedStates.put(group, expanded);
        int groupPosition = displayItems.indexOf(group);
        if (groupPosition < 0) {
            return;
        }
        List<?> children = group.getChildItemList();
        int count = children != null ? children.size() : 0;
        if (expanded) {
            if (count > 0) {
                displayItems.addAll(groupPosition + 1, children);
                notifyItemRangeInserted(groupPosition + 1, count);
            }
        } else if (count > 0) {
            for (int i = 0; i < count; i++) {
                displayItems.remove(groupPosition + 1);
            }
            notifyItemRangeRemoved(groupPosition + 1, count);
        }
        notifyItemChanged(groupPosition);
    }
}
