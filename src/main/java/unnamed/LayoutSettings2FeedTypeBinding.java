/*
 * Gives a feed type settings row a binding that finds six views once: the root LinearLayout by its
 * binding tag and five children by id. The children go to the base class in the order bottom line,
 * check box, layout, summary, title. The root is kept here in rootLayout. Construction ends by
 * clearing the root's tag, storing this binding on the root and scheduling the first rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_settings_2_feed_type: a feed type settings row with a title, a summary, a
 * check box and a bottom line. It binds no variables, so a rebind only clears the dirty flags.
 */
public class LayoutSettings2FeedTypeBinding extends CheckboxItemBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * With every bit set, the binding is pending until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    /**
     * The root LinearLayout from slot 0. It is kept here instead of going to the base class with
     * the children.
     */
    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each child id has a fixed slot: bottom_line 5, checkbox 4, layout 1, summary 3, title 2.
        // The super call reads them in that order, so the base class gets bottom_line first.
        sViewsWithIds.put(R.id.bottom_line, 5);
        sViewsWithIds.put(R.id.checkbox, 4);
        sViewsWithIds.put(R.id.layout, 1);
        sViewsWithIds.put(R.id.summary, 3);
        sViewsWithIds.put(R.id.title, 2);
    }

    public LayoutSettings2FeedTypeBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root at 0 and the children at 1 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public LayoutSettings2FeedTypeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[5]
            , (CheckBox) bindings[4]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's tag is cleared, since the children were found by id, not by tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first rebind once the root carries this binding.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Read under the lock that invalidateAll and executeBindings also take.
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting to 0 ends the pending state.
            mDirtyFlags = 0L;
        }
    }
}
