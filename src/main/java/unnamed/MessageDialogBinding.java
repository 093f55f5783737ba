/*
 * Data-binding class for a message dialog layout with a toolbar, a close button and text views for
 * the user name, the date and time, the message and a second message text. The layout binds no
 * variables, so every dirty flag is cleared without updating any view. mapBindings fills an array
 * indexed by the sViewsWithIds table, and the constructor hands those views to ToolbarBinding2.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CopyForwardTextView;
import com.lansabex.squaremessenger.R;

public class MessageDialogBinding extends ToolbarBinding2 {

    /**
     * No included layouts need mapping.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the layout root,
        // which has no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.base_toolbar, 2);
        sViewsWithIds.put(R.id.imageViewCloseDialog, 3);
        sViewsWithIds.put(R.id.user_name_text_view, 4);
        sViewsWithIds.put(R.id.message_date_time_text_view, 5);
        sViewsWithIds.put(R.id.message_text_view, 6);
        sViewsWithIds.put(R.id.message_trans_text_view, 7);
    }

    public MessageDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 8 slots are the root plus the seven ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public MessageDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index matches a slot in sViewsWithIds, and bindings[0] is the root
        // LinearLayout. The 0 is the number of observed fields.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (AppCompatImageButton) bindings[3]
            , (TextView) bindings[5]
            , (CopyForwardTextView) bindings[6]
            , (CopyForwardTextView) bindings[7]
            , (LinearLayout) bindings[0]
            , (Toolbar) bindings[1]
            , (TextView) bindings[4]
            );
        this.toolbarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the single flag, so any rebind request marks the whole binding dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so execution only clears the pending state that hasPendingBindings
            // reports.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long   mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id because the layout declares none.
        return false;
    }
}
