/*
 * Binds a layout of a toolbar with back, title and confirm controls, a divider, a worker
 * RecyclerView and a fragment container, passing each view to the ContactListBinding constructor.
 * The static id table tells mapBindings which slot each view goes into. The layout has no binding
 * variables or observable fields, so the dirty flag only tracks whether a rebind is pending, and
 * executeBindings merely clears it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ToolbarWorkerBinding extends ContactListBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts at -1, and any nonzero value means bindings are pending; invalidateAll sets it to 1
     * and executeBindings resets it to 0.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long mDirtyFlags = -1;

    public final ConstraintLayout rootLayout;

    // maps view ids to their index in the bindings array
    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar, 1);
        sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_back, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_title, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_confirm, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider_one, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.worker_recyclerview, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.searchAssigneeChildFragmentLayout, 8);
    }

    public ToolbarWorkerBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 9 slots: index 0 holds the root layout and indexes 1 to 8 hold the ids in
        // the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ToolbarWorkerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        );
        // Slot 0 is the root ConstraintLayout; its tag is cleared, and the binding is attached to
        // the root view through setRootTag.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * This layout has no variables, so every id is rejected with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
