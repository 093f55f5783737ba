/*
 * Gives a completed task row a binding that finds five views once: the root ConstraintLayout by
 * its binding tag and four children by id. The array constructor passes the circle check box,
 * square check box, root, date and subject to the base class in that order. It then clears the
 * root's tag, stores this binding on the root and schedules the first rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_task_complete_view_item: a completed task row with its two check boxes,
 * subject and date. It binds no variables, so a rebind only clears the dirty flags.
 */
public class LayoutTaskCompleteViewItemBinding extends LayoutBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * With every bit set, the binding is pending until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots by id: square 1, circle 2, subject 3, date 4. The super call reads 2 before 1 and
        // 4 before 3, so the circle and date views come ahead of the square and subject views.
        sViewsWithIds.put(R.id.checkbox_circle_view, 2);
        sViewsWithIds.put(R.id.checkbox_square_view, 1);
        sViewsWithIds.put(R.id.tv_date, 4);
        sViewsWithIds.put(R.id.tv_task_subject, 3);
    }

    public LayoutTaskCompleteViewItemBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots, with the root at 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public LayoutTaskCompleteViewItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the root, found by its tag, needs its tag cleared below.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[2]
            , (CheckBox) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Lets code that holds the root view get back to this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the lock that invalidateAll and executeBindings also take.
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
            // Resetting to 0 ends the pending state.
            mDirtyFlags = 0L;
        }
    }
}
