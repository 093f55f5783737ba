/*
 * Shows title and value rows taken from String arrays. addRows appends rows and refreshes the
 * whole list. The third text appears only on the row whose title matches the workspace_leader
 * string, ignoring case, while showAction is set. Each new row's binding gets ChannelViewModel2
 * with the parent's context as ViewModelStoreOwner, so that context must be one or the cast fails.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceInfoAdapter extends RecyclerView.Adapter<WorkspaceInfoAdapter.InfoViewHolder> {

    /**
     * Each array needs at least two entries: index 0 is the title and index 1 the value. Extra
     * entries are ignored.
     */
    public final List<String[]> rows = new ArrayList<>();
    public boolean showAction;


    public WorkspaceInfoAdapter(boolean showAction) {
        this.showAction = showAction;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void addRows(List<String[]> rowList) {
        rows.addAll(rowList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        var f = rows.get(position);
        InfoViewHolder.bind(holder, f[0], f[1], showAction);
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        var itemViewBinding = (ItemViewBinding) androidx.databinding.DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_workspace_information_list_item, parent, false);
        // ViewModelProvider returns the same instance for the same owner, so all rows share one
        // view model.
        itemViewBinding.setItem(new ViewModelProvider((androidx.lifecycle.ViewModelStoreOwner) parent.getContext()).get(ChannelViewModel2.class));
        return new InfoViewHolder(itemViewBinding);
    }

    /**
     * Does not notify, so rows already shown keep the old setting until they are rebound.
     */
    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    public void updateLeaderName(long userId) {
        // Assumes the leader row is at index 1 and fails if there are fewer than two rows. It does
        // not notify the adapter.
        rows.set(1, new String[]{CommonApplication.getAppContext().getString(R.string.workspace_leader), NameIdCache.getInstance().getIdToName().get(userId)});
    }


    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public final ItemViewBinding binding;

        public static void bind(InfoViewHolder holder, String title, String leaderName, boolean showAction) {
            holder.bindRow(title, leaderName, showAction);
        }

        public final void bindRow(String title, String leaderName, boolean showAction) {
            binding.firstText.setText(title);
            binding.secondText.setText(leaderName);
            // The visible branch sets no click listener here. The hidden branch clears any that
            // was left from an earlier row.
            if (title.equalsIgnoreCase(CommonApplication.getAppContext().getString(R.string.workspace_leader)) &&
                    showAction) {
                binding.thirdText.setVisibility(View.VISIBLE);
            } else {
                binding.thirdText.setOnClickListener(null);
                binding.thirdText.setVisibility(View.GONE);
            }
        }

        public InfoViewHolder(ItemViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
