/*
 * Holds final references to the views of the task detail screen, so code can reach them without
 * looking each one up. A concrete binding subclass supplies every view to the constructor. The
 * constructor first passes the binding component, root view and local field count to
 * ViewDataBinding, then stores each view as given. No view is read or changed here, and the fields
 * never change after construction.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.widget.profile.ProfileImageView;

/**
 * Binding base of task_detail_view_layout: the task subject, owner, due date, workers, the
 * sub-task pager with its tabs, and the edit, delete and complete actions under the task toolbar.
 */
public abstract class TaskDetailBindingBase extends ViewDataBinding {

    public final ConstraintLayout clBottomView;
    /**
     * This is a ConstraintLayout Group, not a view that draws anything; setting its visibility
     * gives the same visibility to every view it references.
     */
    public final Group ivProfile;
    public final ProfileImageView ivProfileImage;
    public final FrameLayout modifyDetailedTaskView;
    public final View subTaskDivider;
    public final ViewPager subTaskPager;
    /**
     * A nested binding for an included layout, so the toolbar's own views are fields of that
     * object rather than of this class.
     */
    public final SecondaryToolbarBinding toolbar;
    public final TabLayout tlsubTask;
    public final TextView tvComplete;
    public final TextView tvDueDate;
    public final TextView tvEdit;
    public final TextView tvNoWorker;
    public final TextView tvTaskDelete;
    public final TextView tvTaskDetailOwnerName;
    public final TextView tvTaskSubjectText;
    public final TextView tvViewAll;
    public final TextView tvWorkerName;

    /**
     * The view parameters are stored without null checks, in the same order as the fields above.
     */
    public TaskDetailBindingBase(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout clBottomView,
            Group ivProfile,
            ProfileImageView ivProfileImage,
            FrameLayout modifyDetailedTaskView,
            View subTaskDivider,
            ViewPager subTaskPager,
            SecondaryToolbarBinding toolbar,
            TabLayout tlsubTask,
            TextView tvComplete,
            TextView tvDueDate,
            TextView tvEdit,
            TextView tvNoWorker,
            TextView tvTaskDelete,
            TextView tvTaskDetailOwnerName,
            TextView tvTaskSubjectText,
            TextView tvViewAll,
            TextView tvWorkerName) {
        // The three leading arguments go to ViewDataBinding unchanged; Java requires this call
        // before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.clBottomView = clBottomView;
        this.ivProfile = ivProfile;
        this.ivProfileImage = ivProfileImage;
        this.modifyDetailedTaskView = modifyDetailedTaskView;
        this.subTaskDivider = subTaskDivider;
        this.subTaskPager = subTaskPager;
        this.toolbar = toolbar;
        this.tlsubTask = tlsubTask;
        this.tvComplete = tvComplete;
        this.tvDueDate = tvDueDate;
        this.tvEdit = tvEdit;
        this.tvNoWorker = tvNoWorker;
        this.tvTaskDelete = tvTaskDelete;
        this.tvTaskDetailOwnerName = tvTaskDetailOwnerName;
        this.tvTaskSubjectText = tvTaskSubjectText;
        this.tvViewAll = tvViewAll;
        this.tvWorkerName = tvWorkerName;
    }
}
