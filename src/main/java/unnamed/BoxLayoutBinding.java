/*
 * Binds a row layout of seven views that has no bindable variables. The static id table tells
 * mapBindings which slot each found view goes into, and the second constructor passes those slots
 * to the superclass view fields. The dirty-flag methods only track whether a rebind is pending,
 * because executeBindings has nothing to write.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class BoxLayoutBinding extends MemberItemBinding3 {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Gives the slot for each view found by id. Slot 0 is the root, passed as bindings[0], so the
     * table uses slots 1 to 6 and mapBindings is given a size of 7.
     */
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.box_layout, 1);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.delete_icon, 2);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.touch_area, 3);
        viewsWithIds.put(io.adaptivecards.R.id.title, 4);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.title_sub, 5);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.move_icon, 6);
    }

    /**
     * Starts at -1, so hasPendingBindings is true even before the constructor's invalidateAll sets
     * it to 1. executeBindings resets it to 0.
     */
    public long dirtyFlags = -1;

    public BoxLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    public BoxLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the id table: for example slot 6 is the move icon and slot 3 the
        // touch area. They are passed in the superclass's parameter order, not in slot order.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[6]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[3]
        );
        // Clears the tag on the _3content view before setRootTag stores this binding on the root.
        this._3content.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    /**
     * No observable fields are tracked, so a change never marks the binding dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every variable id is rejected with false, since this binding holds no variables.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
