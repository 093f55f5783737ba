/*
 * Data-binding class for a notification row layout. A static table assigns binding slots to five
 * child views, and the constructor maps the root into a six-slot array. It then casts each slot to
 * the typed view field passed up to ChannelInfoBinding3, with slot 0 as the root ConstraintLayout.
 * A single dirty flag tracks pending work: invalidateAll sets it and requests a rebind, and
 * executeBindings only clears it. No variables are bound, so setVariable and onFieldChange always
 * decline.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class NotificationItemBinding extends ChannelInfoBinding3 {

    public static final IncludedLayouts includes = null;

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long dirtyFlags = -1L;

    // Binding slot index for each view id in the layout
    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.text_title, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.category_Img, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.text_body, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.text_time, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider, 5);
    }

    public NotificationItemBinding(DataBindingComponent dataBindingComponent, View root) {
        // Six slots: index 0 for the root plus the five ids registered above. Because includes is
        // null, no included layouts are mapped.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 6, includes, sViewsWithIds));
    }

    public NotificationItemBinding(DataBindingComponent dataBindingComponent, View root, Object[] objects) {
        super(dataBindingComponent, root, 0
                , (android.widget.ImageView) objects[2]
                , (android.view.View) objects[5]
                , (ConstraintLayout) objects[0]
                , (com.lansabex.common.widget.SecureTextView) objects[3]
                , (android.widget.TextView) objects[4]
                , (com.lansabex.common.widget.SecureTextView) objects[1]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty during construction so hasPendingBindings reports true until the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the flag, because 0x1 is the only bit this class uses.
            dirtyFlags = 0x1L;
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
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this binding does not recognize the variable id.
        return false;
    }
}
