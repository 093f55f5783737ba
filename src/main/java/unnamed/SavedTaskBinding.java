/*
 * Data binding for a saved-task layout. The static table maps five child view ids to binding slots
 * 1 to 5. mapBindings fills a six-element array whose slot 0 holds the root ConstraintLayout, and
 * the child views go to the superclass constructor. The layout declares no variables, so executing
 * bindings only clears the dirty flags.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class SavedTaskBinding extends ListBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers index the array given to the three-argument constructor, whose casts must
     * match these positions, for example slot 2 cast to ConstraintLayout for clNoData.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.sub_task_recycler_view, 1);
        sViewsWithIds.put(R.id.clNoData, 2);
        sViewsWithIds.put(R.id.ivImg, 3);
        sViewsWithIds.put(R.id.tvSavedTask, 4);
        sViewsWithIds.put(R.id.tvLoadNewTask, 5);
    }
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SavedTaskBinding(DataBindingComponent bindingComponent, View root) {
        // 6 is the array size: the root at index 0 plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public SavedTaskBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, so executeBindings runs once after
        // construction.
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

    /**
     * No observable fields are bound, so no field change ever triggers a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to bit 0 and
     * executeBindings resets it to 0. Reads and writes after construction happen inside blocks
     * synchronized on this.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The layout has no variables, so every variable id is rejected with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
