/*
 * Holds the views of a task list row: two checkboxes, a subject and a date. It declares no
 * variables, so executing bindings only clears the dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class TaskItemBinding2 extends LayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array filled by mapBindings; slot 0 is the
     * root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.checkbox_square_view, 1);
        sViewsWithIds.put(R.id.checkbox_circle_view, 2);
        sViewsWithIds.put(R.id.tv_task_subject, 3);
        sViewsWithIds.put(R.id.tv_date, 4);
    }

    public long mDirtyFlags = -1;

    public TaskItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four ids registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public TaskItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (circle checkbox) is passed before slot 1 (square checkbox), then the root, date
        // and subject views.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[2]
            , (CheckBox) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
        );

        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) {
            // One pending bit; hasPendingBindings reports true until executeBindings resets it to
            // 0.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override public boolean onFieldChange(final int localFieldId, final Object variable, int variableId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    } 

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id because the layout has no bindable variables.
        return false;
    }
}
