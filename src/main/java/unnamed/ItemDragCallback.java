/*
 * Adapts RecyclerView drags in a contact group tab list to the adapter's moveItem. Long-press drag
 * and swiping are both switched off, so a drag starts only through an explicit
 * ItemTouchHelper.startDrag call.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class ItemDragCallback extends ItemTouchHelper.Callback {
    public final ContactGroupTabAdapter moveListener;

    public ItemDragCallback(ContactGroupTabAdapter adapter) {
        this.moveListener = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // The adapter's boolean result tells ItemTouchHelper whether the move happened.
        return moveListener.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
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
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ContactGroupTabAdapter.GroupTabViewHolder holder = (ContactGroupTabAdapter.GroupTabViewHolder) viewHolder;
        // Undoes the dragged look once the gesture ends by restoring flat elevation, the normal
        // background and the normal arrange icon.
        holder.binding.itemLayout.setElevation(0.0f);
        holder.binding.itemLayout.setBackgroundResource(R.drawable.background_tab_order);
        holder.binding.arrangeIcon.setImageResource(R.drawable.ic_arrange_nor);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // In ItemTouchHelper flags, 3 is UP|DOWN for dragging and 48 is START|END for swiping; the
        // swipe flags have no effect because swiping is disabled.
        return makeMovementFlags(3, 48);
    }
}
