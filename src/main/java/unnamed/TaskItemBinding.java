/*
 * Binds a nine-slot task item layout. mapBindings fills slots 1 to 8 from VIEWS_WITH_IDS and slot
 * 0 with the root, and the constructor passes them to TaskListViewItemBinding in that class's
 * parameter order. No variables are accepted and no fields are observed, so executeBindings only
 * resets dirtyFlags.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class TaskItemBinding extends TaskListViewItemBinding

{

    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Slot numbers here must match the bindings indexes used in the constructor; the root
     * ConstraintLayout takes slot 0, so numbering starts at 1.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = null;

        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.upper_view_border, 1);
        VIEWS_WITH_IDS.put(R.id.task_view_item, 2);
        VIEWS_WITH_IDS.put(R.id.checkbox_circle_view, 3);
        VIEWS_WITH_IDS.put(R.id.checkbox_square_view, 4);
        VIEWS_WITH_IDS.put(R.id.tv_task_subject, 5);
        VIEWS_WITH_IDS.put(R.id.tv_date, 6);
        VIEWS_WITH_IDS.put(R.id.tv_task_worker, 7);
        VIEWS_WITH_IDS.put(R.id.tvAsignSubTask, 8);
    }

    /**
     * Starts at -1 and stays nonzero until executeBindings clears it, so hasPendingBindings is
     * true from construction until the first rebind.
     */
    public long dirtyFlags = -1L;
    public TaskItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDES, VIEWS_WITH_IDS));
    }

    public TaskItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass's parameter order, not slot order: the two
        // CheckBoxes in slots 3 and 4 come before the root in slot 0.
        super(bindingComponent, root, 0
                , (CheckBox) bindings[3]
                , (CheckBox) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[2]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (View) bindings[1]);
        contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so no variable can be set on this binding.
        return false;
    }
}
