/*
 * Binds the task detail layout. It maps 18 views through mapBindings and passes them by index to
 * the base class. Dirty state is tracked in a bit mask, where bit 1 means the toolbar changed and
 * bit 2 means everything is invalidated. Its only binding work is running the included toolbar
 * binding.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.widget.profile.ProfileImageView;

public class TaskDetailBinding extends TaskDetailBindingBase {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewsWithIds;

    public final ConstraintLayout rootLayout;

    public long dirtyFlags;

    static {
        // 18 slots: slot 0 is the root, slot 1 the included toolbar, and slots 2 to 17 the ids
        // listed below.
        includedLayouts = new ViewDataBinding.IncludedLayouts(18);
        // The task_toolbar layout is included at root index 0 and lands in slot 1.
        includedLayouts.setIncludes(0, new String[]{"task_toolbar"}, new int[]{1}, new int[]{com.lansabex.squaremessenger.R.layout.task_toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_task_subject_text, 2);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tvDueDate, 3);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.ivProfile, 4);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.iv_profileImage, 5);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_task_detail_owner_name, 6);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_NoWorker, 7);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tvWorkerName, 8);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tvViewAll, 9);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tlsubTask, 10);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.subTaskDivider, 11);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.subTaskPager, 12);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.clBottomView, 13);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tvComplete, 14);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_edit, 15);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_task_delete, 16);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.modifyDetailedTaskView, 17);
    }

    public TaskDetailBinding(DataBindingComponent dataBindingComponent, View view) {
        // mapBindings fills an array of 18 views by slot, and the other constructor casts each one
        // by index.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 18, includedLayouts, viewsWithIds));
    }

    public TaskDetailBinding(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The local field count of 1 is the toolbar, which is field 0 in onFieldChange.
        super(dataBindingComponent, view, 1, (ConstraintLayout) objArr[13], (Group) objArr[4], (ProfileImageView) objArr[5], (FrameLayout) objArr[17], (View) objArr[11], (ViewPager) objArr[12], (SecondaryToolbarBinding) objArr[1], (TabLayout) objArr[10], (TextView) objArr[14], (TextView) objArr[3], (TextView) objArr[15], (TextView) objArr[7], (TextView) objArr[16], (TextView) objArr[6], (TextView) objArr[2], (TextView) objArr[9], (TextView) objArr[8]);
        // -1 sets every bit until invalidateAll resets the mask to 2.
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) objArr[0];
        // The root's tag is cleared before setRootTag tags the view with this binding.
        this.rootLayout.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock guards dirtyFlags only; the toolbar is checked outside it.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the whole binding dirty, invalidates the toolbar as well, and requestRebind
            // schedules executeBindings.
            this.dirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeToolbar((SecondaryToolbarBinding) obj, i2);
            default:
                return false;
        }
    }

    public final boolean onChangeToolbar(SecondaryToolbarBinding secondaryToolbarBinding, int i) {
        // Only change id 0 on the toolbar sets bit 1, and it returns true so that a rebind is
        // requested.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clears the mask, then flushes the toolbar's pending bindings; this layout has no
            // expressions of its own.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so any id is refused.
        return false;
    }
}
