/*
 * Binds a seven-slot layout. Slot 0 is the root ConstraintLayout and slots 1 to 6 are the views
 * listed in VIEWS_WITH_IDS, which the constructor hands to ProfileDetailBinding. No variables or
 * observable fields are bound, so a rebind only clears dirtyFlags.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ProfileSummaryItemBinding extends ProfileDetailBinding {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps each view id to its slot in the bindings array. The numbers must agree with the indexes
     * cast in the constructor; for example, divider is slot 6.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = null;

        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(com.lansabex.squaremessenger.R.id.layoutBg, 1);
        VIEWS_WITH_IDS.put(io.adaptivecards.R.id.title, 2);
        VIEWS_WITH_IDS.put(com.lansabex.squaremessenger.R.id.summary, 3);
        VIEWS_WITH_IDS.put(com.lansabex.squaremessenger.R.id.right_text, 4);
        VIEWS_WITH_IDS.put(com.lansabex.squaremessenger.R.id.move_arrow_image, 5);
        VIEWS_WITH_IDS.put(com.lansabex.squaremessenger.R.id.divider, 6);
    }

    /**
     * A nonzero value means a rebind is pending: the field starts at -1, invalidateAll sets it to
     * 1 and executeBindings sets it to 0.
     */
    public long dirtyFlags = -1L;

    // views
    public final ConstraintLayout rootLayout;

    public ProfileSummaryItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 7 is the slot count: the root plus the six mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, INCLUDES, VIEWS_WITH_IDS));
    }

    public ProfileSummaryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (View) bindings[6],
                (ConstraintLayout) bindings[1],
                (ImageView) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[2]);
        // The root sits in slot 0, which VIEWS_WITH_IDS does not list.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
