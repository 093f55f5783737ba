/*
 * Shows a list of strings as sub-task rows, each with a check box and a remove icon. Removal is
 * left to RemoveListener: the adapter reports the bound position but never changes items itself,
 * so the listener must update the list and notify the adapter. The check box only swaps its
 * drawable, and its state is not saved in items.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class SubTaskListAdapter extends RecyclerView.Adapter<SubTaskListAdapter.SubTaskViewHolder> {

    public final ArrayList<String> items;
    public final RemoveListener removeListener;
    /**
     * Read only in onBindViewHolder, so a change takes effect only after the rows are bound again.
     */
    public boolean showRemove;

    public SubTaskListAdapter(ArrayList<String> items, RemoveListener removeListener, boolean showRemove) {
        this.items = items;
        this.removeListener = removeListener;
        this.showRemove = showRemove;
    }

    private void onRemoveClicked(int position, View view) {
        removeListener.onRemove(position);
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setButtonDrawable(R.drawable.ic_task_ic_check_sel);
        } else {
            buttonView.setButtonDrawable(R.drawable.ic_task_ic_check_nor);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SubTaskViewHolder holder, int position) {
        holder.binding.titleView.setText(items.get(position));
        // The position is captured at bind time. After a removal the rows must rebind, or later
        // clicks report stale positions.
        holder.binding.imageView.setOnClickListener(v -> onRemoveClicked(position, v));
        holder.binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
        if (showRemove) {
            holder.binding.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public SubTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(parent.getContext());
        SubTaskBinding binding = SubTaskBinding.inflate(inflater.inflate(R.layout.layout_sub_task, parent, false));
        return new SubTaskViewHolder(binding);
    }

    public class SubTaskViewHolder extends RecyclerView.ViewHolder {
        public final SubTaskBinding binding;

        public SubTaskViewHolder(SubTaskBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface RemoveListener {
        void onRemove(int position);
    }
}
