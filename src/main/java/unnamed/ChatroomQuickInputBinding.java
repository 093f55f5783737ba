/*
 * Data-binding class for the chatroom quick-input layout: it maps the root LinearLayout, an inner
 * LinearLayout and a RecyclerView out of the inflated view tree and hands the last two to the base
 * class. It binds no variables and performs no view updates; executeBindings only clears the dirty
 * flags that invalidateAll sets.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomQuickInputChipLayout;
import com.lansabex.squaremessenger.R;

public class ChatroomQuickInputBinding extends ChatroomQuickInputBindingBase {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    public final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so the binding reports pending work before its first execution.
     */
    public long mDirtyFlags = -1L;

    public void setViewModel(ChatroomView viewModel) {
        this.viewModel = viewModel;
    }

    public ChatroomQuickInputBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a three-slot array: slot 0 is the root, and slots 1 and 2 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setChipLayout(ChatroomQuickInputChipLayout chipLayout) {
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public ChatroomQuickInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These casts depend on the indexes in sViewsWithIds: index 2 must be the RecyclerView and
        // index 1 the inner LinearLayout.
        super(bindingComponent, root, 0, (RecyclerView)bindings[2], (LinearLayout)bindings[1]);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.quickInput_listview_layout, 1);
        sViewsWithIds.put(R.id.quickInput_listview, 2);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id, so no variable is accepted through this path.
        return false;
    }
}
