/*
 * Lets the user reorder tab rows in a RecyclerView by dragging, passing each move to the adapter
 * and restoring the row's resting look when the drag ends.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class TabOrderTouchCallback extends ItemTouchHelper.Callback {

    public final ReorderMessageListAdapter moveListener;
    
    public TabOrderTouchCallback(ReorderMessageListAdapter moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off, so a drag starts only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 3 is UP|DOWN for drag and 48 is START|END for swipe; swiping never starts from a gesture
        // because it is disabled above.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// The adapter's result decides whether ItemTouchHelper treats the move as done.
		return this.moveListener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);

        // Every holder in this list must be a ListItemHolder, or this cast throws.
        ListItemHolder holder1 = (ListItemHolder) holder;
        holder1.item.itemLayout.setElevation(0);
        holder1.item.itemLayout.setBackgroundResource(R.drawable.background_tab_order);
        holder1.item.arrangeIcon.setImageResource(R.drawable.ic_arrange_nor);
    }

}
