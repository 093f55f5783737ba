/*
 * Shows mention candidates in a vertical RecyclerView and exposes it through a DataSetObserver and
 * selection-listener interface. Subclasses supply the adapter through createAdapter.
 * createContentView inflates the layout, wires the adapter and layout manager, and attaches any
 * observer registered earlier. notifyItemSelected forwards picks to the listener.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public abstract class MentionMemberList<T> extends MentionAdapter<T> {

    public Context context;
    public LinearLayoutManager layoutManager;
    public AdapterObserverBridge adapterObserver;
    public SelectionListener<T> listener;
    public RecyclerView recyclerView;
    public View shadowView;

    public abstract RecyclerView.Adapter createAdapter();

    public MentionMemberList(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dispose() {
    }

    @Override
    public ViewGroup createContentView() {
        // The layout's root must be a LinearLayout or the cast fails. It is inflated without a
        // parent.
        ViewGroup rootLayout = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mention_member_list, null);
        recyclerView = (RecyclerView)rootLayout.findViewById(R.id.recycler_view);
        shadowView = rootLayout.findViewById(R.id.shadow_view);

        RecyclerView.Adapter adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager());

        // An observer registered before this call is attached to the new adapter once and then
        // dropped, so a later createContentView does not register it again.
        if (adapterObserver != null)
        {
            adapter.registerAdapterDataObserver(adapterObserver);
            adapterObserver = null;
        }

        return rootLayout;
    }

    @Override
    public void release()
    {
        // Clears the view and the pending observer; the adapter itself is not touched here.
        recyclerView = null;
        adapterObserver = null;
    }

    @Override
    public final void setItemSelectedListener(SelectionListener<T> listener)
    {
        this.listener = listener;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer)
    {
        // Only the latest observer is kept. A call made after createContentView waits until the
        // next createContentView to be attached.
        adapterObserver = new AdapterObserverBridge(observer);
    }

    public final void notifyItemSelected(T selectedItem)
    {
        // Without a listener, the selection is ignored.
        if (listener != null)
            listener.onItemSelected(selectedItem);
    }

    public LinearLayoutManager getLayoutManager()
    {
        // Null until createLayoutManager runs during createContentView.
        return layoutManager;
    }

    public final View getShadowView() {
        return shadowView;
    }

    public RecyclerView.LayoutManager createLayoutManager()
    {
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        return layoutManager;
    }

    /**
     * Each forwarded change, insert or removal, whatever its range or payload, becomes a plain
     * onChanged call, so positions are lost.
     */
    public static final class AdapterObserverBridge extends RecyclerView.AdapterDataObserver {
        public DataSetObserver observer;

        public AdapterObserverBridge(DataSetObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            observer.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            observer.onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            observer.onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            observer.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            observer.onChanged();
        }
    };
}
