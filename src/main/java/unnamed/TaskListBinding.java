/*
 * Data-binding class for a task list screen. It maps 18 views of the layout into the parent
 * binding's fields and tracks two included layouts, a toolbar and an add-task item. mDirtyFlags
 * records pending changes: 0x1 for a SecondaryToolbarBinding change, 0x2 for a
 * CopyPasteLayoutBinding change, and 0x4 set by invalidateAll. hasPendingBindings and
 * executeBindings handle this class's own flags and then both included bindings. No variables are
 * accepted.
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

import com.lansabex.squaremessenger.R;

public class TaskListBinding extends SheetBinding {

    /**
     * Describes which layouts are included under view index 0; passed to mapBindings together with
     * the view id map.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps layout ids to indexes 3 to 17 of the bound-views array.
     */
    public static final SparseIntArray VIEW_ID_MAP;
    /**
     * Starts at -1, all bits set, until the constructor's invalidateAll replaces it with 0x4.
     */
    public long mDirtyFlags = -1L;

    public final ConstraintLayout rootLayout;

    public TaskListBinding(DataBindingComponent popupBindingComponent, View root) {
        // mapBindings scans the root for 18 views, placing the included bindings and mapped ids at
        // their indexes, and hands the array to the three-argument constructor.
        this(popupBindingComponent, root, ViewDataBinding.mapBindings(popupBindingComponent, root, 18, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are read under the lock; the included bindings are then asked in turn, and the
        // first true answer returns true.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        if (secondaryToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR, so earlier bits are replaced by 0x4 alone.
            mDirtyFlags = 0x4L;
        }
        headerBinding.invalidateAll();
        secondaryToolbar.invalidateAll();
        // Schedules a rebind after both included bindings have been invalidated.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the SecondaryToolbarBinding and field 1 the CopyPasteLayoutBinding,
        // which matches the count of 2 passed to the parent constructor.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SecondaryToolbarBinding) object, fieldId);
            case 1:
                return onChangeTaskToolbar((CopyPasteLayoutBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeTaskToolbar(CopyPasteLayoutBinding buttonIds, int fieldId) {
        // Only field id 0 sets the flag; other field ids are ignored and return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModel(SecondaryToolbarBinding cpViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared first under the lock, then both included bindings execute; no view
            // of this class itself gets a value.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(headerBinding);
        ViewDataBinding.executeBindingsOn(secondaryToolbar);
    }

    //region Constructor and Static block

    static {
        // Sized to the 18 views that mapBindings collects.
        INCLUDES = new ViewDataBinding.IncludedLayouts(18);
        // The root at index 0 includes the toolbar layout at index 1 and the add-task item at
        // index 2.
        INCLUDES.setIncludes(0,
                new String[]{"task_toolbar", "layout_add_task_view_item"},
                new int[]{1, 2},
                new int[]{R.layout.task_toolbar, R.layout.layout_add_task_view_item}
        );

        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.task_retention, 3);
        VIEW_ID_MAP.put(R.id.edit_select_all_layout, 4);
        VIEW_ID_MAP.put(R.id.all_list_txt, 5);
        VIEW_ID_MAP.put(R.id.select_all_list_txt, 6);
        VIEW_ID_MAP.put(R.id.task_recycler_view, 7);
        VIEW_ID_MAP.put(R.id.progressBar, 8);
        VIEW_ID_MAP.put(R.id.empty_view_scrollView, 9);
        VIEW_ID_MAP.put(R.id.clNoData, 10);
        VIEW_ID_MAP.put(R.id.ivImg, 11);
        VIEW_ID_MAP.put(R.id.tvSavedTask, 12);
        VIEW_ID_MAP.put(R.id.taskDisplay, 13);
        VIEW_ID_MAP.put(R.id.tvLoadNewTask, 14);
        VIEW_ID_MAP.put(R.id.clBottomView, 15);
        VIEW_ID_MAP.put(R.id.tv_task_complete, 16);
        VIEW_ID_MAP.put(R.id.tv_task_delete, 17);
    }

    public TaskListBinding(DataBindingComponent popupBindingComponent, View root, Object[] boundGenerated) {
        // The casts follow INCLUDES and VIEW_ID_MAP: indexes 1 and 2 are the included bindings and
        // 3 to 17 the mapped views. For example, index 7 is the task RecyclerView and index 8 the
        // progress bar.
        super(popupBindingComponent, root, 2,
                (CopyPasteLayoutBinding) boundGenerated[2],
                (TextView) boundGenerated[5],
                (LinearLayoutCompat) boundGenerated[15],
                (ConstraintLayout) boundGenerated[10],
                (LinearLayout) boundGenerated[4],
                (ScrollView) boundGenerated[9],
                (ImageView) boundGenerated[11],
                (ProgressBar) boundGenerated[8],
                (TextView) boundGenerated[6],
                (TextView) boundGenerated[13],
                (RecyclerView) boundGenerated[7],
                (TextView) boundGenerated[3],
                (SecondaryToolbarBinding) boundGenerated[1],
                (TextView) boundGenerated[14],
                (TextView) boundGenerated[12],
                (TextView) boundGenerated[16],
                (TextView) boundGenerated[17]);

        // Registers the included binding as contained in this one, like secondaryToolbar below.
        setContainedBinding(headerBinding);

        this.rootLayout = (ConstraintLayout) boundGenerated[0];
        // The root view's tag is cleared here, and setRootTag then tags the root with this
        // binding.
        this.rootLayout.setTag(null);
        setContainedBinding(secondaryToolbar);
        setRootTag(root);
        // Marks everything dirty so the first pass runs executeBindings.
        invalidateAll();
    }

    //endregion

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables, so every id is rejected.
        return false;
    }
}
