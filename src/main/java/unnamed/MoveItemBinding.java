/*
 * Binding for a row with no variables or observed fields. It maps six views, hands five of them to
 * MemberRowBinding, keeps the root itself, and its bind pass only clears the dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class MoveItemBinding extends MemberRowBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps five view ids to slots 1 to 5, with slot 0 as the root ConstraintLayout. The title id
     * comes from the io.adaptivecards R class rather than this app's.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layoutBg, 1);
        sViewsWithIds.put(io.adaptivecards.R.id.title, 2);
        sViewsWithIds.put(R.id.right_text, 3);
        sViewsWithIds.put(R.id.move_arrow_image, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }
    // views
    public final ConstraintLayout mboundView0;
    /**
     * Holds -1 until the constructor's invalidateAll sets 0x1. hasPendingBindings then reports
     * true until executeBindings zeroes it.
     */
    public long mDirtyFlags = -1L;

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
    public boolean onFieldChange(
        int localFieldId,
        Object object,
        int fieldId
    ) {
        // No local fields are registered, so no change can arrive here.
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
    public void executeBindings() {
        // Clears the flag with nothing to push, since no variables are bound.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    public MoveItemBinding(
        DataBindingComponent bindingComponent,
        View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public MoveItemBinding(
        DataBindingComponent bindingComponent,
        View root,
        Object[] bindings
    ) {
        // The local field count of 0 matches onFieldChange never handling a field.
        super(bindingComponent, root, 0
            , (View) bindings[5]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        super.setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
