package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Generic Delegating adapter
 * 
 *
 * @param <T> type
 */
public class DelegatingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Both view creation and binding forward here, so the delegate must be set before the adapter
	 * is attached to a RecyclerView.
	 */
	public ViewHolderDelegate delegate;
	/**
	 * Fixed at construction. Assigning a new value alone does not tell RecyclerView the size
	 * changed; a notify call is still needed.
	 */
	public int itemCount = 0;

	/**
	 * Constructor
	 * 
	 * @param itemCount count
	 * @param delegate delegate
	 */
    public DelegatingAdapter(int itemCount, ViewHolderDelegate delegate) {
        this.itemCount = itemCount;
		this.delegate = delegate;
    }
    
    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is passed through unchanged. The delegate gets 0 to itemCount - 1.
        delegate.bindViewHolder(holder, position);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return delegate.createViewHolder(parent, viewType);
	}

	/**
	 * Delegate
	 */
	public interface ViewHolderDelegate {
		/**
		 * Create ViewHolder
		 * @param parent parent
		 * @param viewType view type
		 * @return ViewHolder
		 */
		public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

		/**
		 * Bind ViewHolder
		 * @param holder holder
		 * @param position position
		 */
		public void bindViewHolder(RecyclerView.ViewHolder holder, int position);
	}
}
