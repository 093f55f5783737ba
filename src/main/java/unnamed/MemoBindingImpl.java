/*
 * Data binding for a layout with a ConstraintLayout root, two divider views and a description text
 * view. It binds no variables or observable fields, so its only state is a dirty flag:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class MemoBindingImpl extends HeaderViewBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 holds the root, so
     * these take slots 1 to 3.
     */
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.top_divider, 1);
        viewsWithIds.put(R.id.memo_limit_description, 2);
        viewsWithIds.put(R.id.bottom_divider, 3);
    }

    public final ConstraintLayout rootLayout;
    /**
     * Starts at -1 so bindings count as pending even before the constructor calls invalidateAll; 1
     * means pending, 0 means none.
     */
    public long dirtyFlags = -1L;

    public MemoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count of 4 covers the root plus the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    public MemoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Hands the superclass the views from slots 3, 2 and 1, in that order.
        super(bindingComponent, root, 0, (View) bindings[3], (TextView) bindings[2], (View) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return (dirtyFlags != 0L);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so this always reports that nothing needs rebinding.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole job, because no expressions are bound;
            // hasPendingBindings returns false afterwards.
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller this binding has no variable with that id.
        return false;
    }
}
