/*
 * Data binding for a layout with a LinearLayout root and one ProgressBar. The layout has no
 * variables, so binding only sets and clears a dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class LoadMoreProgressBinding extends BaseLayoutBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the progress bar's view id to bindings slot 1; slot 0 holds the root, which the second
     * constructor casts to LinearLayout.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.loadMoreProgressBarView, 1);
    }

    /**
     * Nonzero means a rebind is pending: invalidateAll sets it to 1 and executeBindings clears it
     * to 0.
     */
    public long mDirtyFlags = -1L;

    public LoadMoreProgressBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for 2 slots: the root plus the one id in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public LoadMoreProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[1]
            , (LinearLayout) bindings[0]
            );
        // The container's tag is cleared and the root tagged before invalidateAll schedules the
        // first binding pass.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks the binding dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    // Reports whether a rebind is still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Executes the pending bindings; this layout has no variables to bind.
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    // No observable fields are bound, so no change is handled.
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
