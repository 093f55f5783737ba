/*
 * Binds an 18-slot layout for a task list sheet: slot 0 is the root, slots 1 and 2 are two
 * included layouts, and slots 3 to 17 are views found by id. It has no expressions or variables of
 * its own. It tracks changes to the two contained bindings in dirtyFlags, and executeBindings
 * clears the flags and runs those bindings. The View-taking constructor maps the bindings and
 * delegates to the array-taking one, which hands the views to SheetBinding and then invalidates
 * everything.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class TaskListFragmentBinding extends SheetBinding {
    public static final IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEWS_BY_ID;
    public final ConstraintLayout rootLayout;
    /**
     * Bit 1 marks a change from local field 0, bit 2 a change from local field 1, and 4 is the
     * value invalidateAll sets; zero means nothing is pending.
     */
    public long dirtyFlags;

    static {
        INCLUDES = new IncludedLayouts(18);
        // Both layouts are included under the root at index 0 and land in binding slots 1 and 2.
        INCLUDES.setIncludes(0, new String[]{"task_toolbar", "layout_add_task_view_item"}, new int[]{1, 2}, new int[]{com.lansabex.squaremessenger.R.layout.task_toolbar, com.lansabex.squaremessenger.R.layout.layout_add_task_view_item});
        VIEWS_BY_ID = new SparseIntArray();
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.task_retention, 3);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.edit_select_all_layout, 4);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.all_list_txt, 5);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.select_all_list_txt, 6);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.task_recycler_view, 7);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.progressBar, 8);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.empty_view_scrollView, 9);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.clNoData, 10);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.ivImg, 11);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.tvSavedTask, 12);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.taskDisplay, 13);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.tvLoadNewTask, 14);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.clBottomView, 15);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.tv_task_complete, 16);
        VIEWS_BY_ID.put(com.lansabex.squaremessenger.R.id.tv_task_delete, 17);
    }

    public TaskListFragmentBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 18, INCLUDES, VIEWS_BY_ID));
    }

    @Override
    public boolean hasPendingBindings() {
        // Only the flag read is locked; the contained bindings are asked afterwards, outside the
        // lock.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.secondaryToolbar.hasPendingBindings()) {
            return true;
        }
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are replaced by 4; the contained
            // bindings are invalidated too before a rebind is requested.
            this.dirtyFlags = 4;
        }
        this.secondaryToolbar.invalidateAll();
        this.headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is treated as a SecondaryToolbarBinding and field 1 as a CopyPasteLayoutBinding,
        // matching the two observed fields given to the superclass.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SecondaryToolbarBinding) object, fieldId);
            case 1:
                return onChangeTaskToolbar((CopyPasteLayoutBinding) object, fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangeTaskToolbar(CopyPasteLayoutBinding TaskToolbar, int fieldId) {
        // Only fieldId 0 counts; a change there with flags at 0 sets them to 2, so
        // hasPendingBindings returns true until executeBindings resets them.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModel(SecondaryToolbarBinding ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the contained bindings run, so a change arriving during
            // their execution sets a fresh bit instead of being lost.
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.secondaryToolbar);
        ViewDataBinding.executeBindingsOn(this.headerBinding);
    }

    public TaskListFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of locally observed fields, the two cases handled in onFieldChange;
        // each slot is cast to the view type the superclass expects.
        super(bindingComponent, root, 2, (CopyPasteLayoutBinding) bindings[2], (TextView) bindings[5], (LinearLayoutCompat) bindings[15], (ConstraintLayout) bindings[10], (LinearLayout) bindings[4], (ScrollView) bindings[9], (ImageView) bindings[11], (ProgressBar) bindings[8], (TextView) bindings[6], (TextView) bindings[13], (RecyclerView) bindings[7], (TextView) bindings[3], (SecondaryToolbarBinding) bindings[1], (TextView) bindings[14], (TextView) bindings[12], (TextView) bindings[16], (TextView) bindings[17]);
        // Set to all bits first, then overwritten with 4 by the invalidateAll call at the end of
        // the constructor.
        this.dirtyFlags = -1;
        setContainedBinding(this.headerBinding);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.secondaryToolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
