/*
 * Data binding for a layout with no variables: it maps the six views that have ids into fields and
 * keeps a dirty flag, which a binding pass clears without setting anything. The constructor
 * resolves the views with mapBindings, assigns the fields, clears the root's tag, ties the binding
 * to the root, and then calls invalidateAll to schedule a first, empty, binding pass.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding of layout_lifecycle_register_lock_v2, the choice of lock type: the title and one button
 * per lock type (password, number, iris, fingerprint, fingerprint or iris). No variables are bound.
 */
public class RegisterLockBinding extends ViewDataBinding {

    /**
     * No included layouts are resolved.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the views with ids fill slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the indexes the constructor reads from bindings.
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.password_button, 2);
        sViewsWithIds.put(R.id.number_button, 3);
        sViewsWithIds.put(R.id.iris_button, 4);
        sViewsWithIds.put(R.id.fingerprint_button, 5);
        sViewsWithIds.put(R.id.fingerprint_or_iris_button, 6);
    }

    public final TextView titleText;
    public final View passwordButton;
    public final View numberButton;
    public final View irisButton;
    public final View fingerprintButton;
    public final View fingerprintOrIrisButton;

    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to the single bit
     * 0x1.
     */
    public long mDirtyFlags = -1L;

    public RegisterLockBinding(DataBindingComponent bindingComponent, View root) {
        // 7 covers the root at slot 0 plus the six views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public RegisterLockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange never reports a
        // change.
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        this.passwordButton = (View) bindings[2];
        this.numberButton = (View) bindings[3];
        this.irisButton = (View) bindings[4];
        this.fingerprintButton = (View) bindings[5];
        this.fingerprintOrIrisButton = (View) bindings[6];
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the data binding library can find it from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it right away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound; clearing the flag makes hasPendingBindings return false until the next
        // invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
