/*
 * Adapts a two-level list of worker groups for a RecyclerView. Group rows inflate
 * assigner_worker_header into a GroupViewHolder, and child rows inflate item_assignor_worker into
 * a MemberViewHolder3. Binding casts each group to ExpandableItem2 and each child to ListRowItem,
 * and every child bind gets the shared listener and the current keyword. setKeyword stores a new
 * keyword, resets or sets every child's selection when the mode changes, then rebinds the whole
 * list. Both header factories return null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.squaremessenger.R;

import java.util.List;

public class AssignorWorkerAdapter extends RecyclerAdapter<SelectableViewHolder2, SimpleViewHolder> {

    public Context context;

    public LayoutInflater inflater;
    /**
     * The same list is handed to the superclass, and setKeyword walks it directly, so every child
     * in it must be a ListRowItem or the cast there throws.
     */
    public List<? extends ExpandableItem3> items;
    public WorkerActionListener listener;

    /**
     * A mode string passed to every child bind; setKeyword treats "selectAll" as selecting every
     * child.
     */
    public String keyword;

    public AssignorWorkerAdapter(Context context, List<? extends ExpandableItem3> items, WorkerActionListener listener, String keyword) {
        super(items);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.keyword = keyword;
    }

    @Override
    public SelectableViewHolder2 onCreateGroupHeader(ViewGroup parent) {
        return null;
    }

    @Override
    public SelectableViewHolder2 onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.assigner_worker_header, parent, false);
        return new GroupViewHolder(context, view);
    }

    @Override
    public SimpleViewHolder onCreateChildHeader(ViewGroup parent) {
        return null;
    }

    @Override
    public SimpleViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_assignor_worker, parent, false);
        return new MemberViewHolder3(context, view);
    }

    @Override
    public void bindGroupViewHolder(SelectableViewHolder2 holder, int groupPosition, ExpandableItem3 expandableItem) {
        if (holder instanceof GroupViewHolder) {
            ExpandableItem2 item = (ExpandableItem2) expandableItem;
            ((GroupViewHolder) holder).bindGroup(item);
        }

    }

    @Override
    public void bindChildViewHolder(SimpleViewHolder holder, int groupPosition, Object o) {
        if (holder instanceof MemberViewHolder3) {
            ListRowItem item = (ListRowItem) o;
            ((MemberViewHolder3) holder).bind(item, listener, keyword);
        }
    }

    /**
     * Rebinds every row so the new keyword reaches each child bind. A change of mode clears every
     * worker's selection, or sets it for "selectAll".
     */
    public void setKeyword(String keyword) {
        // Comparison ignores case, so going from "selectAll" to "SELECTALL" keeps the selections
        // but still rebinds. A null keyword throws here.
        if (!keyword.equalsIgnoreCase(this.keyword)) {
            for (ExpandableItem3 group : items) {
                for (Object child : group.getChildItemList()) {
                    ((ListRowItem) child).setSelected(keyword.equalsIgnoreCase("selectAll"));
                }
            }
        }
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Callback set handed unchanged to every child bind.
     */
    public interface WorkerActionListener {

        void onAssignToggled(ListRowItem item, boolean assign);

        void onWorkerClicked(ListRowItem item);
    }
}
