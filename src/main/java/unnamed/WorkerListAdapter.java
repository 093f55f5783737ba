package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.task.model.WorkerModel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of a task's workers. A model of task type 0 is the search row, where a name is typed to
 * look up more assignees; every other model is a worker row with a button that removes it.
 */
public class WorkerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_WORKER = 1;

    public final LayoutInflater inflater;
    public final List<WorkerModel> items = new ArrayList<>();
    public final ItemRemover itemRemover;

    public WorkerListAdapter(Context context, List<WorkerModel> items, ItemRemover itemRemover) {
        this.inflater = LayoutInflater.from(context);
        this.items.addAll(items);
        this.itemRemover = itemRemover;
    }

    /**
     * Shows the given models in place of the current ones. The list is copied, so later changes
     * to it show only after the next call.
     */
    public void updateItems(List<WorkerModel> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getTaskType() == TYPE_SEARCH ? TYPE_SEARCH : TYPE_WORKER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SEARCH) {
            return new ContactSearchViewHolder(inflater.inflate(R.layout.layout_worker_search_item, parent, false));
        }
        return new WorkerItemViewHolder(inflater.inflate(R.layout.layout_worker_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactSearchViewHolder) {
            ((ContactSearchViewHolder) holder).bind(itemRemover);
        } else {
            ((WorkerItemViewHolder) holder).bind(items.get(position), itemRemover, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The screen that owns the list: it removes a worker and opens the assignee search.
     */
    public interface ItemRemover {
        void removeItem(int position);

        void openAssigneeSearch(String query);
    }
}
