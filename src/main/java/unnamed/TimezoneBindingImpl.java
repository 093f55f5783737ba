/*
 * Data binding for a contact profile timezone row that only maps its root, a text view and a
 * divider into the parent binding. It declares no variables and observes no fields, so executing
 * bindings only clears `mDirtyFlags`.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class TimezoneBindingImpl extends ContactProfileTimezoneBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS;

    static {
        // Slot 0 is the root LinearLayout; the timezone text view and divider use slots 1 and 2,
        // which the constructor casts in that order.
        VIEWS = new SparseIntArray();
        VIEWS.put(R.id.contact_profile_timezone, 1);
        VIEWS.put(R.id.divider_below_gmt, 2);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll then replaces this with 1.
     */
    public long mDirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public TimezoneBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Three slots: the root plus the two mapped views.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, INCLUDES, VIEWS));
    }

    public TimezoneBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 0 tells the parent that no local fields are observed.
        super(bindingComponent, view, 0, (TextView) bindings[1], (View) bindings[2]);

        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag stores this binding on the view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {

            return mDirtyFlags != 0L;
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
    public boolean onFieldChange(int i, Object object, int fieldId) {

        // With no observed fields, no change can dirty this binding.
        return false;
    }

    @Override
    public void executeBindings() {

        synchronized (this) {
            // Nothing is bound to views; clearing the flags is the whole execution.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is rejected.
        return false;
    }
}
