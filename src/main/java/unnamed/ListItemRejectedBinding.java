/*
 * Binds a list item layout made of a root ConstraintLayout and three text views, mapped into four
 * slots and passed to the base class. It observes no fields and accepts no variables. Its dirty
 * flag therefore only tracks full invalidation, and executeBindings just clears it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.adaptivecards.R;

public class ListItemRejectedBinding extends ListItemBindingBase {
    /**
     * The layout has no included layouts, so null goes to mapBindings.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    static {
        // The views take slots 1 to 3, and slot 0 is the root. The title id comes from a different
        // R class than the other two ids.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.subTitle, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rejectMsgCount, 3);
    }

    public ListItemRejectedBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ListItemRejectedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange always returns
        // false. The slots go to the base in the order 3, 2, 1.
        super(bindingComponent, root, 0, (TextView) bindings[3],
                (TextView) bindings[2], (TextView) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough, because invalidation is the only source of changes.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // There are no expressions to evaluate, so rebinding only clears the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
