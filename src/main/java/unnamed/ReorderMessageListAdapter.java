/*
 * RecyclerView adapter for a reorderable message list. Position 0 is a header row, and every later
 * position is an item row showing its string from items. Dragging starts when an item's footer
 * layout gets a touch-down, which calls the StartDragListener and reports false to the
 * DragStateListener. moveItem then swaps the same two positions in items and keys and refuses any
 * move that involves the header. The header title shows the number of entries after the header in
 * the form "(n/5)".
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;

public class ReorderMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final StartDragListener startDragListener;
    public final DragStateListener dragStateListener;
    public final Context context;
    /**
     * Used as passed in, not copied, so moves reorder the caller's list directly.
     */
    public final ArrayList<String> items;
    /**
     * Kept index-aligned with items, because moveItem swaps the same two positions in both; keys
     * needs at least as many entries as items.
     */
    public final ArrayList<String> keys;

    public ReorderMessageListAdapter(Context context,
                                     DragStateListener dragStateListener,
                                     StartDragListener startDragListener,
                                     ArrayList<String> items,
                                     ArrayList<String> keys) {
        this.context = context;
        this.items = items;
        this.keys = keys;
        this.dragStateListener = dragStateListener;
        this.startDragListener = startDragListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the header layout; type 1 or any other value gets an item row.
        switch (viewType) {
            case 0:
                ListItemBindingBase headerBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.reorder_message_list_header, parent, false);
                return new ContactViewHolder2(headerBinding.getRoot(), headerBinding);

            case 1:
            default:
                MemberItemBinding3 itemBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.favorite_tab_row, parent, false);
                return new ListItemHolder(itemBinding.getRoot(), itemBinding);

        }
    }

    public static void addNonHeaderItem(ArrayList<String> list, String item) {
        // Example: ["header", "A", "B"] yields ["A", "B"]; a null element would throw here.
        if (!item.equals("header")) {
            list.add(item);
        }
    }

    public final ArrayList<String> getItemsWithoutHeaders(ArrayList<String> items) {
        ArrayList<String> items2 = new ArrayList<>();
        items.stream().forEach((item) -> {
            addNonHeaderItem(items2, item);
        });
        return items2;
    }

    public ArrayList<String> removeHeaders(ArrayList<String> list) {
        return getItemsWithoutHeaders(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null ) return;
        // A null or empty entry clears an item row's title and drag handler and binds nothing
        // else.
        if (TextUtils.isEmpty(items.get(position))) {
            if (holder instanceof ListItemHolder) {
                ((ListItemHolder) holder).item.titleText.setText("");
                ((ListItemHolder) holder).item.footerLayout.setOnTouchListener(null);
            }
            return;
        }

        // The header reaches this branch only when items.get(0) is non-empty; otherwise the early
        // return above skips it.
        if (holder instanceof ContactViewHolder2) {
            ContactViewHolder2 headerViewHolder = (ContactViewHolder2) holder;
            headerViewHolder.listener.subTitle.setText(HtmlTextFormatter.format(context.getString(R.string.reorder_the_message_list_as_you_like_it),
                    R.color.color_2a82f0_559bf3));
            // items.size() - 1 leaves out the header slot; 4 entries show "(3/5)".
            headerViewHolder.listener.title.setText(context.getString(R.string.message_list_title) + " (" + (items.size()-1) + "/5)");
        }else {
            try {
                if (holder instanceof ListItemHolder){
                    ListItemHolder viewHolder = (ListItemHolder) holder;

                    String itemName = items.get(position);
                    viewHolder.item.titleText.setText(itemName);
                    viewHolder.item.avatarImage.setVisibility(View.GONE);
                    viewHolder.item.subtitleText.setVisibility(View.GONE);

                    // The listener is reset on every bind, so a recycled holder always drags
                    // itself and not the row it showed before.
                    viewHolder.item.footerLayout.setOnTouchListener((v, event) ->
                            onDragHandleTouch(viewHolder, v, event));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else{
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type is decided by position alone, whatever string sits at index 0.
        if (position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    private boolean onDragHandleTouch(ListItemHolder holder, View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN && startDragListener != null) {
            startDragListener.onStartDrag(holder);
            dragStateListener.onDragStateChanged(false);
        }

        // Returning false leaves the touch unconsumed, so the footer's own touch handling still
        // runs.
        return false;
    }

    public boolean moveItem(int fromPosition, int toPosition) {
        if (null != items) {
            // itemCnt is the last valid index; with a header plus 5 entries, moves are allowed
            // only within 1..5, so moveItem(0, 2) or moveItem(1, 6) returns false.
            int itemCnt = items.size() - 1;
            // Prevent the header from being moved
            if (fromPosition < 1 || toPosition < 1 || fromPosition > itemCnt || toPosition > itemCnt) {
                return false;
            }
            // Collections.swap exchanges only these two positions, which matches a drag that moves
            // one step at a time.
            Collections.swap(items, fromPosition, toPosition);
            Collections.swap(keys, fromPosition, toPosition);
            // Tells RecyclerView to animate the move instead of rebinding the whole list.
            notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        return false;
    }


    public interface StartDragListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    public interface DragStateListener {
        void onDragStateChanged(boolean isDragged);
    }
}
