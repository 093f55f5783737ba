/*
 * Data-binding base class for a list screen with a title, a nested toolbar binding, a loading
 * indicator, an empty-state text, a divider and a RecyclerView. The constructor passes the root
 * and binding component to ViewDataBinding and keeps each view in a final field.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class LoadingListBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ChatInputBinding toolbar;
    public final CustomLoadingView loadingView;
    public final TextView emptyText;
    public final View divider;
    public final RecyclerView recyclerView;

    public LoadingListBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, ChatInputBinding toolbar, CustomLoadingView loadingView, TextView emptyText, View divider, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.loadingView = loadingView;
        this.emptyText = emptyText;
        this.divider = divider;
        this.recyclerView = recyclerView;
    }
}
