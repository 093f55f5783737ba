/*
 * Data binding for an add-task screen whose root layout includes a toolbar layout. The static
 * tables map each view to a slot in the binding array, and the constructor hands those slots to
 * the parent binding. The binding has no variables and binds nothing itself. Invalidating,
 * checking for pending work and executing bindings are all passed on to the included toolbar
 * binding (`tabAdapter`), while `mDirtyFlags` tracks this binding's own dirty state under
 * `synchronized(this)`.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.squaremessenger.R;

public class AddTaskBindingImpl extends ChatTabBinding {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEWS;

    static {
        // Nineteen slots, matching the array size given to mapBindings: slot 0 is the root, slot 1
        // the included layout, and slots 2 to 18 the views with ids.
        INCLUDES = new ViewDataBinding.IncludedLayouts(19);
        // Layout 0 (the root) includes task_toolbar, whose binding is stored in slot 1; the
        // constructor casts that slot to SecondaryToolbarBinding.
        INCLUDES.setIncludes(0, new String[]{"task_toolbar"}, new int[]{1}, new int[]{R.layout.task_toolbar});
        // Each view id is paired with the slot index that the constructor reads it back from, so
        // changing a number here also requires changing the matching cast.
        VIEWS = new SparseIntArray();
        VIEWS.put(R.id.etAddTask, 2);
        VIEWS.put(R.id.viewEdit, 3);
        VIEWS.put(R.id.clDueDate, 4);
        VIEWS.put(R.id.tvDue, 5);
        VIEWS.put(R.id.tvSelectDue, 6);
        VIEWS.put(R.id.viewDue, 7);
        VIEWS.put(R.id.clWorker, 8);
        VIEWS.put(R.id.tv_NoWorker, 9);
        VIEWS.put(R.id.tvAssign, 10);
        VIEWS.put(R.id.viewWorker, 11);
        VIEWS.put(R.id.tlsubTask, 12);
        VIEWS.put(R.id.subTaskDivider, 13);
        VIEWS.put(R.id.clSubTaskCount, 14);
        VIEWS.put(R.id.allCount, 15);
        VIEWS.put(R.id.tvAddSubTask, 16);
        VIEWS.put(R.id.subTaskPager, 17);
        VIEWS.put(R.id.setAssigneeList, 18);
    }

    /**
     * Bit value 1 is set when observed field 0 changes, and bit value 2 by invalidateAll; zero
     * means nothing is pending.
     */
    public long mDirtyFlags;
    public final ConstraintLayout rootLayout;

    public AddTaskBindingImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the inflated view tree and fills a 19-entry array by the INCLUDES and
        // VIEWS tables.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 19, INCLUDES, VIEWS));
    }

    public AddTaskBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 passed to the parent is the number of observed local fields, which is why
        // onFieldChange only handles localFieldId 0.
        super(bindingComponent, view, 1, (TextView) bindings[15], (LinearLayout) bindings[4], (ConstraintLayout) bindings[14], (LinearLayout) bindings[8], (EditText) bindings[2], (FrameLayout) bindings[18], (View) bindings[13], (ViewPager) bindings[17], (SecondaryToolbarBinding) bindings[1], (TabLayout) bindings[12], (TextView) bindings[16], (TextView) bindings[10], (TextView) bindings[5], (TextView) bindings[9], (TextView) bindings[6], (View) bindings[7], (View) bindings[3], (View) bindings[11]);
        this.mDirtyFlags = -1L;

        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag before setRootTag stores this binding on the view.
        this.rootLayout.setTag(null);
        // Registers the included toolbar binding as a child, so its field changes reach this
        // binding.
        setContainedBinding(this.tabAdapter);
        setRootTag(view);
        // Marks everything dirty and schedules the first bind.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // also pending while the included toolbar binding has pending bindings
        return this.tabAdapter.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 2 rather than OR-ing them, dropping any pending bit 1,
            // which is harmless because the whole binding is marked dirty anyway.
            this.mDirtyFlags = 2;
        }

        // Invalidates the child binding too, so the next executeBindings refreshes the toolbar.
        this.tabAdapter.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any field id other than 0 is ignored and reported as unchanged.
        return localFieldId != 0 ? false : this.onChangeViewModel((SecondaryToolbarBinding) object, fieldId);
    }

    public final boolean onChangeViewModel(SecondaryToolbarBinding toolbarBinding, int fieldId) {
        // Only field id 0 marks this binding dirty; returning true makes the framework request a
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the child binding runs, so a change made during execution
            // marks the binding dirty again.
            this.mDirtyFlags = 0L;
        }

        // All visible binding work happens in the included toolbar binding.
        executeBindingsOn(this.tabAdapter);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables are declared, so every variable id is rejected.
        return false;
    }
}
