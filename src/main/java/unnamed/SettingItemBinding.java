/*
 * Binds a settings row layout that has no data variables. It locates the row's views once and
 * passes them to ItemBinding. With nothing to bind, setVariable and onFieldChange return false,
 * and executeBindings only clears the dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class SettingItemBinding extends ItemBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root,
        // giving the six slots requested below.
        sViewsWithIds.put(R.id.layoutBg, 1);
        sViewsWithIds.put(io.adaptivecards.R.id.title, 2);
        sViewsWithIds.put(R.id.set_value, 3);
        sViewsWithIds.put(R.id.move_arrow_image, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    public SettingItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public SettingItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers above: 0 root, 1 layoutBg, 2 title, 3 set_value, 4
        // arrow image, 5 divider.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (View) bindings[5], (LinearLayout) bindings[1],
                (ImageView) bindings[4], (TextView) bindings[3], (TextView) bindings[2]);
        layout.setTag(null);
        this.setRootTag(root);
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
            // Any nonzero value keeps hasPendingBindings true until executeBindings runs after
            // requestRebind.
            mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int fieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
