/*
 * Recycler adapter that shows department cards from its own list. setItems copies the given items
 * into that list and notifies a full data change. onBindViewHolder uses the plain bind when the
 * filter is null or empty and the keyword bind otherwise. setFilter sends no notification, so a
 * new filter only appears when rows are next bound; calling it before setItems rebinds every row
 * with the new keyword.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class SubDeptAdapter extends RecyclerView.Adapter<DeptViewHolder> {
    public final ArrayList<DeptItem> items = new ArrayList<>();
    public final ContactActionListener listener;
    public String departmentFilter;

    public SubDeptAdapter(ContactActionListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(DeptViewHolder holder, int position) {
        DeptItem item = this.items.get(position);
        String filter = this.departmentFilter;
        if (filter == null || filter.length() <= 0) {
            holder.bind(item, this.listener);
        } else {
            holder.bindWithKeyword(item, this.listener, this.departmentFilter);
        }
    }

    public DeptViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new DeptViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_department_card, viewGroup, false));
    }

    /**
     * Clears and refills the same final list rather than replacing it, so the adapter never keeps
     * a reference to the caller's list.
     */
    public void setItems(ArrayList<DeptItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setFilter(String departmentFilter) {
        this.departmentFilter = departmentFilter;
    }
}
