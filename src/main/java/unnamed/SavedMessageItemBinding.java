/*
 * Data-binding class for a layout whose only bound view is a LinearLayout root, with no binding
 * expressions. The constructor maps one view, clears the root's tag, registers the root and
 * invalidates. executeBindings only clears dirtyFlags, so hasPendingBindings is true from an
 * invalidation until the next execution.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class SavedMessageItemBinding
        extends ChatbotHomeButtonBinding

{
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS_WITH_IDS = null;
    /**
     * Starts with every bit set, so bindings are pending before the first execution.
     */
    public long dirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public SavedMessageItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Sets the one known dirty bit, then calls requestRebind so the binding is executed
            // again.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        return false;
    }

    @Override
    public void setViewModel(ChatroomView chatroomView)
    {
        // Stores the model without marking anything dirty, so no rebind follows from this call.
        this.viewModel = chatroomView;
    }

    @Override
    public void executeBindings()
    {
        synchronized (this)
        {
            this.dirtyFlags = 0L;
            return;
        }
    }

    public SavedMessageItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
