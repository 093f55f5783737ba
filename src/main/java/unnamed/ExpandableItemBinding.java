/*
 * Binds a layout made of a root container and four id-tagged views, handing them to
 * PreviewCardBinding. It declares no variables or observed fields, so the dirty flags only track
 * whether a rebind is pending, and executeBindings writes nothing to the views.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ExpandableItemBinding extends PreviewCardBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 with every bit set, so hasPendingBindings is true even before the constructor
     * calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    static {
        // Values are indexes into the bindings array. Index 0 holds the root container, so the
        // tagged views start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.seleted_bg_view, 1);
        sViewsWithIds.put(R.id.parent_name_text, 2);
        sViewsWithIds.put(R.id.parent_msg, 3);
        sViewsWithIds.put(R.id.expand_collapse, 4);
    }

    public ExpandableItemBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the container plus the four views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ExpandableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the superclass constructor parameters, and each index comes
        // from sViewsWithIds.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.view.View) bindings[1]
        );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
