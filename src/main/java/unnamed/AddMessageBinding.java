/*
 * Binds the add-message layout by passing the root scroll view at binding index 0 and four
 * id-mapped views at indexes 1 to 4 to LayoutBindingBase2. The layout has no variables or observed
 * fields, so setVariable and onFieldChange always return false, and executeBindings only clears
 * the dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class AddMessageBinding extends LayoutBindingBase2 {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each value is the bindings slot the three-argument constructor reads: 1 is cast to
        // ImageView, 2 and 3 to TextView, and 4 to Button. Slot 0 is the root, so mapBindings is
        // asked for 5 slots.
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(io.adaptivecards.R.id.title, 2);
        sViewsWithIds.put(R.id.title2, 3);
        sViewsWithIds.put(R.id.button_add_mesage, 4);
    }
    
    /**
     * A nonzero value means a rebind is pending. invalidateAll sets it to 1 and executeBindings
     * resets it to 0, both under the instance lock.
     */
    public long dirtyFlags = -1;

    public AddMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    
    public AddMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.contentScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 1;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
