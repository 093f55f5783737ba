/*
 * Data binding class for an approver row that has an icon, a profile image, a name and a status.
 * The static table maps five view ids to slots 1 to 5 of the bindings array. mapBindings fills
 * that array from the inflated root, with slot 0 holding the root itself, and the second
 * constructor passes slots 1 to 5 on to the superclass's view fields. With no variables,
 * invalidateAll only sets the dirty flag and executeBindings only clears it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.widget.AdaptableTextView;
import com.lansabex.squaremessenger.R;

/**
 * Binding for row_view_approver_list_v2: an approver row with icon, profile image, name and
 * status. It binds no variables, so a rebind only clears the dirty flags.
 */
public class RowViewApproverListV2Binding extends ProfileItemBinding3 {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts at -1, with all bits set, so the binding counts as pending until the first rebind;
     * invalidateAll then sets it to 1.
     */
    public long mDirtyFlags = -1L;

    public final ConstraintLayout rootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.rootLayout, 2);
        sViewsWithIds.put(R.id.profile_image, 3);
        sViewsWithIds.put(R.id.name_text, 4);
        sViewsWithIds.put(R.id.status_txt, 5);
    }

    public RowViewApproverListV2Binding(DataBindingComponent bindingComponent, View root) {
        // 6 is the number of slots: the root plus the five ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public RowViewApproverListV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the count of observed local fields; this binding observes none.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (ProfileImageView) bindings[3]
            , (AdaptableTextView) bindings[4]
            , (AdaptableTextView) bindings[5]
            );
        this.rootView = (ConstraintLayout) bindings[0];
        // The layout tag left on the root by inflation is cleared, and setRootTag then links the
        // root view to this binding.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags are read and written only under this object's lock.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flags are reset; the views keep whatever the caller has set on them.
            mDirtyFlags = 0L;
        }
    }
}
