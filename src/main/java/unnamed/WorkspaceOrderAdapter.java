/*
 * Shows a header and one row per workspace for drag reordering. A press on a row's handle passes
 * the holder to dragStartListener. Drag moves arrive in onItemMove, which swaps entries in
 * companyList, and setHolderState dims the lifted row. The constructor keeps the caller's list
 * object itself, so the caller reads the new order directly from it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the workspace reordering screen. Position 0 is a header; workspace i sits at position
 * i + 1, so the move callback's indices are list indices. A row is dragged by its handle.
 */
public class WorkspaceOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WorkspaceOrderingFragment.ItemMoveListener {

    /**
     * Values for setHolderState; any state other than HOLDER_STATE_DRAGGING draws the row
     * normally.
     */
    public static final int HOLDER_STATE_DRAGGING = 0;
    public static final int HOLDER_STATE_IDLE = 1;

    public final Context context;
    /**
     * The workspaces in their current order; moves are made in this list.
     */
    public final List<WorkspaceItem> companyList;
    /**
     * May be null, in which case touching a handle starts no drag.
     */
    public ReorderMessageListAdapter.StartDragListener dragStartListener;

    public WorkspaceOrderAdapter(Context context, List<WorkspaceItem> companyList) {
        this.context = context;
        this.companyList = companyList;
    }

    public void setDragStartListener(ReorderMessageListAdapter.StartDragListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    /**
     * A dragged row is lifted (dimmed); an idle row is drawn normally again.
     */
    public void setHolderState(RecyclerView.ViewHolder holder, int state) {
        if (holder == null) {
            return;
        }
        // The row is dimmed to 0.7 alpha while dragged and set back to 1.0 alpha and not pressed
        // otherwise.
        holder.itemView.setAlpha(state == HOLDER_STATE_DRAGGING ? 0.7f : 1.0f);
        holder.itemView.setPressed(state == HOLDER_STATE_DRAGGING);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Valid indices run from 0 to size-1. With 3 workspaces, last is 2 and a move to 3 is
        // refused. With an empty list, last is -1 and every move is refused.
        int last = companyList.size() - 1;
        if (fromPosition < 0 || toPosition < 0 || fromPosition > last || toPosition > last) {
            return false;
        }
        // A swap exchanges only the two rows. From 0 to 2 on A,B,C it gives C,B,A, so smooth
        // dragging relies on the callback arriving for adjacent positions.
        Collections.swap(companyList, fromPosition, toPosition);
        // Adapter positions are list indices plus one because of the header, so list move 0→2 is
        // reported as 1→3.
        notifyItemMoved(fromPosition + 1, toPosition + 1);
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0, the header; every other position gets type 1, a workspace row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header.
        return companyList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            ListItemBindingBase headerBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.reorder_message_list_header, parent, false);
            return new ContactViewHolder2(headerBinding.getRoot(), headerBinding);
        }
        MemberItemBinding3 itemBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.favorite_tab_row, parent, false);
        return new ListItemHolder(itemBinding.getRoot(), itemBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactViewHolder2) {
            ContactViewHolder2 headerHolder = (ContactViewHolder2) holder;
            // The header shows only its title; the subtitle and the count are hidden.
            headerHolder.listener.title.setText(context.getString(R.string.reorder_workspace));
            headerHolder.listener.subTitle.setVisibility(View.GONE);
            headerHolder.listener.rejectMsgCount.setVisibility(View.GONE);
        } else if (holder instanceof ListItemHolder) {
            ListItemHolder rowHolder = (ListItemHolder) holder;
            // position - 1 turns the adapter position back into a list index; position 0 is the
            // header holder and never reaches this branch.
            WorkspaceItem workspaceItem = companyList.get(position - 1);
            rowHolder.item.titleText.setText(workspaceItem.getWorkspaceTitleName());
            rowHolder.item.avatarImage.setVisibility(View.GONE);
            rowHolder.item.subtitleText.setVisibility(View.GONE);
            // Reset to idle because a recycled holder may still be dimmed from an earlier drag.
            setHolderState(rowHolder, HOLDER_STATE_IDLE);
            // The listener is set again on every bind so that it captures this holder.
            rowHolder.item.footerLayout.setOnTouchListener((v, event) -> onDragHandleTouch(rowHolder, event));
        }
    }

    /**
     * A press on the handle starts the drag; the event is not consumed.
     */
    private boolean onDragHandleTouch(RecyclerView.ViewHolder holder, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && dragStartListener != null) {
            dragStartListener.onStartDrag(holder);
        }
        // Returning false leaves the touch unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }
}
