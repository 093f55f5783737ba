/*
 * Feeds the nine views of the add-task row, root included, into CopyPasteLayoutBinding and keeps
 * the one dirty flag that ViewDataBinding polls. The constructor gets the view array from
 * mapBindings, casts each slot to the type the superclass expects and calls invalidateAll. After
 * that the flag only moves between 1 and 0.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_add_task_view_item: the add-task row that opens a panel with the task name
 * input and the save and cancel actions. It binds no variables, so a rebind only clears the dirty
 * flags.
 */
public class LayoutAddTaskViewItemBinding extends CopyPasteLayoutBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Every bit is set at first, so the binding reads as pending before the constructor narrows it
     * to 1.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Maps each id to its slot in the bindings array. Slot 0 is the root, which is found by
        // its tag, so the ids take slots 1 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.task_view_item, 1);
        sViewsWithIds.put(R.id.ivAddTask, 2);
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(R.id.add_todo, 4);
        sViewsWithIds.put(R.id.add_action, 5);
        sViewsWithIds.put(R.id.tv_add_task_save, 6);
        sViewsWithIds.put(R.id.tv_add_task_cancel, 7);
        sViewsWithIds.put(R.id.hint, 8);
    }

    public LayoutAddTaskViewItemBinding(DataBindingComponent bindingComponent, View root) {
        // 9 slots: the root at 0 plus the eight mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public LayoutAddTaskViewItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot's id in the layout, or it throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (CopyPasteEditText) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (Group) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root so it can be found again from the view.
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

    /**
     * The flag goes from -1 at creation, to 1 after invalidateAll, to 0 here, after which
     * hasPendingBindings is false.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
