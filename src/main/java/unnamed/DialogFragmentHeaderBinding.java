/*
 * Wires layout_fragment_dialog_toolbar_v2 to its views. The static id table tells
 * ViewDataBinding.mapBindings which array slot each toolbar view lands in. The second constructor
 * hands slots 1 to 7 to ChatInfoBinding and keeps slot 0, the root LinearLayout, for itself. The
 * dirty flags only record whether a binding pass is still pending.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_fragment_dialog_toolbar_v2: the dialog toolbar with back and close
 * buttons, a title, a subtitle and the save, confirm and cancel actions. It binds no variables,
 * so a rebind only clears the dirty flags.
 */
public class DialogFragmentHeaderBinding extends ChatInfoBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows the flags to 0x1.
     */
    public long mDirtyFlags = -1L;

    public final LinearLayout toolbarLayout;

    static {
        sIncludes = null;
        // Keys are view ids and values are indexes into the bindings array; index 0 is absent
        // because the root is not looked up by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_back, 1);
        sViewsWithIds.put(R.id.toolbar_close_btn, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.subtitle, 4);
        sViewsWithIds.put(R.id.save_txt, 5);
        sViewsWithIds.put(R.id.toolbar_confirm, 6);
        sViewsWithIds.put(R.id.cancel_button, 7);
    }

    public DialogFragmentHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus the seven ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public DialogFragmentHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (ImageButton) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            );
        this.toolbarLayout = (LinearLayout) bindings[0];
        // Clears the tag that marked the root for mapBindings, now that its slot is filled.
        this.toolbarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no variables or observed fields (setVariable and onFieldChange return
            // false), so no view needs updating here.
            mDirtyFlags = 0L;
        }
    }
}
