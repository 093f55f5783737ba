package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of fragment_assignor_worker_list: the toolbar with back, title and confirm, and
 * the worker list above the search child container.
 */
public abstract class AbstractToolbarWorkerBinding extends ViewDataBinding {

    public final android.view.View dividerOne;
    public final android.widget.FrameLayout searchAssigneeChildFragmentLayout;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.ImageButton toolbarBack;
    public final android.widget.TextView toolbarConfirm;
    public final androidx.constraintlayout.widget.ConstraintLayout toolbarContainer;
    public final android.widget.TextView toolbarTitle;
    public final androidx.recyclerview.widget.RecyclerView workerRecyclerview;

    public AbstractToolbarWorkerBinding(Object bindingComponent, View root, int localFieldCount,
            android.view.View dividerOne,
            android.widget.FrameLayout searchAssigneeChildFragmentLayout,
            androidx.appcompat.widget.Toolbar toolbar,
            android.widget.ImageButton toolbarBack,
            android.widget.TextView toolbarConfirm,
            androidx.constraintlayout.widget.ConstraintLayout toolbarContainer,
            android.widget.TextView toolbarTitle,
            androidx.recyclerview.widget.RecyclerView workerRecyclerview) {
        super(bindingComponent, root, localFieldCount);
        this.dividerOne = dividerOne;
        this.searchAssigneeChildFragmentLayout = searchAssigneeChildFragmentLayout;
        this.toolbar = toolbar;
        this.toolbarBack = toolbarBack;
        this.toolbarConfirm = toolbarConfirm;
        this.toolbarContainer = toolbarContainer;
        this.toolbarTitle = toolbarTitle;
        this.workerRecyclerview = workerRecyclerview;
    }
}
