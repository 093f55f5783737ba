/*
 * Shows a list of expandable groups in a RecyclerView by keeping a flat list, displayItems, which
 * holds group nodes and their visible children in display order. Expanding a group splices its
 * children in directly after the node, and collapsing removes them again, with matching range
 * notifications. Selection callbacks from group view holders drive collapse and expand. The
 * InViews variants first sync the selected state of each attached RecyclerView's holder and then
 * change the flat list. ExpandListener receives positions counted among the group nodes only, not
 * flat positions.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableRecyclerAdapter<PVH extends SelectableViewHolder, CVH extends RecyclerItemHolder> extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectableViewHolder.SelectionListener {

	/**
	 * Groups as supplied by the caller; rebuildFlatItems and the collapseAll/expandAll loops read
	 * from this list, not from displayItems.
	 */
	public final List<? extends ExpandableItem4> sourceItems;
	/**
	 * Flat positions in this list are the adapter positions, so every insert or remove here must
	 * be followed by the matching notify call.
	 */
	public List<Object> displayItems; // flattened list
	/**
	 * Every RecyclerView currently attached, kept so that the InViews methods can reach the bound
	 * holder at a position in each of them.
	 */
	public List<RecyclerView> attachedRecyclerViews;

	public ExpandListener listener;

	public abstract PVH createParentViewHolder (ViewGroup parent, int viewType);

	public abstract CVH createItemViewHolder (ViewGroup parent);

	public abstract CVH createEmptyViewHolder (ViewGroup parent);

	public abstract PVH createGroupViewHolder (ViewGroup parent, int viewType);

	public abstract PVH createHeaderViewHolder (ViewGroup parent, int viewType);

	public abstract void bindGroupViewHolder (PVH holder, int position, ExpandableItem4 group);

	public abstract void bindItemViewHolder (CVH holder, int position, ContactItem2 item);

	public ExpandableRecyclerAdapter (List<? extends ExpandableItem4> groups) {
		sourceItems = groups;
		displayItems = ListFlattener.flatten(groups);
		attachedRecyclerViews = new ArrayList<>();
	}

	@Override
	public int getItemCount () {
		return displayItems.size();
	}

	@Override
	public int getItemViewType (int position) {
		// An out-of-range position yields null, which matches neither instanceof check and so
		// falls through to the default type 300.
		Object item = getItemAt(position);

		if (item instanceof ExpandableNode) {
			// For group nodes the level doubles as the view type, so levels must be among the
			// values handled in onCreateViewHolder, or creation throws.
			return ((ExpandableNode) item).getLevel();
		}
		if (item instanceof ViewTypeProvider2) {
			return ((ViewTypeProvider2) item).getViewType();
		}
		return 300; // default item view type
	}

	@Override
	public void onAttachedToRecyclerView (RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		attachedRecyclerViews.add(recyclerView);
	}

	@Override
	public void onDetachedFromRecyclerView (RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		attachedRecyclerViews.remove(recyclerView);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
		switch (viewType) {
			case 300: // item
				return createItemViewHolder(parent);

			case 350: // empty
				return createEmptyViewHolder(parent);

			case 700: // group
				// Only group holders (700) get this adapter as selection listener, so only they
				// trigger onItemSelected/onItemDeselected.
				PVH viewHolder = createGroupViewHolder(parent, viewType);
				viewHolder.setSelectionListener(this);
				return viewHolder;

			case 600: // parent
				return createParentViewHolder(parent, viewType);

			case 500: // header
				return createHeaderViewHolder(parent, viewType);

			default:
				throw new IllegalStateException("Incorrect ViewType found");
		}
	}

	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
		Object item = getItemAt(position);

		if (item instanceof ExpandableNode) {
			// Any ExpandableNode is assumed to be bound to a SelectableViewHolder; anything else
			// is cast to ContactItem2 for an item holder.
			SelectableViewHolder pvh = (SelectableViewHolder) holder;
			if (pvh.isExpandable()) {
				pvh.bindClickListener();
			}
			ExpandableNode node = (ExpandableNode) item;
			// Parent-level nodes (600) keep their own selected state; other nodes mirror their
			// expanded flag in it.
			if (node.getLevel() != 600) {
				pvh.setSelected(node.isExpanded());
			}
			bindGroupViewHolder((PVH) pvh, position, node.getItem());
		} else {
			CVH cvh = (CVH) holder;
			bindItemViewHolder(cvh, position, (ContactItem2) item);
		}
	}

	@Override
	public void onItemSelected (int position) {
		Object item = getItemAt(position);
		if (item instanceof ExpandableNode) {
			// A selection collapses the group at that flat position, and a deselection expands it;
			// both notify the listener.
			collapseGroup((ExpandableNode) item, position, true);
		}
	}

	@Override
	public void onItemDeselected (int position) {
		Object item = getItemAt(position);
		if (item instanceof ExpandableNode) {
			expandGroup((ExpandableNode) item, position, true);
		}
	}

	public Object getItemAt (int position) {
		if (position >= 0 && position < displayItems.size()) {
			return displayItems.get(position);
		}
		return null;
	}

	public void collapseItem (ContactGroupItem item) {
		ExpandableNode contactGroupFor = findGroupFor(item);
		// findGroupFor returns null when no node matches, and indexOf(null) then gives -1, so an
		// unknown item is silently ignored.
		int pos = displayItems.indexOf(contactGroupFor);
		if (pos == -1) {
			return;
		}
		collapseGroupInViews(contactGroupFor, pos);
	}

	public void collapseAll () {
		for (ExpandableItem4 entry : sourceItems) {
			if (entry instanceof ContactGroupItem) {
				ContactGroupItem groupItem = (ContactGroupItem) entry;
				// Groups whose type is -2 are never collapsed by collapseAll; every other
				// ContactGroupItem is.
				if (groupItem.getType() != -2) { // groups of type -2 are left as they are
					collapseItem(groupItem);
				}
			}
		}
	}

	public void expandItem (ExpandableItem4 item) {
		ExpandableNode groupItem = findGroupFor(item);
		int pos = displayItems.indexOf(groupItem);
		if (pos == -1) {
			return;
		}
		expandGroupInViews(groupItem, pos);
	}

	public void expandAll () {
		for (ExpandableItem4 entry : sourceItems) {
			expandItem(entry);
		}
	}

	public final void expandGroup (ExpandableNode node, int pos, boolean notify) {
		// The expanded flag makes repeated calls no-ops, so children are never inserted twice.
		if (!node.isExpanded()) {
			node.setExpanded(true);

			List childList = node.getChildren();
			if (childList != null) {
				final int count = childList.size();
				for (int i = 0; i < count; i++) {
					// Children go in at consecutive positions right after the node, in list order.
					// For a node at 3 with 2 children, they take positions 4 and 5.
					displayItems.add(pos + 1 + i, childList.get(i));
				}
				notifyItemRangeInserted(pos + 1, count);
			}
			if (notify && listener != null) {
				// Converts the flat position into a group index. In [G0, c, c, G1], expanding G1
				// at flat position 3 finds 2 children before it and reports 1.
				int numPrevItems = countChildItemsBefore(pos);
				listener.onItemExpanded(pos - numPrevItems);
			}
		}
	}

	public final void collapseGroup (ExpandableNode node, int pos, boolean notify) {
		if (node.isExpanded()) {
			node.setExpanded(false);

			List cList = node.getChildren();
			if (cList != null) {
				int childCount = cList.size();
				// Removing from the highest index down means earlier removals never shift the
				// indices still to be removed.
				for (int i = childCount - 1; i >= 0; i--) {
					displayItems.remove(pos + i + 1);
				}
				notifyItemRangeRemoved(pos + 1, childCount);
			}
			if (notify && listener != null) {
				int numPrevItems = countChildItemsBefore(pos);
				listener.onItemCollapsed(pos - numPrevItems);
			}
		}
	}

	public final void collapseGroupInViews (ExpandableNode node, int pos) {
		for (RecyclerView rv : attachedRecyclerViews) {
			// The holder is null when the position is not currently laid out in that RecyclerView,
			// and then only the data is changed.
			SelectableViewHolder view = (SelectableViewHolder) rv.findViewHolderForAdapterPosition(pos);
			if (view != null && view.isSelected()) {
				view.setSelected(false);
				view.updateState(true);
			}
			// This runs once per attached RecyclerView; after the first pass the node is no longer
			// expanded, so later passes only sync holders. With no RecyclerView attached, nothing
			// changes.
			collapseGroup(node, pos, false);
		}
	}

	public final void expandGroupInViews (ExpandableNode node, int pos) {
		for (RecyclerView rv : attachedRecyclerViews) {
			SelectableViewHolder view = (SelectableViewHolder) rv.findViewHolderForAdapterPosition(pos);
			if (view != null && !view.isSelected()) {
				view.setSelected(true);
				view.updateState(false);
			}
			// As with collapsing, only the first pass inserts children; if nothing is attached,
			// the group stays collapsed.
			expandGroup(node, pos, false);
		}
	}

	/**
	 * Counts the non-node entries at flat indices below flatIndex, which are the expanded children
	 * of earlier groups.
	 */
	public final int countChildItemsBefore (int flatIndex) {
		if (flatIndex == 0) {
			return 0;
		}
		int numPrevItemsBefore = 0;
		for (int i = 0; i < flatIndex; i++) {
			Object item = getItemAt(i);
			if (!(item instanceof ExpandableNode)) {
				numPrevItemsBefore += 1;
			}
		}
		return numPrevItemsBefore;
	}

	public final ExpandableNode findGroupFor (ExpandableItem4 item) {
		final int size = displayItems.size();
		for (int i = 0; i < size; i++) {
			Object o = displayItems.get(i);
			if (o instanceof ExpandableNode) {
				ExpandableNode node = (ExpandableNode) o;
				// Matching uses equals on the node's wrapped item, and the first match in flat
				// order wins.
				if (node.getItem().equals(item)) {
					return node;
				}
			}
		}
		return null;
	}

	public void rebuildFlatItems () {
		// Positions may all change here, so a full data-set notification is sent instead of range
		// updates.
		displayItems = ListFlattener.flatten(sourceItems);
		notifyDataSetChanged();
	}

	public interface ExpandListener {
		void onItemExpanded (int position);

		void onItemCollapsed (int position);
	}
}
