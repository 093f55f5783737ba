/*
 * Data binding for a layout whose one bound view is a TextView held as messageText. It declares no
 * variables or observable fields, so setVariable and onFieldChange always return false and
 * executeBindings only clears the dirty flag. dirtyFlags starts at -1, and invalidateAll sets it
 * to 1 before requesting a rebind. hasPendingBindings reports true until executeBindings resets
 * the flag to 0, and all three use the binding's own lock.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class TextDataBinding extends ChannelNewMessageTextBinding  {
    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds = null;

    public long dirtyFlags = -1L;

    public TextDataBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects 1 view slot with no includes and no id table; the second
        // constructor takes bindings[0] as messageText.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    public TextDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[0]);
        // Clears the view tag that data binding uses while locating views.
        messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int i, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
