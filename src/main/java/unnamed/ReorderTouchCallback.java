/*
 * Drives drag-to-reorder in a RecyclerView through ItemTouchHelper: each move goes straight to the
 * adapter's moveItem, and clearView restores the row's flat look and idle arrange icon when a drag
 * ends. Long-press dragging and swiping are both off, so a drag starts only through an explicit
 * startDrag call.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class ReorderTouchCallback extends ItemTouchHelper.Callback {
	public final ReorderAdapter mAdapter;

	public ReorderTouchCallback(ReorderAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);

		ItemViewHolder viewHolderObject = (ItemViewHolder) viewHolder;
		viewHolderObject.listener.itemLayout.setElevation(0);
		viewHolderObject.listener.itemLayout.setBackgroundResource(R.drawable.background_tab_order);

		viewHolderObject.listener.arrangeIcon.setImageResource(R.drawable.ic_arrange_nor);
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
		// Swipe directions are declared, but isItemViewSwipeEnabled returns false, so only the up
		// and down drag flags take effect.
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
	}

	@Override
	public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
		// The boolean from moveItem tells ItemTouchHelper whether the move was accepted.
		return mAdapter.moveItem(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
	}

	@Override
	public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
	}

}
