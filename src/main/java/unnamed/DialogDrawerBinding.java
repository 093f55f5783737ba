package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding base of fragment_reorder_contact_group: the dialog toolbar header above the list of
 * contact groups to reorder.
 */
public abstract class DialogDrawerBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final ChatInfoBinding header;

    public DialogDrawerBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView recyclerView,
            ChatInfoBinding header) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.header = header;
    }
}
