/*
 * Serves as a RecyclerView adapter whose item count is the size of the public items list, which
 * clear() empties in place.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseItemAdapter<P, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<P> items;

    public void clear() {
        this.items.clear();
    }
}
