/*
 * Abstract data-binding holder for a layout with a header binding, a loading view and a list. The
 * constructor hands the binding setup to ViewDataBinding and keeps the three child views as final
 * fields.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class ChannelInfoBinding2 extends ViewDataBinding {
    public final ChatInfoBinding headerBinding;
    public final CustomLoadingView loadingView;
    public final RecyclerView recyclerView;

    public ChannelInfoBinding2(Object _bindingComponent, View _root, int _localFieldCount, ChatInfoBinding headerBinding, CustomLoadingView loadingView, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerBinding = headerBinding;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
    }
}
