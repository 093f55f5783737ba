/*
 * Data-binding class for a toolbar layout. It maps the inflated view tree into an array of views,
 * passes three of them to the parent binding and keeps the root LinearLayout itself. The layout
 * binds no variables or observable fields, so executeBindings only clears the dirty flags, and
 * setVariable and onFieldChange always return false.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class GmtTimezoneToolbarBinding extends TimezoneToolbarBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id is paired with its slot in the bindings array that mapBindings fills; slot 0
        // holds the root view.
        sViewsWithIds.put(R.id.toolbar_gmtTimezone_bottom_line, 1);
        sViewsWithIds.put(R.id.toolbar_gmtTimezone_layout, 2);
        sViewsWithIds.put(R.id.toolbar_gmtTimezone_text, 3);
    }

    // views
    @NonNull
    public final LinearLayout rootLayout;

    public GmtTimezoneToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of slots: the root plus the three ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public GmtTimezoneToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[1]
                , (LinearLayout) bindings[2]
                , (TextView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    /**
     * The flags start with every bit set; the constructor's invalidateAll then narrows them to a
     * single bit and requests a rebind.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
