package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.workspace.SearchWorkspaceModel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Workspace rows of the search filter, each with a check box. A tap flips the row's checked
 * state in its model and tells the listener the workspace id and the new state.
 */
public class WorkspaceFilterAdapter<T extends SearchWorkspaceModel> extends BaseItemAdapter<T, WorkspaceFilterAdapter.FilterViewHolder> {

    public final LayoutInflater inflater;
    public ChannelFlagListener listener;
    /**
     * The ids selected when the filter opened; the models' checked flags already follow them.
     */
    public ArrayList<Long> selectedIds;

    public WorkspaceFilterAdapter(Context context, ChannelFlagListener listener, ArrayList<Long> selectedIds) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.selectedIds = selectedIds;
        this.items = new ArrayList<>();
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.layout_action_dialog_checkable_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        final T item = items.get(position);
        holder.titleView.setText(item.getWorkspaceName());
        holder.checkBox.setChecked(item.isChecked());
        holder.itemView.setOnClickListener(v -> onItemClicked(item, holder));
        holder.checkBox.setOnClickListener(v -> onCheckBoxClicked(item, holder));
    }

    /**
     * The box has already toggled itself, so its state is copied to the model.
     */
    private void onCheckBoxClicked(T item, FilterViewHolder holder) {
        item.setChecked(holder.checkBox.isChecked());
        if (listener != null) {
            listener.onFlagChanged(item.getWorkspaceId(), item.isChecked());
        }
    }

    private void onItemClicked(T item, FilterViewHolder holder) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        onCheckBoxClicked(item, holder);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView titleView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
