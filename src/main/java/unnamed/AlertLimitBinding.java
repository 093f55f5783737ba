/*
 * Binds a layout of eight views that has no variables. The constructor maps the views into an
 * array, hands seven of them to the base class and keeps the root. The dirty flag then only
 * records whether a rebind is pending: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reads it, each under the instance lock.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class AlertLimitBinding extends LayoutBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 1 to 7 come from here, and slot 0
     * is left for the root view.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.titleLayout, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.cross_icon, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.title_txt, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.save_txt, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.viewLayout, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.customlayout, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.alert_limit_text, 7);
    }

    /**
     * Starts at -1 so that every bit reads as dirty before the first bind. hasPendingBindings only
     * checks whether it is zero.
     */
    public long dirtyFlags = -1L;

    // views
    public final ConstraintLayout rootLayout;

    public AlertLimitBinding(DataBindingComponent bindingComponent, @NonNull View view) {
        // The count 8 sizes the array to hold the root plus the seven mapped ids.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));

    }
    public AlertLimitBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are passed in the base class's parameter order, not in index order, so each cast
        // must match the view type at that index.
        super(bindingComponent, view, 0
                , (TextView) bindings[7]
                , (ImageView) bindings[2]
                , (FrameLayout) bindings[6]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[3]
                , (View) bindings[5]
        );

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding dirty, and 1 is enough here because no variable
            // bits exist.
            dirtyFlags = 1L;
        }
        requestRebind();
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
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so executing only clears the pending state.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this layout has no variable with that id.
        return false;
    }
}
