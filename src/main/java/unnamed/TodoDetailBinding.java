package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class TodoDetailBinding extends AbstractToolbarBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slots 0 and 1, the root and content layouts,
     * are found by their tags and so do not appear here.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public final LinearLayout contentLayout;
    /**
     * Starts with all bits set, is set to 1 by invalidateAll and goes back to 0 after
     * executeBindings.
     */
    public long mDirtyFlags = -1L;

    static {

        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_item_0, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.todo_detail_toolbar, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.base_toolbar, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.back, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.todo_text, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.add_todo, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_divider, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.title_divider, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.pims_todo_title, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.option_bottom_divider, 11);
    }

    public TodoDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 12 is the array size, for slots 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public TodoDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (ImageView) bindings[5]
                , (ConstraintLayout) bindings[4]
                , (View) bindings[11]
                , (TextView) bindings[10]
                , (View) bindings[2]
                , (View) bindings[9]
                , (Toolbar) bindings[3]
                , (TextView) bindings[6]
                , (View) bindings[8]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Tags are cleared once the views have been found, as for slot 1 below.
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind right after construction.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int mDirtyFlagSet) {
        boolean variableSet = true;
        switch (localFieldId) {
            default:
                variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
