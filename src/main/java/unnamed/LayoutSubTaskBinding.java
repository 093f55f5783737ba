/*
 * Gives a sub-task row a binding that finds its four views once, all by binding tag, since
 * sViewsWithIds is empty. The check box, title and image go to the base class, and the root
 * LinearLayout stays here in rootLayout. Each found view's tag is cleared, the root then carries
 * this binding, and invalidateAll schedules the first rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_sub_task: a sub-task row with its check box, title and action image. It
 * binds no variables, so a rebind only clears the dirty flags.
 */
public class LayoutSubTaskBinding extends SubTaskBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * With every bit set, the binding is pending until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        // No id lookups: slots 0 to 3 are filled only from the layout's binding tags. A view
        // without a tag leaves its slot null, and its setTag call below throws.
        sViewsWithIds = new SparseIntArray();
    }

    public LayoutSubTaskBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0, the check box at 1, the title at 2 and the image at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public LayoutSubTaskBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CheckBox) bindings[1]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Every view was found by tag, so each tag is cleared, starting with the root's.
        this.rootLayout.setTag(null);
        ((CheckBox) bindings[1]).setTag(null);
        ((TextView) bindings[2]).setTag(null);
        ((ImageView) bindings[3]).setTag(null);
        // Stores this binding on the root so the binding can be reached from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Checked under the same lock the flag writers use.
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
