/*
 * Data-binding holder for a layout that exposes a RecyclerView and a nested ChatInfoBinding as
 * final fields, and passes the other constructor arguments unchanged to ViewDataBinding.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ChannelListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final ChatInfoBinding includedBinding;
    public ChannelListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, ChatInfoBinding includedBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.includedBinding = includedBinding;
    }

}
