/*
 * RecyclerView adapter with a fixed item count given at construction. It passes view-type lookup,
 * holder creation and binding for every position straight to an AdapterDelegate, so all per-item
 * behaviour lives in the delegate.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class DelegatingAdapter2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AdapterDelegate delegate;
    /**
     * Never changed after construction, so the delegate must handle every position from 0 to count
     * - 1.
     */
    public int itemCount = 0;

    public DelegatingAdapter2(int count, AdapterDelegate delegate) {
        this.itemCount = count;
        this.delegate = delegate;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createViewHolder(parent, viewType);
    }

    public interface AdapterDelegate {
        int getItemViewType(int position);

        void bindViewHolder(RecyclerView.ViewHolder holder, int position);

        RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);
    }
}
