/*
 * Data-binding class for the quick-reply screen: a toolbar with a back icon and divider, a message
 * list, and an included empty-view layout whose binding is nested in this one. The first
 * constructor maps the root into seven slots, the second hands them to the base class and
 * registers the included binding so its changes reach onFieldChange. Invalidation, pending checks
 * and execution each handle this binding's own dirty flags and then pass through to the included
 * binding.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class QuickReplyBinding extends QuickReplyBindingBase {

    /**
     * Seven slots: 0 holds the root, which declares one include.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(7);
    public static final SparseIntArray VIEW_ID_MAP;

    static {
        // The include found under root index 0 is layout_quick_reply_message_empty_view, stored at
        // slot 1; slots 2 to 6 come from VIEW_ID_MAP.
        INCLUDES.setIncludes(0, new String[]{"layout_quick_reply_message_empty_view"}, new int[]{1},
                new int[]{R.layout.layout_quick_reply_message_empty_view});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.list_toolbar, 2);
        VIEW_ID_MAP.put(R.id.base_toolbar, 3);
        VIEW_ID_MAP.put(R.id.back_icon, 4);
        VIEW_ID_MAP.put(R.id.divider, 5);
        VIEW_ID_MAP.put(R.id.quick_reply_msg_list, 6);
    }

    public final ConstraintLayout emptyViewLayout;

    public QuickReplyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_ID_MAP));
    }
    public QuickReplyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, the included binding, which arrives as
        // local field 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (ImageButton) bindings[4]
            , (ConstraintLayout) bindings[3]
            , (View) bindings[5]
            , (LayoutBindingBase2) bindings[1]
            , (Toolbar) bindings[2]
            , (RecyclerView) bindings[6]
            );
        this.emptyViewLayout = (ConstraintLayout) bindings[0];
        this.emptyViewLayout.setTag(null);
        // Registers the included binding as a child of this one; it relies on super having already
        // set emptyViewBinding.
        setContainedBinding(this.emptyViewBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only bit 1; the included binding is invalidated separately just below.
            mDirtyFlags = 0x2L;
        }
        emptyViewBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here even when this binding's
        // flags are clear.
        if (emptyViewBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onEmptyViewStateChanged((LayoutBindingBase2) object, fieldId);
        }
        return false;
    }
    public final boolean onEmptyViewStateChanged(LayoutBindingBase2 EmptyViewState, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    // Only field id 0 of the included binding sets bit 0; any other id returns
                    // false and leaves the flags untouched.
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings after this one's flags are cleared.
        executeBindingsOn(emptyViewBinding);
    }
    // bit 0 (0x1L): the included empty view changed, bit 1 (0x2L): everything invalidated
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
