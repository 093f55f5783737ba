/*
 * Passes the root ConstraintLayout and the toolbar's four views to ToolbarBinding3 and keeps the
 * dirty flag that drives rebinds. Slot numbers come from the static map, and the super call
 * reorders them to match the superclass's parameter order.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_common_toolbar: a toolbar with a back button, a title and a subtitle. It
 * binds no variables, so a rebind only clears the dirty flags.
 */
public class LayoutCommonToolbarBinding extends ToolbarBinding3 {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Entries are put in id order, not slot order: back_icon takes slot 3, toolbar 1, title 2
        // and subtitle 4.
        sViewsWithIds.put(R.id.back_icon, 3);
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.subtitle, 4);
    }

    public LayoutCommonToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root at 0 plus slots 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public LayoutCommonToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[3], the back button, comes first because that is the superclass's first view
        // parameter. A cast that disagrees with the view's type throws ClassCastException.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (Toolbar) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Lets the binding be found again from the root view.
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
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // After this, hasPendingBindings is false until invalidateAll sets the flag to 1
            // again.
            mDirtyFlags = 0L;
        }
    }
}
