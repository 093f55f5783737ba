/*
 * Gives a settings row with right-hand text a binding that finds its eight views once: the root
 * RelativeLayout by its binding tag at slot 0, and the other seven by id. The array constructor
 * passes them to the base class and clears the root's tag. It then stores this binding on the root
 * and schedules the first rebind. The dirty flag word is the only state, guarded by the object's
 * lock.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_selection_item_2_right_text: a settings row with a title, a detail text
 * on the right and a divider. It binds no variables, so a rebind only clears the dirty flags.
 */
public class LayoutSelectionItem2RightTextBinding extends MemberListBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * With every bit set, hasPendingBindings stays true until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        // content_root takes slot 4 and subtitle slot 3. The constructor below therefore reads
        // bindings[4] before bindings[3], and the base class gets content_root in fourth place.
        sViewsWithIds.put(R.id.content_root, 4);
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.hint, 5);
        sViewsWithIds.put(R.id.status_txt, 6);
        sViewsWithIds.put(R.id.name_text, 7);
    }

    public LayoutSelectionItem2RightTextBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus seven ids, the highest at index 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public LayoutSelectionItem2RightTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view the layout places under that id. For example, a TextView
        // under content_root would throw ClassCastException at the RelativeLayout cast.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (View) bindings[1]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
        // After the root's tag is cleared, this binding becomes the root's tag.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Checked under the same lock that the flag writers use.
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
        // Called after the lock is released.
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
