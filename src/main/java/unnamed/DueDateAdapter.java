/*
 * RecyclerView adapter for DueDateItem rows. Each row is a DueDateViewHolder inflated from
 * item_selected_due_date and bound with the item list, the shared listener and its position.
 * updateItems swaps in a new list and runs applyDueDate on every item, then redraws everything.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.List;

public class DueDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<DueDateItem> items;
    public DueDateSelectionListener listener;

    public interface DueDateSelectionListener {
        void onDueDateSelected(int i);
    }

    /**
     * Enables the item when its name equals str ignoring case; otherwise it disables the item and
     * clears its email. A null str simply fails the match, while a null name throws
     * NullPointerException.
     */
    public static void applyDueDate(String str, DueDateItem dueDateItem) {
        if (dueDateItem.getName().equalsIgnoreCase(str)) {
            dueDateItem.setEnabled(true);
        } else {
            dueDateItem.setEnabled(false);
            dueDateItem.setEmail(null);
        }
    }

    public DueDateAdapter(List<DueDateItem> items, DueDateSelectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DueDateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_due_date, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DueDateViewHolder) holder).bind(this.items, this.listener, position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The field takes newItems itself, so later changes to that list show here. A full
     * notifyDataSetChanged is used because any item's enabled flag may have changed.
     */
    public void updateItems(List<DueDateItem> newItems, final String updatedDueDate) {
        this.items = newItems;
        for (DueDateItem item : newItems) {
            applyDueDate(updatedDueDate, item);
        }
        notifyDataSetChanged();

    }
}
