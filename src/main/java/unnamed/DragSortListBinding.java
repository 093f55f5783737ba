/*
 * Data-binding class for a screen with a toolbar, back button, title and drag-sort list: it finds
 * those views into slots, passes them to ToolbarListBinding and keeps one dirty flag. There are no
 * variables or observable fields, so setVariable and onFieldChange return false and
 * executeBindings only clears the flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.main.widget.dragsortlistview.DragSortListView;
import com.lansabex.squaremessenger.R;

public class DragSortListBinding extends ToolbarListBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot number for each child id; slot 0 becomes the root layout in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.textViewTitle, 3);
        sViewsWithIds.put(R.id.drag_sort_list_view, 4);
    }
    /**
     * -1 sets every bit, so a rebind counts as pending until invalidateAll sets it to 0x1 and
     * executeBindings clears it.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout rootLayout;

    public DragSortListBinding(DataBindingComponent _bindingComponent, View view) {
        // Five slots: the root plus the four mapped ids.
        this(_bindingComponent, view, ViewDataBinding.mapBindings(_bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    public DragSortListBinding(DataBindingComponent _bindingComponent, View view, Object[] dragSortListView) {
        // Views come out of the array in the super constructor's order (list 4, back button 2,
        // title 3, toolbar 1), not in slot order; the 0 declares no observable local fields.
        super(_bindingComponent, view, 0
                , (DragSortListView) dragSortListView[4], (AppCompatImageButton) dragSortListView[2],
                (TextView) dragSortListView[3], (Toolbar) dragSortListView[1]);
        this.rootLayout = (ConstraintLayout) dragSortListView[0];
        // The root view's tag is cleared before setRootTag attaches this binding to the view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings through the data-binding framework after the flag is set.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
