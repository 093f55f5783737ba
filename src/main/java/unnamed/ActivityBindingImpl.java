/*
 * Binds the msg item layout with no variables: the layout's views are looked up once and handed to
 * MsgItemBinding, and the only state is a dirty flag. The first constructor runs
 * ViewDataBinding.mapBindings over the root to fill a seven-slot array and passes that array to
 * the second constructor. The second constructor casts each slot to its view type, tags the root,
 * and marks everything dirty. executeBindings then only clears the flag, because there is no data
 * to push into the views.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ActivityBindingImpl extends MsgItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, slots 1 to 6. Slot 0 is not listed
     * here, yet the second constructor reads it as the ConstraintLayout.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.all_day_text, 1);
        sViewsWithIds.put(R.id.date_container, 2);
        sViewsWithIds.put(R.id.contact_schedule_list_child_normal_time1, 3);
        sViewsWithIds.put(R.id.contact_schedule_list_child_normal_time2, 4);
        sViewsWithIds.put(R.id.subject_text, 5);
        sViewsWithIds.put(R.id.subheader, 6);
    }

    public ActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds)
        );
    }

    public ActivityBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[1],
                (ConstraintLayout) bindings[0],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (LinearLayout) bindings[2],
                (TextView) bindings[6],
                (TextView) bindings[5]
        );

        // rootLayout is a MsgItemBinding field; its tag is cleared once the views have been
        // located.
        rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so a pending binding exists from the moment of
        // construction.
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // There are no variables to apply, so all this does is clear the flag; after it runs,
        // hasPendingBindings reports false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * The field initializer runs before the constructor body, so the invalidateAll call in the
     * constructor overwrites this -1 with 1.
     */
    public long mDirtyFlags = -1;

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variableId, because this layout declares no variables to set.
        return false;
    }
}
